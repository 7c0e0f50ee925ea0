package com.dravivia.doorbell.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Toasts and small device and price helpers. duration is Toast.LENGTH_SHORT (0) or
 * Toast.LENGTH_LONG (1).
 */
public class ToastUtil {

    /** Shows the string resource resId. */
    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showToastRes(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    /** Shows text as it is (e.g. a message from the server). */
    public static void showToastText(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToastMessage(Context context, String text, int duration) {
        showToastText(context, text, duration);
    }

    /** A screen with a light status bar: its icons are drawn dark. */
    public static void initStatusBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * A daily price rounded half up to three decimals (10 / 30 gives 0.333), so callers can raise it
     * in 0.001 steps until it covers the full price and round again.
     */
    public static Double roundPrice(double price) {
        return BigDecimal.valueOf(price).setScale(3, RoundingMode.HALF_UP).doubleValue();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The Android release, e.g. "10". */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
