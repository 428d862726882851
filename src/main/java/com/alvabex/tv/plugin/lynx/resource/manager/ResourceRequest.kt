package com.alvabex.tv.plugin.lynx.resource.manager

/**
 * One resource to fetch: where from, under which cache key and folder, and how to store it.
 */
class ResourceRequest internal constructor(
    val url: String,
    val cacheKey: String,
    val unzip: Boolean,
    val checkMd5: Boolean,
    val onlyWifi: Boolean,
    val cacheDirName: String,
    val overwrite: Boolean
)
