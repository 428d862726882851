/*
 * File-private Runnable that calls the given function on run and ignores its return value.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_

private class ValueInvokeTask(private val function: () -> Any) : Runnable {
    override fun run() {
        function()
    }

}
