package com.dravivia.doorbell.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One account a device is shared with, as the share lists show it: its email, the day it was shared, the account's
 * uid, and whether the row is checked (checked rows are offered for removal, unchecked ones for a transfer). The
 * share screens hand a list of them to the transfer screen, so it is Parcelable.
 */
public class ShareEmail implements Parcelable {
    private String email;
    private String time;
    private String uid;
    private boolean check;

    public ShareEmail() {
    }

    protected ShareEmail(Parcel in) {
        email = in.readString();
        time = in.readString();
        uid = in.readString();
        check = in.readByte() != 0;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(time);
        dest.writeString(uid);
        dest.writeByte((byte) (check ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareEmail> CREATOR = new Creator<ShareEmail>() {
        @Override
        public ShareEmail createFromParcel(Parcel in) {
            return new ShareEmail(in);
        }

        @Override
        public ShareEmail[] newArray(int size) {
            return new ShareEmail[size];
        }
    };
}
