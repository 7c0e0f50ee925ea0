// Stand-in for Google UMP (com.google.android.ump), which is not served: consent is not required.
package com.google.android.ump;

import android.content.Context;

/** Debug settings of the consent request; they change nothing here. */
public class ConsentDebugSettings {
    private ConsentDebugSettings() {
    }

    public interface DebugGeography {
        int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
