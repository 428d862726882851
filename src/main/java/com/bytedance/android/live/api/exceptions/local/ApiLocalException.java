/*
 * Local API error carrying an error code and an optional cause; getMessage prefixes the superclass
 * message with its type tag.
 */
package com.bytedance.android.live.api.exceptions.local;

import com.bytedance.android.live.base.exception.ApiException;

public class ApiLocalException extends ApiException {
    public ApiLocalException(int errCode) {
        super(errCode);
    }

    public ApiLocalException(int errorCode, Throwable org) {
        super(errorCode, org);
    }

    public String getMessage() {
        return " TYPE = ApiLocalException " + super.getMessage();
    }
}
