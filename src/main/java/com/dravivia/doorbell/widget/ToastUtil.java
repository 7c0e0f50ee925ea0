package com.dravivia.doorbell.widget;

import android.content.Context;
import android.os.Build;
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

    // ---- support chat ----

    /**
     * A redeem card's config, JSON {export_status (2 once redeemed), img1, img2, product_name}; null when it is not
     * JSON.
     */
    public static com.dravivia.onlinehelp.bean.RedeemConfig parseRedeemConfig(String config) {
        try {
            org.json.JSONObject json = new org.json.JSONObject(config);
            return new com.dravivia.onlinehelp.bean.RedeemConfig(json.optInt("export_status") == 2,
                    json.optString("img1", null), json.optString("img2", null), json.optString("product_name"));
        } catch (org.json.JSONException | NullPointerException e) {
            return null;
        }
    }
}
