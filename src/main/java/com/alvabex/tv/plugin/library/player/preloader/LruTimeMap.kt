package com.alvabex.tv.plugin.library.player.preloader

/**
 * Keeps the times of the last [maxSize] keys put; the least recently used key is dropped first.
 */
class LruTimeMap<K, V>(private val maxSize: Int) : LinkedHashMap<K, V>(maxSize, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
}
