package com.dravivia.doorbell.activity;

import com.alibaba.sdk.android.oss.OSSClient;
import com.dravivia.doorbell.bean.HistoricalMsg;

/** As CoverDownloadThread, for the second camera's cover of a two-channel clip: saved at its second cover path. */
class Cover2DownloadThread extends CoverDownloadThread {
    Cover2DownloadThread(Historical2ChannelVideosForPlayOnline activity, OSSClient client, HistoricalMsg msg, String objectKey) {
        super(activity, client, msg, objectKey);
    }

    @Override
    String coverPath() {
        return msg.getCover2PicPath();
    }

    /** The list shows the second cover beside the first; nothing else changes. */
    @Override
    void onSaved() {
        activity.adapter.notifyDataSetChanged();
    }
}
