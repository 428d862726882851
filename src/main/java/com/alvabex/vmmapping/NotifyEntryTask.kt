/*
 * Runs on the main thread and passes an entry's target object to that entry's dispatcher, ignoring
 * null entries and null dispatchers.
 */
package com.alvabex.vmmapping

internal class NotifyEntryTask(
    private val entry: Map.Entry<Any, DataChangeDispatcher?>?
) : Runnable {
    override fun run() {
        val entry = entry ?: return
        val listener = entry.value
        listener?.dispatchChange(entry.key)
    }
}
