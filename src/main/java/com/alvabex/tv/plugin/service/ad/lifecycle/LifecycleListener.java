/*
 * Optional pause and resume hooks; both default to no-ops, so implementers override only what they
 * need.
 */
package com.alvabex.tv.plugin.service.ad.lifecycle;

public interface LifecycleListener {
    default void onPause2() {
    }

    default void onResume2() {
    }
}
