/*
 * Keeps one process-wide instance, created on first access under a lock, that holds a private
 * record list.
 */
package com.bytedance.android.livesdk

import java.util.ArrayList

class HostAppMonitorService private constructor() {
    companion object {
        val inst by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HostAppMonitorService() }
    }
    private val records = ArrayList<Any>()

}
