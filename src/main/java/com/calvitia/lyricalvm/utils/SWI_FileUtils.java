package com.calvitia.lyricalvm.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the transition frames go: APP_DIRECTORY/temp/<theme>/. APP_DIRECTORY is a hidden folder
 * of its own, apart from <app_name>/temp, which holds the picked photos.
 */
public class SWI_FileUtils {
    public static final File APP_DIRECTORY = new File(Environment.getExternalStorageDirectory(), ".lyricalvm");

    public static File getImageDirectory(String theme) {
        File dir = new File(APP_DIRECTORY, "temp/" + theme);
        dir.mkdirs();
        return dir;
    }

    public static boolean deleteThemeDir(String theme) {
        return deleteFile(new File(APP_DIRECTORY, "temp/" + theme));
    }

    private static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
