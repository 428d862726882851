// Stand-in for the bullet container's SchemaProvider: something opened from a schema uri.
package com.bytedance.ies.bullet.service.base

import android.net.Uri

interface SchemaProvider {
    val schema: Uri
}
