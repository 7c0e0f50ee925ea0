package com.dravivia.doorbell.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dravivia.doorbell.bean.HistoricalMsg;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.base.PrefsUtil;

/**
 * Toasts and small device and price helpers. duration is Toast.LENGTH_SHORT (0) or
 * Toast.LENGTH_LONG (1).
 */
public class ToastUtil {
    /** The toast shown last, for cancel. */
    private static Toast lastToast;

    /** Shows the string resource resId. */
    public static void show(Context context, int resId, int duration) {
        lastToast = Toast.makeText(context, resId, duration);
        lastToast.show();
    }

    /** Hides the toast shown last, if it still shows (before a new request whose answer may toast). */
    public static void cancel() {
        if (lastToast != null) lastToast.cancel();
        lastToast = null;
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showToastRes(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    /** Shows text as it is (e.g. a message from the server). */
    public static void showToastText(Context context, String text, int duration) {
        lastToast = Toast.makeText(context, text, duration);
        lastToast.show();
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

    /**
     * Whether OSS credentials for the message's source are cached (prefs key deviceSn + endpoint + ossFromId, JSON
     * with Expiration in milliseconds) and not yet expired.
     */
    public static boolean hasCachedOssConfig(HistoricalMsg msg, Context context) {
        String cached = PrefsUtil.getString(context, msg.getDeviceSn() + msg.getEndpoint() + msg.getOssFromId(), "");
        try {
            return new JSONObject(cached).optLong("Expiration") > System.currentTimeMillis();
        } catch (JSONException e) {
            return false;
        }
    }

    /** A UTC time written in the pattern, as milliseconds; 0 when it does not parse. */
    public static long parseToMillis(String time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The local day of a time (epoch ms), as yyyyMMdd. */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }

    /** Hides the soft keyboard from the activity's focused view. */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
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

    // ---- the light-sensing settings page ----

    /** The bulb_sensor value that the light-sensing slider's position stands for (the page loads it as the position). */
    public static int toBulbSensorValue(int progress) {
        return progress;
    }

    /** The light-sensing slider's cycle position for the light level (light_leve) the device reports. */
    public static int toLightLevelProgress(int lightLevel) {
        return lightLevel;
    }
}
