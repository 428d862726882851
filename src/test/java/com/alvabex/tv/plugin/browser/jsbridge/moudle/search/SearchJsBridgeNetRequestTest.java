/*
 * Sends a POST through the search JS bridge and checks what a local HTTP server receives. The
 * server records the method and one header into a queue, and the test waits on that queue.
 */
package com.alvabex.tv.plugin.browser.jsbridge.moudle.search;

import static org.junit.Assert.assertEquals;

import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A page's search.fetch POST reaches the server with the headers the page gave. */
@RunWith(RobolectricTestRunner.class)
public class SearchJsBridgeNetRequestTest {
    @Test
    public void postSendsThePageHeaders() throws Exception {
        // The capacity is 1 because the test expects exactly one request; offer drops any extra
        // request rather than blocking the server thread.
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/search", exchange -> {
            received.offer(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Search-Tab"));
            // A length of -1 sends the 200 status with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            PluginSettings.inst().mJsBridgeWhiteList.set(Collections.singleton("127.0.0.1"));
            JSONObject data = new JSONObject().put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/search")
                    .put("method", "post").put("data", new JSONObject().put("keyword", "news"))
                    .put("header", new JSONObject().put("X-Search-Tab", "video"));
            SearchJsBridgeNetRequest.request(data, null);
            // The page passed "post" in lower case, and the server must see "POST". poll returns
            // null after 10 seconds if nothing arrives, and that fails the assertion.
            assertEquals("POST video", received.poll(10, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
    }
}
