/*
 * Implements SdkCallback's GET and POST by handing each request to the NetworkService that
 * ServiceManager2 returns, calling execute() on it, and passing the HttpClientResponse body
 * through GuideReporter.fromBytes to produce the returned String.
 */
package com.bytedance.android.livesdk.dns;

import com.bytedance.android.live.network.api.NetworkService;
import com.bytedance.android.live.services.ServiceManager2;
import com.bytedance.android.livesdkapi.network.HttpClientResponse;
import com.alvabex.tv.plugin.application.util.GuideReporter;
import com.ss.optimizer.live.sdk.base.SdkCallback;

class DnsConfigProvider$1 implements SdkCallback {
    @Override
    public String executeGet(String urlString) {
        return GuideReporter.fromBytes(((HttpClientResponse)ServiceManager2
            .getService(NetworkService.class)
            .get(urlString, null)
            .execute()).getBody());
    }

    @Override
    public String executePost(String urlString, byte[] bytes, String contentType, String encoding) {
        // Arguments reach post in the order URL, null, encoding, bytes, which differs from this
        // method's own parameter order.
        return GuideReporter.fromBytes(((HttpClientResponse)ServiceManager2
            .getService(NetworkService.class)
            .post(urlString, null, encoding, bytes)
            .execute()).getBody());
    }
}
