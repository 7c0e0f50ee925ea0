package com.dravivia.doorbell.bean;

/** One day of the history's day strip: its date (yyyyMMdd), how many events it holds, and whether they expired. */
public class DayEvent {
    private String date;
    private int count;
    private boolean expire;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isExpire() {
        return expire;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }
}
