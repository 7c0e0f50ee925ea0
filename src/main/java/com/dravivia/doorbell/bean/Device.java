package com.dravivia.doorbell.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import java.util.Objects;

/**
 * One device as the server's device list gives it (also what DeviceCache keeps of a device). Screens pass it to
 * each other as a Parcelable; two devices are equal when their serial numbers are.
 */
public class Device implements Parcelable {
    private String sn;
    private String name;
    private int id;
    private String oem;
    /** Packed like a signal reading: a connection state in bits 8 to 15, the 0 to 100 level in the low byte. */
    private int batteryLevel;
    private String mcuVer;
    private String firmwareVer;
    /** Where the newer firmware is fetched from; empty when there is none. */
    private String downloadURL;
    /** 1 when the firmware upgrade must be done before the device can be used. */
    private int isForce;
    private int motionType;
    private boolean bsTrackModeEnabled;
    /** 1 while a cloud-storage subscription is active. */
    private int subscriptionStatus;
    private String subscriptionID;
    /** False for a device shared with this account by its owner. */
    private boolean owner;
    /** 0 offline, 2 online (1 asleep, -1 and 3 connecting). */
    private int status;
    /** The device's working mode: 3 ready, 6 upgrading. */
    private int mode;
    /** The firmware upgrade's state as the device last reported it (3 downloading ... 16 done), 0 none. */
    private int state;
    private String timezone;
    private int ringVolume;
    /** Fill light: 0 off, 1 auto, 25 to 100 brightness. */
    private int ledMode;
    /** The motion alert (PIR) mode; 0x80 adds human detection. */
    private int motionValue;
    private int pirDuration;
    /** Whether the network can be changed: 0 never, 1 only while online. */
    private int changeNet;
    /** 1 when the device stores its events in the cloud. */
    private int cloudService;
    /** 1 when the device can be upgraded from SD-card to cloud storage. */
    private int upgradeCloud;
    private boolean hasRingButton;
    private boolean sdCardSupport;
    /** SD card size and free space. */
    private int tfVolume;
    private int tfFreeSpace;
    /** The installed versions (mcuVer and firmwareVer name the newer ones offered). */
    private String currentMCUVer;
    private String currentFirmwareVer;
    private String mac;
    /** The Wi-Fi network the device uses, and its signal. */
    private String ssid;
    private int rssi;
    /** Pictures of the model: product, icon, upgrade screen. */
    private String productImg;
    private String iconImg;
    private String otaImg;
    /** The cloud-storage offer shown with this device in the list, or null. */
    private ExpandItemClick expandItemClick;
    /** The live view it opens: 1 for a two-camera model, a pan-tilt model, a two-way intercom. */
    private int dualcamera;
    private int pantiltDeviceEnabled;
    private int intercom;

    public Device() {
    }

