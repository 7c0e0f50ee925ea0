// Stands in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served): ServiceException.
package com.alibaba.sdk.android.oss;

/** The object store refused the request (bad token, missing object...). */
public class ServiceException extends Exception {
    private final int statusCode;
    private final String hostId;

    public ServiceException(int statusCode, String message, String hostId) {
        super(message);
        this.statusCode = statusCode;
        this.hostId = hostId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The store's error code: the first word of its answer (e.g. NoSuchKey, AccessDenied). */
    public String getErrorCode() {
        String raw = getRawMessage();
        int end = raw.indexOf(':');
        return end < 0 ? raw.trim() : raw.substring(0, end).trim();
    }

    /** This stand-in does not number requests: always empty. */
    public String getRequestId() {
        return "";
    }

    /** The host that answered: the stand-in server. */
    public String getHostId() {
        return hostId;
    }

    /** The store's answer as it came. */
    public String getRawMessage() {
        return String.valueOf(getMessage());
    }
}
