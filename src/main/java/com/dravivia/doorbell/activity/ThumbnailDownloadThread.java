/*
 * Fetching runs in two stages on different threads. run only builds an OSSClient and starts an
 * asynchronous request, then returns. The OSS success callback later streams the object into the
 * cover file on the SDK's thread. It then posts the state change and the list refresh to the UI
 * thread. The HistoricalMsg and the activity's videoAdapter are state shared with the activity.
 */
package com.dravivia.doorbell.activity;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.HistoricalMsg;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.base.AppPaths;

/**
 * Fetches an event's picture (object fn in the event's bucket) into the event's cover file, behind the activity's
 * magicBytes header, then refreshes the list. It needs the STS credentials last fetched (AppPaths): without them it
 * does nothing.
 */
class ThumbnailDownloadThread extends Thread {
    final HistoricalVideosForPlayAfterDownload activity;
    final HistoricalMsg msg;
    final String fn;

    ThumbnailDownloadThread(HistoricalVideosForPlayAfterDownload activity, HistoricalMsg msg, String fn) {
        this.activity = activity;
        this.msg = msg;
        this.fn = fn;
    }

    @Override
    public void run() {
        // Without an endpoint for the event, no client is built either.
        if (TextUtils.isEmpty(AppPaths.securityToken) || msg.getEndpoint() == null) return;
        OSSClient oss = new OSSClient(activity.getApplicationContext(), msg.getEndpoint(),
                new OSSStsTokenCredentialProvider(AppPaths.accessKeyId, AppPaths.accessKeySecret, AppPaths.securityToken));
        // The call returns at once, so run ends before the download has finished.
        oss.asyncGetObject(new GetObjectRequest(msg.getBucket(), fn), new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // try-with-resources closes both streams; any existing cover file is overwritten
                // from the start.
                try (InputStream in = result.getObjectContent(); OutputStream out = new FileOutputStream(msg.getCoverPicPath())) {
                    out.write(activity.magicBytes);
                    byte[] buffer = new byte[2048];
                    // A 5000-byte object is copied in three reads of 2048, 2048 and 904 bytes,
                    // after the header.
                    for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // On a read or write error, the event's state and the list are left unchanged.
                    return;
                }
                activity.runOnUiThread(() -> {
                    // The state is set and the adapter notified only on the UI thread, after the
                    // file is complete.
                    msg.setCoverDownloadState(CoverDownloadState.Downloaded);
                    activity.videoAdapter.notifyDataSetChanged();
                });
            }

            // A failed request changes nothing.
            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
            }
        });
    }
}
