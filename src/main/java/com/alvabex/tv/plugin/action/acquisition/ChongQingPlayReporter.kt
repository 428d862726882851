/*
 * Turns playback actions into play-start, pause, resume and end reports for the data acquisition
 * service, with episode details attached. fillPayload copies the episode id, duration, current
 * position, album type and attribute bits from a StreamBean or Episode into a ReportRecord kept on
 * the ActionInfo. dispatch picks a report method from the playback code. Each report method reads
 * that record back, derives the account type and last-watch value from the attribute bits, and
 * passes event number 1 to 4 to chongQingPlayDataReport. A record must already be stored in
 * eventInfo.data, or the report methods send nothing.
 */
package com.alvabex.tv.plugin.action.acquisition

import com.alvabex.tv.plugin.action.broadcast.ActionInfo
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.purchase.protocol.IDataAcquisitionService

/**
 * ChongQing-specific play action reporter.
 *
 * Reports play start, pause, resume and end events to [IDataAcquisitionService].
 */
class ChongQingPlayReporter : ActionHandler() {

    /**
     * Mutable snapshot that fillPayload fills and the four report methods read back through
     * eventInfo.data; the defaults apply only to fields the apply block leaves unset.
     */
    private class ReportRecord(
        var episodeId: String = "",
        var duration: Int = 0,
        var position: Int = 0,
        var albumType: String = "其他",
        var attribute: Long = 0L,
    )

    /**
     * Returns false for every type value.
     */
    override fun isSupportedType(type: Int): Boolean = false

    // ── Playback dispatch (from ActionHandler template) ──

    override fun dispatch(info: ActionInfo) {
        // Codes other than 32, 31, 36 and 37 fall through and report nothing.
        when (info.playback.code) {
            32 -> buildOpenUrl(info)
            31 -> reportPlayPause(info)
            36 -> reportPlayResume(info)
            37 -> reportPlayEnd(info)
        }
    }

