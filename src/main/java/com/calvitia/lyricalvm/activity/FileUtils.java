/*
 * Reads a whole file into a String through Apache Commons IO, decoding it as UTF-8.
 */
package com.calvitia.lyricalvm.activity;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * The whole file as UTF-8 text.
     */
    public static String readFileContents(String path) throws IOException {
        return org.apache.commons.io.FileUtils.readFileToString(new File(path), "UTF-8");
    }
}
