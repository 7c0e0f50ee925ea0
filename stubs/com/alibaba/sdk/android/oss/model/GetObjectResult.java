// Stands in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served): GetObjectResult.
package com.alibaba.sdk.android.oss.model;

import java.io.InputStream;

/** The store's answer to a GetObjectRequest: the object's bytes, to be read from the stream. */
public class GetObjectResult {
    private final InputStream objectContent;
    private final long contentLength;

    public GetObjectResult(InputStream objectContent, long contentLength) {
        this.objectContent = objectContent;
        this.contentLength = contentLength;
    }

    public InputStream getObjectContent() {
        return objectContent;
    }

    public long getContentLength() {
        return contentLength;
    }
}
