// Part of the replacement for the platform SDK's retrofit layer: a Call that runs its request
// through the interceptors and then OkHttp, and converts the body.
package com.bytedance.retrofit2;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

final class RealCall<T> implements Call<T> {
    private final Retrofit retrofit;
    private final ServiceMethod serviceMethod;
    private final Object[] args;
    private volatile boolean canceled;
    private boolean executed;
    private Request request;
    private okhttp3.Call rawCall;

    RealCall(Retrofit retrofit, ServiceMethod serviceMethod, Object[] args) {
        this.retrofit = retrofit;
        this.serviceMethod = serviceMethod;
        this.args = args;
    }

    @Override
    public synchronized Request request() {
        if (request == null) {
            try {
                request = serviceMethod.toRequest(args);
            } catch (IOException e) {
                throw new IllegalArgumentException("Unable to create request.", e);
            }
        }
        return request;
    }

    @Override
    public SsResponse<T> execute() {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        try {
            return perform();
        } catch (Throwable t) {
            throw Types.sneakyThrow(t);
        }
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        if (callback == null) {
            throw new NullPointerException("callback == null");
        }
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        retrofit.httpExecutor.execute(() -> {
            SsResponse<T> response;
            try {
                response = perform();
            } catch (final Throwable t) {
                deliver(() -> callback.onFailure(RealCall.this, t));
                return;
            }
            final SsResponse<T> result = response;
            deliver(() -> callback.onResponse(RealCall.this, result));
        });
    }

    private void deliver(Runnable r) {
        if (retrofit.callbackExecutor != null) {
            retrofit.callbackExecutor.execute(r);
        } else {
            r.run();
        }
    }

    @SuppressWarnings("unchecked")
    private SsResponse<T> perform() throws Exception {
        if (canceled) {
            throw new IOException("Canceled");
        }
        Request req = request();
        return (SsResponse<T>) new Chain(0, req).proceed(req);
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
        okhttp3.Call call;
        synchronized (this) {
            call = rawCall;
        }
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    public Call<T> clone() {
        return new RealCall<>(retrofit, serviceMethod, args);
    }

    private final class Chain implements Interceptor.Chain {
        private final int index;
        private final Request request;

        Chain(int index, Request request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public SsResponse proceed(Request request) {
            try {
                if (canceled) {
                    throw new IOException("Canceled");
                }
                List<Interceptor> interceptors = retrofit.interceptors;
                if (index < interceptors.size()) {
                    SsResponse response = interceptors.get(index).intercept(new Chain(index + 1, request));
                    if (response == null) {
                        throw new NullPointerException("interceptor " + interceptors.get(index) + " returned null");
                    }
                    return response;
                }
                return network(request);
            } catch (Throwable t) {
                throw Types.sneakyThrow(t);
            }
        }

        @Override
        public Call call() {
            return RealCall.this;
        }
    }

    private SsResponse<Object> network(Request request) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Header h : request.getHeaders()) {
            if (h.getName() != null && h.getValue() != null) {
                builder.addHeader(h.getName(), h.getValue());
            }
        }
        RequestBody body = request.getBody() == null ? null : ServiceMethod.toRequestBody(request.getBody());
        if (body == null && "POST".equals(request.getMethod())) {
            body = RequestBody.create((MediaType) null, new byte[0]);
        }
        builder.method(request.getMethod(), body);

        okhttp3.Call call = retrofit.callFactory.newCall(request, builder.build());
        synchronized (this) {
            rawCall = call;
        }
        if (canceled) {
            call.cancel();
        }
        okhttp3.Response ok = call.execute();
        ResponseBody okBody = ok.body();
        List<Header> headers = new ArrayList<>();
        Headers okHeaders = ok.headers();
        for (int i = 0; i < okHeaders.size(); i++) {
            headers.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }
        String url = ok.request().url().toString();
        if (!ok.isSuccessful()) {
            if (okBody != null) {
                okBody.close();
            }
            throw new HttpResponseException(ok.code(), ok.message());
        }

        String mime = okBody == null || okBody.contentType() == null ? null : okBody.contentType().toString();
        TypedInput typed;
        if (okBody == null) {
            typed = null;
        } else if (request.isStreaming() && serviceMethod.responseType == TypedInput.class) {
            typed = new StreamTypedInput(mime, okBody.contentLength(), okBody.byteStream());
        } else {
            try (InputStream in = okBody.byteStream()) {
                typed = new TypedByteArray(mime, readLimited(in, request.getMaxLength()));
            }
        }
        Response raw = new Response(url, ok.code(), ok.message(), headers, typed);
        Object converted = typed == null || ok.code() == 204 || ok.code() == 205
                ? null : serviceMethod.responseConverter.convert(typed);
        return SsResponse.success(converted, raw);
    }

    private static byte[] readLimited(InputStream in, int maxLength) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        long total = 0;
        while ((n = in.read(buffer)) != -1) {
            total += n;
            if (maxLength > 0 && total > maxLength) {
                throw new IOException("Response body is larger than the limit of " + maxLength + " bytes");
            }
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static final class StreamTypedInput implements TypedInput {
        private final String mimeType;
        private final long length;
        private final InputStream stream;

        StreamTypedInput(String mimeType, long length, InputStream stream) {
            this.mimeType = mimeType;
            this.length = length;
            this.stream = stream;
        }

        @Override
        public String mimeType() {
            return mimeType;
        }

        @Override
        public long length() {
            return length;
        }

        @Override
        public InputStream in() {
            return stream;
        }
    }
}
