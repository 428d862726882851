/*
 * Installs a network interceptor that answers every request with a 204 and a null body, then asks
 * the URL provider for a template. It waits up to ten seconds for either callback and requires the
 * failure callback with code 25. The interceptor is removed in finally, so it does not stay
 * installed for other tests even when an assertion fails.
 */
package com.bytedance.sdk.ttlynx.core.template.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption;
import com.bytedance.sdk.ttlynx.api.template.IProviderCallBack;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A template url that answers without a body (204 No Content) reports a failure instead of
 * crashing the network callback and leaving the caller waiting.
 */
@RunWith(RobolectricTestRunner.class)
public class LynxUrlTemplateProviderTest {

    @Test
    public void responseWithoutBodyReportsFailure() throws Exception {
        // The body handed to SsResponse.success is null, as a real 204 reply carries none, and the
        // raw Response reuses the request's own URL.
        Interceptor noContent = chain -> SsResponse.success(null,
                new Response(chain.request().getUrl(), 204, "No Content", null, null));
        RetrofitUtils.addInterceptor(noContent);
        try {
            final AtomicInteger code = new AtomicInteger();
            final CountDownLatch done = new CountDownLatch(1);
            ChannelAndKeyOption option = new ChannelAndKeyOption("c", "k").requestUrl("https://templates.example/c/k.js");
            LynxUrlTemplateProvider.INSTANCE.requestUrlTemplate(option, new IProviderCallBack() {
                @Override
                public void onGetTemplateSuccess(byte[] template, String path, long totalSize, String subWay) {
                    // Success also opens the latch, so the wait ends at once. The code then stays
                    // at its initial 0, and the equality check below fails instead of hanging.
                    done.countDown();
                }

                @Override
                public void onGetTemplateFailed(int errorCode) {
                    code.set(errorCode);
                    done.countDown();
                }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals(25, code.get());
        } finally {
            RetrofitUtils.removeInterceptor(noContent);
        }
    }
}
