package com.bytedance.android.live.saas.middleware.store

import android.content.Context
import java.io.File

/**
 * Resolves the cache directories: external storage when it is mounted, else the app's own cache.
 */
class CacheDirHelper {

    fun getExternalCacheDir(applicationContext: Context): File =
        applicationContext.externalCacheDir ?: applicationContext.cacheDir

    fun getInternalCacheDir(context: Context?): File? = context?.cacheDir
}
