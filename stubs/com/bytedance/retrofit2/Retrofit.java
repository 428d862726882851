// Replacement for the platform SDK's Retrofit: builds working implementations of annotated API
// interfaces (java.lang.reflect.Proxy), performing requests with OkHttp.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public final class Retrofit {
    /** Makes the OkHttp call for a request; lets the owner apply per-request settings. */
    public interface CallFactory {
        okhttp3.Call newCall(Request request, okhttp3.Request okRequest);
    }

    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "retrofit-call");
        t.setDaemon(true);
        return t;
    });

    private final Map<Method, ServiceMethod> serviceMethodCache = new ConcurrentHashMap<>();
    final String baseUrl;
    final CallFactory callFactory;
    final List<Interceptor> interceptors;
    final List<Converter.Factory> converterFactories;
    final List<CallAdapter.Factory> adapterFactories;
    final Executor callbackExecutor;
    final Executor httpExecutor;
    final boolean defaultAddCommonParams;

    Retrofit(Builder b) {
        baseUrl = b.baseUrl;
        final OkHttpClient client = b.client != null ? b.client : new OkHttpClient();
        callFactory = b.callFactory != null ? b.callFactory : (request, okRequest) -> client.newCall(okRequest);
        interceptors = Collections.unmodifiableList(new ArrayList<>(b.interceptors));
        converterFactories = Collections.unmodifiableList(new ArrayList<>(b.converterFactories));
        List<CallAdapter.Factory> adapters = new ArrayList<>(b.adapterFactories);
        adapters.add(new DefaultCallAdapterFactory());
        adapters.add(new RxJava2CallAdapterFactory());
        adapters.add(new LightRxCallAdapterFactory());
        adapterFactories = Collections.unmodifiableList(adapters);
        callbackExecutor = b.callbackExecutor;
        httpExecutor = b.httpExecutor != null ? b.httpExecutor : DEFAULT_EXECUTOR;
        defaultAddCommonParams = b.defaultAddCommonParams;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public List<Interceptor> interceptors() {
        return interceptors;
    }

    public List<Converter.Factory> converterFactories() {
        return converterFactories;
    }

    public Executor callbackExecutor() {
        return callbackExecutor;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                default:
                                    return service.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                            }
                        }
                        ServiceMethod serviceMethod = loadServiceMethod(method);
                        return serviceMethod.adapt(new RealCall<>(Retrofit.this, serviceMethod, args));
                    }
                });
    }

    private ServiceMethod loadServiceMethod(Method method) {
        ServiceMethod result = serviceMethodCache.get(method);
        if (result == null) {
            result = new ServiceMethod(this, method);
            serviceMethodCache.put(method, result);
        }
        return result;
    }

    CallAdapter<?, ?> callAdapter(Type returnType, Annotation[] annotations) {
        for (CallAdapter.Factory factory : adapterFactories) {
            CallAdapter<?, ?> adapter = factory.get(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        return null;
    }

    Converter<TypedInput, ?> responseBodyConverter(Type type, Annotation[] annotations) {
        Converter<TypedInput, ?> builtIn = BuiltInConverters.responseBodyConverter(type);
        if (builtIn != null) {
            return builtIn;
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<TypedInput, ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return converter;
            }
        }
        return BuiltInConverters.gsonResponseConverter(type);
    }

    Converter<?, TypedOutput> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                   Annotation[] methodAnnotations) {
        if (type instanceof Class && TypedOutput.class.isAssignableFrom((Class<?>) type)) {
            return BuiltInConverters.identityRequestConverter();
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<?, TypedOutput> converter =
                    factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, this);
            if (converter != null) {
                return converter;
            }
        }
        return BuiltInConverters.gsonRequestConverter(type);
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private String baseUrl;
        private OkHttpClient client;
        private CallFactory callFactory;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.Factory> adapterFactories = new ArrayList<>();
        private Executor callbackExecutor;
        private Executor httpExecutor;
        private boolean defaultAddCommonParams;

        public Builder() {
        }

        Builder(Retrofit r) {
            baseUrl = r.baseUrl;
            callFactory = r.callFactory;
            interceptors.addAll(r.interceptors);
            converterFactories.addAll(r.converterFactories);
            for (CallAdapter.Factory f : r.adapterFactories) {
                if (!(f instanceof RxJava2CallAdapterFactory) && !(f instanceof DefaultCallAdapterFactory)
                        && !(f instanceof LightRxCallAdapterFactory)) {
                    adapterFactories.add(f);
                }
            }
            callbackExecutor = r.callbackExecutor;
            httpExecutor = r.httpExecutor;
            defaultAddCommonParams = r.defaultAddCommonParams;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder callFactory(CallFactory callFactory) {
            this.callFactory = callFactory;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            if (factory != null) {
                converterFactories.add(factory);
            }
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            if (factory != null) {
                adapterFactories.add(factory);
            }
            return this;
        }

        /** Where enqueue() callbacks run; by default on the background thread of the call. */
        public Builder callbackExecutor(Executor executor) {
            this.callbackExecutor = executor;
            return this;
        }

        public Builder httpExecutor(Executor executor) {
            this.httpExecutor = executor;
            return this;
        }

        /** Whether common parameters are added when a method has no @AddCommonParam argument. */
        public Builder addCommonParams(boolean add) {
            this.defaultAddCommonParams = add;
            return this;
        }

        public Retrofit build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            return new Retrofit(this);
        }
    }
}
