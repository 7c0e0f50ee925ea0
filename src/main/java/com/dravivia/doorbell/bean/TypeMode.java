package com.dravivia.doorbell.bean;

/** The kind of event a recording is: the history screens filter by it (All shows every kind). */
public enum TypeMode {
    All, Doorbell, PIR, Phone
}
