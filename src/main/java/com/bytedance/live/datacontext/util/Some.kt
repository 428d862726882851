/*
 * Wraps one non-null value as the present case of Option, with equality, hashing and text all
 * taken from the wrapped value.
 */
package com.bytedance.live.datacontext.util

class Some<T : Any> (val value: T) : Option<T>() {

    private val isPresent: Boolean = true

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            // Any Some matches, whatever its type argument, when the wrapped values are equal.
            other is Some<*> -> value == other.value
            else -> false
        }
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return "Some(value=$value)"
    }
}
