package com.dravivia.doorbell.bean;

import java.io.Serializable;

/**
 * One model of the add-device catalogue (a "child_note" of a group): its name, its pictures (menu, still, animated)
 * and how it is set up (over Bluetooth, with a reset first, with the red LED shown).
 */
public class ChildNote implements Serializable {
    private String name = "";
    private String menuImg = "";
    private String staticImg = "";
    private String gifImg = "";
    private int isBluetooth;
    private int isReset;
    private int isRedledDisplay;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMenuImg() {
        return menuImg;
    }

    public void setMenuImg(String menuImg) {
        this.menuImg = menuImg;
    }

    public String getStaticImg() {
        return staticImg;
    }

    public void setStaticImg(String staticImg) {
        this.staticImg = staticImg;
    }

    public String getGifImg() {
        return gifImg;
    }

    public void setGifImg(String gifImg) {
        this.gifImg = gifImg;
    }

    public int getIsBluetooth() {
        return isBluetooth;
    }

    public void setIsBluetooth(int isBluetooth) {
        this.isBluetooth = isBluetooth;
    }

    public int getIsReset() {
        return isReset;
    }

    public void setIsReset(int isReset) {
        this.isReset = isReset;
    }

    public int getIsRedledDisplay() {
        return isRedledDisplay;
    }

    public void setIsRedledDisplay(int isRedledDisplay) {
        this.isRedledDisplay = isRedledDisplay;
    }
}
