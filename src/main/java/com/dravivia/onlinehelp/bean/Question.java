/*
 * Holds one support question's fields and carries them between screens through a Parcel, writing
 * and reading them in one fixed order. Equality and hashing rest on questionId alone, so a set or
 * map of questions keeps one entry per id, whatever its other fields hold.
 */
package com.dravivia.onlinehelp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A support question (a device's chat is one too): the question list shows it and passes it to the chat screen as a
 * Parcelable. Two questions are equal when their ids are.
 */
public class Question implements Parcelable {
    private int questionId;
    /** 0 bugs, 1 issue, 2 feedback. */
    private int type;
    private String appVersion = "";
    private String title = "";
    private String content = "";
    private String oem = "";
    private String devName = "";
    private String devFirmware = "";
    private String deviceSN = "";
    private String lastChat = "";
    private int unReadCount;

    public Question() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: two ints, eight strings, then one int.
     * Adding, removing or moving a field means changing both methods together; otherwise every
     * later field is read from the wrong slot. A string field set to null comes back as null, not
     * as its empty default.
     */
    protected Question(Parcel in) {
        questionId = in.readInt();
        type = in.readInt();
        appVersion = in.readString();
        title = in.readString();
        content = in.readString();
        oem = in.readString();
        devName = in.readString();
        devFirmware = in.readString();
        deviceSN = in.readString();
        lastChat = in.readString();
        unReadCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(questionId);
        dest.writeInt(type);
        dest.writeString(appVersion);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(oem);
        dest.writeString(devName);
        dest.writeString(devFirmware);
        dest.writeString(deviceSN);
        dest.writeString(lastChat);
        dest.writeInt(unReadCount);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * Android uses this to rebuild a Question from the Parcel, and to size arrays of them.
     */
    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Only the ids are compared. A question with id 7 titled "A" equals one with id 7 titled
        // "B". Two questions whose id was never set (both 0) are also equal.
        return this == o || (o instanceof Question && questionId == ((Question) o).questionId);
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which keeps hashing consistent with equals: id 7 hashes to 7.
        return questionId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOem() {
        return oem;
    }

    public void setOem(String oem) {
        this.oem = oem;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevFirmware() {
        return devFirmware;
    }

    public void setDevFirmware(String devFirmware) {
        this.devFirmware = devFirmware;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getLastChat() {
        return lastChat;
    }

    public void setLastChat(String lastChat) {
        this.lastChat = lastChat;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
