/*
 * Provides one lazily created, lock-guarded instance that keeps a stack of nullable strings and a
 * set of seen keys.
 */
package com.bytedance.android.livesdk

import java.util.HashSet
import java.util.Stack

class WebDialogRecorder private constructor() {
    companion object {
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WebDialogRecorder() }
    }

    private val dialogStack = Stack<String?>()
    /**
     * HashSet ignores duplicate adds and accepts null as a key.
     */
    private val seenKeys = HashSet<String?>()

}
