// Stands in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served): GetObjectRequest.
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

/** Download of the object bucket/objectKey; the progress listener hears the bytes as the content is read. */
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

    public void setProgressListener(OSSProgressCallback<GetObjectRequest> progressListener) {
        this.progressListener = progressListener;
    }
}
