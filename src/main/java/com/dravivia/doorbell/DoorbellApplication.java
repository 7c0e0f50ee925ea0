package com.dravivia.doorbell;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import api.ApiClient;
import app.base.PrefsUtil;
import app.base.WifiUtils;
import app.config.ServerConfig;
import com.dravivia.doorbell.bean.Device;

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

    // ---- support chat and questions (onlinehelp) ----

    /** The logged-in user's name, as the chat's talks name their writer; and the account (its email). */
    public static String mUserName = "";
    /** Also kept by the login screens; one field. */
    public static String loginAccount = "";

    /** The account's devices (the device layer keeps this list; one field). */
    public static final List<Device> deviceList = new ArrayList<>();

    /** The user's chat role (login's chat_role): a customer, or support staff and developers who answer. */
    public static int userRole = 0;
    public static final int ROLE_CUSTOMER = 0;
    public static final int ROLE_DEVELOPER = 2;

    /** MODE_SIMPLE hides the input bar on a question's service page. */
    public static int appMode = 0;
    public static final int MODE_SIMPLE = 1;

    /** 0 while the user takes promotion messages, 1 once stopped; changes are broadcast with extra "promotion". */
    public static int mPromotionState = 0;
    public static final String ACTION_PROMOTION_CHANGED = "ACTION_PROMOTION_CHANGED";

    /** Set while a support chat screen is in front. */
    public static boolean isDialogueActivityOnTopNow = false;
    /** Set once a chat image has reached the object store (CacheUploadTask). */
    public static volatile boolean isUploadFinished = false;

    /** What the server said of each redeem code shown in the chat, by the upper-case code. */
    public static final Map<String, JSONObject> redeemConfigs = new ConcurrentHashMap<>();

    /** The firmware version reported for a cloud upgrade; cleared once the server took the report. */
    public static String mUpgradeCloudVersionData = "";

    /** The picture of a device model (a placeholder for every model here), in its dark-mode variant or not. */
    public static int getDefaultDeviceImage(String oem, boolean dark) {
        return R.mipmap.device_default;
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
