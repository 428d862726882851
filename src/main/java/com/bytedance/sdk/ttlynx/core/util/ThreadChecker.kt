package com.bytedance.sdk.ttlynx.core.util

import android.os.Looper

/**
 * Check current thread is main
 */
fun isMainThread(): Boolean {
    // Looper.myLooper() is null on threads without a looper, which compares unequal and gives
    // false.
    return Looper.getMainLooper() == Looper.myLooper()
}
