/*
 * Runs a message HttpRequest in one of three ways: returning a JSON string, returning plain text,
 * or returning a CallResult of HttpResponse or Exception.
 */
package com.bytedance.purelive.message;

import com.ss.ugc.live.sdk.msg.network.HttpRequest;
import com.ss.ugc.live.sdk.msg.network.HttpResponse;
import com.ss.ugc.live.sdk.msg.utils.CallResult;

public interface MessageHttpClient {
    String toJson(HttpRequest request);
    String toText(HttpRequest request);
    CallResult<HttpResponse, Exception> toResult(HttpRequest request);
}
