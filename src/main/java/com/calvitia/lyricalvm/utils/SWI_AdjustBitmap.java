package com.calvitia.lyricalvm.utils;

import android.graphics.Bitmap;

import java.io.File;

public class SWI_AdjustBitmap {

    /**
     * Decodes the file at no less than about width x height; null if the file is not an image.
     */
    public static Bitmap decodeFile(File file, int width, int height) {
        return SWI_ScalingUtilities.checkBitmap(file.getAbsolutePath(), width, height);
    }
}
