package com.alvabex.utility;

/**
 * Lazily created single instance. createInstance runs on the first get, under a lock, with the
 * arguments of that call; later arguments are ignored.
 */
public abstract class LazySingleton<T> {

    private volatile T instance;

    public final T get(Object... args) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = createInstance(args);
                }
            }
        }
        return instance;
    }

    protected abstract T createInstance(Object... args);
}
