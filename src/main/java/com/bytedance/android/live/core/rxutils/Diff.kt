package com.bytedance.android.live.core.rxutils

/**
 * One change between two emitted maps or sets: an entry removed, added, or changed in value.
 */
sealed class Diff<K, V> {
    data class Removed<K, V>(val key: K, val value: V) : Diff<K, V>()

    data class Added<K, V>(val key: K, val value: V) : Diff<K, V>()

    data class Changed<K, V>(val key: K, val oldValue: V, val newValue: V) : Diff<K, V>()
}
