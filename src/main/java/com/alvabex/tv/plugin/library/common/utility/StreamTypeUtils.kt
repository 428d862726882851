/*
 * Classifies a StreamBean from its business model: by video type code (isVideo 1, isLongVideo 2,
 * isSmallVideo 3), as a series episode, as paid content, as an ad or by TV category. It also
 * compares two beans for being the same stream. Null beans never match a type check. For a null
 * bean, getSeriesId gives 0 and getVideoTypeName gives an empty string.
 */
package com.alvabex.tv.plugin.library.common.utility

import com.alvabex.tv.plugin.library.common.model.StreamBean

object StreamTypeUtils {

/**
 * 判断是否为付费内容
 */
@JvmStatic fun isPaidContent(bean: StreamBean?): Boolean {
    // Only long videos can be paid. Any one of the paid flag, the trial-watch flag or the
    // attribute bit in either attribute field is enough.
    if (isLongVideo(bean)) {
        if (bean?.businessModel?.isPaidVideo == true) {
            return true
        } else if (bean?.businessModel?.isTrailWatch == true) {
            return true
        } else if (AlbumAttributeUtils.hasAttributeBit18(bean?.businessModel?.attribute)) {
            return true
        } else if (AlbumAttributeUtils
                .hasAttributeBit18(bean?.businessModel?.lv_attribute)
        ) {
            return true
        }
    }

    return false
}

@JvmStatic fun getVideoTypeName(bean: StreamBean?): String {
    // The type codes are distinct, so at most one branch applies, and any other code gives an
    // empty string.
    return when {
        isSmallVideo(bean) -> "small_video"
        isVideo(bean) -> "video"
        isLongVideo(bean) -> "long_video"
        else -> ""
    }
}

@JvmStatic fun isSmallVideo(bean: StreamBean?): Boolean {
    return bean?.businessModel?.videoType == 3
}

@JvmStatic fun isLongVideo(bean: StreamBean?): Boolean {
    return bean?.businessModel?.videoType == 2
}

@JvmStatic fun isVideo(bean: StreamBean?): Boolean {
    return bean?.businessModel?.videoType == 1
}

/**
 * 是否为剧集中的子视频
 */
@JvmStatic fun isSeriesEpisode(bean: StreamBean?): Boolean {
    return bean?.businessModel?.episodeType == 6
}

/**
 * 是否是同一个视频
 */
@JvmStatic fun isSameStream(bean1: StreamBean?, bean2: StreamBean?): Boolean {
    return isSameStreamBy(bean1, bean2, false)
}

/**
 *  是否是同一个视频，useEpisodeId=true时长视频按episode_id比较
 */
@JvmStatic fun isSameStreamBy(bean1: StreamBean?, bean2: StreamBean?, useEpisodeId: Boolean): Boolean {
    if (bean1 == null && bean2 == null) {
        return true
    }
    if (bean1 == null || bean2 == null) {
        return false
    }

    // Beans of different types never match. Long videos then match by episode_id when useEpisodeId
    // is set, and otherwise by series id, so two episodes of one series count as the same. Other
    // types match by group_id.
    if (bean1.businessModel.videoType != bean2.businessModel.videoType) {
        return false
    }

    if (useEpisodeId && isLongVideo(bean1) && bean1.businessModel.episode_id == bean2.businessModel.episode_id) {
        return true
    }
    if (!useEpisodeId && isLongVideo(bean1) && getSeriesId(bean1) == getSeriesId(bean2)) {
        return true
    }

    if (!isLongVideo(bean1) && bean1.group_id == bean2.group_id) {
        return true
    }

    return false
}

/**
 * 获取剧集的专辑id
 */
@JvmStatic fun getSeriesId(bean: StreamBean?): Long {
    // Series episodes map to their parent's id, and standalone long videos map to their own
    // episode_id. Both use !!, so a null id there throws. Anything else falls back to group_id, or
    // 0.
    return when {
        isSeriesEpisode(bean) -> {
            bean?.businessModel?.parent_episode_id!! //如果是子视频，返回父视频的id
        }
        isLongVideo(bean) && !isSeriesEpisode(bean) -> {
            bean?.businessModel?.episode_id!!
        }
        else -> bean?.group_id ?: 0
    }
}

/**
 * 检查当前bean是否为一般的TV频道
 */
@JvmStatic fun isNormalTvCategory(bean: StreamBean?): Boolean {
    // Same rule as isTvCategory, except that xg_tv_immersive names are accepted here. Only the
    // exact name xg_tv_familiar is excluded, not longer names that start with it.
    val categoryName: String = bean?.businessModel?.category_name ?: ""
    return categoryName.startsWith("xg_tv_") &&
        !categoryName.startsWith("xg_tv_custom") &&
        !categoryName.startsWith("xg_tv_hot") &&
        categoryName != "xg_tv_familiar"
}

@JvmStatic fun isTvCategoryBean(bean: StreamBean?): Boolean {
    val categoryName: String = bean?.businessModel?.category_name ?: ""
    return isTvCategory(categoryName)
}

@JvmStatic fun isTvCategory(categoryName: String): Boolean {
    return categoryName.startsWith("xg_tv_") &&
        !categoryName.startsWith("xg_tv_custom") &&
        !categoryName.startsWith("xg_tv_hot") &&
        categoryName != "xg_tv_familiar" &&
        !categoryName.startsWith("xg_tv_immersive")
}

@JvmStatic fun isSpecialBlock(bean: StreamBean?): Boolean {
    return bean?.businessModel?.block_style == 107
}

@JvmStatic fun isVideoOrSmallVideo(bean: StreamBean?): Boolean {
    return bean?.businessModel?.videoType == 1 ||
        bean?.businessModel?.videoType == 3
}

/**
 * 是否是广告数据
 */
@JvmStatic fun isAdStream(bean: StreamBean?): Boolean {
    // Any one ad flag or a non-null productInfo is enough.
    return bean?.isTopview == true
        || bean?.isFeedAd == true
        || bean?.isEcommerceAd == true
        || bean?.isNormalFeedAd == true
        || bean?.productInfo != null
}

/**
 * The player offers no resolution choice for it: a Wasu SDK stream, a live room or an ad.
 */
@JvmStatic fun isFixedResolution(bean: StreamBean?): Boolean {
    return bean?.isWasuSdk() == true || bean?.liveBean != null || isAdStream(bean)
}
}
