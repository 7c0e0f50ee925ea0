// Stand-in for Google UMP (com.google.android.ump), which is not served: consent is not required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/** The consent entry point. No consent form is ever required here. */
public class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    /** One consent state for the app: not required, so ads may be requested. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation() {
                @Override
                public int getConsentStatus() {
                    return ConsentStatus.NOT_REQUIRED;
                }

                @Override
                public boolean canRequestAds() {
                    return true;
                }

                @Override
                public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                     OnConsentInfoUpdateSuccessListener onSuccess,
                                                     OnConsentInfoUpdateFailureListener onFailure) {
                    onSuccess.onConsentInfoUpdateSuccess();
                }
            };
        }
        return consentInformation;
    }

    /** No form is required, so the listener hears at once, with no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
