/*
 * Adds authorization headers to requests whose URL contains "room/enter" and passes all other
 * requests through unchanged. Header values are read from DyTokenManager on every call and placed
 * on a rebuilt request.
 */
package com.alvabex.tv.plugin.live.auth;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager;

import java.util.ArrayList;
import java.util.List;

public class HeaderInterceptor implements Interceptor {
    @Override
    public SsResponse intercept(Chain chain) {
        Request request = chain.request();
        // The check is a substring match, so any URL containing this path gets the headers.
        if (request != null && request.getUrl().contains("room/enter")) {
            // The existing headers are copied into a new list, so the original request's header
            // list is left unmodified.
            List<Header> headerList = new ArrayList<>(request.getHeaders());
            headerList.add(new Header("Authorization", "Bearer " + DyTokenManager.INSTANCE.getOpenId()));
            headerList.add(new Header("OpenId", DyTokenManager.INSTANCE.getUnionId()));
            headerList.add(new Header("ClientKey", "YOUR_CLIENT_KEY"));
            headerList.add(new Header("channel", "local_test"));
            request = request.newBuilder().headers(headerList).build();
        }
        return chain.proceed(request);
    }
}
