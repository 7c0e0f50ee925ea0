// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: no ad ever loads.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.MediaContent;

/** A native ad. None is ever made here, since no ad loads. */
public abstract class NativeAd {
    public abstract MediaContent getMediaContent();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
