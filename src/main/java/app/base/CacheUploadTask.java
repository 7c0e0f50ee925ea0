package app.base;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.dravivia.doorbell.DoorbellApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Uploads a local file to the app's OSS bucket (AppPaths.ossBucket at AppPaths.ossEndpoint) with the STS credentials
 * AppPaths holds. upload blocks, so callers run it off the main thread.
 */
public class CacheUploadTask {
    /** Told the upload's progress in percent, 0 to 100. */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    private final Context context;
    private ProgressListener progressListener;

    /** uri is the file's uri as the caller has it; the bytes are read from the path given to upload. */
    public CacheUploadTask(Context context, Uri uri) {
        this.context = context.getApplicationContext();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /** Uploads the file at localPath under objectKey; returns whether the store took it. */
    public boolean upload(String localPath, String objectKey) {
        OSSClient client = new OSSClient(context, AppPaths.ossEndpoint,
                new OSSStsTokenCredentialProvider(AppPaths.accessKeyId, AppPaths.accessKeySecret, AppPaths.securityToken));
        PutObjectRequest request = new PutObjectRequest(AppPaths.ossBucket, objectKey, localPath);
        ProgressListener listener = progressListener;
        if (listener != null) {
            request.setProgressCallback((r, current, total) -> listener.onProgress((int) (current * 100 / Math.max(total, 1))));
        }
        try {
            client.putObject(request);
            DoorbellApplication.isUploadFinished = true;
            return true;
        } catch (ClientException | ServiceException e) {
            Logger.error("CacheUploadTask", "upload of " + objectKey + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Uploads the file at localPath under a name of its own, "yyyyMMdd/<md5 of the account>_<millis + random><.ext>",
     * and returns the object's address (empty when the store did not take it).
     */
    public String upload(String localPath) {
        String name = new java.io.File(localPath).getName();
        String suffix = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.US) : "";
        String objectKey = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "/"
                + WifiUtils.md5(DoorbellApplication.loginAccount) + "_" + (System.currentTimeMillis() + new Random().nextInt(10000)) + suffix;
        return upload(localPath, objectKey) ? "https://" + AppPaths.ossBucket + "." + AppPaths.ossEndpoint.replace("https://", "") + "/" + objectKey : "";
    }
}
