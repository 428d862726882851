// Replacement for the platform SDK's retrofit Interceptor: sees, changes or answers each request of a call.
package com.bytedance.retrofit2.intercept;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;

public interface Interceptor {
    SsResponse intercept(Chain chain) throws Exception;

    interface Chain {
        Request request();

        /** Hands the request on to the next interceptor, and finally to the network. */
        SsResponse proceed(Request request);

        Call call();
    }
}
