// Stand-in for the host app's Retrofit helper: services made by the network SDK's RetrofitUtils.
package com.alvabex.hostcommon.proxy.utils;

import com.bytedance.ttnet.utils.RetrofitUtils;

public final class ProxyRetrofitUtils {
    private ProxyRetrofitUtils() {
    }

    /** A service on the shared Retrofit of the base url. */
    public static <S> S createSsService(String baseUrl, Class<S> service) {
        return RetrofitUtils.createSsService(baseUrl, service);
    }

    /** A service on a Retrofit of its own. */
    public static <S> S createSsNewService(String baseUrl, Class<S> service) {
        return RetrofitUtils.createService(RetrofitUtils.createSsRetrofit(baseUrl, null, null), service);
    }
}
