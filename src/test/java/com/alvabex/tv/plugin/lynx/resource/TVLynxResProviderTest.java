/*
 * Starts its own local API server, registers the resource loader, and asks TVLynxResProvider for
 * the server's category path with redirection turned off. The callback runs asynchronously, so a
 * latch holds the test until success or failure and an atomic reference carries the response back.
 * The expected mime type keeps both type and subtype.
 */
package com.alvabex.tv.plugin.lynx.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.lynx.service.LynxServices;
import com.lynx.tasm.provider.LynxResCallback;
import com.lynx.tasm.provider.LynxResRequest;
import com.lynx.tasm.provider.LynxResResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A resource downloaded directly over OkHttp hands Lynx the whole mime type of its response.
 */
@RunWith(RobolectricTestRunner.class)
public class TVLynxResProviderTest {

    @Test
    public void directDownloadKeepsTypeAndSubtype() throws Exception {
        LocalApiServer server = LocalApiServer.start();
        try {
            LynxServices.registerResourceLoader();
            LynxResRequest request = new LynxResRequest("http://" + server.getHost() + LocalApiServer.CATEGORY_PATH);
            // The lynx_need_redirect header is set to false so that the resource is fetched
            // directly.
            request.getHeaders().put("lynx_need_redirect", "false");
            CountDownLatch done = new CountDownLatch(1);
            AtomicReference<LynxResResponse> result = new AtomicReference<>();
            // onFailed also counts the latch down but leaves the reference empty, so a failure
            // shows up at result.get() at once instead of after a ten-second wait.
            new TVLynxResProvider().request(request, new LynxResCallback() {
                @Override
                public void onSuccess(LynxResResponse response) {
                    result.set(response);
                    done.countDown();
                }

                @Override
                public void onFailed(LynxResResponse response) {
                    done.countDown();
                }
            });
            // await returns false when ten seconds pass with no callback, which fails the test
            // here instead of letting it hang.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals("application/json", result.get().getMimeType());
        } finally {
            // Stopped in finally, even when an assertion fails, because this test started its own
            // server instance.
            server.stop();
        }
    }
}
