package com.dravivia.doorbell.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.dravivia.doorbell.bean.HistoricalMsg;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import api.ApiClient;
import app.base.AppPaths;
import app.base.CacheFileUtils;

/**
 * Downloads an event's whole clip from the object store (the event's bucket; its key is filePath, else fileName)
 * into the cache (CacheFileUtils.getCachePath), with the STS credentials the server issues for that bucket. The
 * callback hears the progress (0 to 100) and the end on the handler's thread.
 */
public class DownloadPresenter {
    public interface DownloadCallback {
        /** The clip is at path; justDownload as asked (then a copy is saved for the user too). */
        void onDownloadComplete(String path, boolean justDownload);

        void onDownloadProgress(int progress);

        /** No clip came: the store has none, or it could not be reached. */
        void onEmptyEvent();
    }

    private final Activity activity;
    private final Handler handler;
    private final DownloadCallback callback;
    private OSSAsyncTask<GetObjectResult> task;
    private volatile boolean cancelled;

    public DownloadPresenter(Activity activity, Handler handler, DownloadCallback callback) {
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
    }

    /** Downloads msg's clip; justDownload also saves a copy (CacheFileUtils.getSavePath). */
    public void download(HistoricalMsg msg, boolean justDownload) {
        cancelled = false;
        fetchCredentials(activity, msg.getBucket(), msg.getEndpoint(), callback::onEmptyEvent, () -> {
            if (cancelled) return;
            OSSClient oss = new OSSClient(activity.getApplicationContext(), msg.getEndpoint(),
                    new OSSStsTokenCredentialProvider(AppPaths.accessKeyId, AppPaths.accessKeySecret, AppPaths.securityToken));
            String key = TextUtils.isEmpty(msg.getFilePath()) ? msg.getFileName() : msg.getFilePath();
            GetObjectRequest get = new GetObjectRequest(msg.getBucket(), key);
            get.setProgressListener((request, current, total) -> {
                if (total > 0) handler.post(() -> callback.onDownloadProgress((int) (current * 100 / total)));
            });
            String path = CacheFileUtils.getCachePath(activity, msg);
            task = oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    File part = new File(path + ".part");
                    part.getParentFile().mkdirs();
                    try (InputStream in = result.getObjectContent(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                            out.write(buffer, 0, n);
                        }
                    } catch (IOException e) {
                        part.delete();
                        if (!cancelled) handler.post(callback::onEmptyEvent);
                        return;
                    }
                    // Only a whole clip takes the cache name, so a cut download is never played.
                    if (cancelled || !part.renameTo(new File(path))) {
                        part.delete();
                        return;
                    }
                    if (justDownload) CacheFileUtils.copyFile(activity, new File(path), new File(CacheFileUtils.getSavePath(msg)));
                    handler.post(() -> callback.onDownloadComplete(path, justDownload));
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    if (!cancelled) handler.post(callback::onEmptyEvent);
                }
            });
        });
    }

    /** Stops the download under way; its callback hears nothing more. */
    public void cancel() {
        cancelled = true;
        if (task != null) task.cancel();
    }

    /**
     * Asks the server for STS credentials to the bucket and keeps them in AppPaths, then runs then on the main
     * thread; failed runs (when not null) if the server refuses or can't be reached.
     */
    public static void fetchCredentials(Context context, String bucket, String endpoint, Runnable failed, Runnable then) {
        ApiClient.instance.fetchOssCredentials(context, bucket, endpoint, "0", (code, value) -> {
            JSONObject content = code == 0 ? ((JSONObject) value).optJSONObject("content") : null;
            if (content == null || ((JSONObject) value).optInt("resultCode", -1) != 0) {
                if (failed != null) failed.run();
                return;
            }
            AppPaths.accessKeyId = content.optString("AccessKeyId");
            AppPaths.accessKeySecret = content.optString("AccessKeySecret");
            AppPaths.securityToken = content.optString("SecurityToken");
            then.run();
        });
    }
}
