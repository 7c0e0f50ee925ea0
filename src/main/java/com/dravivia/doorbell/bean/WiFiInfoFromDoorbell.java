package com.dravivia.doorbell.bean;

/** A Wi-Fi network a doorbell found (WiFiInfoAdapter): its name, and whether it is the one picked. */
public class WiFiInfoFromDoorbell {
    private String ssid;
    private boolean check;

    public String getSsid() {
        return ssid;
    }

    public boolean isCheck() {
        return check;
    }
}