    /** One entry of the server's device list (content.list of getDevicesAndCheckSession), or of a status report. */
    public static Device fromJson(JSONObject json) {
        Device d = new Device();
        d.sn = json.optString("device_sn");
        d.name = json.optString("device_name");
        d.id = json.optInt("id");
        d.oem = json.optString("oem");
        d.owner = json.optInt("is_owner") == 1;
        d.status = json.optInt("status");
        d.mode = json.optInt("mode");
        d.state = json.optInt("state");
        d.batteryLevel = json.optInt("battery_level");
        d.ringVolume = json.optInt("ring_volume");
        d.ledMode = json.optInt("led_mode");
        d.motionValue = json.optInt("pir");
        d.pirDuration = json.optInt("pir_duration");
        d.motionType = json.optInt("motion_type");
        d.timezone = json.optString("timezone");
        d.mcuVer = json.optString("mcu_ver");
        d.firmwareVer = json.optString("firmware_ver");
        d.downloadURL = json.optString("download_url");
        d.isForce = json.optInt("is_force");
        d.currentMCUVer = json.optString("current_mcu_ver");
        d.currentFirmwareVer = json.optString("current_firmware_ver");
        d.mac = json.optString("mac");
        d.ssid = json.optString("ssid");
        d.rssi = json.optInt("rssi");
        d.sdCardSupport = json.optInt("sd_card_support") == 1;
        d.tfVolume = json.optInt("tf_volume");
        d.tfFreeSpace = json.optInt("tf_free_space");
        d.hasRingButton = json.optInt("has_ring_button") == 1;
        d.changeNet = json.optInt("change_net");
        d.cloudService = json.optInt("cloud_service");
        d.upgradeCloud = json.optInt("upgrade_cloud");
        d.bsTrackModeEnabled = json.optInt("bs_track_mode_enabled") == 1;
        d.productImg = json.optString("product_img");
        d.iconImg = json.optString("icon_img");
        d.otaImg = json.optString("ota_img");
        d.dualcamera = json.optInt("dualcamera");
        d.playbackFree = json.optInt("playback_free");
        d.playbackOssRowCount = json.optInt("playback_oss_row_count");
        d.isFreeService = json.optInt("is_free_service");
        d.serviceDisplay = ints(json.optJSONArray("service_display"));
        d.unReadCountArray = ints(json.optJSONArray("unread_count_array"));
        JSONObject admob = json.optJSONObject("admob_config");
        if (admob != null) {
            d.admobConfigModel = new AdmobConfigModel(admob.optInt("display"), admob.optString("unit"),
                    admob.optLong("ad_interval_time"), admob.optInt("min_play_time"));
        }
        d.endpoint = json.optString("endpoint");
        d.bucket = json.optString("bucket");
        d.hasPir = json.optInt("has_pir") == 1;
        d.readCardJson(json);
        d.pantiltDeviceEnabled = json.optInt("pantilt");
        d.intercom = json.optInt("intercom");
        d.motionLevel = json.optInt("motion_level");
        d.notification = json.optInt("notification");
        d.motionBtnEnable = json.optInt("motion_btn_enable");
        d.closeCloudStorageInlet = json.optInt("close_cloud_storage_inlet");
        d.cname = json.optString("cname", d.sn);
        d.lastChargingDiffTime = json.optLong("last_charging_diff_time");
        d.doorbellDiagram = json.optString("doorbell_diagram");
        d.mobileTriggerLightEnabled = json.optInt("mobile_trigger_light_enabled");
        JSONObject subscription = json.optJSONObject("cloud_storage_subscription");
        if (subscription != null) {
            d.subscriptionStatus = subscription.optInt("subscription");
            d.subscriptionID = subscription.optString("subscription_id");
        }
        return d;
    }

