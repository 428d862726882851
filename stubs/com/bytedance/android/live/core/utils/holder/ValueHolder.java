// Stand-in for the live SDK's value holder: holds one value or none.
package com.bytedance.android.live.core.utils.holder;

public final class ValueHolder<T> {
    private static final ValueHolder<?> EMPTY = new ValueHolder<>(null);
    private final T value;

    private ValueHolder(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> ValueHolder<T> empty() {
        return (ValueHolder<T>) EMPTY;
    }

    public static <T> ValueHolder<T> of(T value) {
        return new ValueHolder<>(value);
    }

    public T get() {
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }
}
