/*
 * Category scene that adds no behaviour to CategoryFeedScene; its factory records the load start
 * and writes the same argument keys the base factory uses.
 */
package com.alvabex.tv.plugin.feed.category.view

import android.os.Bundle
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf

class ChannelCategoryScene : CategoryFeedScene() {
    companion object {
        fun newInstance(
            title: String?,
            category: String?,
            conf: ChannelUiConf?,
            channelId: Long?
        ): ChannelCategoryScene {
            CategoryLoadTracker.getInstance().markLoadStart(category)
            val scene = ChannelCategoryScene()
            val args = Bundle()
            args.putString("category_title", title)
            args.putString("category", category)
            args.putSerializable("uiconfig", conf)
            // A null channelId is stored as 0, as in the base factory.
            args.putLong("channel_id", channelId ?: 0L)
            scene.arguments = args
            return scene
        }
    }
}
