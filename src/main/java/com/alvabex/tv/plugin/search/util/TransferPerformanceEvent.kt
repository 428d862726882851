/*
 * Builds one transfer_performance_event that times opening the search page. It records entry
 * (createTime) and show times, scene, Lynx view, bridge and bind spans, and first and complete
 * frames, together with Lynx settings. markCompleteFrameShow sends the event by itself, and the
 * reported flag limits each instance to one send. Frame times are measured from createTime, so
 * they are meaningful only when createTime uses the same wall clock as the marks.
 */
package com.alvabex.tv.plugin.search.util

import com.alvabex.tv.plugin.application.locator.ServiceManager
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.search.event.EventBuilder
import com.alvabex.tv.plugin.service.lynx.TvPlayerService as ILynxService

class TransferPerformanceEvent(
    private val startType: String
) : EventBuilder<TransferPerformanceEvent>(SEARCH_PERFORMANCE_EVENT_NAME) {
    /**
     * Set only after a send has gone through; if super.send throws, the flag stays false and a
     * later send tries again.
     */
    private var reported = false
    /**
     * createTime is supplied from outside rather than marked, and it is the base for
     * create_to_show and both frame figures.
     */
    private var createTime: Long = 0
    private var showTime: Long = 0
    private var sceneStartTime: Long = 0
    private var sceneEndTime: Long = 0
    private var lynxInitStartTime: Long = 0
    private var lynxInitEndTime: Long = 0
    private var bridgeInitStartTime: Long = 0
    private var bridgeInitEndTime: Long = 0
    private var bindStartTime: Long = 0
    private var bindEndTime: Long = 0
    private var firstFrameShowTime: Long = 0
    private var completeFrameShowTime: Long = 0
    private var type: String = ""
    private var lynxEnable: Boolean = false
    private var lynxUrl: String = ""
    private var switchLynxScenes: String = ""
    private var lynxPluginVersion: Int = -1
    private var lynxInitDelay: Int = -1
    private var canJumpSearchLynx: Boolean = false
    private var searchPosition: String = ""
    private var categoryName: String = ""
    private var searchTab: String = ""

    fun getSearchPosition() = searchPosition
    fun getSearchTab() = searchTab

    fun setReported(reported: Boolean) {
        this.reported = reported
    }

    fun setSearchPosition(position: String) = apply {
        searchPosition = position
    }

    fun setCreateTime(time: Long) = apply {
        createTime = time
    }

    fun setShowTime(time: Long) = apply {
        showTime = time
    }

    fun markSceneStart() = apply {
        sceneStartTime = System.currentTimeMillis()
    }

    fun markSceneEnd() = apply {
        sceneEndTime = System.currentTimeMillis()
    }

    fun markLynxInitStart() = apply {
        lynxInitStartTime = System.currentTimeMillis()
    }

    fun markLynxInitEnd() = apply {
        lynxInitEndTime = System.currentTimeMillis()
    }

    fun markBridgeInitStart() = apply {
        bridgeInitStartTime = System.currentTimeMillis()
    }

    fun markBridgeInitEnd() = apply {
        bridgeInitEndTime = System.currentTimeMillis()
    }

    fun markBindStart() = apply {
        bindStartTime = System.currentTimeMillis()
    }

    fun markBindEnd() = apply {
        bindEndTime = System.currentTimeMillis()
    }

    fun markFirstFrameShow() = apply {
        firstFrameShowTime = System.currentTimeMillis()
    }

    fun markCompleteFrameShow() = apply {
        completeFrameShowTime = System.currentTimeMillis()
        // Completing the frame triggers the report, so every mark must be set before this call or
        // it reports as 0 or as a raw timestamp.
        send()
    }

    fun setLynxEnable(enable: Boolean?) = apply {
        // Nullable Lynx setters ignore null and keep the defaults of false or -1.
        enable?.let { lynxEnable = enable }
    }

    fun setLynxInitDelay(delay: Int?) = apply {
        delay?.let { lynxInitDelay = delay }
    }

    fun setCanJumpSearchLynx(canJump: Boolean?) = apply {
        canJump?.let { canJumpSearchLynx = canJump }
    }

    fun setLynxPluginVersion(version: Int?) = apply {
        version?.let { lynxPluginVersion = version }
    }

    fun setCategoryName(name: String) = apply {
        categoryName = name
    }

    fun setSearchTab(tab: String) = apply {
        searchTab = tab
    }

    fun setType(type: String) = apply {
        this.type = type
    }

    fun setLynxUrl(lynxUrl: String?) = apply {
        lynxUrl?.let { this.lynxUrl = it }
    }

    fun setSwitchLynxScenes(switchLynx: String?) = apply {
        switchLynx?.let { this.switchLynxScenes = it }
    }

    override fun addExtraParams() {
        // The service is read when the event is built, not when marks were taken, so the values
        // reflect its state at send time.
        val seekDuration = ServiceManager.getService(ILynxService::class.java).duration
        val currentPosition = ServiceManager.getService(ILynxService::class.java).position
        // Only counted when both Lynx timestamps lie between entering search and showing the page
        val lynxCost = if (createTime < seekDuration && currentPosition < showTime) {
            currentPosition - seekDuration
        } else {
            0L
        }
        put(PARAM_SEARCH_POSITION, searchPosition)
        put(PARAM_CATEGORY_NAME, categoryName)
        put(PARAM_LYNX_COST_BEFORE_ACTIVITY, lynxCost)
        put(PARAM_INIT_SEARCH_RESULT_SCENE_COST, sceneEndTime - sceneStartTime)
        put(PARAM_CREATE_TO_SHOW, showTime - createTime)
        // For example, createTime 1000 and firstFrameShowTime 1600 give 600.
        put(PARAM_FIRST_FRAME_SHOW, firstFrameShowTime - createTime)
        put(PARAM_COMPLETE_FRAME_SHOW, completeFrameShowTime - createTime)

        put(PARAM_INIT_LYNX_VIEW_COST, lynxInitEndTime - lynxInitStartTime)
        put(PARAM_INIT_BRIDGE_COST, bridgeInitEndTime - bridgeInitStartTime)
        put(PARAM_DEFAULT_BIND_COST, bindEndTime - bindStartTime)
        put(PARAM_START_TYPE, startType)
        put(PARAM_TYPE, type)
        put(PARAM_SEARCH_LYNX_ENABLE, lynxEnable)
        put(PARAM_SEARCH_LYNX_URL, lynxUrl)
        put(PARAM_SWITCH_LYNX_SCENES, switchLynxScenes)
        put(PARAM_DELAY, lynxInitDelay)
        put(PARAM_LYNX_PLUGIN_VERSION_CODE, lynxPluginVersion)
        // Sends the plugin version code of the running application instance next to the Lynx
        // plugin version.
        put(PARAM_PLUGIN_VERSION_CODE, AbsPluginApplication.getInst().pluginVersionCode)
        put(PARAM_CAN_JUMP_SEARCH_LYNX, canJumpSearchLynx)
    }

    /**
     * Later calls, including those from markCompleteFrameShow, return without sending once a
     * report has gone out.
     */
    override fun send() {
        if (reported) {
            return
        }
        super.send()
        reported = true
    }

    companion object {
        private const val SEARCH_PERFORMANCE_EVENT_NAME = "transfer_performance_event"
        private const val PARAM_INIT_SEARCH_RESULT_SCENE_COST = "init_search_result_scene_cost"
        private const val PARAM_SEARCH_POSITION = "search_position"
        private const val PARAM_CATEGORY_NAME = "category_name"
        private const val PARAM_LYNX_COST_BEFORE_ACTIVITY = "lynx_cost_before_activity"

        private const val PARAM_CREATE_TO_SHOW = "create_to_show"
        private const val PARAM_FIRST_FRAME_SHOW = "first_frame_show"
        private const val PARAM_COMPLETE_FRAME_SHOW = "complete_frame_show"
        private const val PARAM_INIT_LYNX_VIEW_COST = "init_lynxview_cost"
        private const val PARAM_INIT_BRIDGE_COST = "init_bridge_cost"
        private const val PARAM_DEFAULT_BIND_COST = "default_bind_cost"
        private const val PARAM_START_TYPE = "start_type"
        private const val PARAM_TYPE = "type"
        private const val PARAM_PLUGIN_VERSION_CODE = "plugin_version"
        private const val PARAM_LYNX_PLUGIN_VERSION_CODE = "lynx_plugin_version"
        private const val PARAM_SEARCH_LYNX_ENABLE = "search_lynx_enable"
        private const val PARAM_SEARCH_LYNX_URL = "search_lynx_url"
        private const val PARAM_SWITCH_LYNX_SCENES = "switch_lynx_scenes"
        private const val PARAM_DELAY = "lynx_search_init_lynxview_delay"
        private const val PARAM_CAN_JUMP_SEARCH_LYNX = "can_jump_search_lynx"
    }
}
