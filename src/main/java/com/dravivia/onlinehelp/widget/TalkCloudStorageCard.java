package com.dravivia.onlinehelp.widget;

/**
 * A cloud-storage redeem card in the chat: its code (cardId), what the server says of it (title, product, picture,
 * whether redeemed), and for a question's talk the card's raw data and config.
 */
public class TalkCloudStorageCard {
    private String cardId = "";
    private String cardTitle = "";
    private String cardContent = "";
    private String cardUrl = "";
    private boolean isRedeem;
    private String cardData;
    /** JSON {export_status, img1, img2, product_name}; see ToastUtil.parseRedeemConfig. */
    private String cardConfig;
    private boolean isEnabled;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardContent() {
        return cardContent;
    }

    public void setCardContent(String cardContent) {
        this.cardContent = cardContent;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public boolean isRedeem() {
        return isRedeem;
    }

    public void setRedeem(boolean redeem) {
        isRedeem = redeem;
    }

    public String getCardData() {
        return cardData;
    }

    public void setCardData(String cardData) {
        this.cardData = cardData;
    }

    public String getCardConfig() {
        return cardConfig;
    }

    public void setCardConfig(String cardConfig) {
        this.cardConfig = cardConfig;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
