/*
 * Holds one impression recorder and one item holder across calls. startImpression resumes an
 * impression for the current stream's room, and stopImpression pauses it. stopImpression pauses
 * only if startImpression has stored a holder since the last stop.
 */
package com.alvabex.tv.plugin.live.label

import com.alvabex.hostcommon.proxy.common.impression.ImpressionHelper
import com.alvabex.impression.IImpressionRecorder
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.library.common.model.LiveBean

/**
 * 直播沉浸页的曝光追踪器
 *
 * 在沉浸页播放时手动开始、结束曝光记录。
 */
object LiveImpressionTracker {

    private var recorder: IImpressionRecorder? = null
    private var itemHolder: ImpressionItemHolder? = null
    private var sceneKey: String? = null
    private var recorderType: Int = -1

    private fun getRecorder(type: Int, sceneKey: String?): IImpressionRecorder {
        val current = recorder
        // The cached recorder is reused only when both type and scene key match; otherwise a new
        // one is fetched and stored.
        if (current != null && this.sceneKey == sceneKey && recorderType == type) return current
        this.sceneKey = sceneKey
        recorderType = type
        return ImpressionHelper.getImpressionRecorder(type, sceneKey).also { recorder = it }
    }

    private fun getItemHolder(pos: Int, stream: LiveBean): ImpressionItemHolder {
        // One holder is reused and re-initialized with each new room's ID and title.
        return (itemHolder ?: ImpressionItemHolder()).also {
            it.initImpression(pos, stream.roomId.toString(), stream.title, "")
            itemHolder = it
        }
    }

    fun startImpression(playParams: LivePlayParams) {
        val stream = playParams.stream?.liveBean ?: return
        val source = playParams.source
        // Without a source there is no scene key, so nothing is recorded.
        if (!source.isNullOrEmpty()) {
            // 81 同时用作记录器类型和曝光类型
            getRecorder(81, source).resumeImpression(getItemHolder(81, stream))
        }
    }

    fun stopImpression() {
        val holder = itemHolder
        val recorder = recorder
        // The holder is cleared on both branches, so the next start re-initializes a fresh one,
        // while the recorder stays cached.
        if (recorder != null && holder != null) {
            recorder.pauseImpression(holder)
            itemHolder = null
        } else {
            itemHolder = null
        }
    }
}