    protected Device(Parcel in) {
        sn = in.readString();
        name = in.readString();
        id = in.readInt();
        oem = in.readString();
        batteryLevel = in.readInt();
        mcuVer = in.readString();
        firmwareVer = in.readString();
        downloadURL = in.readString();
        isForce = in.readInt();
        motionType = in.readInt();
        bsTrackModeEnabled = in.readInt() != 0;
        subscriptionStatus = in.readInt();
        subscriptionID = in.readString();
        owner = in.readInt() != 0;
        status = in.readInt();
        mode = in.readInt();
        state = in.readInt();
        timezone = in.readString();
        ringVolume = in.readInt();
        ledMode = in.readInt();
        motionValue = in.readInt();
        pirDuration = in.readInt();
        changeNet = in.readInt();
        cloudService = in.readInt();
        upgradeCloud = in.readInt();
        hasRingButton = in.readInt() != 0;
        sdCardSupport = in.readInt() != 0;
        tfVolume = in.readInt();
        tfFreeSpace = in.readInt();
        currentMCUVer = in.readString();
        currentFirmwareVer = in.readString();
        mac = in.readString();
        ssid = in.readString();
        rssi = in.readInt();
        productImg = in.readString();
        iconImg = in.readString();
        otaImg = in.readString();
        dualcamera = in.readInt();
        playbackFree = in.readInt();
        playbackOssRowCount = in.readInt();
        isFreeService = in.readInt();
        serviceDisplay = in.createIntArray();
        unReadCountArray = in.createIntArray();
        if (in.readInt() != 0) {
            admobConfigModel = new AdmobConfigModel(in.readInt(), in.readString(), in.readLong(), in.readInt());
        }
        if (in.readInt() == 1) {
            int event = in.readInt();
            ExpandItemClick.Data data = in.readInt() == 1 ? new ExpandItemClick.Data(in.readString(), in.readInt()) : null;
            expandItemClick = new ExpandItemClick(event, data);
        }
        endpoint = in.readString();
        bucket = in.readString();
        hasPir = in.readInt() != 0;
        readCardParcel(in);
        pantiltDeviceEnabled = in.readInt();
        intercom = in.readInt();
        motionLevel = in.readInt();
        notification = in.readInt();
        motionBtnEnable = in.readInt();
        closeCloudStorageInlet = in.readInt();
        cname = in.readString();
        lastChargingDiffTime = in.readLong();
        doorbellDiagram = in.readString();
        mobileTriggerLightEnabled = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeString(oem);
        dest.writeInt(batteryLevel);
        dest.writeString(mcuVer);
        dest.writeString(firmwareVer);
        dest.writeString(downloadURL);
        dest.writeInt(isForce);
        dest.writeInt(motionType);
        dest.writeInt(bsTrackModeEnabled ? 1 : 0);
        dest.writeInt(subscriptionStatus);
        dest.writeString(subscriptionID);
        dest.writeInt(owner ? 1 : 0);
        dest.writeInt(status);
        dest.writeInt(mode);
        dest.writeInt(state);
        dest.writeString(timezone);
        dest.writeInt(ringVolume);
        dest.writeInt(ledMode);
        dest.writeInt(motionValue);
        dest.writeInt(pirDuration);
        dest.writeInt(changeNet);
        dest.writeInt(cloudService);
        dest.writeInt(upgradeCloud);
        dest.writeInt(hasRingButton ? 1 : 0);
        dest.writeInt(sdCardSupport ? 1 : 0);
        dest.writeInt(tfVolume);
        dest.writeInt(tfFreeSpace);
        dest.writeString(currentMCUVer);
        dest.writeString(currentFirmwareVer);
        dest.writeString(mac);
        dest.writeString(ssid);
        dest.writeInt(rssi);
        dest.writeString(productImg);
        dest.writeString(iconImg);
        dest.writeString(otaImg);
        dest.writeInt(dualcamera);
        dest.writeInt(playbackFree);
        dest.writeInt(playbackOssRowCount);
        dest.writeInt(isFreeService);
        dest.writeIntArray(serviceDisplay);
        dest.writeIntArray(unReadCountArray);
        dest.writeInt(admobConfigModel == null ? 0 : 1);
        if (admobConfigModel != null) {
            dest.writeInt(admobConfigModel.display);
            dest.writeString(admobConfigModel.unit);
            dest.writeLong(admobConfigModel.adIntervalTime);
            dest.writeInt(admobConfigModel.minPlayTime);
        }
        dest.writeInt(expandItemClick == null ? 0 : 1);
        if (expandItemClick != null) {
            dest.writeInt(expandItemClick.getEvent());
            ExpandItemClick.Data data = expandItemClick.getData();
            dest.writeInt(data == null ? 0 : 1);
            if (data != null) {
                dest.writeString(data.getCloudProductId());
                dest.writeInt(data.getCycleDays());
            }
        }
        dest.writeString(endpoint);
        dest.writeString(bucket);
        dest.writeInt(hasPir ? 1 : 0);
        writeCardParcel(dest);
        dest.writeInt(pantiltDeviceEnabled);
        dest.writeInt(intercom);
        dest.writeInt(motionLevel);
        dest.writeInt(notification);
        dest.writeInt(motionBtnEnable);
        dest.writeInt(closeCloudStorageInlet);
        dest.writeString(cname);
        dest.writeLong(lastChargingDiffTime);
        dest.writeString(doorbellDiagram);
        dest.writeInt(mobileTriggerLightEnabled);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Device)) return false;
        return Objects.equals(sn, ((Device) o).sn);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(sn);
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getOem() {
        return oem;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public String getMcuVer() {
        return mcuVer;
    }

    public String getFirmwareVer() {
        return firmwareVer;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public int getIsForce() {
        return isForce;
    }

    public int getMotionType() {
        return motionType;
    }

    public boolean getBsTrackModeEnabled() {
        return bsTrackModeEnabled;
    }

    public int getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public String getSubscriptionID() {
        return subscriptionID;
    }

    public boolean isOwner() {
        return owner;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getState() {
        return state;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public int getRingVolume() {
        return ringVolume;
    }

    public void setRingVolume(int ringVolume) {
        this.ringVolume = ringVolume;
    }

    public int getLedMode() {
        return ledMode;
    }

    public int getMotionValue() {
        return motionValue;
    }

    public void setPirDuration(int pirDuration) {
        this.pirDuration = pirDuration;
    }

    public int getChangeNet() {
        return changeNet;
    }

    public int getCloudService() {
        return cloudService;
    }

    public int getUpgradeCloud() {
        return upgradeCloud;
    }

    public boolean isHasRingButton() {
        return hasRingButton;
    }

    public boolean isSDCardSupport() {
        return sdCardSupport;
    }

    public int getTFVolume() {
        return tfVolume;
    }

    public int getTFFreeSpace() {
        return tfFreeSpace;
    }

    public String getCurrentMCUVer() {
        return currentMCUVer;
    }

    public String getCurrentFirmwareVer() {
        return currentFirmwareVer;
    }

    public String getMac() {
        return mac;
    }

    public String getSsid() {
        return ssid;
    }

    public int getRssi() {
        return rssi;
    }

    public String getProductImg() {
        return productImg;
    }

    public String getIconImg() {
        return iconImg;
    }

    public String getOtaImg() {
        return otaImg;
    }

    // ---- the cloud history: two cameras, the expired-clip preview, the day strip, support and ads ----

    /** How long (s) an expired clip plays before the purchase prompt. */
    private int playbackFree;
    /** Above 1: the history shows a 14-day strip rather than 7 days. */
    private int playbackOssRowCount;
    /** 1 while the device is on the free cloud service (its expired days show apart). */
    private int isFreeService;
    /** The four support service flags (null: the default "1-0-0-0"), and the unread support messages per service. */
    private int[] serviceDisplay;
    private int[] unReadCountArray;
    /** The device's native-ad settings; null when it shows none. */
    private AdmobConfigModel admobConfigModel;

    /** A device's native-ad settings: shown when display is 1, the ad unit, the ad interval and the countdown (s). */
    public static class AdmobConfigModel {
        private final int display;
        private final String unit;
        private final long adIntervalTime;
        private final int minPlayTime;

        AdmobConfigModel(int display, String unit, long adIntervalTime, int minPlayTime) {
            this.display = display;
            this.unit = unit;
            this.adIntervalTime = adIntervalTime;
            this.minPlayTime = minPlayTime;
        }

        public int getDisplay() {
            return display;
        }

        public String getUnit() {
            return unit;
        }

        public long getAdIntervalTime() {
            return adIntervalTime;
        }

        public int getMinPlayTime() {
            return minPlayTime;
        }
    }

    private static int[] ints(JSONArray array) {
        if (array == null) return null;
        int[] values = new int[array.length()];
        for (int i = 0; i < values.length; i++) values[i] = array.optInt(i);
        return values;
    }

    public int getDualcamera() {
        return dualcamera;
    }

    public int getPlaybackFree() {
        return playbackFree;
    }

    public int getPlaybackOssRowCount() {
        return playbackOssRowCount;
    }

    public int getIsFreeService() {
        return isFreeService;
    }

    public int[] getServiceDisplay() {
        return serviceDisplay;
    }

    public int[] getUnReadCountArray() {
        return unReadCountArray;
    }

    public AdmobConfigModel getAdmobConfigModel() {
        return admobConfigModel;
    }

    // ---- support chat: the device's picture in the chat header ----

    private String sortImg;

    public String getSortImg() {
        return sortImg;
    }

    // ---- cloud storage: the purchase screens mark a bought device and read its offer ----

    public void setSubscriptionStatus(int subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public void setSubscriptionID(String subscriptionID) {
        this.subscriptionID = subscriptionID;
    }

    public ExpandItemClick getExpandItemClick() {
        return expandItemClick;
    }

    public void setExpandItemClick(ExpandItemClick expandItemClick) {
        this.expandItemClick = expandItemClick;
    }

    // ---- the history screens: where the device's recordings are kept, its PIR, the device filter's check ----

    /** The object store (endpoint and bucket) of the device's covers and clips; empty when it keeps none there. */
    private String endpoint;
    private String bucket;
    private boolean hasPir;
    private boolean checked;

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public boolean isHasPir() {
        return hasPir;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    // ---- the device list's card: light, unread counts, adverts, purchase offer, upgrade progress, signal ----

    /** 1 when the light can be switched from the card; its state (1 on) and how long it stays on, in seconds. */
    private int enableLedLight;
    private int ledState;
    private int ledOpenTime;
    /** 1 when the device keeps the light's time itself (the card then counts it down). */
    private int enableSetLedTime;
    /** True while a card counts this device's light down. */
    public boolean isRun;
    /** The device's adverts (the card's pager), the page it showed last, and the adverts not read yet. */
    private List<DeviceAdvertisement> deviceAdvertisementList;
    private int advertisementPosition;
    private int unReadAdvertiseCount;
    /** Events not seen yet; support messages not read. */
    private int unReadEventsCount;
    private int unReadCount;
    /** 0 while the device has not finished its first setup. */
    private int init;
    /** The firmware download's progress (0 to 100) while it upgrades. */
    private int updatePro;
    /** The Wi-Fi signal, packed like the battery level (a connection state in bits 8 to 15, the level in the low byte). */
    private int wifi;
    /** 1 when the motion sensor reported a fault. */
    private int exceptionPir;

    private void readCardJson(JSONObject json) {
        enableLedLight = json.optInt("enable_led_light");
        ledState = json.optInt("led_state");
        ledOpenTime = json.optInt("led_open_time");
        enableSetLedTime = json.optInt("enable_set_led_time");
        unReadEventsCount = json.optInt("unread_events");
        unReadCount = json.optInt("unread_count");
        unReadAdvertiseCount = json.optInt("unread_advertise_count");
        init = json.optInt("init", 1);
        updatePro = json.optInt("upgrade_progress");
        wifi = json.optInt("wifi");
        exceptionPir = json.optInt("exception_pir");
        JSONArray adverts = json.optJSONArray("advertisements");
        if (adverts != null) {
            deviceAdvertisementList = new ArrayList<>();
            for (int i = 0; i < adverts.length(); i++) deviceAdvertisementList.add(DeviceAdvertisement.fromJson(adverts.optJSONObject(i)));
        }
        JSONObject offer = json.optJSONObject("expand_item_click");
        if (offer != null) {
            JSONObject data = offer.optJSONObject("data");
            expandItemClick = new ExpandItemClick(offer.optInt("event"), data == null ? null
                    : new ExpandItemClick.Data(data.optString("cloud_product_id"), data.optInt("cycle_days"),
                    data.optString("discount"), data.optString("currency"), data.optString("price")));
        }
    }

    private void readCardParcel(Parcel in) {
        enableLedLight = in.readInt();
        ledState = in.readInt();
        ledOpenTime = in.readInt();
        enableSetLedTime = in.readInt();
        unReadEventsCount = in.readInt();
        unReadCount = in.readInt();
        unReadAdvertiseCount = in.readInt();
        init = in.readInt();
        updatePro = in.readInt();
        wifi = in.readInt();
        exceptionPir = in.readInt();
    }

    private void writeCardParcel(Parcel dest) {
        dest.writeInt(enableLedLight);
        dest.writeInt(ledState);
        dest.writeInt(ledOpenTime);
        dest.writeInt(enableSetLedTime);
        dest.writeInt(unReadEventsCount);
        dest.writeInt(unReadCount);
        dest.writeInt(unReadAdvertiseCount);
        dest.writeInt(init);
        dest.writeInt(updatePro);
        dest.writeInt(wifi);
        dest.writeInt(exceptionPir);
    }

    public int getEnableLedLight() {
        return enableLedLight;
    }

    public int getLedState() {
        return ledState;
    }

    public int getLedOpenTime() {
        return ledOpenTime;
    }

    public void setLedOpenTime(int ledOpenTime) {
        this.ledOpenTime = ledOpenTime;
    }

    public int getEnableSetLedTime() {
        return enableSetLedTime;
    }

    public void setRun(boolean run) {
        isRun = run;
    }

    public List<DeviceAdvertisement> getDeviceAdvertisementList() {
        return deviceAdvertisementList;
    }

    public int getAdvertisementPosition() {
        return advertisementPosition;
    }

    public void setAdvertisementPosition(int advertisementPosition) {
        this.advertisementPosition = advertisementPosition;
    }

    public int getUnReadAdvertiseCount() {
        return unReadAdvertiseCount;
    }

    public int getUnReadEventsCount() {
        return unReadEventsCount;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public int getInit() {
        return init;
    }

    public int getUpdatePro() {
        return updatePro;
    }

    public int getWifi() {
        return wifi;
    }

    public int getExceptionPir() {
        return exceptionPir;
    }

    public int getPantiltDeviceEnabled() {
        return pantiltDeviceEnabled;
    }

    public int getIntercom() {
        return intercom;
    }

    // ---- the settings screens: detection, notifications, cloud storage inlet, deletion ----

    /** The detection page's kind (with motionType): the number of distance levels of a motion type 3 device. */
    private int motionLevel;
    /** Which alerts this account gets: 1 ring, 2 motion, 3 (or 255) both, 0 none. */
    private int notification;
    /** 1 when the device has a separate motion button, so human detection is PIR 130. */
    private int motionBtnEnable;
    /** 1 when the cloud-storage page is closed for the device. */
    private int closeCloudStorageInlet;
    /** The number shown (and copied) for the device; its serial number unless the server names another. */
    private String cname;
    /** Seconds since the battery was last charged; 0 unknown. */
    private long lastChargingDiffTime;
    /** A picture of where the ring button is; empty for none. */
    private String doorbellDiagram;
    /** 1 when the phone may switch the device's light on. */
    private int mobileTriggerLightEnabled;

    public int getMotionLevel() {
        return motionLevel;
    }

    public int getNotification() {
        return notification;
    }

    public int getMotionBtnEnable() {
        return motionBtnEnable;
    }

    public int getCloseCloudStorageInlet() {
        return closeCloudStorageInlet;
    }

    /** A device that stores its events in the cloud. */
    public boolean isCloudStorageDevice() {
        return cloudService == 1;
    }

    public String getCname() {
        return cname;
    }

    public long getLastChargingDiffTime() {
        return lastChargingDiffTime;
    }

    public String getDoorbellDiagram() {
        return doorbellDiagram;
    }

    public int getMobileTriggerLightEnabled() {
        return mobileTriggerLightEnabled;
    }
}
