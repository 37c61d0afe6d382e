/* Stand-in for the Google Mobile Ads SDK (not served by Maven Central): no ad is ever loaded. */
package com.google.android.gms.ads;

public class VideoController {
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }
}
