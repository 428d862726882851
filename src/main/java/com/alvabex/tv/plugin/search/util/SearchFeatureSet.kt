/*
 * Holds a set of string feature names; adding a name twice keeps one copy, and clearing empties
 * the set.
 */
package com.alvabex.tv.plugin.search.util

class SearchFeatureSet {
    private val features = mutableSetOf<String>()

    fun addFeature(feature: String) {
        features.add(feature)
    }

    fun clearFeatures() {
        features.clear()
    }

    fun hasFeature(feature: String): Boolean {
        return features.contains(feature)
    }
}
