package com.bytedance.live.datacontext

/**
 * A member's current value, readable and writable.
 */
interface ValueHolder<T> {
    var value: T
}
