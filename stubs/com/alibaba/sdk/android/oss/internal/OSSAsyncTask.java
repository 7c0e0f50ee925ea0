// Stands in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served): OSSAsyncTask.
package com.alibaba.sdk.android.oss.internal;

/** An asynchronous request under way; cancel stops the reading of its content. */
public class OSSAsyncTask<T> {
    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
