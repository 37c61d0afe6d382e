/* Stand-in for the Google Mobile Ads SDK (not served by Maven Central): no ad is ever loaded. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public interface UnifiedNativeAd {
    interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    String getHeadline();

    String getBody();

    String getCallToAction();

    String getAdvertiser();

    Double getStarRating();

    NativeAd.Image getIcon();

    VideoController getVideoController();
}
