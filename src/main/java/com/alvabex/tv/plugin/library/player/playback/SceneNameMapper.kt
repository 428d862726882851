/*
 * Maps a stream's category name to a scene-name string for small, long or short video playback.
 * Each get*SceneName method reads the category through getCategoryName and passes it to the
 * matching *ForCategory method, which tests it by case-insensitive substring and returns a fixed
 * label.
 */
package com.alvabex.tv.plugin.library.player.playback

import android.text.TextUtils
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.library.common.model.StreamBean

object SceneNameMapper {

    /** 根据分类名获取小视频场景名 */
        fun smallSceneForCategory(category: String?): String {
        // Branches are tried top to bottom and the first hit wins, so a category containing both
        // the immersive tab constant and "xg_tv_hotnews" gives "small_immersive_feed"; null or no
        // hit gives an empty string.
        return when {
            category == null -> ""
            category.contains(TvConstants.CATEGORY_IMMERSIVE_TAB, true) -> "small_immersive_feed"
            category.contains(TvConstants.CATEGORY_SMALL_VIDEO, true) -> "small_channel"
            category.contains("short_video_player_scene", true) -> "small_short_video_player_scene"
            category.contains("xg_tv_hotnews", true) -> "small_hot_news"
            else -> ""
        }
    }

    /** 根据分类名获取长视频场景名 */
        fun longSceneForCategory(category: String?): String {
        // Unlike the small and short mappers, null or any unmatched category gives
        // "long_detail_page" rather than an empty string.
        return if (category?.contains(TvConstants.CATEGORY_IMMERSIVE_TAB, true) == true) {
            "long_immersive_feed"
        } else {
            "long_detail_page"
        }
    }

    /** 根据分类名获取短视频场景名 */
            fun shortSceneForCategory(category: String?): String {
        return when {
            category == null -> ""
            category.contains(TvConstants.CATEGORY_IMMERSIVE_TAB, true) -> "short_immersive_feed"
            category.contains("short_video_player_scene", true) -> "short_short_video_player_scene"
            category.contains("xg_tv_game", true) -> "short_game"
            category.contains("xg_tv_food", true) -> "short_food"
            category.contains("xg_tv_music", true) -> "short_music"
            category.contains("xg_tv_funny", true) -> "short_funny"
            category.contains("xg_tv_movie", true) -> "short_movie"
            else -> ""
        }
    }

    /**
     * 优先取 businessModel.category_name，取不到再用 log_pb.category_name
     */
    private fun getCategoryName(bean: StreamBean?): String? {
        val cmcCategoryName = bean?.businessModel?.category_name
        // TextUtils.isEmpty treats null and "" alike, so an empty business category falls back to
        // the log_pb one, which may itself be null.
        return if (!TextUtils.isEmpty(cmcCategoryName)) {
            bean?.businessModel?.category_name
        } else {
            bean?.log_pb?.category_name
        }
    }

    fun getSmallSceneName(bean: StreamBean?): String {
        return smallSceneForCategory(getCategoryName(bean))
    }

    fun getLongSceneName(bean: StreamBean?): String {
        return longSceneForCategory(getCategoryName(bean))
    }

    fun getShortSceneName(bean: StreamBean?): String {
        return shortSceneForCategory(getCategoryName(bean))
    }
}
