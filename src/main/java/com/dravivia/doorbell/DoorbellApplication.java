package com.dravivia.doorbell;

import android.app.Application;

/**
 * The application: it holds the app-wide state that the screens share.
 */
public class DoorbellApplication extends Application {

    /** Sent after a reply that changes what the screens show. */
    public static final String BROADCAST_ACTION = "com.dravivia.doorbell.BROADCAST_ACTION";

    /** The language the server last answered in; cleared to ask again. */
    public static String language = "";
}
