package com.alvabex.tv.plugin.library.common.interceptor;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

public class PassportHttpsInterceptor implements Interceptor{
    @Override
    public SsResponse intercept(Chain chain) {

            Request request = chain.request();
            // A null request or an empty URL skips the rewrite, and the original request still
            // proceeds.
            if (request!=null) {
                String url = request.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("passport")) {
                        request = request.newBuilder().url(rewriteToHttps(url)).build();
                    }
                }
        }

        return chain.proceed(request);
    }

    private String rewriteToHttps(String requestUrl) {
        if (StringUtils.isEmpty(requestUrl)) {
            return requestUrl;
        }
        if (requestUrl.contains("passport")) {
            Logger.e("ForceHttpInterceptor", "renameSchema , url = " + requestUrl);
            return requestUrl.startsWith("http://") ? "https://" + requestUrl.substring("http://".length()) : requestUrl;
        }
        return requestUrl;
    }
}
