package com.dravivia.doorbell.bean;

/**
 * One event of a device's history, with the object-store place of its files: the bucket and endpoint, the id of the
 * source the files come from (ossFromId) and the device's serial number.
 */
public class HistoricalMsg {
    private String bucket;
    private String endpoint;
    private int ossFromId;
    private String deviceSn;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public int getOssFromId() {
        return ossFromId;
    }

    public void setOssFromId(int ossFromId) {
        this.ossFromId = ossFromId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }
}
