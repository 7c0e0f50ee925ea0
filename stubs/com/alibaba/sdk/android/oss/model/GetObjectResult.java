// Stands in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served): GetObjectResult.
package com.alibaba.sdk.android.oss.model;

import java.io.InputStream;

/** The store's answer to a GetObjectRequest: the object's bytes, to be read by the caller. */
public class GetObjectResult {
    private final InputStream objectContent;

    public GetObjectResult(InputStream objectContent) {
        this.objectContent = objectContent;
    }

    public InputStream getObjectContent() {
        return objectContent;
    }
}
