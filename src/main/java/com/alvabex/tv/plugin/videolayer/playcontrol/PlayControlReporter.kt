/*
 * Gives Java callers static entry points for the control panel's reporting. Each member forwards
 * its arguments to the top-level function of this package with the same name, reached through the
 * import aliases or by full name, and the object keeps no state of its own.
 * reportClaritySwitchDetail is the one exception, forwarding to reportClaritySwitch with -1. The
 * aliases and full names are needed because the members share those functions' names. An
 * unqualified call inside a member would resolve to the member itself and recurse.
 */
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

    /**
     * The expression body gives each member the return type of the function it calls, so Java sees
     * the same result the top-level function returns.
     */
    @JvmStatic
    fun setTriggerAction(trigger: String) = storeTriggerAction(trigger)

    @JvmStatic
    fun setCurrentStream(stream: StreamBean?) = storeCurrentStream(stream)

    @JvmStatic
    fun recordEnterTime() = recordPanelEnterTime()

    @JvmStatic
    fun addBaseParams(params: JSONObject) = addBaseParamsTo(params)

    /**
     * status is passed through as a string here, while most other report members take an Int
     * status.
     */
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

    /**
     * There is no default here, so voiceControlType must always be given, even from Kotlin.
     */
    @JvmStatic
    fun reportSeekTo(voiceControlType: Int) = sendSeekTo(voiceControlType)

    @JvmStatic
    fun reportSkip(action: String?, status: Int, voiceControlType: Int = -1) = sendSkip(action, status, voiceControlType)

    @JvmStatic
    fun reportChooseClick(action: String?, level: String?) = sendChooseClick(action, level)

    @JvmStatic
    fun reportPlaySpeed(speed: Float?, status: Int) = sendPlaySpeed(speed, status)

    /**
     * Nullable arguments are passed on unchanged, so the top-level function decides what a null
     * id, label or rank sends.
     */
    @JvmStatic
    fun reportHotList(eventId: Long?, eventLabel: String?, eventRank: Int?, status: Int) =
        sendHotList(eventId, eventLabel, eventRank, status)

    /**
     * Takes reportPgc's five arguments plus enterFromPage and enterFrom after status. Both are
     * nullable and go on as given.
     */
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
    // The panel's other events, under the names its cards and layout call.
    @JvmStatic fun reportControlPanelModuleShow(module: String?) = com.alvabex.tv.plugin.videolayer.playcontrol.reportControlPanelModuleShow(module)
    /**
     * These one-line members name their target by full package path, which, like the aliases
     * above, keeps the call from resolving to the member itself.
     */
    @JvmStatic fun reportControlFunction(button: String, status: Int) = com.alvabex.tv.plugin.videolayer.playcontrol.reportControlFunction(button, status)
    @JvmStatic fun reportSearch(content: String, status: Int) = com.alvabex.tv.plugin.videolayer.playcontrol.reportSearch(content, status)
    @JvmStatic fun reportSearchTabEnter(searchTab: String?) = com.alvabex.tv.plugin.videolayer.playcontrol.reportSearchTabEnter(searchTab)
    @JvmStatic fun reportTrendingWords(words: String?, searchGroupId: String?, status: Int) =
        com.alvabex.tv.plugin.videolayer.playcontrol.reportTrendingWords(words, searchGroupId, status)
    @JvmStatic fun reportVideoHotBar(eventId: Long?, label: String?, rank: Int?, requestId: String?, status: Int) =
        com.alvabex.tv.plugin.videolayer.playcontrol.reportVideoHotBar(eventId, label, rank, requestId, status)
    /**
     * videoRank is a plain Int here, while eventId, label, rank and groupId are nullable.
     */
    @JvmStatic fun reportHotListRelatedVideo(eventId: Long?, label: String?, rank: Int?, groupId: Long?, videoRank: Int, status: Int) =
        com.alvabex.tv.plugin.videolayer.playcontrol.reportHotListRelatedVideo(eventId, label, rank, groupId, videoRank, status)
    @JvmStatic fun reportRecommendMore(imprId: String?, groupId: Long?, authorId: String?, videoRank: Int?, status: Int) =
        com.alvabex.tv.plugin.videolayer.playcontrol.reportRecommendMore(imprId, groupId, authorId, videoRank, status)
    @JvmStatic fun reportPgc(imprId: String?, groupId: Long?, authorId: String?, videoRank: Int?, status: Int) =
        com.alvabex.tv.plugin.videolayer.playcontrol.reportPgc(imprId, groupId, authorId, videoRank, status)
    @JvmStatic fun reportMoreClick(action: String?, status: Int) = com.alvabex.tv.plugin.videolayer.playcontrol.reportMoreClick(action, status)
    @JvmStatic fun reportAspectRatio(action: String?, status: Int) = com.alvabex.tv.plugin.videolayer.playcontrol.reportAspectRatio(action, status)
    @JvmStatic fun reportInteractionShow(buttonType: String?) = com.alvabex.tv.plugin.videolayer.playcontrol.reportInteractionShow(buttonType)
    @JvmStatic fun reportInteractionClick(buttonType: String?) = com.alvabex.tv.plugin.videolayer.playcontrol.reportInteractionClick(buttonType)
    /**
     * setExitType and reportExit are separate calls. The exit type travels only through the
     * top-level functions' own state.
     */
    @JvmStatic fun setExitType(exitType: String) = com.alvabex.tv.plugin.videolayer.playcontrol.setExitType(exitType)
    @JvmStatic fun reportExit() = com.alvabex.tv.plugin.videolayer.playcontrol.reportExit()
    @JvmStatic fun reportPauseClearScreen() = com.alvabex.tv.plugin.videolayer.playcontrol.reportPauseClearScreen()
    @JvmStatic fun reportPauseBgHidden() = com.alvabex.tv.plugin.videolayer.playcontrol.reportPauseBgHidden()
}
