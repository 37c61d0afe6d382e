/*
 * Single-method callback whose implementers supply the work to run in doWork.
 */
package com.calvitia.lyricalvm.photopicker.myinterface;

public interface SWI_IHandler {
    void doWork();
}