    override fun fillPayload(eventInfo: ActionInfo, data: Any) {
        // Only StreamBean and Episode are handled; any other type leaves eventInfo.data unchanged,
        // so a record stored earlier stays in place.
        when (data) {
            is StreamBean -> {
                val record = ReportRecord().apply {
                    // For a StreamBean the id, album type and attribute come from its
                    // businessModel; in the Episode branch the id and attribute are read from the
                    // Episode itself.
                    episodeId = "${data.businessModel.episode_id}"
                    duration = data.video_duration.toInt()
                    // Falls back to 0 when contextRef is null or its get() returns null.
                    position = eventInfo.playback.contextRef?.get()?.currentPosition ?: 0
                    albumType = data.businessModel.albumTypeStr
                    attribute = data.businessModel.lv_attribute
                }
                eventInfo.data = record
            }

            is Episode -> {
                val record = ReportRecord().apply {
                    episodeId = "${data.episode_id}"
                    duration = data.video_info.duration.toInt()
                    position = eventInfo.playback.contextRef?.get()?.currentPosition ?: 0
                    albumType = data.businessModel.albumTypeStr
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
        // Kinds 1, 2 and 3 give a threshold of 0; any other kind, for example 4, gives
        // Long.MAX_VALUE.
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
        // True only for a StreamBean whose businessModel.videoType is 2; an Episode never
        // qualifies.
        return data is StreamBean && data.businessModel.videoType == 2
    }

    override fun isEligible(entity: Any): Boolean = false

    override fun isEligibleForHistory(entity: Any): Boolean = false

    private fun buildOpenUrl(eventInfo: ActionInfo) {
        // Returns silently unless fillPayload has already stored a ReportRecord for this event.
        val data = eventInfo.data as? ReportRecord ?: return

        // Only the start report carries a real timestamp; pause, resume and end pass 0 in this
        // slot.
        val openTime = System.currentTimeMillis()
        val episodeId = data.episodeId
        val deviceId = eventInfo.payload.deviceId
        val stage1 = data.albumType
        // Multiplying the Int duration by the Long literal 1000L makes the product a Long, so 5400
        // becomes 5400000 with no Int overflow.
        val position = data.position.toLong()
        // Duration in milliseconds
        val playTime = data.duration * 1000L
        // Entries with a known attribute bit are reported as monthly VIP
        val accountType = if (AlbumAttributeUtils.hasAnyKnownAttributeBit(data.attribute)) "包月vip" else "免费"

        // On start a record without a known attribute bit sends an empty string, while the other
        // three reports send null in that case.
        val lastWatchTime = if (AlbumAttributeUtils.hasAnyKnownAttributeBit(data.attribute)) "0" else ""

        // The service is looked up on every report; if it is missing, the event is only logged and
        // is not queued for later.
        val acquisitionService =
            PluginServiceLocator.obtainService(IDataAcquisitionService::class.java)
        if (acquisitionService != null) {
            println("DataAcquisition PLAY_START $openTime 0 $episodeId $deviceId $stage1 $accountType $position $playTime $lastWatchTime")
            // The first argument is the event number: 1 start, 2 pause, 3 resume, 4 end.
            acquisitionService.chongQingPlayDataReport(
                1,
                openTime,
                episodeId,
                deviceId,
                stage1,
                accountType,
                position,
                playTime,
                lastWatchTime
            )
        } else {
            println("DataAcquisition playStart acquisitionService = null")
        }

    }

    private fun reportPlayPause(eventInfo: ActionInfo) {
        // Returns silently unless fillPayload has already stored a ReportRecord for this event.
        val data = eventInfo.data as? ReportRecord ?: return

        val episodeId = data.episodeId
        val deviceId = eventInfo.payload.deviceId
        val stage1 = data.albumType
        val position = data.position.toLong()
        // Duration in milliseconds
        val playTime = data.duration * 1000L
        // Entries with a known attribute bit are reported as monthly VIP
        val accountType = if (AlbumAttributeUtils.hasAnyKnownAttributeBit(data.attribute)) "包月vip" else "免费"

        val lastWatchTime =
            if (AlbumAttributeUtils.hasAnyKnownAttributeBit(data.attribute)) "0" else null

        val acquisitionService =
            PluginServiceLocator.obtainService(IDataAcquisitionService::class.java)
        if (acquisitionService != null) {
            println("DataAcquisition PLAY_PAUSE 0 0 $episodeId $deviceId $stage1 $accountType $position $playTime $lastWatchTime")
            // Event 2 with open time 0; the other fields are derived the same way as in the start
            // report.
            acquisitionService.chongQingPlayDataReport(
                2,
                0,
                episodeId,
                deviceId,
                stage1,
                accountType,
                position,
                playTime,
                lastWatchTime
            )
        } else {
            println("DataAcquisition playPause acquisitionService = null")
        }
    }

    private fun reportPlayResume(eventInfo: ActionInfo) {
        // Same derivation as the pause report; only the event number 3 and the log label differ.
        val data = eventInfo.data as? ReportRecord ?: return

        val episodeId = data.episodeId
        val deviceId = eventInfo.payload.deviceId
        val stage1 = data.albumType
        val position = data.position.toLong()
        // Duration in milliseconds
        val playTime = data.duration * 1000L
        // Entries with a known attribute bit are reported as monthly VIP
        val accountType = if (AlbumAttributeUtils.hasAnyKnownAttributeBit(data.attribute)) "包月vip" else "免费"

        val lastWatchTime =
            if (AlbumAttributeUtils.hasAnyKnownAttributeBit(data.attribute)) "0" else null

        val acquisitionService =
            PluginServiceLocator.obtainService(IDataAcquisitionService::class.java)
        if (acquisitionService != null) {
            println("DataAcquisition PLAY_RESUME 0 0 $episodeId $deviceId $stage1 $accountType $position $playTime $lastWatchTime")
            acquisitionService.chongQingPlayDataReport(
                3,
                0,
                episodeId,
                deviceId,
                stage1,
                accountType,
                position,
                playTime,
                lastWatchTime
            )
        } else {
            println("DataAcquisition playResume acquisitionService = null")
        }
    }

    /**
     * Same derivation as the pause report; only the event number 4 and the log label differ.
     */
    private fun reportPlayEnd(eventInfo: ActionInfo) {
        val data = eventInfo.data as? ReportRecord ?: return

        val episodeId = data.episodeId
        val deviceId = eventInfo.payload.deviceId
        val stage1 = data.albumType
        val position = data.position.toLong()
        // Duration in milliseconds
        val playTime = data.duration * 1000L
        // Entries with a known attribute bit are reported as monthly VIP
        val accountType = if (AlbumAttributeUtils.hasAnyKnownAttributeBit(data.attribute)) "包月vip" else "免费"

        val lastWatchTime =
            if (AlbumAttributeUtils.hasAnyKnownAttributeBit(data.attribute)) "0" else null

        val acquisitionService =
            PluginServiceLocator.obtainService(IDataAcquisitionService::class.java)
        if (acquisitionService != null) {
            println("DataAcquisition PLAY_END 0 0 $episodeId $deviceId $stage1 $accountType $position $playTime $lastWatchTime")
            acquisitionService.chongQingPlayDataReport(
                4,
                0,
                episodeId,
                deviceId,
                stage1,
                accountType,
                position,
                playTime,
                lastWatchTime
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
