/*
 * Callback that is handed a new integer state each time it changes.
 */
package com.alvabex.tv.plugin.cast_sink.biz.cloud;

public interface CloudStateListener {
    void onStateChanged(int i);
}
