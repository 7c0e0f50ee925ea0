// Stand-in for Google UMP (com.google.android.ump), which is not served: consent is not required.
package com.google.android.ump;

import android.app.Activity;

/** The user's consent state. */
public interface ConsentInformation {
    int getConsentStatus();

    boolean canRequestAds();

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener onSuccess,
                                  OnConsentInfoUpdateFailureListener onFailure);

    interface ConsentStatus {
        int NOT_REQUIRED = 1;
    }

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
