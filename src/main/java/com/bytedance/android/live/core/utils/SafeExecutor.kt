/*
 * Declares an empty class with a bare companion object and no members.
 */
package com.bytedance.android.live.core.utils

class SafeExecutor {
    companion object
}
