package com.alvabex.tv.plugin.feed.home

import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.tv.plugin.app.framework.app.AppStartReport

/**
 * Sends the home app_start report, which HomeScene holds back until privacy consent is given.
 */
object HomeFeedTracker {
    fun track() {
        AppStartReport.reportAppStart(ActivityStack.getTopActivity()?.intent, AppStartReport.AppStartSoucrce.HOME)
    }
}
