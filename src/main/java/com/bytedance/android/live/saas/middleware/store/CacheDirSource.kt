package com.bytedance.android.live.saas.middleware.store

import android.content.Context
import java.io.File

/**
 * Where the live SDK keeps its cache files.
 */
interface CacheDirSource {
    fun getExternalCacheDir(applicationContext: Context): File

    fun getInternalCacheDir(context: Context?): File?
}
