/*
 * When posted, starts the login flow through the login service, if one exists.
 */
package com.alvabex.tv.plugin.action

object EpisodeGuideLoginRefreshRunnable : Runnable {
    override fun run() {
        VideoActionManager.getLoginService()?.startLoginFlow()
    }
}
