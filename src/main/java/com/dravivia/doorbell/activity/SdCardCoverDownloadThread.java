/*
 * Starts one cover download for an SD-card history entry. run reads the endpoint and bucket from
 * the first element of activity.devices, not from the entry. It builds an OSSClient with the STS
 * credentials in AppPaths and fetches objectKey asynchronously. The progress listener and callback
 * use this thread to reach the activity and card.
 */
package com.dravivia.doorbell.activity;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsgForSDCard;

import app.base.AppPaths;

class SdCardCoverDownloadThread extends Thread {
    final HistoricalVideosSupportSDCardPro activity;
    final String objectKey;
    final HistoricalMsgForSDCard card;

    SdCardCoverDownloadThread(HistoricalVideosSupportSDCardPro activity, String objectKey, HistoricalMsgForSDCard card) {
        this.activity = activity;
        this.objectKey = objectKey;
        this.card = card;
    }

    @Override
    public void run() {
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AppPaths.accessKeyId, AppPaths.accessKeySecret, AppPaths.securityToken);
        // The endpoint comes from the first device in the activity's list.
        String url = ((Device) activity.devices.get(0)).getEndpoint();
        // Without an endpoint no request is made and no callback runs, so the entry's cover state
        // is not changed.
        if (url == null) return;
        url = url.replaceAll("http://", "");
        OSSClient oss = new OSSClient(activity.getApplicationContext(), url, credentialProvider);
        GetObjectRequest get = new GetObjectRequest(((Device) activity.devices.get(0)).getBucket(), objectKey);
        get.setProgressListener(new SdCardCoverProgressListener(this));
        // Asynchronous: run ends at once, and SdCardCoverDownloadCallback handles the result
        // later.
        oss.asyncGetObject(get, new SdCardCoverDownloadCallback(this));
    }
}
