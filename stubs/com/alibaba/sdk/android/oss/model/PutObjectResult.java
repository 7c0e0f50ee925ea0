// Stands in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served): PutObjectResult.
package com.alibaba.sdk.android.oss.model;

/** The store's answer to a PutObjectRequest that it accepted. */
public class PutObjectResult {
}
