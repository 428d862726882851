/*
 * Decides whether a URL belongs to the new-year campaign by matching configured keywords, and
 * builds the Intent that opens it. It prefers the configured Lynx schema through the player
 * service and falls back to a web Intent. shouldOpenNewYearLynx also needs a "new_year" episode
 * and a non-empty schema, but buildNewYearIntent checks neither and just copies the origin URL and
 * two query flags into whatever Intent it gets.
 */
package com.alvabex.tv.plugin.schema

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.service.lynx.TvPlayerService
import com.alvabex.tv.plugin.service.web.WebService

object NewYearSchemaHelper {
    fun isNewYearUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val keywords = PluginSettings.inst().mNewYearUrlKeyWords?.get()
        if (keywords != null) {
            // Empty keywords are skipped because contains("") is true for any URL, which would
            // mark every URL as new-year.
            for (keyword in keywords) {
                if (keyword.isNotEmpty() && url?.contains(keyword) == true) {
                    return true
                }
            }
        }
        return false
    }

    fun shouldOpenNewYearLynx(originUrl: String?): Boolean {
        if (!isNewYearUrl(originUrl)) {
            return false
        }
        val newYearSchema = PluginSettings.inst().mNewYearLynxSchema?.get()
        val tvPlayerService = PluginServiceLocator.obtainService(TvPlayerService::class.java)
        return tvPlayerService?.hasEpisode("new_year") == true && !newYearSchema.isNullOrEmpty()
    }

    fun buildNewYearIntent(context: Context, originUrl: String?, uri: Uri, openInApp: Boolean): Intent? {
        val newYearSchema = PluginSettings.inst().mNewYearLynxSchema?.get()
        var newYearUri: Uri? = null
        if (!TextUtils.isEmpty(newYearSchema)) {
            newYearUri = Uri.parse(newYearSchema)
        }
        var intent = PluginServiceLocator.obtainService(TvPlayerService::class.java).buildIntentForUri(newYearUri)
        // The Lynx path is taken only when both the parsed schema URI and an Intent exist.
        // Otherwise a non-empty originUrl swaps in the web Intent, and an empty one keeps whatever
        // the player service returned, possibly null.
        if (intent != null && newYearUri != null) {
            intent.data = newYearUri
            intent.putExtra("need_add_flags", true)
        } else if (!TextUtils.isEmpty(originUrl)) {
            val webService = PluginServiceLocator.obtainService(WebService::class.java)
            intent = webService?.buildIntent(context)
        }

        if (intent != null) {
            // A flag is true only for the exact value "1"; any other value or a missing parameter
            // gives false.
            val needFixHost = uri.getQueryParameter("fix_host") == "1"
            val needAddParams = uri.getQueryParameter("add_params") == "1"
            if (!openInApp) {
                intent.putExtra("from_open_api", "webview")
            }
            intent.putExtra("fallback_url", originUrl)
            intent.putExtra("url", originUrl)
            intent.putExtra("fix_host", needFixHost)
            intent.putExtra("add_params", needAddParams)
        }

        return intent
    }
}
