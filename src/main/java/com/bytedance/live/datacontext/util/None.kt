package com.bytedance.live.datacontext.util

/**
 * The empty Option, standing for a null value.
 */
class None<T> : Option<T>() {
    override fun equals(other: Any?): Boolean = other is None<*>

    override fun hashCode(): Int = 0

    override fun toString(): String = "None"
}
