/*
 * Receives the CallResult of an asynchronous HTTP request, typed by response and exception.
 */
package com.ss.ugc.live.sdk.msg.network;

import com.ss.ugc.live.sdk.msg.utils.CallResult;

/**
 * http response callback
 */

public interface ResponseCallback {
    void onResponse(CallResult<HttpResponse, ? extends Exception> result);
}
