/*
 * Bridges ICastVideoProgressHelper to the player's VideoProgressController for one VideoContext.
 * The controller is obtained once at construction from the StreamSceneFactory service. Every
 * progress, seek-limit and key-handling method forwards to that controller. Only getRealDuration
 * uses the shared PlayProgressHelper instance instead.
 */
package com.alvabex.tv.plugin.cast_sink.biz.service

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.service.cast.ICastVideoProgressHelper
import com.alvabex.tv.plugin.service.player.progress.VideoProgressController
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.video.video.IVideoProgressCallback
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity

class CastVideoProgressHelper(private val videoContext: VideoContext) : ICastVideoProgressHelper {

    /**
     * Resolved while the helper is being constructed, so the factory service is looked up before
     * any method is called.
     */
    private val progressHelper: VideoProgressController = PluginServiceLocator.obtainService(
        StreamSceneFactory::class.java
    ).createProgressController(videoContext)

    /**
     * The callback is typed Any across the interface; anything that is not an
     * IVideoProgressCallback is ignored, and the controller is not updated.
     */
    override fun setVideoProgressCallback(videoProgressCallback: Any) {
        if (videoProgressCallback is IVideoProgressCallback) {
            progressHelper.setVideoProgressCallback(videoProgressCallback)
        }
    }

    override fun unRegister() {
        progressHelper.unRegister()
    }

    override fun isLongPress(): Boolean = progressHelper.isLongPress

    override fun handleKeyCodeClick(length: Int) {
        progressHelper.handleKeyCodeClick(length)
    }

    override fun handleKeyCodeLongPress(length: Int) {
        progressHelper.handleKeyCodeLongPress(length)
    }

    override fun setPlayProgress(progress: Int, local: Boolean) {
        progressHelper.setPlayProgress(progress, local)
    }

    override fun getMaxSeekPosition(): Int = progressHelper.maxSeekPosition

    override fun getLimitMaxSeek(): Boolean = progressHelper.limitMaxSeek

    override fun resetKeyCode() {
        progressHelper.resetKeyCode()
    }

    override fun canUpdateProgress(): Boolean = progressHelper.canUpdateProgress()

    override fun setLimitMaxSeekPosition(isLimitMaxSeek: Boolean) {
        progressHelper.setLimitMaxSeekPosition(isLimitMaxSeek)
    }

    override fun handleKeyCodeUp(keycode: Int) {
        progressHelper.handleKeyCodeUp(keycode)
    }

    /**
     * Uses neither progressHelper nor videoContext; the shared PlayProgressHelper's
     * getRealDurationMs is asked about the given entity, which may be null.
     */
    override fun getRealDuration(playEntity: PlayEntity?): Int {
        return PlayProgressHelper.instance.getRealDurationMs(playEntity)
    }
}
