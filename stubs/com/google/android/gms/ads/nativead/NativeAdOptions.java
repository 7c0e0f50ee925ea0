// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: no ad ever loads.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/** Options of a native ad request. */
public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
