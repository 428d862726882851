package com.ss.ugc.live.sdk.msg.network;

import com.ss.ugc.live.sdk.msg.utils.CallResult;

/**
 * Send http request.
 */

public interface NetworkClient2 {
    /**
     * execute a request synchronously
     *
     * @param request request object
     * @return request result
     */
    CallResult<HttpResponse, Exception> execute(HttpRequest request);

    /**
     * execute a request asynchronously
     *
     * @param request request object
     * @param callback callback when request is completed
     */
    void enqueue(HttpRequest request, ResponseCallback callback);

    /**
     * send an async request.
     * @param request request object
     * @param callback callback when request is completed
     */
    void dispatch(HttpRequest request, ResponseCallback callback);
}
