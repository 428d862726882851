/*
 * Marker interface with no methods, typing an adapter by its key class.
 */
package com.bytedance.android.livesdk.log.params2;

public interface EventParams<T> {
}
