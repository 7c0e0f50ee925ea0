package com.dravivia.doorbell.widget;

import android.content.Context;

import app.base.Logger;

/** The cloud-storage purchase log: each step of a purchase, under the device it is for. */
public final class EUtils {
    private EUtils() {
    }

    public static void writeCloudLogTxt(Context context, String text, String sn) {
        Logger.info("CloudLog", sn + ": " + text);
    }
}
