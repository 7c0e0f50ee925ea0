// Stand-in for Google UMP (com.google.android.ump), which is not served: consent is not required.
package com.google.android.ump;

/** A consent form; none is ever shown here. */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
