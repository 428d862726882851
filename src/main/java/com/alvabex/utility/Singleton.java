package com.alvabex.utility;

/**
 * Lazily created single instance; create runs on the first get.
 */
public abstract class Singleton<T> extends LazyValue<T> {
}
