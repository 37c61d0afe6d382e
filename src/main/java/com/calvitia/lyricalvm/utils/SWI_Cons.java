package com.calvitia.lyricalvm.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The picked photos, shared between the template screens, the frame service and the makers.
 */
public class SWI_Cons {
    public static ArrayList<Bitmap> bitmapimg1 = new ArrayList<>();
    public static ArrayList<Bitmap> savebmp1 = new ArrayList<>();
    public static ArrayList<Bitmap> bmp1 = new ArrayList<>();
}
