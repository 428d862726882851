/*
 * Single-method callback for network work, run by calling execute.
 */
package com.bytedance.android.live.saas.middleware.network;

public interface NetworkRunnable {

    void execute();
}
