package com.bytedance.android.live.core.rxutils

/**
 * Holds a key with one or two values
 */
sealed class Tuple<K, V> {

    /**
     * Pair2 and Entry have the same shape and differ only by type.
     */
    class Pair2<K, V>(private val key: K, private val value: V) : Tuple<K, V>()

    /**
     * Both values share the type V.
     */
    class Triple<K, V>(private val key: K, private val first: V, private val second: V) : Tuple<K, V>()

    class Entry<K, V>(private val key: K, private val value: V) : Tuple<K, V>()

}
