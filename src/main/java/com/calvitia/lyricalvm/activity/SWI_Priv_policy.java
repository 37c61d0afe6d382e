/*
 * Shows the privacy policy page bundled in the app's assets in a WebView, with zoom controls and
 * JavaScript on and the screen kept awake.
 */
package com.calvitia.lyricalvm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvitia.lyricalvm.R;

public class SWI_Priv_policy extends Activity{

    WebView wv;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swi_priv_policy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        wv = (WebView) findViewById(R.id.wv);
        WebSettings webSettings = wv.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl("file:///android_asset/privacy_policy.html");

    }
    /**
     * Returning the base result, false, keeps link navigation inside this WebView instead of
     * handing it to another app.
     */
    private class WebViewClient extends android.webkit.WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
