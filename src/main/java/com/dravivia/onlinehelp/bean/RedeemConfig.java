package com.dravivia.onlinehelp.bean;

/** What the server says of a redeem code: whether it was redeemed, the card's pictures before and after, its product. */
public class RedeemConfig {
    private boolean isHasRedeem;
    private String img;
    private String hasImg;
    private String brief;

    public RedeemConfig(boolean isHasRedeem, String img, String hasImg, String brief) {
        this.isHasRedeem = isHasRedeem;
        this.img = img;
        this.hasImg = hasImg;
        this.brief = brief;
    }

    public boolean isHasRedeem() {
        return isHasRedeem;
    }

    public String getImg() {
        return img;
    }

    public String getHasImg() {
        return hasImg;
    }

    public String getBrief() {
        return brief;
    }
}
