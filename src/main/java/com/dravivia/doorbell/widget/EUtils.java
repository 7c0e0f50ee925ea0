package com.dravivia.doorbell.widget;

import android.content.Context;

import java.util.Locale;

import app.base.Logger;

/** The cloud-storage purchase log (each step of a purchase, under the device it is for), and small text helpers. */
public final class EUtils {
    private EUtils() {
    }

    public static void writeCloudLogTxt(Context context, String text, String sn) {
        Logger.info("CloudLog", sn + ": " + text);
    }

    /** H:MM:SS, or MM:SS under an hour (a light's time left). */
    public static String secondToStrTime(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** The title shown over a group of the add-device catalogue: the group's name as the server gives it. */
    public static String getTitleName(Context context, String groupName) {
        return groupName;
    }
}
