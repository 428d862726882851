/*
 * Decides whether a stream item counts as immersive and opens the secondary hot page, taking
 * category data and the launch intent from the FeedView service.
 */
package com.alvabex.tv.plugin.feed.category.view.ad

import android.content.Context
import android.content.Intent
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.model.CategoryBean
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.playback.FeedView

object CategoryUtils {
    /**
     * Because && binds tighter than ||, the result is true when any of three holds: immersive page
     * play in one of the five listed categories, a category style of 2, or a secondary hot insert
     * that is not on the secondary hot page; a null bean gives false.
     */
    fun isImmersiveCategory(bean: StreamBean?): Boolean {
        bean ?: return false
        val category = bean.businessModel.category_name
        val categoryBean = PluginServiceLocator.obtainService(FeedView::class.java)
            .getCategoryBean(category)
        return bean.isImmersivePagePlay() && (
                TvConstants.CATEGORY_IMMERSIVE_TAB == category ||
                        "xg_tv_hot" == category ||
                        "xg_tv_smallvideo_immersive" == category ||
                        "xg_tv_familiar" == category ||
                        "xg_tv_feed" == category
        ) || (categoryBean?.categoryStyle == 2L) || (bean.businessModel.is_secondary_hot_insert
                && !bean.businessModel.is_secondary_hotpage)
    }

    fun openHotTopic(context: Context?, hotTopic: HotTopic?) {
        // A null context starts nothing; a null hotTopic still starts the intent, only without the
        // two extras.
        context ?: return
        val intent: Intent =
            PluginServiceLocator.obtainService(FeedView::class.java).buildSecondaryHotIntent(context)
        hotTopic?.let {
            intent.putExtra("billboard_id", it.billboard_id)
            intent.putExtra("hot_topic_id", it.hot_id)
        }
        context.startActivity(intent)
    }

}
