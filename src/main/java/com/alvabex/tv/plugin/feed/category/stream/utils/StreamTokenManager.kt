/*
 * Refreshes playback tokens after a play error. onPlayError passes the video id and error to an
 * SVPagePresenter, whose callback forwards either refreshed tokens or an error to sCallback. On
 * success, the tokens are written to the current StreamBean. If the top activity's video context
 * still shows that video, they are also written to its play entity, and playback restarts when the
 * layer host lifecycle is RESUMED. On error, the top media view receives a layer event that
 * carries the error.
 */
package com.alvabex.tv.plugin.feed.category.stream.utils

import android.arch.lifecycle.Lifecycle
import android.text.TextUtils
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.tv.plugin.feed.category.presenter.SVPagePresenter
import com.alvabex.tv.plugin.feed.category.stream.StreamManager
import com.alvabex.tv.plugin.library.common.model.RefreshTokenJson
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.service.playback.PlayResultCallback
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.ttvideoengine.utils.Error

object StreamTokenManager {

    private var sCallback: RefreshTokenCallback = object : RefreshTokenCallback {
        override fun onRefreshTokenSuccess(data: RefreshTokenJson, videoId: String) {
            // A response without a data payload is ignored.
            if (data.data == null) {
                return
            }
            // Resolved from whichever activity is on top when the callback runs.
            val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity())
            val mediaLayout = videoContext?.simpleMediaView
            val streamManager = StreamManager.getInstance()
            val streamBean = streamManager.getCurrentStreamBean()
            val authToken = data.data!!.authToken
            val bizToken = data.data!!.bizToken

            // A non-empty auth token is required, and the current bean must still have the
            // requested video id, so a response for a video that was since replaced changes
            // nothing. The biz token is copied even if empty.
            if (!TextUtils.isEmpty(authToken) &&
                streamBean != null &&
                streamBean.video_id != null &&
                streamBean.video_id == videoId) {
                // update streamBean
                streamBean.play_auth_token = authToken
                streamBean.play_biz_token = bizToken
                // The play entity is updated only when this media view is the context's current
                // view and the context is not released.
                if (videoContext != null &&
                    mediaLayout != null &&
                    videoContext.isCurrentView(mediaLayout) &&
                    !videoContext.isReleased) {

                    // update media layout playEntity
                    val playEntity = mediaLayout.playEntity
                    // Guards against the media view having moved on to a different video than the
                    // bean.
                    if (playEntity.videoId != null &&
                        playEntity.videoId == videoId) {
                        playEntity.ptoken = bizToken
                        playEntity.authorization = authToken
                        mediaLayout.setPlayEntity(playEntity, true)

                        // Stays null when there is no layer host layout, and then no replay
                        // happens.
                        var lifecycle: Lifecycle? = null
                        if (videoContext.layerHostMediaLayout != null) {
                            lifecycle = videoContext.layerHostMediaLayout.observedLifecycle
                        }
                        // replay
                        if (lifecycle != null && lifecycle.currentState == Lifecycle.State.RESUMED) {
                            // Playback is released before replaying the bean, which now carries
                            // the new tokens.
                            mediaLayout.release()
                            VideoPlayHelper.playWithConfig(mediaLayout, streamBean, false, true)
                        }
                    }
                }
            }
        }

        override fun onRefreshTokenError(error: Error) {
            val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity())
            val mediaLayout = videoContext?.simpleMediaView
            // Does nothing when there is no video context or media view.
            mediaLayout?.notifyEvent(CommonLayerEvent(10058, error))
        }
    }

    /**
     * Both overrides go through getTokenCallback, so they always reach sCallback.
     */
    private val sPresenter = SVPagePresenter(object : PlayResultCallback.EmptyPlayResultCallback() {
        override fun onTokenRefreshed(json: RefreshTokenJson, videoId: String) {
            getTokenCallback().onRefreshTokenSuccess(json, videoId)
        }

        override fun onPlayError(e: Error) {
            getTokenCallback().onRefreshTokenError(e)
        }
    })

    fun getTokenCallback(): RefreshTokenCallback {
        return sCallback
    }

    @JvmStatic
    fun onPlayError(videoId: String, error: Error) {
        // This is the only public entry point; the refresh result arrives later through the
        // presenter's callback.
        sPresenter.refreshTokenOnError(videoId, error)
    }
}
