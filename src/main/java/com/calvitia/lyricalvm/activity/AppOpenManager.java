package com.calvitia.lyricalvm.activity;

/**
 * Screens clear needToShow while they work, so that no app-open ad covers them when the user
 * comes back to the app.
 */
public class AppOpenManager {
    public static boolean needToShow = true;
}
