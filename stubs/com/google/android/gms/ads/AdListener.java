// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: no ad ever loads.
package com.google.android.gms.ads;

/** Ad events; only the load failure is ever reported here. */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
