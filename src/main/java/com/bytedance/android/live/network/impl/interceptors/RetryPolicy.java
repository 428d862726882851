/*
 * Decides whether to retry a request from its network code, response, exception text and error
 * info.
 */
package com.bytedance.android.live.network.impl.interceptors;

import com.bytedance.android.live.network.response.ErrorInfo;
import com.bytedance.android.live.network.response.NetworkResponse;
import com.bytedance.retrofit2.client.Request;

public interface RetryPolicy {
    boolean shouldRetry(Request request, int netCode, NetworkResponse<?> response, String exception, ErrorInfo errorCode);
}
