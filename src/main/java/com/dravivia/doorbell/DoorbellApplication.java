package com.dravivia.doorbell;

import android.app.Application;
import android.text.TextUtils;

/**
 * The application: it holds the app-wide state that the screens share.
 */
public class DoorbellApplication extends Application {

    /** Sent after a reply that changes what the screens show. */
    public static final String BROADCAST_ACTION = "com.dravivia.doorbell.BROADCAST_ACTION";

    /** The language the server last answered in; cleared to ask again. */
    public static String language = "";

    /** The version name shown when the installed package's own cannot be read. */
    public static final String defaultVersionName = "1.0";

    /** Every named device model (non-empty oem) can run on external power; an unknown model cannot. */
    public static boolean supportsCharging(String oem) {
        return !TextUtils.isEmpty(oem);
    }
}
