/*
 * Lambda that resolves VideoPreloadService from ServiceLocator each time it is invoked.
 */
package com.alvabex.tv.plugin.video.video

import com.alvabex.tv.plugin.application.core.service.locator.ServiceLocator
import com.alvabex.tv.plugin.tvbase.modules.video.VideoPreloadService

val PlayerSceneVideoPreloadService = {
    ServiceLocator.get(VideoPreloadService::class.java)
}
