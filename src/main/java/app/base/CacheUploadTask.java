package app.base;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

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
            return true;
        } catch (ClientException | ServiceException e) {
            Logger.error("CacheUploadTask", "upload of " + objectKey + " failed: " + e.getMessage());
            return false;
        }
    }
}
