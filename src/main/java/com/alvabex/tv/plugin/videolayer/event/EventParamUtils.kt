/*
 * Derives analytics parameters from a StreamBean: a click event name from a source string, a
 * "1"/"0" full-screen flag, and an author id with a fallback. EventReporter calls these when a
 * caller's params lack the matching value.
 */
package com.alvabex.tv.plugin.videolayer.event

import android.text.TextUtils
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.video.SharedMemoryHolder
import com.ss.android.videoshop.api.VideoStateInquirer

object EventParamUtils {

    /**
     * Any value not listed, including null and empty, maps to "click_category"; for example
     * "ns_ad" gives "click_activity" and "movie" gives "click_category".
     */
    @JvmStatic
    fun toClickEvent(value: String?) = when (value) {
        "video_history" -> "click_video_history"
        "search" -> "click_search"
        "buy" -> "click_buy"
        "favorite" -> "click_favorite"
        "related" -> "click_related"
        "purchase" -> "click_purchase"
        "front_patch_ad", "activity", "ns_ad", "top_guide", "splash_ad" -> "click_activity"
        else -> "click_category"
    }

    /**
     * For videoType 3 the player state is ignored and only a Boolean stored under
     * "small_video_fullscreen" in shared memory counts, so a missing or non-Boolean entry yields
     * "0". Otherwise either the inquirer's full-screen state or immersive page play yields "1".
     */
    @JvmStatic
    fun getFullScreenFlag(streamBean: StreamBean, inquirer: VideoStateInquirer): String {
        var isFullScreen = false
        if (streamBean.businessModel.videoType == 3) {
            (SharedMemoryHolder.getSharedData().get("small_video_fullscreen") as? Boolean)?.let {
                isFullScreen = it
            }
        } else {
            if (inquirer.isFullScreen || streamBean.isImmersivePagePlay) {
                isFullScreen = true
            }
        }
        return if (isFullScreen) "1" else "0"
    }

    /**
     * Same rule as the overload above, but the caller's fullScreen argument takes the place of the
     * inquirer's state.
     */
    @JvmStatic
    fun getFullScreenFlag(streamBean: StreamBean, fullScreen: Boolean): String {
        var isFullScreen = false
        if (streamBean.businessModel.videoType == 3) {
            (SharedMemoryHolder.getSharedData().get("small_video_fullscreen") as? Boolean)?.let {
                isFullScreen = it
            }
        } else {
            if (fullScreen || streamBean.isImmersivePagePlay) {
                isFullScreen = true
            }
        }
        return if (isFullScreen) "1" else "0"
    }

    /**
     * A null or empty author_id falls back to user_info.userId, and to an empty string when
     * user_info or userId is null.
     */
    @JvmStatic
    fun getAuthorId(bean: StreamBean): String {
        return if (TextUtils.isEmpty(bean.businessModel.author_id)) {
            bean.user_info?.userId ?: ""
        } else {
            bean.businessModel.author_id
        }
    }
}
