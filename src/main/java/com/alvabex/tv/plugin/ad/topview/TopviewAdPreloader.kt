package com.alvabex.tv.plugin.ad.topview

/**
 * Asks the server for the next topview ad; TopviewRequestManager preloads what comes back.
 */
object TopviewAdPreloader {

    fun preload() {
        TopviewRequestManager.requestTopviewAd()
    }
}
