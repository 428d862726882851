/*
 * Chooses the feed scroll offset when a child gains focus and keeps the shelf state tied to it.
 * adjustScrollOffset compares the child with the previous anchor to detect entering or leaving the
 * shelf container, updates the fading edge, the FeedView service and shelfVisible, and returns a
 * pixel offset or Int.MAX_VALUE for none. State persists in this singleton until resetForCategory
 * clears it. shelfVisible is set with setValue, so these calls must run on the main thread.
 */
package com.alvabex.tv.plugin.longvideo.base.item.newshelf

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.longvideo.base.item.shelftab.ShelfTabController
import com.alvabex.tv.plugin.longvideo.base.view.LVFeedRecyclerView
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * 货架相关滚动逻辑
 */
object ShelfScrollHelper {
    val instance get() = this

    private val baseOffset = VUIUtils.dp2px(16f)
    val expandedOffset
        get() = baseOffset + VUIUtils.dp2px(50f)
    /**
     * True only while the child is a NewShelfRowHolder whose last bound cell ranks in the top
     * five.
     */
    var anchorActive = false
        private set
    /**
     * 50 dp while the shelf is showing, -1 otherwise.
     */
    var shelfOffset = -1
        private set
    val shelfVisible = MutableLiveData<Boolean>()
    /**
     * Child from the previous adjustScrollOffset call; wasShelf is read from it before it is
     * replaced.
     */
    private var anchorView: View? = null

    fun hasShelfAnchor() = anchorView?.getTag(R.id.new_shelf_container) == "new_shelf_container"

    fun adjustScrollOffset(recyclerView: RecyclerView, child: View, rect: Rect): Int {
        val holder = recyclerView.getChildViewHolder(child) as? NewShelfRowHolder
        anchorActive = holder?.isTopFive ?: false
        val isShelf = child.getTag(R.id.new_shelf_container) == "new_shelf_container"
        val wasShelf = anchorView?.getTag(R.id.new_shelf_container) == "new_shelf_container"
        val handleTab = child.getTag(R.id.new_shelf_tab) == "shelf_tab"
        anchorView = child
        if (isShelf && anchorActive) {
            (recyclerView as? LVFeedRecyclerView)?.apply {
                setFadingEdgeEnable(false)
            }
        } else {
            // 设置渐变遮罩
            (recyclerView as? LVFeedRecyclerView)?.apply {
                setFadingEdgeEnable(true)
                setTopFadingEdgeEnable(true)
                if (isShelf) {
                    setFadingEdgeLength(VUIUtils.dp2px(60f))
                    setFadingEdgeColors(
                        intArrayOf(
                            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.fading_color),
                            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.fading_color),
                            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.fading_transparent_color)
                        ),
                        floatArrayOf(0.0f, 0.2f, 1.0f)
                    )
                } else {
                    setFadingEdgeLength(VUIUtils.dp2px(30f))
                    setFadingEdgeColors(null, null)
                }
            }
        }
        var offset: Int
        // 刚显示货架
        if (isShelf && !wasShelf) {
            shelfOffset = VUIUtils.dp2px(50f)
            PluginServiceLocator.obtainService(FeedView::class.java)?.onShelfShown()
            shelfVisible.value = true
            // With baseOffset at 48 px, child.top 300 and paddingTop 20, the offset is 300 - 20 -
            // 48 = 232.
            offset = child.top - recyclerView.paddingTop - baseOffset
        } else if (!isShelf && wasShelf) {
            // 轨道收回
            shelfOffset = -1
            PluginServiceLocator.obtainService(FeedView::class.java)?.apply {
                resetFocusedPage(0L)
                getFeedHeaderView()?.onDetachTab()
            }
            (recyclerView as? LVFeedRecyclerView)?.apply {
                setFadingEdgeEnable(true)
                setTopFadingEdgeEnable(true)
                setFadingEdgeColors(null, null)
                setFadingEdgeLength(VUIUtils.dp2px(30f))
                UIUtils.updateLayoutMargin(this, -3, VUIUtils.dp2px(76f), -3, -3)
                clipToPadding = true
            }
            shelfVisible.value = false

            // A child tagged as the shelf tab keeps the tab shown while the shelf closes.
            if (!handleTab) {
                ShelfTabController.setScrollGridAlpha(0)
                ShelfTabController.setShelfVisibility(View.GONE)
            }

            // Int.MAX_VALUE tells the caller that no offset applies.
            return Int.MAX_VALUE
        } else {
            // 需要设置offset
            if (anchorActive) {
                // Staying on or off the shelf: only a top-five anchor gets the pinned offset.
                offset = child.top - recyclerView.paddingTop - baseOffset
            } else {
                // 未设置offset
                return Int.MAX_VALUE
            }
        }
        return offset
    }

    fun resetForCategory(owner: LifecycleOwner, category: String) {
        // Calls for any category other than the current shelf category are ignored.
        if (category != ShelfTabController.currentCategory) {
            return
        }
        // The next adjustScrollOffset call then treats a shelf child as newly shown.
        anchorView = null
        shelfVisible.removeObservers(owner)
        shelfVisible.value = null
        shelfOffset = -1
    }

}
