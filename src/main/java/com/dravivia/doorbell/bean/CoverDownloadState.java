package com.dravivia.doorbell.bean;

/** Whether an event's cover picture is in the local cache yet. */
public enum CoverDownloadState {
    NotDownloaded, Downloaded
}
