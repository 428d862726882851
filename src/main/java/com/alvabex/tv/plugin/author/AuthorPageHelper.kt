/*
 * Acts as a process-wide holder for author-page state: a visibility flag and the current
 * StreamBean, both set and read by callers. It also decides whether the author page may open and
 * whether a bean is an author card. It reports three analytics events for the author video list
 * layer. These events share the same set of bean-derived fields, and only the event name and the
 * show or hide type differ.
 */
package com.alvabex.tv.plugin.author

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.utility.JsonUtil

object AuthorPageHelper {

    /**
     * The two fields live in a singleton object, so every caller reads the last value written by
     * any other caller.
     */
    private var pageVisible = false
    private var currentBean: StreamBean? = null

    fun setPageVisible(visible: Boolean) {
        pageVisible = visible
    }

    fun isPageVisible(): Boolean {
        return pageVisible
    }

    fun setCurrentBean(bean: StreamBean?) {
        currentBean = bean
    }

    fun getCurrentBean(): StreamBean? {
        return currentBean
    }

    fun isAuthorPageEnabled(): Boolean {
        // The page is enabled only when the setting is on and the teenager-mode dialog is not
        // showing at that moment.
        return PluginSettings.inst().mAuthorPageEnable.enable() && !PluginServiceLocator.obtainService(TeenagerService::class.java)
                .getDialogController().isShowing()
    }

    // Cell types used by author cards
    fun isAuthorCell(bean: StreamBean?): Boolean {
        // A null bean returns false, and only the cell types 321 and 49 count.
        return (bean != null && bean.cell_type == 321)
                || (bean != null && bean.cell_type == 49)
    }

    fun reportLayerShow(bean: StreamBean?, authorId: String?, playing: Boolean, showType: String?) {
        // A missing group_id becomes an empty string, but group_source and category_name may stay
        // null. focus_group_id repeats group_id.
        val json = JsonUtil.buildJsonObject(
                "category_name", bean?.businessModel?.author_page_category_name,
                "group_id", bean?.group_id?.toString() ?: "",
                "author_id", authorId,
                "group_source", bean?.group_source?.toString(),
                "video_type", getVideoType(bean),
                "play_status", if (playing) "play" else "pause",
                "focus_group_id", bean?.group_id?.toString() ?: "",
                "show_type", showType
        )
        AppLogCompat.onEventV3("author_video_list_layer_show", json)
    }

    /**
     * Carries the same fields as reportLayerShow, with hide_type in place of show_type.
     */
    fun reportLayerHide(bean: StreamBean?, authorId: String?, playing: Boolean, hideType: String?) {
        val json = JsonUtil.buildJsonObject(
                "category_name", bean?.businessModel?.author_page_category_name,
                "group_id", bean?.group_id?.toString() ?: "",
                "author_id", authorId,
                "group_source", bean?.group_source?.toString(),
                "video_type", getVideoType(bean),
                "play_status", if (playing) "play" else "pause",
                "focus_group_id", bean?.group_id?.toString() ?: "",
                "hide_type", hideType
        )
        AppLogCompat.onEventV3("author_video_list_layer_hide", json)
    }

    /**
     * Carries the shared fields only, with no show or hide type.
     */
    fun reportLayerFocus(bean: StreamBean?, authorId: String?, playing: Boolean) {
        val json = JsonUtil.buildJsonObject(
                "category_name", bean?.businessModel?.author_page_category_name,
                "group_id", bean?.group_id?.toString() ?: "",
                "author_id", authorId,
                "group_source", bean?.group_source?.toString(),
                "video_type", getVideoType(bean),
                "play_status", if (playing) "play" else "pause",
                "focus_group_id", bean?.group_id?.toString() ?: ""
        )
        AppLogCompat.onEventV3("author_video_list_layer_focus", json)
    }

    private fun getVideoType(bean: StreamBean?): String =
            bean?.let {
                // Long video is checked before small video, so a bean matching both reports
                // "long_video". A null bean yields "".
                if (StreamTypeUtils.isLongVideo(it)) "long_video"
                else if (StreamTypeUtils.isSmallVideo(it)) "small_video"
                else "video"
            } ?: ""
}
