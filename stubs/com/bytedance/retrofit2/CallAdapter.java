// Replacement for the platform SDK's retrofit CallAdapter: turns a Call into the interface method's return type.
package com.bytedance.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface CallAdapter<R, T> {
    /** The body type of the response, e.g. String for Call<String>. */
    Type responseType();

    T adapt(Call<R> call);

    abstract class Factory {
        /** An adapter for the return type, or null when this factory can't. */
        public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);

        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            return Types.parameterUpperBound(index, type);
        }

        protected static Class<?> getRawType(Type type) {
            return Types.rawType(type);
        }
    }
}
