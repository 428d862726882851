/*
 * Scene for a category with no more live streams: the recent and no-more toasts both show the same
 * no-more-live hint, and the empty view shows a no-more-live image and text with its button
 * hidden. It turns off top view, patch ads, header and stream cache but allows loading in front.
 * Key routing decides which keys reach live content, and the factory sets title, category and
 * uiconfig but no channel_id.
 */
package com.alvabex.tv.plugin.feed.category.view

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf

class NoMoreLiveScene : ImmersiveSVPageScene() {
    protected override fun showRecentToast() {
        ToastUtils.showCenterToast(
            activity,
            getString(R.string.hint_current_no_more_live)
        )
    }

    protected override fun showNoMoreToast() {
        ToastUtils.showCenterToast(
            activity,
            getString(R.string.hint_current_no_more_live)
        )
    }

    /**
     * Back and Escape never go to live; DPAD_DOWN goes to live only while the feed view is hidden;
     * every other key goes to live.
     */
    protected override fun shouldLetLiveHandleKey(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
            return false
        }
        // DPAD_DOWN is not handled here while the feed view is visible
        return !FeedPlayController.isFeedViewVisible(
            activity
        ) || event.keyCode != KeyEvent.KEYCODE_DPAD_DOWN
    }

    protected override fun isTopviewEnabled(): Boolean {
        return false
    }

    protected override fun isPatchAdEnabled(): Boolean {
        return false
    }

    override fun showEmpty() {
        // Unlike CategoryFeedScene, the empty view is ensured without the settings check, and
        // onLoadEnd is not called.
        ensureEmptyView()
        if (emptyView != null) {
            emptyView.setImageAndHint(
                R.drawable.author_no_more_video,
                getString(R.string.no_more_ec_live)
            )
            emptyView.getEmptyBtn().setVisibility(View.GONE)
            emptyView.setVisibility(View.VISIBLE)
        }
    }

    protected override fun isHeaderVisible(): Boolean {
        return false
    }

    protected override fun useStreamCache(): Boolean {
        // 不做预渲染
        return false
    }

    protected override fun canLoadMoreFront(): Boolean {
        return true
    }

    companion object {
        fun newInstance(
            title: String?,
            category: String?,
            conf: ChannelUiConf?
        ): NoMoreLiveScene {
            CategoryLoadTracker.getInstance().markLoadStart(category)
            val scene = NoMoreLiveScene()
            val args = Bundle()
            args.putString("category_title", title)
            args.putString("category", category)
            args.putSerializable("uiconfig", conf)
            scene.arguments = args
            return scene
        }
    }
}
