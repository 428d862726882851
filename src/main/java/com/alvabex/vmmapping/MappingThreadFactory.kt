/*
 * Builds the worker thread for the mapping executor, with a fixed name and minimum priority.
 */
package com.alvabex.vmmapping

import java.util.concurrent.ThreadFactory

internal object MappingThreadFactory : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        val t = Thread(runnable)
        t.priority = Thread.MIN_PRIORITY
        t.name = "MutableModelCenter"
        return t
    }
}
