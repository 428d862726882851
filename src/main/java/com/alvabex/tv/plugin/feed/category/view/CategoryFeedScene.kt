/*
 * Category-tab page scene built on ImmersiveSVPageScene that turns off the header, top view, patch
 * ads, stream cache and loading in front, and supplies its own toasts and empty state. When the
 * list is empty, the empty view gets a button whose click logs a page_jump event and posts
 * CategorySelectEvent so the category selection moves elsewhere. The companion factory records the
 * load start with CategoryLoadTracker, gets the concrete scene from CategoryViewFactory, and fills
 * an arguments Bundle with title, category, channel_id and uiconfig, the same keys the subclass
 * factories write.
 */
package com.alvabex.tv.plugin.feed.category.view

import android.os.Bundle
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.feed.event.CategorySelectEvent
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.utils.CategoryViewFactory
import com.alvabex.tv.plugin.library.common.model.CategoryBean
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.service.playback.FeedView
import com.ss.android.messagebus.MessageBus

open class CategoryFeedScene : ImmersiveSVPageScene() {
    /**
     * Picks the toast text: while hasMoreData is true the user is told to wait for stream data;
     * otherwise the hint points to the feed when personal recommendation is on, or to the main
     * page when it is off.
     */
    protected override fun showRecentToast() {
        if (hasMoreData) {
            ToastUtils.showCenterToast(
                activity,
                getString(R.string.waiting_for_request_stream_data)
            )
        } else if (PersonalRecommendManager.isPersonalRecommend()) {
            ToastUtils.showCenterToast(
                activity,
                getString(R.string.no_more_video_go_to_feed)
            )
        } else {
            ToastUtils.showCenterToast(
                activity,
                getString(R.string.no_more_video_go_to_main_page)
            )
        }
    }

    override fun showEmpty() {
        // The empty view is ensured only when this settings switch is on; otherwise the existing
        // emptyView is used, and nothing is shown if it is null.
        if (PluginSettings.inst().mEmptyViewStub.enable()) {
            ensureEmptyView()
        }
        if (emptyView != null) {
            val emptyButtonDesc: String
            // Hint text and button label follow the same personal-recommend branch as
            // showRecentToast, so the toast and the empty page name the same destination.
            if (PersonalRecommendManager.isPersonalRecommend()) {
                emptyButtonDesc = getString(R.string.go_to_feed)
                emptyView.setImageAndHintRes(
                    R.drawable.author_no_more_video,
                    R.string.no_more_video_go_to_feed
                )
            } else {
                emptyView.setImageAndHintRes(
                    R.drawable.author_no_more_video,
                    R.string.no_more_video_go_to_main_page
                )
                emptyButtonDesc = getString(R.string.go_to_main_page)
            }
            val emptyButton = emptyView.getEmptyBtn()
            if (emptyButton != null) {
                emptyButton.setOnClickListener {
                    initLoginStateUpdate()
                }
                emptyButton.setDescString(emptyButtonDesc)
                UIUtils.setViewVisibility(emptyButton, View.VISIBLE)
            }
            UIUtils.setViewVisibility(emptyView, View.VISIBLE)
        }
        // Runs even when there is no empty view, so the load is closed either way.
        onLoadEnd()
    }

    /**
     * Reads the current selection from the FeedView service, logs the jump and posts
     * CategorySelectEvent with that index.
     */
    private fun initLoginStateUpdate() {
        val feedView = PluginServiceLocator.obtainService(
            FeedView::class.java
        )
        var index = feedView.getSelectedIndex()
        // Example: getSelectedIndex returns -1, so index becomes 1; any value of 0 or more passes
        // unchanged.
        index = if (index < 0) 1 else index
        val destinationPage = feedView.getSelectedCategory()
        // category_name falls back to an empty string when getCategoryId is null; destination_page
        // is whatever getSelectedCategory returns.
        AppLogCompat.onEventV3(
            "page_jump",
            "category_name",
            getCategoryId() ?: "",
            "destination_page",
            destinationPage
        )
        MessageBus.post(CategorySelectEvent(index))
    }

    override fun isHeaderVisible(): Boolean {
        return false
    }

    protected override fun isTopviewEnabled(): Boolean {
        return false
    }

    protected override fun isPatchAdEnabled(): Boolean {
        return false
    }

    protected override fun useStreamCache(): Boolean {
        // 不做预渲染
        return false
    }

    protected override fun canLoadMoreFront(): Boolean {
        return false
    }

    companion object {
        /**
         * markLoadStart is called before the scene is created, so it runs even when the factory
         * then returns null; a null bean gives null title, category and uiconfig.
         */
        fun newInstance(
            categoryBean: CategoryBean?
        ): CategoryFeedScene? {
            CategoryLoadTracker.getInstance().markLoadStart(
                categoryBean?.category
            )
            // 使用对应的View容器加载
            val scene = CategoryViewFactory.INSTANCE.createView(categoryBean)
            val args = Bundle()
            args.putString("category_title", categoryBean?.name)
            args.putString("category", categoryBean?.category)
            // channel_id is 0 when the bean or its channelID is null.
            args.putLong("channel_id", categoryBean?.channelID ?: 0L)
            args.putSerializable(
                "uiconfig",
                categoryBean?.categoryUiConf
            )
            // With no scene the Bundle is dropped and null is returned.
            if (scene != null) {
                scene.arguments = args
            }
            return scene
        }
    }
}
