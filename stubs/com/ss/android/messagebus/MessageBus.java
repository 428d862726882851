// Replacement for the platform SDK's MessageBus: an event bus. register() finds the methods
// annotated @Subscribe or @Subscriber with one parameter; post() calls those whose parameter type
// takes the event, on the main thread.
package com.ss.android.messagebus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MessageBus {
    private static final String TAG = "MessageBus";
    private static final Map<Class<?>, List<Method>> sMethodCache = new ConcurrentHashMap<>();
    private static final List<Object> sSubscribers = new CopyOnWriteArrayList<>();
    private static volatile Handler sMainHandler;

    private MessageBus() {
    }

    public static void register(Object subscriber) {
        if (subscriber != null && !sSubscribers.contains(subscriber)) {
            handlerMethods(subscriber.getClass());
            sSubscribers.add(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null) {
            sSubscribers.remove(subscriber);
        }
    }

    public static void post(final Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            mainHandler().post(() -> dispatch(event));
        }
    }

    private static Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private static void dispatch(Object event) {
        for (Object subscriber : sSubscribers) {
            for (Method m : handlerMethods(subscriber.getClass())) {
                if (!m.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                // A subscriber unregistered by an earlier handler of this event is skipped.
                if (!sSubscribers.contains(subscriber)) {
                    break;
                }
                try {
                    m.invoke(subscriber, event);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "cannot call " + m, e);
                }
            }
        }
    }

    private static List<Method> handlerMethods(Class<?> type) {
        List<Method> methods = sMethodCache.get(type);
        if (methods != null) {
            return methods;
        }
        methods = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("android.")) {
                break;
            }
            for (Method m : c.getDeclaredMethods()) {
                if ((m.isAnnotationPresent(Subscribe.class) || m.isAnnotationPresent(Subscriber.class))
                        && m.getParameterTypes().length == 1) {
                    String signature = m.getName() + "(" + m.getParameterTypes()[0].getName() + ")";
                    if (seen.contains(signature)) {
                        continue;
                    }
                    seen.add(signature);
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        sMethodCache.put(type, methods);
        return methods;
    }
}
