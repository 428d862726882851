// Replacement for ttnet's RetrofitUtils: makes Retrofit instances and API services on the shared
// OkHttp client, with the common parameters, the monitor hooks and the app's global interceptors.
package com.bytedance.ttnet.utils;

import com.bytedance.frameworks.baselib.network.http.ok3.impl.SsOkHttp3Client;
import com.bytedance.frameworks.baselib.network.http.retrofit.converter.gson.GsonConverterFactory;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttnet.http.RequestContext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class RetrofitUtils {
    private static final List<Interceptor> sInterceptors = new CopyOnWriteArrayList<>();
    private static final Map<String, Retrofit> sSsRetrofits = new ConcurrentHashMap<>();

    private RetrofitUtils() {
    }

    /** Adds an interceptor to every Retrofit made from now on (cached ones are made again). */
    public static void addInterceptor(Interceptor interceptor) {
        if (interceptor != null && !sInterceptors.contains(interceptor)) {
            sInterceptors.add(interceptor);
            sSsRetrofits.clear();
        }
    }

    public static void removeInterceptor(Interceptor interceptor) {
        if (interceptor != null && sInterceptors.remove(interceptor)) {
            sSsRetrofits.clear();
        }
    }

    public static <S> S createSsService(String baseUrl, Class<S> service) {
        if (baseUrl == null || service == null) {
            return null;
        }
        Retrofit retrofit = sSsRetrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = createSsRetrofit(baseUrl, null, null);
            sSsRetrofits.put(baseUrl, retrofit);
        }
        return retrofit.create(service);
    }

    public static <S> S createService(Retrofit retrofit, Class<S> service) {
        if (retrofit == null || service == null) {
            return null;
        }
        return retrofit.create(service);
    }

    /** A Retrofit that adds the common parameters unless a method says otherwise. */
    public static Retrofit createSsRetrofit(String baseUrl, List<Interceptor> interceptors,
                                            Converter.Factory converterFactory) {
        return builder(baseUrl, interceptors, converterFactory, null).addCommonParams(true).build();
    }

    public static <S> S createOkService(String baseUrl, Class<S> service) {
        if (baseUrl == null || service == null) {
            return null;
        }
        return createOkRetrofit(baseUrl, null, null, null).create(service);
    }

    /** A Retrofit that adds the common parameters only where a method asks for them. */
    public static Retrofit createOkRetrofit(String baseUrl, List<Interceptor> interceptors,
                                            Converter.Factory converterFactory,
                                            CallAdapter.Factory callAdapterFactory) {
        return builder(baseUrl, interceptors, converterFactory, callAdapterFactory).addCommonParams(false).build();
    }

    private static Retrofit.Builder builder(String baseUrl, List<Interceptor> interceptors,
                                            Converter.Factory converterFactory,
                                            CallAdapter.Factory callAdapterFactory) {
        final OkHttpClient client = SsOkHttp3Client.inst(null).getOkHttpClient();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callFactory((request, okRequest) -> clientFor(client, request).newCall(okRequest))
                .addInterceptor(new TTNetInterceptor());
        for (Interceptor interceptor : sInterceptors) {
            builder.addInterceptor(interceptor);
        }
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        builder.addConverterFactory(converterFactory != null ? converterFactory : GsonConverterFactory.create());
        if (callAdapterFactory != null) {
            builder.addCallAdapterFactory(callAdapterFactory);
        }
        return builder;
    }

    /** The shared client, or a copy with the timeouts of the request's RequestContext. */
    private static OkHttpClient clientFor(OkHttpClient client, Request request) {
        if (!(request.getExtraInfo() instanceof RequestContext)) {
            return client;
        }
        RequestContext rc = (RequestContext) request.getExtraInfo();
        long connect = rc.timeout_connect > 0 ? rc.timeout_connect : rc.socket_connect_timeout;
        long read = rc.timeout_read > 0 ? rc.timeout_read : rc.socket_read_timeout;
        long write = rc.timeout_write > 0 ? rc.timeout_write : rc.socket_write_timeout;
        if (connect <= 0 && read <= 0 && write <= 0) {
            return client;
        }
        OkHttpClient.Builder b = client.newBuilder();
        if (connect > 0) {
            b.connectTimeout(connect, TimeUnit.MILLISECONDS);
        }
        if (read > 0) {
            b.readTimeout(read, TimeUnit.MILLISECONDS);
        }
        if (write > 0) {
            b.writeTimeout(write, TimeUnit.MILLISECONDS);
        }
        return b.build();
    }
}
