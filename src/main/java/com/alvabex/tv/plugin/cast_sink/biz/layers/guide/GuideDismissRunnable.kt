/*
 * Adapts a callback into a Runnable that invokes it when run.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.guide

class GuideDismissRunnable(
    private val callback: () -> Unit
) : Runnable {
    override fun run() {
        callback.invoke()
    }
}
