/*
 * Receives a request's outcome: status code, result text and error details.
 */
package com.bytedance.android.live.network.impl.interceptors;

import com.bytedance.android.live.network.response.ErrorInfo;

public interface ResultCallback {
    void onResult(int statusCode, String result, ErrorInfo errorInfo);
}
