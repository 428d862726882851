/*
 * Checks FileDownloader against a local HTTP server that answers every request with 404 and a
 * short body. Either callback, getSavePath or onFailure2, records its outcome and releases a
 * latch. The test waits up to 10 seconds, then expects the failure with the name passed in and no
 * file of that name in the temp directory.
 */
package com.bytedance.perf.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The benchmark's download of its test video: a server that answers 404 fails the file, it saves no error page. */
public class FileDownloaderTest {

    @Test
    public void errorStatusFailsTheFile() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "not found".getBytes("UTF-8");
            // The body length is sent as the content length before the body is written.
            exchange.sendResponseHeaders(404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        File dir = Files.createTempDirectory("bench").toFile();
        String[] result = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        try {
            new FileDownloader().downloadFile("http://127.0.0.1:" + server.getAddress().getPort() + "/4k_30fps.mp4",
                    dir.getPath(), "4k-hevc", new FileDownloader.DownloadCallback() {
                        @Override
                        public String getSavePath(String fileName) {
                            // Reaching this means the downloader chose to save, which the final
                            // check rejects.
                            result[0] = "saved " + fileName;
                            done.countDown();
                            return fileName;
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onFailure2(String fileName) {
                            result[0] = "failed " + fileName;
                            done.countDown();
                        }
                    });
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } finally {
            // Stopped in finally so a timeout or failed wait still frees the port.
            server.stop(0);
        }
        assertEquals("failed 4k-hevc", result[0]);
        assertFalse(new File(dir, "4k-hevc").exists());
    }
}
