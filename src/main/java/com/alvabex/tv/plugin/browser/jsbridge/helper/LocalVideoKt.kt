@file:JvmName("LocalVideoKt")

package com.alvabex.tv.plugin.browser.jsbridge.helper

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.service.longvideo.LongVideoService

fun isLocalVideoUrl(schemaUrl: String) =
    !TextUtils.isEmpty(schemaUrl) && schemaUrl.trim { it <= ' ' }.toLowerCase().startsWith("lvideo_local")

fun openAlbumFromUrl(context: Context, url: String) {
    // Query parameters are decoded by getQueryParameter after parsing; missing ones
    // become empty strings, while the original url is passed on.
    val uri = Uri.parse(url)
    val scene = uri.getQueryParameter("scene") ?: ""
    val album_title = uri.getQueryParameter("album_title") ?: ""
    PluginServiceLocator.obtainService(LongVideoService::class.java)
        ?.openDetail(context, url, scene, album_title)
}
