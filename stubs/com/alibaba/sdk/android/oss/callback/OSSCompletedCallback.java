// Stands in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served): OSSCompletedCallback.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/** Told the outcome of an asynchronous request, on the task's own thread. */
public interface OSSCompletedCallback<T1, T2> {
    void onSuccess(T1 request, T2 result);

    /** One of the two is set: clientException when no answer came, serviceException when the store refused. */
    void onFailure(T1 request, ClientException clientException, ServiceException serviceException);
}
