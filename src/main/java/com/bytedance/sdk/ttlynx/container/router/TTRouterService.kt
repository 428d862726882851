/*
 * Routes open requests to a popup or page router chosen from the URI. It copies the open config's
 * extras, initial data and logger into BulletOptions for the chosen router's show call. Close
 * requests are not handled.
 */
package com.bytedance.sdk.ttlynx.container.router

import android.content.Context
import android.net.Uri

import com.bytedance.ies.bullet.service.base.ScaleTrigger
import com.bytedance.ies.bullet.service.base.PageRouter
import com.bytedance.ies.bullet.service.base.PopupRouter
import com.bytedance.ies.bullet.service.base.api.BulletOptions
import com.bytedance.ies.bullet.service.base.api.RouteOpener
import com.bytedance.ies.bullet.service.base.impl.BaseBulletService
import com.bytedance.ies.bullet.service.base.router.config.CloseConfig
import com.bytedance.ies.bullet.service.base.router.config.OpenConfig

class TTRouterService : BaseBulletService(), ScaleTrigger {
    private fun getType(uri: Uri): String {
        val scheme = uri.scheme ?: ""
        val authority = uri.authority ?: ""
        return when {
            scheme == "http" || scheme == "https" -> "_unknown"
            authority.endsWith("_popup") -> "_popup"
            authority.endsWith("_page") -> "_page"
            else -> "_unknown"
        }
    }

    override fun open(context: Context, uri: Uri, config: OpenConfig): Boolean {
        // Unknown types, web URLs included, fall back to the page router; if the looked-up service
        // is missing, open returns false.
        val targetRouter: RouteOpener? = when (getType(uri)) {
            "_popup" -> getService(PopupRouter::class.java)
            "_page" -> getService(PageRouter::class.java)
            else -> getService(PageRouter::class.java)
        }
        return targetRouter?.let {
            val bundle = BulletOptions().apply {
                this.extras = config.extras
                this.initData = config.initData
                this.logger = config.logger
            }
            it.show(context, uri, bundle)
        } ?: false
    }

    /**
     * Always reports the close as not handled.
     */
    override fun close(containerId: String, config: CloseConfig): Boolean {
        //ignore
        return false
    }

    override fun getBid(): String? = "ttlynx"
}
