/*
 * Returns a copy of a hierarchical URI whose query keeps every name and value except those of one
 * parameter name.
 */
package com.alvabex.tv.plugin.cast_sink.biz.hisense

import android.net.Uri

fun Uri.removeQueryParameterSafely(queryParameterName: String): Uri {
    // Opaque URIs cannot list their query parameter names, so they are returned unchanged.
    if (!isHierarchical) return this
    val newBuilder = buildUpon().clearQuery()
    // Iterate over the "key" list of query parameter names.
    for (key in queryParameterNames) {
        if (key != queryParameterName) {
            for (value in getQueryParameters(key)) {
                newBuilder.appendQueryParameter(key, value)
            }
        }
    }
    return newBuilder.build()
}
