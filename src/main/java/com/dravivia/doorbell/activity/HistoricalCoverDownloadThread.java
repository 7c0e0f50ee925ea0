/*
 * Launches the download of one historical cover from OSS. run makes an OSSClient from the
 * message's endpoint and the STS credentials held in AppPaths, builds a GetObjectRequest for
 * objectKey in the message's bucket, and calls asyncGetObject. The callback and progress listener
 * get this thread as their link to the activity and message.
 */
package com.dravivia.doorbell.activity;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.dravivia.doorbell.bean.HistoricalMsg;

import app.base.AppPaths;

class HistoricalCoverDownloadThread extends Thread {
    final HistoricalVideosForPlayOnline activity;
    final HistoricalMsg msg;
    final String objectKey;

    HistoricalCoverDownloadThread(HistoricalVideosForPlayOnline activity, HistoricalMsg msg, String objectKey) {
        this.activity = activity;
        this.msg = msg;
        this.objectKey = objectKey;
    }

    @Override
    public void run() {
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AppPaths.accessKeyId, AppPaths.accessKeySecret, AppPaths.securityToken);
        OSSClient oss = new OSSClient(activity.getApplicationContext(), msg.getEndpoint(), credentialProvider);
        GetObjectRequest get = new GetObjectRequest(msg.getBucket(), objectKey);
        get.setProgressListener(new HistoricalCoverProgressListener(this));
        // The call is asynchronous: run returns right away and HistoricalCoverDownloadCallback
        // handles the outcome later.
        oss.asyncGetObject(get, new HistoricalCoverDownloadCallback(this));
    }
}
