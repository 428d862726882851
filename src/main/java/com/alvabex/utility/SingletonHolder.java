package com.alvabex.utility;

/**
 * Lazily created single instance; create runs on the first get.
 */
public abstract class SingletonHolder<T> extends LazyValue<T> {
}
