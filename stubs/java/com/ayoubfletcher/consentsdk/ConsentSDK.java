/* Stand-in for ConsentSDK (not served by Maven Central): gives a plain ad request. */
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
