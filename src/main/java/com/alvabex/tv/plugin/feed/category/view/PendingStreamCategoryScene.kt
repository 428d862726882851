/*
 * Category scene for streams still pending: after each data delivery it forces hasMoreData to
 * true, so the inherited showRecentToast shows the wait-for-stream hint instead of a
 * no-more-videos hint.
 */
package com.alvabex.tv.plugin.feed.category.view

import android.os.Bundle
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.StreamBean

class PendingStreamCategoryScene : CategoryFeedScene() {
    override fun setStreamData(
        beans: MutableList<StreamBean>?, refresh: Int, requestType: Int
    ) {
        super.setStreamData(beans, refresh, requestType)
        // Set after super, so any value the base class wrote for hasMoreData is overwritten.
        hasMoreData = true
    }

    companion object {
        fun newInstance(
            title: String?,
            category: String?,
            conf: ChannelUiConf?
        ): PendingStreamCategoryScene {
            // No channel_id is written, unlike the base factory.
            CategoryLoadTracker.getInstance().markLoadStart(category)
            val scene = PendingStreamCategoryScene()
            val args = Bundle()
            args.putString("category_title", title)
            args.putString("category", category)
            args.putSerializable("uiconfig", conf)
            scene.arguments = args
            return scene
        }
    }
}
