/*
 * Swallows any Throwable passed to it. Its shared instance is the error handler autoplayNext gives
 * a long-video info request.
 */
package com.alvabex.tv.plugin.search.presentation.adapter

import com.alvabex.lightrx.functions.Consumer

/**
 * @Description: 忽略请求错误
 */
internal class IgnoreErrorConsumer<T> : Consumer<Throwable> {

    companion object {
        val instance = IgnoreErrorConsumer<Any>()
    }

    override fun accept(t: Throwable) {
        onError(t)
    }

    private fun onError(t: Throwable) {
    }
}
