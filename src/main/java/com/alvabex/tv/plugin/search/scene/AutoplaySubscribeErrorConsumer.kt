/*
 * Singleton Throwable consumer that drops every error, since accept only calls the empty
 * handleError.
 */
package com.alvabex.tv.plugin.search.scene

import com.alvabex.lightrx.functions.Consumer

object AutoplaySubscribeErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        handleError(throwable)
    }

    fun handleError(throwable: Throwable) {
        // 忽略错误
    }

}
