/*
 * Begins one cover download for the Js2 history screen. run builds an OSSClient for the message's
 * endpoint with the STS credentials from AppPaths and requests objectKey from the message's
 * bucket. Unlike the other cover threads, it attaches no progress listener.
 */
package com.dravivia.doorbell.activity;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.dravivia.doorbell.bean.HistoricalMsg;

import app.base.AppPaths;

class Js2CoverDownloadThread extends Thread {
    final HistoricalVideosForPlayOnlineJs2 activity;
    final HistoricalMsg msg;
    final String objectKey;

    Js2CoverDownloadThread(HistoricalVideosForPlayOnlineJs2 activity, HistoricalMsg msg, String objectKey) {
        this.activity = activity;
        this.msg = msg;
        this.objectKey = objectKey;
    }

    @Override
    public void run() {
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AppPaths.accessKeyId, AppPaths.accessKeySecret, AppPaths.securityToken);
        OSSClient oss = new OSSClient(activity.getApplicationContext(), msg.getEndpoint(), credentialProvider);
        GetObjectRequest get = new GetObjectRequest(msg.getBucket(), objectKey);
        // Returns at once; Js2CoverDownloadCallback receives the data or error later.
        oss.asyncGetObject(get, new Js2CoverDownloadCallback(this));
    }
}
