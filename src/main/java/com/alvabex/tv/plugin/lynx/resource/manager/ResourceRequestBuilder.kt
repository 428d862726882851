package com.alvabex.tv.plugin.lynx.resource.manager

class ResourceRequestBuilder {
    private var url: String = ""
    private var cacheKey: String = ""
    private var unzip = false
    private var checkMd5 = false
    private var onlyWifi = false
    private var cacheDirName = "lynx_resource_cache"
    private var overwrite = false

    fun setUrl(url: String?) = apply { this.url = url ?: "" }

    /**
     * Without a cache key the url is the key.
     */
    fun setCacheKey(cacheKey: String?) = apply { this.cacheKey = cacheKey ?: "" }

    fun setUnzip(unzip: Boolean) = apply { this.unzip = unzip }

    /**
     * Compares the download with the MD5 the server sends in its Content-MD5 header, when it
     * sends one.
     */
    fun setCheckMd5(checkMd5: Boolean) = apply { this.checkMd5 = checkMd5 }

    fun setOnlyWifi(onlyWifi: Boolean) = apply { this.onlyWifi = onlyWifi }

    fun setCacheDirName(cacheDirName: String?) = apply {
        if (!cacheDirName.isNullOrEmpty()) {
            this.cacheDirName = cacheDirName
        }
    }

    fun setOverwrite(overwrite: Boolean) = apply { this.overwrite = overwrite }

    fun build(): ResourceRequest {
        return ResourceRequest(url, if (cacheKey.isEmpty()) url else cacheKey, unzip, checkMd5, onlyWifi, cacheDirName, overwrite)
    }
}
