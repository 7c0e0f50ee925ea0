// Stand-in for the "meituan demo" sample's menu item bean (com.ziwenl.meituandemo), which is not served: one cell of
// the add-device catalogue, as the catalogue screen builds it (with the app's ChildNote it opens).
package com.ziwenl.meituandemo.bean;

import com.dravivia.doorbell.bean.ChildNote;

/** A cell (right-hand grid) of a two-list menu, tagged with its group's name; empty names pad a row. */
public class MenuChildBean {
    private final String groupName;
    private final String childName;
    private final String menuImg;
    private final String staticImg;
    private final String gifImg;
    private final int isBluetooth;
    private final int isReset;
    private final int isRedledDisplay;
    private final ChildNote childNote;

    public MenuChildBean(String groupName, String childName, String menuImg, String staticImg, String gifImg,
                         int isBluetooth, int isReset, int isRedledDisplay, ChildNote childNote) {
        this.groupName = groupName;
        this.childName = childName;
        this.menuImg = menuImg;
        this.staticImg = staticImg;
        this.gifImg = gifImg;
        this.isBluetooth = isBluetooth;
        this.isReset = isReset;
        this.isRedledDisplay = isRedledDisplay;
        this.childNote = childNote;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getChildName() {
        return childName;
    }

    public String getMenuImg() {
        return menuImg;
    }

    public int getIsBluetooth() {
        return isBluetooth;
    }

    public ChildNote getChildNote() {
        return childNote;
    }
}
