/*
 * Runnable reporting a play_valid event for the injected AdService's topview ad bean; thrown
 * errors are discarded.
 */
package com.alvabex.tv.plugin.live.view

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.service.ad.AdService

class TopviewPlayValidReporter(private val adService: AdService) : Runnable {
    override fun run() {
        try {
            adService.topviewAd.getAdBean()?.let {
                // Reporting goes through the locator's AdService; a null lookup skips it.
                PluginServiceLocator.obtainService(AdService::class.java)
                    ?.reportAdEvent(
                        "play_valid", it.effectPlayTrackList,
                        it.adId.toLong(), it.logExtra
                    )
            }
        } catch (e: Throwable) {
        }
    }
}
