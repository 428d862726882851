/*
 * Singleton Throwable consumer that discards every error; accept simply delegates to the empty
 * handleError.
 */
package com.alvabex.tv.plugin.search.scene

import com.alvabex.lightrx.functions.Consumer

object AutoplayIgnoreErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        handleError(throwable)
    }

    fun handleError(throwable: Throwable) {
        // 忽略错误
    }

}
