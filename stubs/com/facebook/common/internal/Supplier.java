// Replacement for Fresco's Supplier: a source of values, written on the JDK.
package com.facebook.common.internal;

public interface Supplier<T> {
    T get();
}
