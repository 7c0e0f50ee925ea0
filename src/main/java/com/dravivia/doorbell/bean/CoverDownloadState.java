package com.dravivia.doorbell.bean;

/** Whether an event's cover (its picture) is on disk; null until it is. */
public enum CoverDownloadState {
    Downloaded
}
