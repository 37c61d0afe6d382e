package com.calvitia.lyricalvm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class SWI_Utils {
    /**
     * Scale of a photo inside its frame; 1 draws it at the size that fits the frame.
     */
    public static final float DEFAULT_FONT_SCALE = 1.0f;
    public static ArrayList<String> Final_Selected_Image = new ArrayList<>();
    /**
     * The part of the template's duration that the progress of a render is measured against.
     */
    public static String time;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
