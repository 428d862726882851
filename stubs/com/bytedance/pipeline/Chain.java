// Replacement for the platform SDK's pipeline Chain: runs the interceptors in order; each one
// hands its output on with proceed(), and the last output is the chain's result.
package com.bytedance.pipeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Chain<T> {
    private final List<Interceptor<?, ?>> interceptors;
    private final int index;

    public Chain(List<? extends Interceptor<?, ?>> interceptors) {
        this(Collections.unmodifiableList(new ArrayList<Interceptor<?, ?>>(interceptors)), 0);
    }

    private Chain(List<Interceptor<?, ?>> interceptors, int index) {
        this.interceptors = interceptors;
        this.index = index;
    }

    /** Hands data to the next interceptor; after the last one, data itself is the result. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object proceed(T data) {
        if (index >= interceptors.size()) {
            return data;
        }
        Interceptor next = interceptors.get(index);
        try {
            return next.intercept(new Chain(interceptors, index + 1), data);
        } catch (Throwable t) {
            throw Chain.<RuntimeException>sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }
}
