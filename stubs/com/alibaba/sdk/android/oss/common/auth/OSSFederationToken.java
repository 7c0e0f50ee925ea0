// Stands in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served): OSSFederationToken.
package com.alibaba.sdk.android.oss.common.auth;

/** STS credentials: a temporary access key, its secret and the security token. */
public class OSSFederationToken {
    private final String tempAK;
    private final String tempSK;
    private final String securityToken;

    public OSSFederationToken(String tempAK, String tempSK, String securityToken) {
        this.tempAK = tempAK;
        this.tempSK = tempSK;
        this.securityToken = securityToken;
    }

    public String getTempAK() {
        return tempAK;
    }

    public String getTempSK() {
        return tempSK;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
