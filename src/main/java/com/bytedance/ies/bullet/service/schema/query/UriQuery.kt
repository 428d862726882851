/*
 * Reads a URI query parameter, giving null for opaque URIs, where getQueryParameter would throw.
 */
package com.bytedance.ies.bullet.service.schema.query

import android.net.Uri

fun Uri.getQueryParameterSafely(key: String): String? {
    return (if (isHierarchical) this else null)?.getQueryParameter(key)
}
