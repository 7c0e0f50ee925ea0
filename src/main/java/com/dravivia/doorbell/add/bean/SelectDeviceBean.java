package com.dravivia.doorbell.add.bean;

/** A step of a device's setup instructions (OperateDeviceAdapter): its text. */
public class SelectDeviceBean {
    private String deviceName;

    public String getDeviceName() {
        return deviceName;
    }
}
