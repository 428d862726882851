// Stand-in for the live SDK's API factory: there is no live server here, so every API call answers with an error.
package com.bytedance.android.live.network;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return api.getName() + " (no live server)";
                    }
                }
                return failure(method.getReturnType(), api.getSimpleName() + "." + method.getName());
            }
        });
    }

    static Object failure(Class<?> type, String call) {
        IOException error = new IOException("no live server for " + call);
        if (type.isAssignableFrom(Observable.class)) {
            return Observable.error(error);
        }
        if (type.isAssignableFrom(Single.class)) {
            return Single.error(error);
        }
        if (type.isAssignableFrom(Maybe.class)) {
            return Maybe.error(error);
        }
        if (type.isAssignableFrom(Flowable.class)) {
            return Flowable.error(error);
        }
        if (type.isAssignableFrom(Completable.class)) {
            return Completable.error(error);
        }
        return null;
    }
}
