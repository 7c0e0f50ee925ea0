// Stands in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served): GetObjectRequest.
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

/** Download of the object under bucket/objectKey. */
public class GetObjectRequest {
    private final String bucketName;
    private final String objectKey;
    private OSSProgressCallback<GetObjectRequest> progressListener;

    public GetObjectRequest(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public OSSProgressCallback<GetObjectRequest> getProgressListener() {
        return progressListener;
    }

    /** Told the bytes read so far as the result's content is read. */
    public void setProgressListener(OSSProgressCallback<GetObjectRequest> progressListener) {
        this.progressListener = progressListener;
    }
}
