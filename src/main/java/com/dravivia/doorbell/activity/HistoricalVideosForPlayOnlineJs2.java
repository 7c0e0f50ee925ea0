package com.dravivia.doorbell.activity;

import android.graphics.Bitmap;

import com.dravivia.doorbell.bean.HistoricalMsg;

import app.base.AppPaths;

/**
 * The cloud history of the JS series (EKEN Z20/Z20S), opened from the device card and the history tab with
 * EXTRA_DEVICES and FROM_WHERE: the grid history, whose covers come through Js2CoverDownloadThread, which keeps
 * the current clip's cover in coverBitmap.
 */
public class HistoricalVideosForPlayOnlineJs2 extends Historical2VideosForPlayOnline {
    /** The cover of the current clip, as last shown on the player image. */
    Bitmap coverBitmap;

    @Override
    public void startDownload(String deviceSn, HistoricalMsg msg) {
        if (AppPaths.securityToken.equals("")) {
            return;
        }
        new Js2CoverDownloadThread(this, msg, deviceSn).start();
    }
}
