package com.dravivia.doorbell;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import api.ApiClient;
import app.base.PrefsUtil;
import app.base.WifiUtils;
import app.config.ServerConfig;

/**
 * The application: it holds the app-wide state that the screens share.
 */
public class DoorbellApplication extends Application {

    /** Sent after a reply that changes what the screens show. */
    public static final String BROADCAST_ACTION = "com.dravivia.doorbell.BROADCAST_ACTION";

    /** The language the server last answered in; cleared to ask again. */
    public static String language = "";

    /** Which page UserAgreementActivity shows: 0 the user agreement, 1 the privacy policy. */
    public static final String EXTRA_AGREEMENT_TYPE = "agreement_type";
    /** StartActivity's name for the same extra. */
    public static final String EXTRA_PAGE_TYPE = EXTRA_AGREEMENT_TYPE;
    /** The address a web screen opens. */
    public static final String EXTRA_URL = "url";

    /** The version name shown when the installed package's own cannot be read. */
    public static final String defaultVersionName = "1.0.0";
    /** This app's version name and name, as the server and its web pages are told them. */
    public static String appVersion = defaultVersionName;
    public static String appName = "";
    /** Closes the SystemVersion header that the web pages receive. */
    public static String mSystemVersionSuffix = "";

    /** The support video's file, and whether it is on screen. */
    public static String supportVideoPath = "";
    public static boolean supportVideoShowing = false;

    /** This install's id, made once and kept in the prefs; the server keys the support chat before login on it. */
    public static String appId = "";

    /**
     * The app config the server last gave (the splash reads its "ad" settings), or an empty object before its first
     * answer. Each call also asks the server again, for the next read.
     */
    public static JSONObject getAppConfig(Context context) {
        Context app = context.getApplicationContext();
        ApiClient.instance.getAppConfig(app, (code, config) -> {
            if (code == 0) PrefsUtil.putString(app, "app_config", config.toString());
        });
        try {
            return new JSONObject(PrefsUtil.getString(app, "app_config", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Every named device model (non-empty oem) can run on external power; an unknown model cannot. */
    public static boolean supportsCharging(String oem) {
        return !TextUtils.isEmpty(oem);
    }

    // ---- cloud-storage purchase ----
    /** Whether the Play Store app is installed (looked at when the app starts): the native plan screens need it. */
    public static boolean isGooglePlayAvailable = false;
    /** Set once Google Play billing has connected. */
    public static boolean isBillingSupported = false;
    /** Paying outside Google Play: the plan screen waits for payResultAction (int extra payState, 1 = paid). */
    public static boolean localPayMode = false;
    public static final String payResultAction = "com.dravivia.doorbell.PAY_RESULT";
    /** The screen a purchase started from (1 chat offer, 2 history, 4 device list, 6 ad), kept with its record. */
    public static int purchaseSource = 0;
    /** The price of the plan being bought: its number and its currency sign. */
    public static String gPrice = "";
    public static String charPrice = "";
    public static boolean purchaseStarted = false;
    public static boolean isPurchasing = false;
    /** How often the plan lists were opened, and purchases started, from the device list and from history. */
    public static int itemInPageCount = 0;
    public static int historyInPageCount = 0;
    public static int itemClickCount = 0;
    public static int historyClickCount = 0;
    /** 1 when Google Play supports ProductDetails; 1 in enableNewGooglePay lets the plan lists use it. */
    public static int isHaveNewGooglePay = 0;
    public static int enableNewGooglePay = 0;

    /** Whether the Play Store app is on this device. */
    static boolean hasPlayStore(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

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

    @Override
    public void onCreate() {
        super.onCreate();
        // The cloud server's address is a setting: the doorbell.server.address and
        // doorbell.server.port system properties, else the address ServerConfig holds.
        ServerConfig.Companion.setAddress(System.getProperty("doorbell.server.address", ServerConfig.Companion.getAddress()));
        ServerConfig.Companion.setPort(Integer.parseInt(System.getProperty("doorbell.server.port", String.valueOf(ServerConfig.Companion.getPort()))));
        isGooglePlayAvailable = hasPlayStore(this);
        appVersion = WifiUtils.getVersionName(this);
        appName = getString(R.string.app_name);
        appId = PrefsUtil.getString(this, "app_id", "");
        if (appId.isEmpty()) {
            appId = UUID.randomUUID().toString();
            PrefsUtil.putString(this, "app_id", appId);
        }
    }
}
