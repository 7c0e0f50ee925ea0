package com.dravivia.doorbell.bean;

/** The events of one day: date "yyyyMMdd" and how many there were. */
public class DayEvent {
    private String date;
    private int count;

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
}
