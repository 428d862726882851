/*
 * Defines the callbacks a detail page reports through: events with codes and play position,
 * visibility, secondary page loads and updates, errors, token refreshes and play progress.
 */
package com.alvabex.tv.plugin.service.detail.listener

import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.library.common.model.RefreshTokenJson
import com.ss.ttvideoengine.utils.Error

interface DetailListener {
    fun onDetailEvent(eventCode: Int, eventSubCode: Int, msg: String, playPosition: Long)

    fun onDetailVisibilityChanged(isVisible: Boolean)

    fun onSecondaryPageLoaded(blockData: SecondaryPageResponse, clickPosition: Int)

    /**
     * Error here is the video engine's utils type, not kotlin.Error.
     */
    fun onDetailError(error: Error)

    fun onTokenRefreshed(response: RefreshTokenJson, videoId: String)

    fun onSecondaryPageUpdated(blockData: SecondaryPageResponse, clickPosition: Int)

    fun onPlayProgress(now: Int, duration: Int)

    /**
     * Gives empty defaults for five callbacks, so implementers still must override onDetailEvent
     * and onSecondaryPageUpdated.
     */
    interface ExtendedDetailListener : DetailListener{
        override fun onSecondaryPageLoaded(blockData: SecondaryPageResponse, clickPosition: Int) {
        }

        override fun onDetailError(error: Error) {
        }

        override fun onDetailVisibilityChanged(isVisible: Boolean) {
        }

        override fun onTokenRefreshed(response: RefreshTokenJson, videoId: String) {
        }

        override fun onPlayProgress(now: Int, duration: Int) {
        }
    }
}
