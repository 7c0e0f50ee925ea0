// Stand-in for the "meituan demo" sample's menu tab bean (com.ziwenl.meituandemo), which is not served: one group
// of the add-device catalogue, as the catalogue screen builds it.
package com.ziwenl.meituandemo.bean;

/** A group (left-hand tab) of a two-list menu: its name and its pictures when selected and not. */
public class MenuTabBean {
    private final String groupName;
    private final String selectedImg;
    private final String defaultImg;

    public MenuTabBean(String groupName, String selectedImg, String defaultImg) {
        this.groupName = groupName;
        this.selectedImg = selectedImg;
        this.defaultImg = defaultImg;
    }

    public String getGroupName() {
        return groupName;
    }
}
