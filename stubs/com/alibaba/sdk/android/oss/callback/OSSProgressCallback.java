// Stands in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served): OSSProgressCallback.
package com.alibaba.sdk.android.oss.callback;

/** Told how many bytes of a request's body have gone so far. */
public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
