package com.alvabex.tv.plugin.smallvideo.layer.cover

import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.event.WindowFocusChangeEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

/**
 * Pauses playback when focus is lost during playback and resumes it when the window regains focus,
 * only if this layer did the pausing.
 */
class WindowFocusAutoPauseLayer: BaseVideoLayer() {
    private var pausedOnFocusLoss = false
    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_FOCUS_AUTO_PLAY_PAUSE.ordinal
    }

    override fun getSupportEvents(): ArrayList<Int> {
        val types = arrayListOf<Int>()
        types.add(406)
        return types
    }

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        if (event.type == 406) {
            val focusChangeEvent = event as?WindowFocusChangeEvent
            if (focusChangeEvent != null) {
                if (focusChangeEvent.hasFocus()) {
                    // Playback is resumed only if this layer paused it when focus was lost.
                    if (pausedOnFocusLoss) {
                        pausedOnFocusLoss = false
                        execCommand(BaseLayerCommand(207))
                    }
                    notifyEvent(CommonLayerEvent(10003))
                } else {
                    if (videoStateInquirer?.isPlaying == true) {
                        // Posted rather than run inline, so the pause happens after the current
                        // event dispatch finishes; nothing pauses if the video is not playing.
                        pausedOnFocusLoss = true
                        handler.post { execCommand(BaseLayerCommand(208)) }
                    }
                }
            }
        }
        // Always returns the base result, so the event is never consumed here.
        return super.handleVideoEvent(event)
    }


}
