// Stands in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served): OSSCredentialProvider.
package com.alibaba.sdk.android.oss.common.auth;

/** Gives the credentials an OSSClient signs its requests with. */
public interface OSSCredentialProvider {
    OSSFederationToken getFederationToken();
}
