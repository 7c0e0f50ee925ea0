package com.dravivia.doorbell.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.HistoricalMsg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.base.Logger;
import app.base.WifiUtils;

/**
 * Fetches the first camera's cover of a two-channel clip with the screen's OSS client and saves it, the screen's
 * coverPrefix in front, at the clip's cover path; then marks it downloaded, shows it if its clip is the one on screen
 * and refreshes the list. A file is kept only once it is whole.
 */
class CoverDownloadThread extends Thread {
    final Historical2ChannelVideosForPlayOnline activity;
    final OSSClient client;
    final HistoricalMsg msg;
    final String objectKey;

    CoverDownloadThread(Historical2ChannelVideosForPlayOnline activity, OSSClient client, HistoricalMsg msg, String objectKey) {
        this.activity = activity;
        this.client = client;
        this.msg = msg;
        this.objectKey = objectKey;
    }

    /** Where this cover is saved. */
    String coverPath() {
        return msg.getCoverPicPath();
    }

    /** On the UI thread, once the cover is saved. */
    void onSaved() {
        msg.setCoverDownloadState(CoverDownloadState.Downloaded);
        if (activity.mImageViewPlayImg.getVisibility() == View.VISIBLE && msg.equals(activity.currentMsg2)) {
            byte[] bytes = WifiUtils.readFileBytes(coverPath());
            if (bytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, activity.coverPrefix.length, bytes.length - activity.coverPrefix.length);
                if (bitmap != null) activity.mImageViewPlayImg.setImageBitmap(bitmap);
            }
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void run() {
        // Returns at once; the result arrives in the callback on the client's thread.
        client.asyncGetObject(new GetObjectRequest(msg.getBucket(), objectKey), new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                String path = coverPath();
                try (InputStream in = result.getObjectContent(); OutputStream out = new FileOutputStream(path)) {
                    out.write(activity.coverPrefix);
                    byte[] buffer = new byte[2048];
                    for (int len = in.read(buffer); len != -1; len = in.read(buffer)) out.write(buffer, 0, len);
                } catch (IOException e) {
                    Logger.error("CoverDownloadThread", objectKey + ": " + e);
                    new File(path).delete();
                    return;
                }
                activity.runOnUiThread(CoverDownloadThread.this::onSaved);
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Logger.error("CoverDownloadThread", objectKey + ": " + (serviceException != null ? serviceException.getRawMessage() : clientException));
            }
        });
    }
}
