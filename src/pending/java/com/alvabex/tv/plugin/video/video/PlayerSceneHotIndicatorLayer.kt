/*
 * Factory lambda that looks up PluginFeedService through ServiceLocator on every call and returns
 * its hot indicator layer.
 */
package com.alvabex.tv.plugin.video.video

import com.alvabex.tv.plugin.application.core.service.locator.ServiceLocator
import com.alvabex.tv.plugin.service.pluginbase.PluginFeedService
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

val PlayerSceneHotIndicatorLayer: () -> BaseVideoLayer = {
    val feedService = ServiceLocator.get(PluginFeedService::class.java)
    feedService.hotIndicatorLayer()
}
