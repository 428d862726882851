// Part of the replacement for the platform SDK's retrofit layer: reflection helpers for generic types.
package com.bytedance.retrofit2;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

final class Types {
    private Types() {
    }

    static Class<?> rawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            return java.lang.reflect.Array.newInstance(rawType(component), 0).getClass();
        }
        if (type instanceof WildcardType) {
            return rawType(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return Object.class;
        }
        throw new IllegalArgumentException("Unexpected type " + type);
    }

    static Type parameterUpperBound(int index, ParameterizedType type) {
        Type[] args = type.getActualTypeArguments();
        if (index < 0 || index >= args.length) {
            throw new IllegalArgumentException("Index " + index + " not in range [0," + args.length + ") for " + type);
        }
        Type arg = args[index];
        if (arg instanceof WildcardType) {
            return ((WildcardType) arg).getUpperBounds()[0];
        }
        return arg;
    }

    /** The single type argument of a parameterized return type such as Call<T>. */
    static Type firstArgument(Type type) {
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalArgumentException(rawType(type).getSimpleName() + " return type must be parameterized");
        }
        return parameterUpperBound(0, (ParameterizedType) type);
    }

    @SuppressWarnings("unchecked")
    static <E extends Throwable> RuntimeException sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }
}
