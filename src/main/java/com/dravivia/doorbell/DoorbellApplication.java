package com.dravivia.doorbell;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import com.google.android.gms.ads.appopen.AppOpenAd;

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

    /** The action and time of the push that opened the app (the splash reads them from its extras). */
    public static String pushAction = "";
    public static long pushActionTime = 0;

    /** An app-open ad loaded earlier, shown at once by the splash; and when an ad was last shown, in seconds. */
    public static AppOpenAd cachedAppOpenAd = null;
    public static long lastAdShowTime = 0;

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
        appVersion = WifiUtils.getVersionName(this);
        appName = getString(R.string.app_name);
        appId = PrefsUtil.getString(this, "app_id", "");
        if (appId.isEmpty()) {
            appId = UUID.randomUUID().toString();
            PrefsUtil.putString(this, "app_id", appId);
        }
    }
}
