/*
 * Starts a one-shot HTTP server on a loopback port and begins a preload of a template URL on it.
 * It then asks a provider for the same URL and answers the one accepted request with a 500 and an
 * empty body. The test passes only if the waiting loader's onFailed fires within ten seconds.
 */
package com.bytedance.sdk.ttlynx.core.template.cdn;

import static org.junit.Assert.assertTrue;

import com.lynx.tasm.provider.AbsTemplateProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A loader that waits on a running preload of the same url hears of the preload's failure.
 */
@RunWith(RobolectricTestRunner.class)
public class TTTemplateManagerTest {

    @Test
    public void failedPreloadReportsFailureToTheWaitingLoader() throws Exception {
        // Port 0 takes any free port. With a backlog of 1 and a single accept below, only one
        // connection is ever served, so a second, separate request for the same URL would get no
        // answer and the latch would time out.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/template.js";
            TTTemplateManager.INSTANCE.preloadTemplate(url);
            CountDownLatch failed = new CountDownLatch(1);
            new TTTemplateProvider().loadTemplateFromUrl(url, new AbsTemplateProvider.Callback() {
                @Override
                public void onSuccess(byte[] template) {
                }

                @Override
                public void onFailed(String message) {
                    failed.countDown();
                }
            });
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                // Reads and drops the request line and headers up to the blank line that ends
                // them, so the reply goes out only after the whole request has arrived.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                }
                socket.getOutputStream().write(
                        "HTTP/1.1 500 Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                socket.getOutputStream().flush();
            }
            assertTrue(failed.await(10, TimeUnit.SECONDS));
        }
    }
}
