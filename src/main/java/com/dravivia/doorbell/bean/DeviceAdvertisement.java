package com.dravivia.doorbell.bean;

import org.json.JSONObject;

/** An advert shown on a device's card: type 0 is a picture with a title and a brief; a tap opens that device's support chat. */
public class DeviceAdvertisement {
    private int type;
    private String title;
    private String brief;
    private String img;
    private String deviceSN;

    /** One entry of a device's "advertisements" in the server's device list. */
    public static DeviceAdvertisement fromJson(JSONObject json) {
        DeviceAdvertisement ad = new DeviceAdvertisement();
        ad.type = json.optInt("type");
        ad.title = json.optString("title");
        ad.brief = json.optString("brief");
        ad.img = json.optString("img");
        ad.deviceSN = json.optString("device_sn");
        return ad;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getImg() {
        return img;
    }

    public String getDeviceSN() {
        return deviceSN;
    }
}
