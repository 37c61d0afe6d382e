package com.calvitia.lyricalvm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calvitia.lyricalvm.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Home: Lyrical and Musicbit templates, the saved videos and the privacy policy. Back opens the
 * exit screen.
 */
public class SWI_MainActivity extends AppCompatActivity {
    /**
     * A native ad kept for the exit screen, so that it needs no new request.
     */
    public static UnifiedNativeAd unifiedNativeAdbackup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swi_activity_main);
        open(R.id.btn_lyrical, SWI_CategaryActivity.class);
        open(R.id.btn_musicbit, SWI_ImageActivity_spec.class);
        open(R.id.btn_creation, SWI_View_ImageActivity.class);
        open(R.id.btn_privacy, SWI_Priv_policy.class);
    }

    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SWI_MainActivity.this, screen));
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Exit.class));
    }
}
