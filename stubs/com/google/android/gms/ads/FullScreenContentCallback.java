// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: no ad ever loads.
package com.google.android.gms.ads;

/** Events of a full-screen ad. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
