package com.calvitia.lyricalvm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Launcher. Ads are requested only for installs from the Play Store; then the home opens.
 */
public class SWI_Splash extends Activity {
    public static boolean isFromPlayStore = false;
    public static ArrayList<String> packArr = new ArrayList<>();
    public static boolean packageIsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        isFromPlayStore = "com.android.vending".equals(installer);

        startActivity(new Intent(this, SWI_MainActivity.class));
        finish();
    }
}
