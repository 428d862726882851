/*
 * Receives the shortened link for an ad. A non-empty result replaces the ad's target URL and marks
 * it selected; null or empty results change nothing.
 */
package com.alvabex.tv.plugin.ad.longvideo.frontpatch.player

import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.ad.info.UnifiedAdInfo

internal class ShortUrlConsumer internal constructor(private val adInfo: UnifiedAdInfo) : Consumer<String?> {

    override fun accept(shortUrl: String?) {
        shortUrl?.let {
            if (it.isNotEmpty()) {
                adInfo.targetUrl = it
                adInfo.selected = true
            }
        }
    }
}
