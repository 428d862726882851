// Stand-in for the host app's network layer: requests go out through OkHttp (the common parameters
// added by NetworkParams where asked); network state and its changes come from
// android.net.ConnectivityManager.
package com.alvabex.hostcommon.proxy.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.alvabex.android.foundation.network.Header;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.retrofit2.mime.TypedString;
import com.bytedance.ttnet.http.IRequestHolder;
import com.bytedance.ttnet.http.RequestContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class NetworkUtilsCompat {
    private static final String TAG = "NetworkUtilsCompat";
    private static final String LOG_ID_HEADER = "x-tt-logid";

    public interface NetworkChangeListener {
        void onReceive(NetworkUtils.NetworkType type);
    }

    private static final List<NetworkChangeListener> sListeners = new CopyOnWriteArrayList<>();
    private static BroadcastReceiver sReceiver;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private NetworkUtilsCompat() {
    }

    // ---- network state

    public static boolean isNetworkOn() {
        Context context = HostApplicationUtils.getContext();
        return context != null && NetworkUtils.isNetworkAvailable(context);
    }

    public static void addNetChangeListener(NetworkChangeListener listener) {
        if (listener == null || sListeners.contains(listener)) {
            return;
        }
        sListeners.add(listener);
        registerReceiver();
    }

    public static void removeNetChangeListener(NetworkChangeListener listener) {
        sListeners.remove(listener);
    }

    @SuppressWarnings("deprecation")
    private static synchronized void registerReceiver() {
        final Context context = HostApplicationUtils.getContext();
        if (sReceiver != null || context == null) {
            return;
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (isInitialStickyBroadcast()) {
                    return;
                }
                NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(context);
                for (NetworkChangeListener listener : sListeners) {
                    listener.onReceive(type);
                }
            }
        };
        context.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // ---- requests. maxLength > 0 caps the response body; the String forms give null on failure.

    public static String executeGet(int maxLength, String url) {
        return executeGet(maxLength, url, true, null);
    }

    public static String executeGet(int maxLength, String url, boolean addCommonParams) {
        return executeGet(maxLength, url, addCommonParams, null);
    }

    public static String executeGet(int maxLength, String url, boolean addCommonParams, Map<String, String> headers) {
        return bodyOf(executeGet2(maxLength, url, addCommonParams, headers));
    }

    public static SsResponse<String> executeGet2(int maxLength, String url, boolean addCommonParams,
                                                 Map<String, String> headers) {
        if (url == null) {
            return null;
        }
        String target = addCommonParams ? NetworkParams.addCommonParams(url, true) : url;
        Request.Builder builder = new Request.Builder().url(target).get();
        addHeaders(builder, headers);
        return perform(maxLength, builder, null, null);
    }

    public static String executePost(int maxLength, String url, Map<String, String> params) {
        return executePost(maxLength, url, params, null, (RequestContext) null);
    }

    public static String executePost(int maxLength, String url, Map<String, String> params,
                                     IRequestHolder[] holder, RequestContext requestContext) {
        if (url == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(NetworkParams.addCommonParams(url, false))
                .post(form(params));
        return bodyOf(perform(maxLength, builder, holder, requestContext));
    }

    public static String executePost(int maxLength, String url, Map<String, String> params,
                                     IRequestHolder[] holder, Header[] headers) {
        if (url == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(NetworkParams.addCommonParams(url, false))
                .post(form(params));
        addHeaders(builder, toMap(headers));
        return bodyOf(perform(maxLength, builder, holder, null));
    }

    /** Form fields for text parts, a multipart body when a part is a file or other data. */
    public static SsResponse<String> executePost2(int maxLength, String url, Map<String, ? extends TypedOutput> params,
                                                  IRequestHolder[] holder, Header[] headers) {
        if (url == null) {
            return null;
        }
        RequestBody body;
        boolean textOnly = true;
        if (params != null) {
            for (TypedOutput value : params.values()) {
                if (value != null && !(value instanceof TypedString)) {
                    textOnly = false;
                }
            }
        }
        try {
            if (textOnly) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, ? extends TypedOutput> e : params.entrySet()) {
                        if (e.getKey() != null) {
                            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue().toString());
                        }
                    }
                }
                body = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, ? extends TypedOutput> e : params.entrySet()) {
                    TypedOutput value = e.getValue();
                    if (e.getKey() == null || value == null) {
                        continue;
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    value.writeTo(out);
                    RequestBody part = RequestBody.create(
                            value.mimeType() == null ? null : MediaType.parse(value.mimeType()), out.toByteArray());
                    multipart.addFormDataPart(e.getKey(), value.fileName(), part);
                }
                body = multipart.build();
            }
        } catch (IOException e) {
            Log.w(TAG, "POST " + url + " failed: " + e);
            return null;
        }
        Request.Builder builder = new Request.Builder().url(NetworkParams.addCommonParams(url, false)).post(body);
        addHeaders(builder, toMap(headers));
        return perform(maxLength, builder, holder, null);
    }

    public static String executePost(int maxLength, String url, byte[] data, NetworkUtils.CompressType compressType,
                                     String contentType) {
        return postBytes(maxLength, url, data, compressType, contentType, null);
    }

    /** Posts the data (or, without data, the params as a form) with the headers. */
    public static String postData(int maxLength, String url, String bodyKey, byte[] data, String contentType,
                                  Map<String, String> params, IRequestHolder[] holder, Header... headers) {
        if ((data == null || data.length == 0) && params != null && !params.isEmpty()) {
            return executePost(maxLength, url, params, holder, headers);
        }
        return postBytes(maxLength, url, data, NetworkUtils.CompressType.NONE, contentType, toMap(headers));
    }

    /** The whole response body as bytes; null on failure or when longer than maxLength (if positive). */
    public static byte[] downloadFile(int maxLength, String url) {
        if (url == null) {
            return null;
        }
        try (okhttp3.Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] bytes = response.body().bytes();
            return maxLength > 0 && bytes.length > maxLength ? null : bytes;
        } catch (Exception e) {
            Log.w(TAG, "download " + url + " failed: " + e);
            return null;
        }
    }

    /** The server's log id header of the response, or "". */
    public static String extractLogId(SsResponse<?> response) {
        if (response == null || response.raw() == null) {
            return "";
        }
        com.bytedance.retrofit2.client.Header header = response.raw().getFirstHeader(LOG_ID_HEADER);
        return header != null && header.getValue() != null ? header.getValue() : "";
    }

    // ---- helpers

    private static String postBytes(int maxLength, String url, byte[] data, NetworkUtils.CompressType compressType,
                                    String contentType, Map<String, String> headers) {
        if (url == null) {
            return null;
        }
        byte[] body = data != null ? data : new byte[0];
        Request.Builder builder = new Request.Builder().url(NetworkParams.addCommonParams(url, false));
        try {
            if (compressType == NetworkUtils.CompressType.GZIP && body.length > 0) {
                body = gzip(body);
                builder.header("Content-Encoding", "gzip");
            }
        } catch (IOException e) {
            Log.w(TAG, "POST " + url + " failed: " + e);
            return null;
        }
        MediaType type = contentType == null || contentType.isEmpty() ? null : MediaType.parse(contentType);
        builder.post(RequestBody.create(type, body));
        addHeaders(builder, headers);
        return bodyOf(perform(maxLength, builder, null, null));
    }

    private static SsResponse<String> perform(int maxLength, Request.Builder builder, IRequestHolder[] holder,
                                              RequestContext requestContext) {
        Request request;
        try {
            request = builder.build();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad request: " + e);
            return null;
        }
        OkHttpClient client = CLIENT;
        if (requestContext != null && (requestContext.timeout_connect > 0 || requestContext.timeout_read > 0
                || requestContext.timeout_write > 0)) {
            OkHttpClient.Builder b = CLIENT.newBuilder();
            if (requestContext.timeout_connect > 0) {
                b.connectTimeout(requestContext.timeout_connect, TimeUnit.MILLISECONDS);
            }
            if (requestContext.timeout_read > 0) {
                b.readTimeout(requestContext.timeout_read, TimeUnit.MILLISECONDS);
            }
            if (requestContext.timeout_write > 0) {
                b.writeTimeout(requestContext.timeout_write, TimeUnit.MILLISECONDS);
            }
            client = b.build();
        }
        final Call call = client.newCall(request);
        if (holder != null && holder.length > 0) {
            holder[0] = new IRequestHolder() {
                @Override
                public void abort() {
                    call.cancel();
                }
            };
        }
        try (okhttp3.Response response = call.execute()) {
            byte[] bytes = response.body() != null ? response.body().bytes() : new byte[0];
            if (maxLength > 0 && bytes.length > maxLength) {
                Log.w(TAG, "response of " + request.url() + " longer than " + maxLength);
                return null;
            }
            List<com.bytedance.retrofit2.client.Header> headers = new ArrayList<>();
            for (int i = 0; i < response.headers().size(); i++) {
                headers.add(new com.bytedance.retrofit2.client.Header(response.headers().name(i),
                        response.headers().value(i)));
            }
            MediaType type = response.body() != null ? response.body().contentType() : null;
            Response raw = new Response(request.url().toString(), response.code(), response.message(), headers,
                    new TypedByteArray(type != null ? type.toString() : null, bytes));
            return SsResponse.success(new String(bytes, type != null && type.charset() != null
                    ? type.charset() : StandardCharsets.UTF_8), raw);
        } catch (IOException e) {
            Log.w(TAG, request.method() + " " + request.url() + " failed: " + e);
            return null;
        }
    }

    private static String bodyOf(SsResponse<String> response) {
        return response != null && response.isSuccessful() ? response.body() : null;
    }

    private static RequestBody form(Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null) {
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
        }
        return form.build();
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
    }

    private static Map<String, String> toMap(Header[] headers) {
        Map<String, String> map = new LinkedHashMap<>();
        if (headers != null) {
            for (Header header : headers) {
                if (header != null && header.getValue() != null) {
                    map.put(header.getName(), header.getValue());
                }
            }
        }
        return map;
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }
}
