// Stands in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served): ServiceException.
package com.alibaba.sdk.android.oss;

/** The object store refused the request (bad token, missing object...). */
public class ServiceException extends Exception {
    private final int statusCode;
    private final String hostId;

    public ServiceException(int statusCode, String message) {
        this(statusCode, message, null);
    }

    public ServiceException(int statusCode, String message, String hostId) {
        super(message);
        this.statusCode = statusCode;
        this.hostId = hostId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The store's error code, the start of its answer: AccessDenied, NoSuchKey. */
    public String getErrorCode() {
        String raw = String.valueOf(getMessage());
        int colon = raw.indexOf(':');
        return colon < 0 ? raw : raw.substring(0, colon);
    }

    /** The stand-in store numbers no requests. */
    public String getRequestId() {
        return null;
    }

    public String getHostId() {
        return hostId;
    }

    public String getRawMessage() {
        return getMessage();
    }
}
