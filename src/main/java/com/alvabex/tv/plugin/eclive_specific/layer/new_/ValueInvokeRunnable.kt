/*
 * Wraps a no-argument function as a Runnable that calls it on run and discards its result.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_

class ValueInvokeRunnable(private val function: () -> Any) : Runnable {
    override fun run() {
        function()
    }
}
