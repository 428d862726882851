/*
 * Sends play-start, pause, resume and end reports for the current session to the data acquisition
 * service. dispatch maps the playback code to one of four report methods. Each method sends only
 * an event number from 1 to 4, an open time and the sessionId from the event payload. Only the
 * start report carries the current time, and the others pass 0. fillPayload separately stores
 * duration, position and attribute in a PlayReportData on the ActionInfo, and the report methods
 * send reports without reading that record.
 */
package com.alvabex.tv.plugin.action.acquisition

import com.alvabex.tv.plugin.action.broadcast.ActionInfo
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.purchase.protocol.IDataAcquisitionService

/**
 * GuangXi-specific play action reporter.
 *
 * Reports play start, pause, resume and end events to [IDataAcquisitionService].
 */
class GuangXiPlayReporter : ActionHandler() {

    /**
     * Holds the values fillPayload copies from a StreamBean or Episode; the defaults stay for any
     * field not set.
     */
    private class PlayReportData(
        var duration: Int = 0,
        var position: Int = 0,
        var attribute: Long = 0L,
    )

    override fun isSupportedType(type: Int): Boolean = false

    // ── Playback dispatch (from ActionHandler template) ──

    override fun dispatch(info: ActionInfo) {
        // Codes other than 32, 31, 36 and 37 report nothing.
        when (info.playback.code) {
            32 -> buildOpenUrl(info)
            31 -> reportPlayPause(info)
            36 -> reportPlayResume(info)
            37 -> reportPlayEnd(info)
        }
    }

    override fun fillPayload(eventInfo: ActionInfo, data: Any) {
        // Types other than StreamBean and Episode leave eventInfo.data as it was.
        when (data) {
            is StreamBean -> {
                val record = PlayReportData().apply {
                    duration = data.video_duration.toInt()
                    // Falls back to 0 when contextRef is null or its get() returns null.
                    position = eventInfo.playback.contextRef?.get()?.currentPosition ?: 0
                    attribute = data.businessModel.lv_attribute
                }
                eventInfo.data = record
            }

            is Episode -> {
                val record = PlayReportData().apply {
                    duration = data.video_info.duration.toInt()
                    position = eventInfo.playback.contextRef?.get()?.currentPosition ?: 0
                    attribute = data.attribute
                }
                eventInfo.data = record
            }
        }
    }

    override fun getRecordedTime(bean: StreamBean?): Long {
        // A null bean gives Long.MAX_VALUE and any non-null bean gives 0.
        return bean?.run { 0L } ?: Long.MAX_VALUE
    }

    override fun getWatchThreshold(info: ActionInfo): Long {
        // Kinds 1, 2 and 3 give 0; any other kind gives Long.MAX_VALUE.
        val watchTime = when (info.playback.kind) {
            TYPE_SHORT_VIDEO,
            TYPE_LONG_VIDEO,
            TYPE_LIVE -> {
                0L
            }

            else -> Long.MAX_VALUE
        }
        return watchTime
    }

    override fun isEligibleForPlayback(data: Any): Boolean {
        // True only for a StreamBean whose businessModel.videoType is 2.
        return data is StreamBean && data.businessModel.videoType == 2
    }

    override fun isEligible(entity: Any): Boolean = false

    override fun isEligibleForHistory(entity: Any): Boolean = false

    private fun buildOpenUrl(eventInfo: ActionInfo) {
        // Needs no prepared record; the report is built from the clock and the payload session id
        // alone.
        val openTime = System.currentTimeMillis()
        val sessionId = eventInfo.payload.sessionId

        // Looked up on every call; when it is missing the event is logged and then dropped.
        val acquisitionService =
            PluginServiceLocator.obtainService(IDataAcquisitionService::class.java)
        if (acquisitionService != null) {
            println("DataAcquisition PLAY_START $openTime 0 $sessionId")
            acquisitionService.guangXiPlayDataReport(
                1,
                openTime,
                sessionId
            )
        } else {
            println("DataAcquisition playStart acquisitionService = null")
        }

    }

    private fun reportPlayPause(eventInfo: ActionInfo) {
        // Sends event 2 with open time 0 and the same session id.
        val sessionId = eventInfo.payload.sessionId

        val acquisitionService =
            PluginServiceLocator.obtainService(IDataAcquisitionService::class.java)
        if (acquisitionService != null) {
            println("DataAcquisition PLAY_PAUSE 0 0 $sessionId")
            acquisitionService.guangXiPlayDataReport(
                2,
                0,
                sessionId
            )
        } else {
            println("DataAcquisition playPause acquisitionService = null")
        }
    }

    private fun reportPlayResume(eventInfo: ActionInfo) {
        // Sends event 3 with open time 0 and the same session id.
        val sessionId = eventInfo.payload.sessionId

        val acquisitionService =
            PluginServiceLocator.obtainService(IDataAcquisitionService::class.java)
        if (acquisitionService != null) {
            println("DataAcquisition PLAY_RESUME 0 0 $sessionId")
            acquisitionService.guangXiPlayDataReport(
                3,
                0,
                sessionId
            )
        } else {
            println("DataAcquisition playResume acquisitionService = null")
        }
    }

    private fun reportPlayEnd(eventInfo: ActionInfo) {
        // Sends event 4 with open time 0 and the same session id.
        val sessionId = eventInfo.payload.sessionId

        val acquisitionService =
            PluginServiceLocator.obtainService(IDataAcquisitionService::class.java)
        if (acquisitionService != null) {
            println("DataAcquisition PLAY_END 0 0 $sessionId")
            acquisitionService.guangXiPlayDataReport(
                4,
                0,
                sessionId
            )
        } else {
            println("DataAcquisition playEnd acquisitionService = null")
        }
    }

    /**
     * Playback kind values that getWatchThreshold maps to a zero threshold.
     */
    companion object {
        private const val TYPE_SHORT_VIDEO = 1
        private const val TYPE_LONG_VIDEO = 2
        private const val TYPE_LIVE = 3

    }
}
