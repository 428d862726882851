package com.alvabex.tv.plugin.videolayer.playcontrol

import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.videolayer.playcontrol.addBaseParams as addBaseParamsTo
import com.alvabex.tv.plugin.videolayer.playcontrol.getTriggerAction as currentTriggerAction
import com.alvabex.tv.plugin.videolayer.playcontrol.recordEnterTime as recordPanelEnterTime
import com.alvabex.tv.plugin.videolayer.playcontrol.reportChooseClick as sendChooseClick
import com.alvabex.tv.plugin.videolayer.playcontrol.reportClaritySwitch as sendClaritySwitch
import com.alvabex.tv.plugin.videolayer.playcontrol.reportControlPanelShow as sendControlPanelShow
import com.alvabex.tv.plugin.videolayer.playcontrol.reportHotList as sendHotList
import com.alvabex.tv.plugin.videolayer.playcontrol.reportPgcWithSource as sendPgcWithSource
import com.alvabex.tv.plugin.videolayer.playcontrol.reportPlaySpeed as sendPlaySpeed
import com.alvabex.tv.plugin.videolayer.playcontrol.reportSeekTo as sendSeekTo
import com.alvabex.tv.plugin.videolayer.playcontrol.reportSkip as sendSkip
import com.alvabex.tv.plugin.videolayer.playcontrol.setCurrentStream as storeCurrentStream
import com.alvabex.tv.plugin.videolayer.playcontrol.setTriggerAction as storeTriggerAction
import org.json.JSONObject

/**
 * The control panel's events, sent by the functions of GuideReporter.kt, which keep the panel's
 * state (current stream, trigger action, enter time).
 */
object PlayControlReporter {

    @JvmStatic
    fun getTriggerAction(): String = currentTriggerAction()

    @JvmStatic
    fun setTriggerAction(trigger: String) = storeTriggerAction(trigger)

    @JvmStatic
    fun setCurrentStream(stream: StreamBean?) = storeCurrentStream(stream)

    @JvmStatic
    fun recordEnterTime() = recordPanelEnterTime()

    @JvmStatic
    fun addBaseParams(params: JSONObject) = addBaseParamsTo(params)

    @JvmStatic
    fun reportControlPanelShow(status: String) = sendControlPanelShow(status)

    /**
     * Status 3 is the switch itself; extra, when given, replaces the default "manual" situation.
     */
    @JvmStatic
    @JvmOverloads
    fun reportClaritySwitch(clarityType: String?, status: Int, voiceControlType: Int = -1, extra: JSONObject? = null) =
        sendClaritySwitch(clarityType, status, voiceControlType, extra)

    /**
     * A switch chosen in the panel's clarity list; params carries the situation and last clarity.
     */
    @JvmStatic
    fun reportClaritySwitchDetail(clarityType: String?, status: Int, params: JSONObject? = null) =
        sendClaritySwitch(clarityType, status, -1, params)

    @JvmStatic
    fun reportSeekTo(voiceControlType: Int) = sendSeekTo(voiceControlType)

    @JvmStatic
    fun reportSkip(action: String?, status: Int, voiceControlType: Int) = sendSkip(action, status, voiceControlType)

    @JvmStatic
    fun reportChooseClick(action: String?, level: String?) = sendChooseClick(action, level)

    @JvmStatic
    fun reportPlaySpeed(speed: Float?, status: Int) = sendPlaySpeed(speed, status)

    @JvmStatic
    fun reportHotList(eventId: Long?, eventLabel: String?, eventRank: Int?, status: Int) =
        sendHotList(eventId, eventLabel, eventRank, status)

    @JvmStatic
    fun reportPgcWithSource(
        imprId: String?,
        groupId: Long?,
        authorId: String?,
        videoRank: Int?,
        status: Int,
        enterFromPage: String?,
        enterFrom: String?
    ) = sendPgcWithSource(imprId, groupId, authorId, videoRank, status, enterFromPage, enterFrom)
}
