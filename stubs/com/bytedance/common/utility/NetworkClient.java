// Replacement for the platform SDK's NetworkClient: a replaceable default HTTP client, performed with OkHttp.
package com.bytedance.common.utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class NetworkClient {
    public static class ReqContext {
        public boolean addCommonParams;
    }

    private static volatile NetworkClient sDefault;

    public static NetworkClient getDefault() {
        NetworkClient client = sDefault;
        if (client == null) {
            synchronized (NetworkClient.class) {
                if (sDefault == null) {
                    sDefault = new OkHttpNetworkClient();
                }
                client = sDefault;
            }
        }
        return client;
    }

    public static void setDefault(NetworkClient client) {
        sDefault = client;
    }

    public String get(String url) throws Exception {
        return get(url, null, null);
    }

    public abstract String get(String url, Map<String, String> headers, ReqContext reqContext) throws Exception;

    public abstract String post(String url, List<Pair<String, String>> params, Map<String, String> headers,
                                ReqContext reqContext) throws Exception;

    public abstract String post(String url, byte[] data, Map<String, String> headers, ReqContext reqContext)
            throws Exception;

    private static final class OkHttpNetworkClient extends NetworkClient {
        private final OkHttpClient client = new OkHttpClient();

        private String perform(Request.Builder builder, Map<String, String> headers) throws Exception {
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        builder.header(e.getKey(), e.getValue());
                    }
                }
            }
            try (Response response = client.newCall(builder.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new CommonHttpException(response.code(), response.message());
                }
                return response.body() == null ? null : response.body().string();
            }
        }

        @Override
        public String get(String url, Map<String, String> headers, ReqContext reqContext) throws Exception {
            return perform(new Request.Builder().url(url).get(), headers);
        }

        @Override
        public String post(String url, List<Pair<String, String>> params, Map<String, String> headers,
                           ReqContext reqContext) throws Exception {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Pair<String, String> p : params) {
                    if (p.first != null) {
                        form.add(p.first, p.second == null ? "" : p.second);
                    }
                }
            }
            return perform(new Request.Builder().url(url).post(form.build()), headers);
        }

        @Override
        public String post(String url, byte[] data, Map<String, String> headers, ReqContext reqContext)
                throws Exception {
            String type = headers == null ? null : headers.get("Content-Type");
            MediaType mediaType = type == null ? null : MediaType.parse(type);
            RequestBody body = RequestBody.create(mediaType, data == null ? new byte[0] : data);
            return perform(new Request.Builder().url(url).post(body), headers);
        }
    }
}
