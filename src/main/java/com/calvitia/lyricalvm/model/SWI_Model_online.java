/*
 * Holds a path string and a boolean flag, both set by the constructor and read back through two
 * getters.
 */
package com.calvitia.lyricalvm.model;

public class SWI_Model_online {

    String path;
    boolean flag;

    public SWI_Model_online(String path, boolean flag) {

        this.path = path;
        this.flag = flag;

    }


    public String getStrpath() {
        return path;
    }

    public boolean getflag() {
        return flag;
    }

}
