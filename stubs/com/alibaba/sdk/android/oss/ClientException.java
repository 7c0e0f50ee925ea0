// Stands in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served): ClientException.
package com.alibaba.sdk.android.oss;

/** The request did not reach the object store or its answer could not be read. */
public class ClientException extends Exception {
    public ClientException(Throwable cause) {
        super(cause);
    }
}
