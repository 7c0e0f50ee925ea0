package com.dravivia.doorbell.bean;

/** The kind of an event (and the history's type filter): all, a doorbell press, a motion (PIR) alert, a phone call. */
public enum TypeMode {
    All, Doorbell, PIR, Phone
}
