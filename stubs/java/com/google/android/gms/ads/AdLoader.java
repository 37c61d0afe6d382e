/* Stand-in for the Google Mobile Ads SDK (not served by Maven Central): no ad is ever loaded. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Builder ignores its arguments and nothing is ever loaded; the SDK's loader fetches ads for its
 * listeners.
 */
public class AdLoader {
    public static class Builder {
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }

    public boolean isLoading() {
        return false;
    }

    public void loadAd(AdRequest request) {
    }

    public void loadAds(AdRequest request, int count) {
    }
}
