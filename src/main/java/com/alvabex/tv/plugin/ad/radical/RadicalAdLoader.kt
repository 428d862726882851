package com.alvabex.tv.plugin.ad.radical

/**
 * Loads the radical incentive ad once the ad config has arrived; RadicalIncentiveManager checks
 * the setting and the channel and prepares the ad off the main thread.
 */
object RadicalAdLoader {

    fun load() {
        RadicalIncentiveManager.loadIncentiveConfig()
    }
}
