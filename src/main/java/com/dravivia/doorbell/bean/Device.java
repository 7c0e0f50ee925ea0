package com.dravivia.doorbell.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One device as the server's device list gives it. Screens pass it to each other as a Parcelable;
 * two devices are equal when their serial numbers are.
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
    /** The cloud-storage offer shown with this device in the list, or null. */
    private ExpandItemClick expandItemClick;

    public Device() {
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
        if (in.readInt() == 1) {
            int event = in.readInt();
            ExpandItemClick.Data data = in.readInt() == 1 ? new ExpandItemClick.Data(in.readString(), in.readInt()) : null;
            expandItemClick = new ExpandItemClick(event, data);
        }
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
}
