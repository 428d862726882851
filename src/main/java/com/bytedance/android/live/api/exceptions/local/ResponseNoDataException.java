/*
 * Local exception with error code -2 for a response without data, optionally holding that
 * ApiResponse for callers to inspect.
 */
package com.bytedance.android.live.api.exceptions.local;

import com.bytedance.android.live.network.response.ApiResponse;

public class ResponseNoDataException extends ApiLocalException {
    private ApiResponse mResponse;

    public ResponseNoDataException() {
        super(-2);
    }

    public ResponseNoDataException(ApiResponse response) {
        super(-2);
        this.mResponse = response;
    }

    public ApiResponse getResponse() {
        return this.mResponse;
    }

    /**
     * Tags chain, giving " TYPE = ResponseNoDataException  TYPE = ApiLocalException " followed by
     * the base message.
     */
    public String getMessage() {
        return " TYPE = ResponseNoDataException " + super.getMessage();
    }
}
