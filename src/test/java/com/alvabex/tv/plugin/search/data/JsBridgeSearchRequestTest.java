/*
 * Checks that a search request asking for POST with a data object reaches a local HTTP server as a
 * POST whose body is the data form-encoded. An in-process server puts the method and body of the
 * request it gets into a queue. The test sends the request through the bridge's singleton and then
 * waits on that queue.
 */
package com.alvabex.tv.plugin.search.data;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A search that asks for POST with a data object reaches the server as a POST carrying that data. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeSearchRequestTest {
    @Test
    public void postSendsItsDataAsThePostBody() throws Exception {
        // Capacity 1 fits the one request expected; offer returns false instead of blocking if a
        // second one arrives.
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, read back through getAddress when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/search", exchange -> {
            // Records "METHOD body", e.g. "POST keyword=news", so one string comparison checks
            // both.
            received.offer(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            JSONObject param = new JSONObject().put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/search")
                    .put("method", "POST").put("data", new JSONObject().put("keyword", "news"));
            JsBridgeSearchRequest.INSTANCE.requestSearch(param, new JSONObject(), new JsBridgeSearchRequest.RequestListener() {
                public void onResult(JSONObject result) { }
                public void onPreviousTime(long previousTime) { }
            });
            // poll waits up to 10 s for the handler to record the request; if none comes it
            // returns null and the assertion fails.
            assertEquals("POST keyword=news", received.poll(10, TimeUnit.SECONDS));
        } finally {
            // Stops the server at once, also when the assertion fails.
            server.stop(0);
        }
    }
}
