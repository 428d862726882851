/*
 * Singleton Throwable consumer that swallows every error: accept forwards to handleError, which
 * does nothing.
 */
package com.alvabex.tv.plugin.search.scene

import com.alvabex.lightrx.functions.Consumer

object AutoplayHandlerErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        handleError(throwable)
    }

    fun handleError(throwable: Throwable) {
        // 忽略错误
    }

}
