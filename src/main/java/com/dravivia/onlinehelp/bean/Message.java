package com.dravivia.onlinehelp.bean;

import com.dravivia.onlinehelp.widget.TalkCloudStorageCard;
import com.dravivia.onlinehelp.widget.TalkSurvey;

import l3.RichText;

/**
 * One row of a device's support chat. Besides the text it may carry a redeem card (cloudStorageCard.cardId), a cloud
 * storage offer, a rich-text push or a survey; those left null are absent.
 */
public class Message {
    private String contentTXT = "";
    private String fromName = "";
    /** Local time as shown, and the same instant in milliseconds. */
    private String time = "";
    private long timeMillis;
    private long msgID;
    /** 1 when the row asks the user to agree (yes/no buttons). */
    private int showButton;
    /** Milliseconds left on the row's countdown; 0 for none. */
    private long expiryTime;
    /** Set once the redeem card's config has been asked for. */
    private boolean isAsync;
    private boolean isBuy;
    private boolean isSelected;
    private TalkCloudStorageCard cloudStorageCard = new TalkCloudStorageCard();
    private CloudStorage cloudStorage;
    private RichText talkRichText;
    private TalkSurvey talkSurvey;

    public String getContentTXT() {
        return contentTXT;
    }

    public void setContentTXT(String contentTXT) {
        this.contentTXT = contentTXT;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public long getMsgID() {
        return msgID;
    }

    public void setMsgID(long msgID) {
        this.msgID = msgID;
    }

    public int getShowButton() {
        return showButton;
    }

    public void setShowButton(int showButton) {
        this.showButton = showButton;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public boolean isAsync() {
        return isAsync;
    }

    public void setAsync(boolean async) {
        isAsync = async;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public TalkCloudStorageCard getCloudStorageCard() {
        return cloudStorageCard;
    }

    public CloudStorage getCloudStorage() {
        return cloudStorage;
    }

    public void setCloudStorage(CloudStorage cloudStorage) {
        this.cloudStorage = cloudStorage;
    }

    public RichText getTalkRichText() {
        return talkRichText;
    }

    public void setTalkRichText(RichText talkRichText) {
        this.talkRichText = talkRichText;
    }

    public TalkSurvey getTalkSurvey() {
        return talkSurvey;
    }

    public void setTalkSurvey(TalkSurvey talkSurvey) {
        this.talkSurvey = talkSurvey;
    }
}
