// Replacement for Fresco's CloseableReference: a counted reference shared by its clones; the value is closed when the last one closes.
package com.facebook.common.references;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableReference<T> implements Cloneable, Closeable {

    private static final class Shared<T> {
        final T value;
        int count = 1;

        Shared(T value) {
            this.value = value;
        }
    }

    private final Shared<T> shared;
    private boolean closed;

    private CloseableReference(Shared<T> shared) {
        this.shared = shared;
    }

    public static <T> CloseableReference<T> of(T value) {
        return value == null ? null : new CloseableReference<>(new Shared<>(value));
    }

    public synchronized T get() {
        if (closed) {
            throw new IllegalStateException("reference is closed");
        }
        return shared.value;
    }

    public synchronized boolean isValid() {
        return !closed;
    }

    @Override
    public synchronized CloseableReference<T> clone() {
        if (closed) {
            throw new IllegalStateException("reference is closed");
        }
        synchronized (shared) {
            shared.count++;
        }
        return new CloseableReference<>(shared);
    }

    public synchronized CloseableReference<T> cloneOrNull() {
        return closed ? null : clone();
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        boolean last;
        synchronized (shared) {
            last = --shared.count == 0;
        }
        // A value that is not Closeable is never released here when the last reference closes,
        // while Fresco's CloseableReference takes only Closeable values or releases others through
        // a ResourceReleaser.
        if (last && shared.value instanceof Closeable) {
            try {
                ((Closeable) shared.value).close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean isValid(CloseableReference<?> ref) {
        return ref != null && ref.isValid();
    }

    public static <T> CloseableReference<T> cloneOrNull(CloseableReference<T> ref) {
        return ref == null ? null : ref.cloneOrNull();
    }

    public static void closeSafely(CloseableReference<?> ref) {
        if (ref != null) {
            ref.close();
        }
    }
}
