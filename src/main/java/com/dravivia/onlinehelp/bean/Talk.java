package com.dravivia.onlinehelp.bean;

import com.dravivia.onlinehelp.widget.TalkCloudStorageCard;

import java.util.Objects;

import l3.RichText;

/**
 * One talk of a question's chat, as the server lists it and the local cache keeps it. msgType says the channel:
 * 0 service, 1 develop, 2 promotions. Two talks are equal when their chat ids are.
 */
public class Talk {
    private String from = "";
    private String content = "";
    private String ctime = "";
    /** Who wrote it: 0 the customer, 1 support staff, 2 a developer. */
    private int role;
    /** Non-zero for a card or push talk (drawn by the rich path of the talk list). */
    private int reserveA;
    private int msgType;
    private int chatID;
    private int questionId;
    /** The user whose cache holds the talk. */
    private String user = "";
    private boolean isRead;
    private boolean isSelected;
    private TalkCloudStorageCard cloudStorageCard = new TalkCloudStorageCard();
    private RichText richText = new RichText();

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getReserveA() {
        return reserveA;
    }

    public void setReserveA(int reserveA) {
        this.reserveA = reserveA;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getChatID() {
        return chatID;
    }

    public void setChatID(int chatID) {
        this.chatID = chatID;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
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

    public RichText getRichText() {
        return richText;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Talk && chatID == ((Talk) o).chatID);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(chatID);
    }
}
