/*
 * Lambda that resolves VideoLayerService from ServiceLocator each time it is invoked.
 */
package com.alvabex.tv.plugin.video.video

import com.alvabex.tv.plugin.application.core.service.locator.ServiceLocator
import com.alvabex.tv.plugin.service.pluginbase.layer.VideoLayerService

val PlayerSceneVideoLayerService = {
    ServiceLocator.get(VideoLayerService::class.java)
}
