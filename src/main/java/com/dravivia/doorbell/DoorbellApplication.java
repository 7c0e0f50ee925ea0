package com.dravivia.doorbell;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The application: it holds the app-wide state that the screens share.
 */
public class DoorbellApplication extends Application {

    /** Sent after a reply that changes what the screens show. */
    public static final String BROADCAST_ACTION = "com.dravivia.doorbell.BROADCAST_ACTION";

    /** The language the server last answered in; cleared to ask again. */
    public static String language = "";

    /** Set once the ads consent flow has succeeded. */
    public static boolean adsConsentGiven = false;

    /** Opens url in the browser; from a non-activity context it starts a new task. */
    public static void openUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
