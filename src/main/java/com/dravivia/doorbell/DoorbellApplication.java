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
import java.util.UUID;

import api.ApiClient;
import app.base.PrefsUtil;
import app.base.WifiUtils;
import app.config.ServerConfig;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.p2p.P2PSession;
import command.DeviceCommander;

/**
 * The application: it holds the app-wide state that the screens share.
 */
public class DoorbellApplication extends Application {

    /** Sent after a reply that changes what the screens show. */
    public static final String BROADCAST_ACTION = "com.dravivia.doorbell.BROADCAST_ACTION";

    /** The account's devices as the server last listed them; the device layer keeps their status, battery and mode. */
    public static final List<Device> deviceList = new ArrayList<>();

    // Broadcasts of the device layer (DeviceCommander) and the device screens. A device's answer comes as
    // extra "result", its JSON {udid, cmd, err_no, ...}, unless said otherwise.
    /** The device list changed (status, battery, mode): extra "devices", an ArrayList of Device. */
    public static final String ACTION_DEVICE_LIST_CHANGED = "ACTION_DEVICE_LIST_CHANGED";
    public static final String DEVICE_LIST_ACTION = ACTION_DEVICE_LIST_CHANGED;
    public static final String ACTION_DEVICES_STATUS_CHANGED = ACTION_DEVICE_LIST_CHANGED;
    public static final String ACTION_DEVICE_LIST_UPDATED = ACTION_DEVICE_LIST_CHANGED;
    /** A device changed its working mode: extras "udid", "mode". */
    public static final String ACTION_DEVICE_MODE_CHANGED = "ACTION_DEVICE_MODE_CHANGED";
    public static final String DEVICE_MODE_ACTION = ACTION_DEVICE_MODE_CHANGED;
    /** The answer to a ring volume change. */
    public static final String ACTION_SET_RING_VOLUME_RESULT = "ACTION_SET_RING_VOLUME_RESULT";
    public static final String volumeResultAction = ACTION_SET_RING_VOLUME_RESULT;
    public static final String ACTION_VOLUME_RESULT = ACTION_SET_RING_VOLUME_RESULT;
    /** The answer to a fill-light mode change. */
    public static final String ledModeResultAction = "ACTION_LED_MODE_RESULT";
    /** The answer to a Wi-Fi change. */
    public static final String ACTION_NETWORK_RESULT = "ACTION_NETWORK_RESULT";
    /** The answer to any other property change (the motion alert mode, ...). */
    public static final String ACTION_SETTING_RESULT = "ACTION_SETTING_RESULT";
    public static final String ACTION_SET_PROPERTY = ACTION_SETTING_RESULT;
    /** Extras "udid", "battery_level". */
    public static final String ACTION_DEVICE_BATTERY_LEVEL = "ACTION_DEVICE_BATTERY_LEVEL";
    /** The answer to an SD card format: result also holds info {tf_volume, tf_free_space}. */
    public static final String ACTION_FORMAT_SD_RESULT = "ACTION_FORMAT_SD_RESULT";
    /** The answer to an SD card file list. */
    public static final String ACTION_LIST_FILES_RESULT = "ACTION_LIST_FILES_RESULT";
    /** The device took the upgrade command: extra "udid". */
    public static final String ACTION_UPGRADE_STARTED = "ACTION_UPGRADE_STARTED";
    /** The device's upgrade state: extras "udid", "err_no", "state", "progress" (ints but udid). */
    public static final String ACTION_UPGRADE_PROGRESS = "ACTION_UPGRADE_PROGRESS";
    public static final String ACTION_DEVICE_UPGRADE_STATE = ACTION_UPGRADE_PROGRESS;
    /** The upgrade screen saw the upgrade through: extra "udid". */
    public static final String ACTION_UPGRADE_COMPLETED = "ACTION_UPGRADE_COMPLETED";
    public static final String ACTION_DEVICE_UPGRADE_SUCCESS = ACTION_UPGRADE_COMPLETED;
    /** Extra "name". */
    public static final String ACTION_DEVICE_RENAMED = "ACTION_DEVICE_RENAMED";
    /** Extras "timezone", "sn". */
    public static final String ACTION_DEVICE_TIMEZONE_CHANGED = "ACTION_DEVICE_TIMEZONE_CHANGED";
    public static final String timezoneChangedAction = ACTION_DEVICE_TIMEZONE_CHANGED;
    /** Extra "ringVolume". */
    public static final String ringVolumeChangedAction = "ACTION_RING_VOLUME_CHANGED";
    /** Extra "sn". */
    public static final String ACTION_DEVICE_PROPERTIES_UPDATED = "ACTION_DEVICE_PROPERTIES_UPDATED";
    public static final String ACTION_DEVICE_INFO_CHANGED = "ACTION_DEVICE_INFO_CHANGED";

    /** A device rang or saw motion: extras "sn", "eventType" ("ring", "pir"), "callId". */
    public static final String ACTION_NEW_EVENT_BD = "ACTION_NEW_EVENT_BD";
    /** A device ended its live sessions (it went offline): extra "udid". */
    public static final String ACTION_LIVE_CLOSED = "ACTION_LIVE_CLOSED";

    /** The device of the list with this serial number, or null. */
    public static Device getDevice(String sn) {
        for (Device device : deviceList) {
            if (device.getSn().equals(sn)) return device;
        }
        return null;
    }

    /** AMBA monitoring cameras: the models whose name (oem) starts with "AMBA". */
    public static boolean isAMBAMonitoringDevice(Device device) {
        return device.getOem() != null && device.getOem().startsWith("AMBA");
    }

    /** Every named model (non-empty oem) has the new live-view screens; an unknown one the old LiveView. */
    public static boolean isNewLiveViewUI(Device device) {
        return !TextUtils.isEmpty(device.getOem());
    }

    /** Without a session the app cannot reach the device: the user has to log in again. */
    public static boolean isAccountExpired(Device device, Context context) {
        return PrefsUtil.getString(context, "session_id", "").isEmpty();
    }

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

    @Override
    public void onCreate() {
        super.onCreate();
        // The cloud server's address is a setting: the doorbell.server.address and
        // doorbell.server.port system properties, else the address ServerConfig holds.
        ServerConfig.Companion.setAddress(System.getProperty("doorbell.server.address", ServerConfig.Companion.getAddress()));
        ServerConfig.Companion.setPort(Integer.parseInt(System.getProperty("doorbell.server.port", String.valueOf(ServerConfig.Companion.getPort()))));
        DeviceCommander.init(this);
        // live sessions, and the ring screen for a device that rings
        P2PSession.getInstance(this);
        appVersion = WifiUtils.getVersionName(this);
        appName = getString(R.string.app_name);
        appId = PrefsUtil.getString(this, "app_id", "");
        if (appId.isEmpty()) {
            appId = UUID.randomUUID().toString();
            PrefsUtil.putString(this, "app_id", appId);
        }
    }
}
