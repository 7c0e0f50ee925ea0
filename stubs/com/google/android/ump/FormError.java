// Stand-in for Google UMP (com.google.android.ump), which is not served: consent is not required.
package com.google.android.ump;

/** An error of the consent flow; the stand-in never reports one. */
public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
