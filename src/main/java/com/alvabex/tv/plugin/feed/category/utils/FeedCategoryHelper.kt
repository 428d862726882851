package com.alvabex.tv.plugin.feed.category.utils

import com.alvabex.tv.plugin.feed.home.tab.HomeTab
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager

object FeedCategoryHelper {

    /**
     * The top bar may hide over the full-screen feeds (immersive, small video, long video...);
     * over a normal list category it stays, since the list starts right below it.
     */
    @JvmStatic
    fun canHideTopBar(): Boolean {
        return !HomeCategoryManager.isNormalCategory(HomeTab.getCurrentCategoryId())
    }
}
