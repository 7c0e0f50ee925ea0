package com.dravivia.doorbell;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAd;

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

    /** The signature permission (declared in the manifest) that the app's receivers are registered with below API 33,
     * where the not-exported flag doesn't act: only this app's own broadcasts reach them. */
    public static final String RECEIVER_PERMISSION = "com.dravivia.aiwit.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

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

    // The history screens (SD card, cloud events).
    /** The devices a history screen shows: an ArrayList of Device. */
    public static final String EXTRA_DEVICES = "devices";
    public static final String KEY_DEVICES = EXTRA_DEVICES;
    /** The device put a recording in the object store (DeviceCommander.requestOssToken): extra "result". */
    public static final String ACTION_OSS_TOKEN_RESULT = "ACTION_OSS_TOKEN_RESULT";
    /** Recordings deleted from the SD card (DeviceCommander.deleteFiles): extras "err_no" and "result". */
    public static final String ACTION_DELETE_FILES_RESULT = "ACTION_DELETE_FILES_RESULT";
    /** A history screen opened for a device: extra "sn". */
    public static final String ACTION_DEVICE_SELECTED = "ACTION_DEVICE_SELECTED";
    public static final String ACTION_HISTORY_OPENED = ACTION_DEVICE_SELECTED;
    /** The device whose SD card was last listed. */
    public static String lastListedDeviceSn = "";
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

    /** The account being logged in (its email), and its MASTER role from the login reply. */
    public static String loginAccount = "";
    public static int masterRole = 0;
    /** Cleared once a login succeeded: the app has left its first run. */
    public static boolean firstRun = true;
    /** Set when the device list must be fetched again; a fresh login clears it. */
    public static boolean needsSync = false;
    /** The status bar's height in pixels, for screens drawn under it (AppInitializer sets it). */
    public static int statusBarHeight = 0;

    /** Whether the system is in night mode. */
    public static boolean isDarkMode() {
        return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** This build is the plain app, not a brand's variant: it shows the default logos. */
    public static boolean isBrandVariant() {
        return false;
    }

    public static boolean useDefaultLogo() {
        return !isBrandVariant();
    }

    /**
     * The app config the server last gave (the splash reads its "ad" settings), or an empty object before its first
     * answer. Each call also asks the server again, for the next read. The web plan page and web support switches
     * follow the config kept and each new answer.
     */
    public static JSONObject getAppConfig(Context context) {
        Context app = context.getApplicationContext();
        ApiClient.instance.getAppConfig(app, (code, config) -> {
            if (code == 0) PrefsUtil.putString(app, "app_config", webSwitches((JSONObject) config).toString());
        });
        try {
            return webSwitches(new JSONObject(PrefsUtil.getString(app, "app_config", "{}")));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** h5PurchaseEnabled and h5ServiceEnabled from the config's h5_purchase and h5_service: on when 1, else off. */
    private static JSONObject webSwitches(JSONObject config) {
        h5PurchaseEnabled = config.optInt("h5_purchase") == 1;
        h5ServiceEnabled = config.optInt("h5_service") == 1;
        return config;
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

    // The device setting screens.
    /** True while the firmware upgrade screen is open. */
    public static boolean otaUpgrading = false;
    /** The SD-card to cloud storage upgrade last sent: JSON {deviceSN, downloadUrl, mcuVer, firmwareVer}. */
    public static String upgradeInfoJson = "";
    /** Set when the user confirmed logging out. */
    public static boolean isLoggingOut = false;

    /**
     * Whether the model (oem) keeps its settings on the server rather than on the device, so that a change is saved
     * there without waiting for the device. No model this app knows does.
     */
    public static boolean isCloudSettingOem(String oem) {
        return false;
    }

    /** Whether the model (oem) is drawn as the second doorbell kind (bell2). No model this app knows is. */
    public static boolean isSpecialOem(String oem) {
        return false;
    }

    /** The picture shown for a model (oem) until its own loads, or when it can't; large for the upgrade screen. */
    public static int getDevicePlaceholder(String oem, boolean large) {
        return isSpecialOem(oem) ? R.drawable.bell2 : R.drawable.doorbell_device;
    }

    // The main screen (device list, history and me tabs) and adding a device.
    /** Asks the device list to fetch the account's devices again (after a sort, or a device added by QR code). */
    public static final String REFRESH_DEVICE_LIST_ACTION = "TO_UPDATE_DEVICES_LIST";
    /** A new doorbell took its Wi-Fi and bound itself to the account: extra "result" {udid, err_no}. */
    public static final String ACTION_DEVICE_ADDED = "ACTION_DEVICE_ADDED";
    /** A card's light was switched: extras "led_status" (1 on), "sn". */
    public static final String ACTION_UPDATE_DEVICE_LED_STATUS = "ACTION_UPDATE_DEVICE_LED_STATUS";
    /** The add-device screens' extras: where the flow began, and the kind of device (0 doorbell, 1 camera). */
    public static final String AP_MODE_FROM_TYPE = "AP_MODE_FROM_TYPE";
    public static final String ADD_DEVICE_TYPE = "ADD_DEVICE_TYPE";
    /** A battery level the device has not reported. */
    public static final int NO_BATTERY_DATA_DEFAULT = -1;
    /** The login's master role of the app's testers, who see the firmware update button on the cards. */
    public static final int ROLE_TESTER = 2;
    /** 1 while the support chat is offered: the cards show their support button. */
    public static int mChatServiceEnable = 1;
    /** Set while the app is in the background: the cards' advert pagers stop turning. */
    public static boolean appHasBackground = false;
    /** Whether the account's do-not-disturb is on, as the server last said. */
    public static boolean isMuted = false;
    /** The address the me tab offers for feedback by mail; empty: not offered. */
    public static String supportEmail = "";
    /** Debug builds keep the caches when asked to clear them; this is not one. */
    public static boolean isDebug = false;
    /** True while the me tab uploads the app's log. */
    public static boolean uploadingLog = false;

    public static void beginLogUpload() {
        uploadingLog = true;
    }

    public static void endLogUpload() {
        uploadingLog = false;
    }

    /** The EKEN Z20 doorbell (oem "Z20"), woken by its button only, and its Z20S sibling; both keep their events on the JS series' history screen. */
    public static boolean isEKENZ20Device(String oem) {
        return "Z20".equalsIgnoreCase(oem);
    }

    public static boolean isEKENZ20SDevice(String oem) {
        return "Z20S".equalsIgnoreCase(oem);
    }

    /** Every model has the switchable light; the device list says whether it is enabled on each device. */
    public static boolean isLEDDevices(String oem) {
        return true;
    }

    /** No model needs the battery warning when its light is switched on. */
    public static boolean isShowLedMessage(String oem) {
        return false;
    }

    /** Every model runs with this app version. */
    public static boolean isDeviceNeedNewAPK(Device device, Context context) {
        return false;
    }

    /** The models here are doorbells, not monitoring cameras. */
    public static boolean isMonitoringDevice(String oem) {
        return false;
    }

    /** A two-channel (double video) model: one of the account's listed devices of that model has two cameras. */
    public static boolean isShowDoubleVideo(String oem) {
        for (Device device : deviceList) {
            if (TextUtils.equals(device.getOem(), oem) && device.getDualcamera() == 1) return true;
        }
        return false;
    }

    /** The models that hide all or part of their battery reading: none here, every card shows its level. */
    public static boolean isBSDDevice(String oem) {
        return false;
    }

    public static boolean isNoShowBatteryDevice(String oem) {
        return false;
    }

    public static boolean isOfflineNotBatteryDevice(String oem) {
        return false;
    }

    public static boolean isNoAllBatteryDevice(String oem) {
        return false;
    }

    public static boolean isNoShowBatteryNumDevice(String oem) {
        return false;
    }

    public static boolean isNoShowBatteryNumOnLiveView(String oem) {
        return false;
    }

    /** Whether a busy battery device can still be woken: its level (the low byte) is above 10%. */
    public static boolean isDeviceAvailable(Device device) {
        return (device.getBatteryLevel() & 0xff) > 10;
    }

    /** The placeholder of a catalogue group's models until their own picture loads. */
    public static int getGroupIcon(String groupName) {
        return R.drawable.doorbell_device;
    }

    // The cloud event history screens.
    /** The devices a screen is opened for: EXTRA_DEVICES, under each name its callers use. */
    public static final String EXTRA_DEVICE_LIST = EXTRA_DEVICES;
    public static final String ACTION_INTENT_DEVICES = EXTRA_DEVICES;
    public static final String DEVICES_EXTRA = EXTRA_DEVICES;
    /** The support screens' extras: the device's serial number, and its service types ("1-0-0-0"). */
    public static final String KEY_SN = "sn";
    public static final String EXTRA_DEVICE_SN = KEY_SN;
    public static final String KEY_SERVICE_TYPE = "service_type";
    public static final String KEY_SERVICE_DISPLAY = KEY_SERVICE_TYPE;
    public static final String EXTRA_SERVICE_DISPLAY = KEY_SERVICE_TYPE;
    /** Sent when a history screen opens for a device: ACTION_DEVICE_SELECTED, under each name its callers use. */
    public static final String ACTION_OPEN_PLAYBACK = ACTION_DEVICE_SELECTED;
    public static final String ACTION_PLAYBACK_DEVICE = ACTION_DEVICE_SELECTED;
    public static final String ACTION_CURRENT_DEVICE = ACTION_DEVICE_SELECTED;
    /** Whether cloud storage can be bought in the app (its plans are asked for when a history opens). */
    public static boolean cloudServiceEnabled = true;
    /** Whether cloud storage is bought on the web page (PurchaseServiceH5Activity) rather than the in-app screen. */
    public static boolean h5PurchaseEnabled = false;
    /** Whether support opens as a web page (UserSupportActivity) rather than CustomerServiceCenter. */
    public static boolean h5ServiceEnabled = false;
    /** The server's clock (epoch seconds) as last known; the phone's until a reply gives it. */
    public static long serverTime = System.currentTimeMillis() / 1000;
    /**
     * When the last event push came (epoch ms): the event a push opened the history at (0: none); a history screen
     * that shows it clears it.
     */
    public static long lastPushTime = 0L;
    /** The native ad loaded last, kept to be shown (and destroyed) by the screen that shows ads. */
    public static NativeAd cachedNativeAd = null;
    /** Whether the screen is wide enough to lay the two cameras of a clip side by side. */
    public static boolean isWideScreen = false;

    // ---- support chat and questions (onlinehelp) ----

    /** The logged-in user's name, as the chat's talks name their writer; and the account (its email). */
    public static String mUserName = "";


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

    // ---- device settings, detection pages, sharing, transfer and deletion ----

    /** The device list changed: the settings screens' name of ACTION_DEVICE_LIST_CHANGED. */
    public static final String ACTION_DEVICES_UPDATE = ACTION_DEVICE_LIST_CHANGED;

    /**
     * A device's answer to setProperties, {udid, cmd "set-property", err_no, properties [{category, value}]} as extra
     * "result": sent as both of these (MSG_SOCKET_DATA is what closes the settings screen's wait).
     */
    public static final String MSG_SOCKET_CMD_SET_PROPERTY = "MSG_SOCKET_CMD_SET_PROPERTY";
    public static final String ACTION_DEVICE_REPLY = MSG_SOCKET_CMD_SET_PROPERTY;
    public static final String MSG_SOCKET_DATA = "MSG_SOCKET_DATA";

    /** The device asks to keep the properties it took: extra "result" {udid, cmd "save-property"}. */
    public static final String CMD_INTENT_SHARE_KEY = "CMD_INTENT_SHARE_KEY";
    public static final String ACTION_SERVER_REPLY = CMD_INTENT_SHARE_KEY;

    /** queryProperty's answer: extras "sn" and the property's name with its value (an int). */
    public static final String MSG_SOCKET_BULB_UPDATE_PROPERTY = "MSG_SOCKET_BULB_UPDATE_PROPERTY";

    /** The device's time zone changed: the settings screen's name of ACTION_DEVICE_TIMEZONE_CHANGED (extra "timezone"). */
    public static final String MSG_SOCKET_TIMEZONE = ACTION_DEVICE_TIMEZONE_CHANGED;

    /** A device's properties were read from the server (extra "sn"): the detection pages' name of it. */
    public static final String ACTION_DEVICE_UPDATED = ACTION_DEVICE_PROPERTIES_UPDATED;

    /** The device went to another account (transferred) or a share of it ended: device lists load again. */
    public static final String ACTION_DEVICE_TRANSFERRED = "ACTION_DEVICE_TRANSFERRED";
    public static final String ACTION_TRANSFER_DEVICE = ACTION_DEVICE_TRANSFERRED;
    public static final String REFRESH_DEVICE_LIST_EXIT_ACTION = ACTION_DEVICE_TRANSFERRED;
    public static final String BROADCAST_UNSHARE_DEVICE_ACTION = ACTION_DEVICE_TRANSFERRED;

    /** The battery level of a device that has not reported one (a doorbell at 0 % is off). */
    public static final int BATTERY_LEVEL_UNKNOWN = 0;

    /** appMode when not MODE_SIMPLE: upgrades are offered. */
    public static final int APP_MODE_DEFAULT = 0;

    /** The serial number of the device whose settings are open. */
    public static String currentDeviceSn = "";

    /** The add-device Wi-Fi screen's extras: how it configures the device, and what for (a network change). */
    public static final String DEVICE_CONFIGURE_TYPE = "DEVICE_CONFIGURE_TYPE";
    public static final String TYPE_R_STRING = "TYPE_R_STRING";
    public static final int TYPE_R_CHANGE_NETWORK = 1;

    // What some models (oem) do differently; no model this app knows does any of it.
    /** Models drawn with the second icon set. */
    public static boolean usesAlternateSkin(String oem) {
        return false;
    }

    /** Models whose battery level is not shown, or not shown below 100 %. */
    public static boolean hidesBatteryLevel(String oem) {
        return false;
    }

    public static boolean hidesPartialBatteryLevel(String oem) {
        return false;
    }

    /** Models with a light bulb (light sensing), with automatic sensing on older firmware, with light levels. */
    public static boolean isBulbOem(String oem) {
        return false;
    }

    public static boolean isAutoSensorOem(String oem) {
        return false;
    }

    public static boolean isLightLevelOem(String oem) {
        return false;
    }

    /** Models with motion detection on by default (motion_enable). */
    public static boolean isDetectionMotionDevices(String oem) {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The cloud server's address is a setting: the doorbell.server.address and
        // doorbell.server.port system properties, else the address ServerConfig holds.
        ServerConfig.Companion.setAddress(System.getProperty("doorbell.server.address", ServerConfig.Companion.getAddress()));
        ServerConfig.Companion.setPort(Integer.parseInt(System.getProperty("doorbell.server.port", String.valueOf(ServerConfig.Companion.getPort()))));
        DeviceCommander.init(this);
        isGooglePlayAvailable = hasPlayStore(this);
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
