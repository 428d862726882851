/*
 * Caches the client's IPv4 and IPv6 address strings during the first requests, posts each to the
 * main thread to be added to the event header, and then passes the request through unchanged.
 */
package com.alvabex.tv.plugin.library.common.interceptor;

import android.text.TextUtils;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttnet.TTNetInit;
import com.alvabex.tv.plugin.library.common.utility.IpAddressUtils;
import com.alvabex.utility.GlobalHandler;

public class ClientIpInterceptor implements Interceptor{
    volatile String clientIpv4;
    volatile String clientIpv6;

    @Override
    public SsResponse intercept(Chain chain) {
        // IPv4 is queried again on every request while it is still empty, and the header is only
        // posted once a non-empty value comes back.
        if (TextUtils.isEmpty(clientIpv4)) {
            clientIpv4 = TTNetInit.getClientIpString();
            if (!TextUtils.isEmpty(clientIpv4)) {
                GlobalHandler.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        IpAddressUtils.INSTANCE.addIpToEventHeader("client_ipv4", clientIpv4);
                    }
                });
            }
        }

        // The null check means any non-null result, even an empty one, stops further IPv6
        // collection.
        if (clientIpv6 == null) {
            clientIpv6 = IpAddressUtils.INSTANCE.collectIpv6Addresses();
            GlobalHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    IpAddressUtils.INSTANCE.addIpToEventHeader("client_ipv6", clientIpv6);
                }
            });
        }
        return chain.proceed(chain.request());
    }
}
