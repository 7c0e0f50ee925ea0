package com.dravivia.doorbell.activity;

/**
 * The scanner under the name its own binding (ScanCDKEYQRCode_ViewBinding, the same views) is made for; ExchangeCDKEY
 * starts it. It scans like ScanQRCode and returns the code's text the same way.
 */
public class ScanCDKEYQRCode extends ScanQRCode {
}
