/*
 * Static values shared across the app: status and request codes, a selection limit, picked paths
 * and images. Also holds helpers that report a failed video on the UI thread and format
 * milliseconds as a clock.
 */
package com.calvitia.lyricalvm.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.util.ArrayList;

public class Utills {
    /**
     * DEFAULT_LIMIT is a compile-time constant, so limit starts at 1 even though it is declared
     * first. It is static and mutable, so any code can change it.
     */
    public static int limit = Utills.DEFAULT_LIMIT;

    //Constants Declarations

    public static final int PERMISSION_GRANTED = 1001;
    public static final int PERMISSION_DENIED = 1002;

    public static final int FETCH_STARTED = 2001;
    public static final int FETCH_COMPLETED = 2002;
    public static final int ERROR = 2005;

    public static final int PERMISSION_REQUEST_CODE = 1000;
    public static final int REQUEST_CODE=2000;

    public static final int DEFAULT_LIMIT=1;

    public static ArrayList<String> selectedPath=new ArrayList<>();
    public static String foldername;
    public static Bitmap cropImg;
    public static String blend_path;
    /**
     * Says the video could not be made and closes the making screen, on its main thread.
     */
    public static void videoFailed(final Activity screen) {
        screen.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(screen.getApplicationContext(), "Video could not be made. Please try again..", Toast.LENGTH_LONG).show();
                screen.finish();
            }
        });
    }

    /**
     * Minutes are not padded but seconds are: 3,725,000 ms gives h=1, m=2, s=5 and returns 1:2:05.
     * 65,000 ms omits the hour and returns 1:05.
     */
    public static String milliSecondsToTimer(long time) {
        int h = (int) (time / (3600 * 1000));
        int m = (int) (time - h * 3600L * 1000) / (60 * 1000);
        int s = (int) (time - h * 3600L * 1000 - m * 60 * 1000) / 1000;
        return (h > 0 ? h + ":" : "") + m + ":" + (s < 10 ? "0" + s : s + "");
    }
}
