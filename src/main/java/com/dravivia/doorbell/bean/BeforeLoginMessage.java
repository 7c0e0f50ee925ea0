package com.dravivia.doorbell.bean;

/**
 * One message of the support chat before sign-in, as the server's history and send replies give it. Role 0 is the
 * app's user, 1 the support staff; isRead is 1 once the message was reported read.
 */
public class BeforeLoginMessage {
    private long msgID;
    private String appID;
    private String sendTime;
    private int role;
    private int isRead;
    private String msgContent;

    public long getMsgID() {
        return msgID;
    }

    public void setMsgID(long msgID) {
        this.msgID = msgID;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /** The text, or an image reference written img[url]. */
    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
}
