/*
 * Returns a new common-parameter interceptor on each call, exposing the package-private class only
 * through the RequestInterceptor interface.
 */
package com.bytedance.android.live.network.impl.interceptors;

import com.bytedance.android.live.network.RequestInterceptor;

public class InterceptorFactory {

    public static RequestInterceptor create() {
        return new CommonParamsInterceptor();
    }
}
