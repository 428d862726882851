// Replacement for the platform SDK's CommonHttpException (an HTTP failure with its status code).
package com.bytedance.common.utility;

import java.io.IOException;

public class CommonHttpException extends IOException {
    private final int responseCode;

    public CommonHttpException(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
