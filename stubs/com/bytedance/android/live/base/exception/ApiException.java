// Stand-in for the live SDK's API exception: an error code with an optional cause.
package com.bytedance.android.live.base.exception;

public class ApiException extends Exception {
    private final int errorCode;

    public ApiException(int errorCode) {
        this.errorCode = errorCode;
    }

    public ApiException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return " errorCode = " + errorCode;
    }
}
