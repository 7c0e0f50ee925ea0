/*
 * Writes a downloaded cover for HistoricalVideosForPlayOnlineJs2 to disk and shows it if that
 * message is still selected. onSuccess streams the OSS object after the activity's coverPrefix
 * into the message's cover path, closing both streams in finally through closeQuietly. It then
 * posts onCoverDownloaded to the UI thread, which also keeps the decoded picture in the activity's
 * coverBitmap field. onFailure only logs.
 */
package com.dravivia.doorbell.activity;

import android.graphics.BitmapFactory;
import android.view.View;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.dravivia.doorbell.bean.CoverDownloadState;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.widget.LoadingDialog2;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.base.Logger;
import app.base.WifiUtils;

class Js2CoverDownloadCallback implements OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
    /**
     * Owning download thread, through which the message and the Js2 activity are reached.
     */
    final Js2CoverDownloadThread thread;

    Js2CoverDownloadCallback(Js2CoverDownloadThread thread) {
        this.thread = thread;
    }

    /**
     * The message becomes Downloaded every time. The picture is decoded only when the preview is
     * visible and the message equals currentMsg, and the list is refreshed in all cases.
     */
    private void onCoverDownloaded(HistoricalMsg msg) {
        msg.setCoverDownloadState(CoverDownloadState.Downloaded);
        if (thread.activity.mImageViewPlayImg.getVisibility() == View.VISIBLE && msg.equals(thread.activity.currentMsg)) {
            byte[] bb = WifiUtils.readFileBytes(msg.getCoverPicPath());
            if (bb != null) {
                byte[] coverPrefix =thread.activity.coverPrefix;
                // The result is stored on the activity, so coverBitmap is replaced on each decode
                // and becomes null if decoding fails. The offset skips the prefix: a 4-byte prefix
                // in a 1004-byte file decodes 1000 bytes from offset 4.
                thread.activity.coverBitmap = BitmapFactory.decodeByteArray(bb, coverPrefix.length, bb.length - coverPrefix.length);
                if (thread.activity.coverBitmap != null) {
                    thread.activity.mImageViewPlayImg.setImageBitmap(thread.activity.coverBitmap);
                }
            }
            // The loading dialog is dismissed only when the selected message's cover has arrived.
            if (LoadingDialog2.isShowing()) LoadingDialog2.dismiss();
        }
        thread.activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
        if (clientExcepion != null) {
            // 本地异常如网络异常等
            clientExcepion.printStackTrace();
        }
        if (serviceException != null) {
            // 服务异常
            Logger.log("ErrorCode", serviceException.getErrorCode());
            Logger.log("RequestId", serviceException.getRequestId());
            Logger.log("HostId", serviceException.getHostId());
            Logger.log("RawMessage", serviceException.getRawMessage());
        }
    }

    @Override
    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
        // Taken outside the try so the finally block can close it on every path.
        InputStream inputStream = result.getObjectContent();
        byte[] buffer = new byte[2048];
        FileOutputStream fos = null;
        try {
            File coverFile = new File(thread.msg.getCoverPicPath());
            // Deleting and recreating gives an empty file, so no bytes of an earlier cover remain.
            if (coverFile.exists()) coverFile.delete();
            coverFile.createNewFile();
            fos = new FileOutputStream(coverFile);
            // Prefix first; onCoverDownloaded skips exactly coverPrefix.length bytes when
            // decoding.
            fos.write(thread.activity.coverPrefix);
            for (int len = inputStream.read(buffer); len != -1; len = inputStream.read(buffer)) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            fos.close();
            // Reached only after the whole stream is written and the file closed, so the UI reads
            // a complete file.
            thread.activity.runOnUiThread(() -> onCoverDownloaded(thread.msg));
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partial or empty cover file so a later read does not decode incomplete
            // data.
            new File(thread.msg.getCoverPicPath()).delete();
        } finally {
            closeQuietly(fos);
            closeQuietly(inputStream);
        }
    }

    /**
     * Closes c if it is not null; an IOException from close is printed rather than thrown, so the
     * other stream is still closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
