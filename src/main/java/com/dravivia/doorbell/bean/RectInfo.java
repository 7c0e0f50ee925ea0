package com.dravivia.doorbell.bean;

/**
 * A box the player's object detection reports on a frame: its left and top offset and its size, in the frame's
 * pixels, and the detection's confidence.
 */
public class RectInfo {
    private int xOffset;
    private int yOffset;
    private int widthOffset;
    private int heightOffset;
    private int conf;

    public int getXOffset() {
        return xOffset;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public int getWidthOffset() {
        return widthOffset;
    }

    public void setWidthOffset(int widthOffset) {
        this.widthOffset = widthOffset;
    }

    public int getHeightOffset() {
        return heightOffset;
    }

    public void setHeightOffset(int heightOffset) {
        this.heightOffset = heightOffset;
    }

    public int getConf() {
        return conf;
    }

    public void setConf(int conf) {
        this.conf = conf;
    }
}
