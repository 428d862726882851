/*
 * Singleton CacheDirSource that hands both cache-directory lookups to one CacheDirHelper, created
 * once when the object is first used.
 */
package com.bytedance.android.live.saas.middleware.store

import android.content.Context
import java.io.File

object CacheDirProvider : CacheDirSource {

    private val helper = CacheDirHelper()

    override fun getExternalCacheDir(applicationContext: Context): File =
        helper.getExternalCacheDir(applicationContext)

    override fun getInternalCacheDir(context: Context?): File? =
        helper.getInternalCacheDir(context)
}
