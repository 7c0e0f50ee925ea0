// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: no ad ever loads.
package com.google.android.gms.ads;

/** The media of a native ad. */
public interface MediaContent {
    boolean hasVideoContent();

    float getAspectRatio();

    float getDuration();

    VideoController getVideoController();
}
