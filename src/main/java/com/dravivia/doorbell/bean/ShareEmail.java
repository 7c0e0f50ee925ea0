package com.dravivia.doorbell.bean;

/**
 * One account a device is shared with, as the share lists show it. The share-list screens that read its members
 * are not in the build yet; ShareDeviceByEmail only holds a list of them.
 */
public class ShareEmail {
}
