// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: no ad ever loads.
package com.google.android.gms.ads;

/** An ad request; it carries nothing here. */
public class AdRequest {
    /** The error code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
