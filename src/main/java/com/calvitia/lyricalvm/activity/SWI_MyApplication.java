package com.calvitia.lyricalvm.activity;

import android.app.Application;

import com.calvitia.lyricalvm.mask.SWI_THEMES;

import java.util.ArrayList;

/**
 * Holds the state the screens and the frame service share: the video size (set from the screen
 * by the template lists), the chosen theme and the paths of the frames rendered so far.
 */
public class SWI_MyApplication extends Application {
    private static SWI_MyApplication instance;

    public static int VIDEO_WIDTH = 720;
    public static int VIDEO_HEIGHT = 1280;
    public static boolean isBreak = false;

    public ArrayList<String> videoImages = new ArrayList<>();
    public SWI_THEMES selectedTheme = SWI_THEMES.Shine;
    /**
     * While set, the frame service waits; min_pos is the position it restarts from, or
     * Integer.MAX_VALUE for none.
     */
    public boolean isEditModeEnable = false;
    public int min_pos = Integer.MAX_VALUE;
    private String currentTheme = SWI_THEMES.Shine.toString();

    public static SWI_MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void setCurrentTheme(String theme) {
        currentTheme = theme;
    }

    public String getCurrentTheme() {
        return currentTheme;
    }

    public void initArray() {
        videoImages = new ArrayList<>();
    }
}
