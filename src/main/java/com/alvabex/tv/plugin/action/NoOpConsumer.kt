/*
 * Accepts string results and discards them through an empty handleResult.
 */
package com.alvabex.tv.plugin.action

import com.alvabex.lightrx.functions.Consumer

object NoOpConsumer : Consumer<String> {

    override fun accept(t: String?) {
        handleResult(t)
    }

    fun handleResult(t: String?) {}

}
