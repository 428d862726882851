/*
 * Implements INetWork on OkHttp with two clients. mClient has 10-second connect, read and write
 * timeouts and serves doGet and both doPost forms through execute, which reads the whole reply
 * into a Response. mDownloadClient allows 30-second reads and streams a body into a
 * BufferOutputStream from a caller-given offset. I/O failures are rethrown as RuntimeException, so
 * callers handle no checked exceptions.
 */
package com.bytedance.geckox.net;

import android.util.Pair;

import com.bytedance.geckox.buffer.stream.BufferOutputStream;
import com.bytedance.geckox.utils.CloseableUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Network of the gecko updater on OkHttp.
 */
public class DefaultNetWork implements INetWork {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    protected OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * Only connect and read timeouts are set here; the write timeout stays at OkHttp's default.
     */
    protected OkHttpClient mDownloadClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    @Override
    public Response doGet(String url) {
        return execute(new Request.Builder().get().url(url).build());
    }

    @Override
    public Response doPost(String url, List<Pair<String, String>> params) {
        FormBody.Builder form = new FormBody.Builder();
        // A null params list posts an empty form instead of failing.
        if (params != null) {
            for (Pair<String, String> pair : params) {
                form.add(pair.first, pair.second);
            }
        }
        return execute(new Request.Builder().post(form.build()).url(url).build());
    }

    @Override
    public Response doPost(String url, String body) {
        // A null body is posted as zero bytes that still carry the JSON content type.
        RequestBody requestBody = RequestBody.create(JSON, body == null ? "" : body);
        return execute(new Request.Builder().post(requestBody).url(url).build());
    }

    @Override
    public void downloadFile(String url, long offset, BufferOutputStream outputStream) {
        BufferedInputStream in = null;
        // Declared outside the try so the wrapped exception can report the status. It stays 0 when
        // the call fails before any response arrives.
        int httpCode = 0;
        try {
            Request request = new Request.Builder().get().url(url).build();
            okhttp3.Response response = mDownloadClient.newCall(request).execute();
            httpCode = response.code();
            // Only a 2xx status counts as success. The response is closed here because in is still
            // null, so the finally block cannot release it.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("http status " + httpCode);
            }
            in = new BufferedInputStream(response.body().byteStream());
            byte[] bytes = new byte[2 * 1024];
            // Each chunk is written at an absolute position. Starting at offset 100, reads of 2048
            // and 500 bytes land at 100 and 2148, and position ends at 2648.
            long position = offset;
            int length;
            while ((length = in.read(bytes, 0, bytes.length)) != -1) {
                outputStream.write(position, bytes, 0, length);
                position += length;
            }
            // Flushed only after the whole body is read; a failure partway through skips the flush
            // and is wrapped below.
            outputStream.flush();
        } catch (Exception e) {
            // Catches any exception, including the status error thrown above, and rethrows it
            // unchecked with the last status code, or 0 if none was received.
            throw new RuntimeException("downloadFile failed, code: " + httpCode + ", caused by:" + e.getMessage(), e);
        } finally {
            CloseableUtils.close(in);
        }
    }

    private Response execute(Request request) {
        try {
            okhttp3.Response response = mClient.newCall(request).execute();
            Map<String, String> headers = new HashMap<>();
            // One value is kept per name, the last one OkHttp reports, so repeated headers
            // collapse into a single entry.
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            // string() reads the whole body into memory. A non-2xx status is still returned as a
            // Response with its code and is not thrown.
            String body = response.body() == null ? null : response.body().string();
            return new Response(headers, body, response.code(), response.message());
        } catch (IOException e) {
            throw new RuntimeException("request failed: " + e.getMessage(), e);
        }
    }
}
