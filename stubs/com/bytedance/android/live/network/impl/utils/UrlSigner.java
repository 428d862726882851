// Stand-in for the live SDK's URL signer: no signing key here, so URLs go unsigned.
package com.bytedance.android.live.network.impl.utils;

import com.bytedance.android.live.network.RequestInterceptor;

public class UrlSigner {
    private static final UrlSigner INSTANCE = new UrlSigner();

    public static UrlSigner getInstance() {
        return INSTANCE;
    }

    public String sign(RequestInterceptor.NetworkRequest request, String url) {
        return url;
    }
}
