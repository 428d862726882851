/*
 * Singleton ResultTask typed to FetchResponse. Its name constant goes to the superclass, and the
 * shared instance is the only object.
 */
package com.ss.ugc.live.sdk.msg.task;

import com.ss.ugc.live.sdk.msg.data.FetchResponse;

public final class HttpApiFetchTask extends ResultTask<FetchResponse> {
    public static final String HTTP_API_FETCH = "http_api_fetch";
    public static final HttpApiFetchTask instance = new HttpApiFetchTask();

    private HttpApiFetchTask() {
        super(HTTP_API_FETCH);
    }
}
