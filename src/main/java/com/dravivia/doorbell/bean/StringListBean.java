package com.dravivia.doorbell.bean;

/** One row of a plain string list (StringListAdapter), and whether it is the chosen one. */
public class StringListBean {
    private String content;
    private boolean check;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
