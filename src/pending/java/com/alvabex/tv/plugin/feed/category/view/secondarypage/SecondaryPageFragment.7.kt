package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.view.HotTopicSceneFragment
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.ui.VUIUtils
import kotlin.Pair

/**
 * 频道二级页
 * 单场景多层级，皆是 HotTopic
 *
 *
 */
class SecondaryPageFragment : HotTopicSceneFragment() {
    private var isLoadingShown = false
    private var isLoadingAnimating = false
    private val loadingInterpolator = CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f)
    private val loadingOffset = VUIUtils.dp2px(65f).toFloat()

    override fun onBillboardSelected(position: Int) {
        if (!mBillBoardList.isNullOrEmpty()) {
            mBillBoardAdapter.setSelectedPosition(position)
            if (mBillBoardList.getOrNull(position)!= null) {
                // Switches only to a different billboard whose topic list is non-empty and whose
                // first topic already has a stream list. A billboard with no topic list at all is
                // fetched instead. A billboard with an empty list, or one that is already current,
                // changes only the adapter selection.
                if (mBillBoardList.getOrNull(position) !== mCurBillBoard && mBillBoardList.getOrNull(position)?.hot_info_list?.size?:0>0 && mBillBoardList.getOrNull(position)?.hot_info_list?.getOrNull(0)?.streamBeanList != null) {
                    mCurBillBoard = mBillBoardList.getOrNull(position)
                    mRvBillBord.setCurrentFocusPosition(position)
                    mHotTopicList.clear()
                    mBillBoardList.getOrNull(position)?.hot_info_list?.let { mHotTopicList.addAll(it) }
                    mHotTopicAdapter.setData(mHotTopicList)
                    selectTopic(mHotTopicList.getOrNull(0), false)
                    mRvHotTopic.setCurrentFocusPosition(0)
                    mStreamBeanList.clear()
                    mHotTopicList.getOrNull(0)?.let {
                        // A top topic shows all of its streams, while any other topic shows only
                        // its first stream.
                        if (it.isTopTopic) {
                            mStreamBeanList.addAll(it.streamBeanList)
                        } else {
                            it.streamBeanList?.getOrNull(0)?.let { it1 -> mStreamBeanList.add(it1) }
                        }
                    }
                    mStreamAdapter.setData(mStreamBeanList)
                    // Stream selection is cleared before the first stream is chosen or requested.
                    mStreamSelected = false
                    val topic = mHotTopicList.getOrNull(0)
                    if (topic != null) {
                        // If no streams are cached, they are requested for the first topic. The
                        // billboard id falls back to 0 when it is missing.
                        if (topic.streamBeanList.isNullOrEmpty()) {
                            requestTopicStreams(topic.hot_id, mBillBoardList.getOrNull(position)?.billboard_id?:0L, RefreshType.refreshOrdinal, topic.isTopTopic)
                        } else {
                            val streamBean = mHotTopicList.getOrNull(0)?.streamBeanList?.getOrNull(0)
                            selectStream(streamBean, false, false, "forward")
                        }
                    }

                } else if (mBillBoardList.getOrNull(position)?.hot_info_list == null) {
                    requestBillBoard(mBillBoardList.getOrNull(position)?.billboard_id?:0L, 0L, RefreshType.refreshOrdinal)
                }
            }
        }
    }

    override fun showContentViews() {
        UIUtils.setViewVisibility(mRvBillBord, View.VISIBLE)
        UIUtils.setViewVisibility(mRvHotTopic, View.VISIBLE)
        UIUtils.setViewVisibility(mRvStream, View.VISIBLE)
        UIUtils.setViewVisibility(mEmptyView, View.GONE)
    }

    override fun showEmptyView() {
        UIUtils.setViewVisibility(mRvBillBord, View.GONE)
        UIUtils.setViewVisibility(mRvHotTopic, View.GONE)
        UIUtils.setViewVisibility(mRvStream, View.GONE)
        // The player is released before being hidden, so playback stops while the empty state is
        // shown.
        mSimpleMediaView.release()
        UIUtils.setViewVisibility(mSimpleMediaView, View.GONE)
        mEmptyView?.let {
            it.setEmptyContent(R.drawable.net_error, R.string.err_network_disconnect)
            it.emptyBtn.visibility = View.VISIBLE
            it.visibility = View.VISIBLE
            it.requestFocus()
        }
        // Ends any loading animation so the loader does not stay over the empty view.
        onLoadEnd()
    }

    override fun bindHotTopicInfo(topic: HotTopic?) {
        topic?.streamBeanList?.forEach {
            it.hot_info.rank = topic.rank
            it.hot_info.billboard_name = mCurBillBoard.billboard_name
            it.hot_info.billboard_short_name = mCurBillBoard.billboard_short_name
            // indexOf returns the first equal element, so duplicate stream beans get the same
            // rank_in_block.
            it.businessModel.rank_in_block = topic.streamBeanList.indexOf(it)
            if (!TextUtils.isEmpty(mFromCategoryName)){
                it.businessModel.from_category_name = mFromCategoryName
                // The landing id is the first stream's group_id, or 0 when none exists. It is only
                // set when the page was entered from a category.
                it.businessModel.landing_group_id = topic.streamBeanList.getOrNull(0)?.group_id?:0L
            }
            it.businessModel.is_secondary_hotpage = true
            it.log_pb.category_name = "xg_tv_hotnews"
            it.log_pb.enter_from = "click_category"
            it.businessModel.category_name = "xg_tv_hotnews"
            it.businessModel.impr_id = it.log_pb.impr_id
        }
    }

    /**
     * When the page config skips loading, neither the animation nor the plain loader is shown.
     */
    override fun onLoadStart() {
        if (mPageConfig.skipLoading) {
            return
        }
        // 如果 recyclerView 可见 显示loading view动画
        recyclerView?.let {
            val rect = Rect()
            // The slide-in animation only plays when the list is actually on screen. The loader is
            // still made visible with its properties reset.
            if (it.getGlobalVisibleRect(rect)) {
                animateLoadingIn(VUIUtils.dp2px(10f))
            }
        }
        mLoading.alpha = 1f
        mLoading.translationY = 0f
        mLoading.scaleX = 1f
        mLoading.scaleY = 1f
        mLoading.visibility = View.VISIBLE
        mLoading.startLoading()
    }

    override fun onLoadEnd() {
        animateLoadingOut()
        mLoading.stopLoading()
        mLoading.visibility = View.GONE
    }

    /**
     * Slides the loading view in from a point derived from the first list child's on-screen
     * position, while the list is pushed down by loadingOffset. Both the already-shown and
     * mid-animation flags block re-entry, so repeated load starts produce one animation.
     */
    private fun animateLoadingIn(i: Int) {
        // 正在退出 或者 已显示 不再进行动画
        if (isLoadingShown) {
            return
        }
        if (isLoadingAnimating) {
            return
        }
        if (mRvHotTopic == null || mRvHotTopic.visibility != View.VISIBLE) {
            return
        }
        isLoadingAnimating = true

        val isPlaceLayout = mLoading is PlaceLayout
        // Scaling is only animated for a PlaceLayout with Lottie enabled. Otherwise the view grows
        // to its natural size of 1.
        var animateScale: Boolean = loadingView is PlaceLayout && !PluginSettings.inst().mDisableLottie.enable()

        val scaleAndPivot = computeLoadingScale()
        var animateScaleX = scaleAndPivot.first
        var animateScaleY = scaleAndPivot.second

        val translationAndPivot = computeLoadingOffset()
        val offsetX = translationAndPivot.first
        val offsetY = translationAndPivot.second

        if (isPlaceLayout) {
            mLoading.x = -offsetX
            mLoading.y = -offsetY - i
        }
        // With Lottie disabled, the text-only loader gets smaller text and is nudged 10dp to the
        // right.
        if (mLoading is PlaceLayout && PluginSettings.inst().mDisableLottie.enable()) {
            (mLoading as PlaceLayout).setLoadingViewTextSize(12f)
            mLoading.x = mLoading.x + VUIUtils.dp2px(10f)
        }

        mLoading.alpha = 0f
        mLoading.scaleX = 0f
        mLoading.scaleY = 0f
        UIUtils.setViewVisibility(mLoading, View.VISIBLE)
        mLoading.animate()
            .setInterpolator(loadingInterpolator)
            .translationYBy(loadingOffset / 2.0f)
            .alpha(1f)
            .scaleX(if (animateScale) animateScaleX else 1.0f)
            .scaleY(if (animateScale) animateScaleY else 1.0f)
            .setDuration(200)

        if (mLoading is PlaceLayout) (mLoading as PlaceLayout).startLoading()
        // The list moves down the full loadingOffset while the loader moves only half of it, which
        // keeps the loader inside the gap opened above the list. The shown flag is set only in the
        // end action.
        recyclerView?.animate()?.setInterpolator(loadingInterpolator)?.translationYBy(loadingOffset.toFloat())
            ?.setDuration(200)
            ?.withEndAction(Runnable {
                isLoadingAnimating = false
                isLoadingShown = true
            })
    }

    private fun animateLoadingOut() {
        // Normally skips unless the loader is fully shown and idle, but still runs whenever the
        // loading view is visible, so a loader made visible without finishing its in-animation is
        // also taken down.
        if ((!isLoadingShown || isLoadingAnimating) && mLoading?.visibility != View.VISIBLE) {
            return
        }
        isLoadingAnimating = true
        mLoading?.animate()?.setInterpolator(loadingInterpolator)?.translationYBy(-loadingOffset / 2.0f)?.alpha(0f)
            ?.scaleX(0f)?.scaleY(0f)?.setDuration(200L)?.withEndAction(Runnable {
                // State flags are reset only when the fade-out ends; until then isLoadingAnimating
                // stays true, and animateLoadingIn refuses to start.
                val placeLayout = mLoading
                if (placeLayout is PlaceLayout) {
                    placeLayout.stopLoading()
                }
                UIUtils.setViewVisibility(mLoading, View.GONE)
                isLoadingShown = false
                isLoadingAnimating = false
            })
        // This sets translationY to zero rather than undoing a relative move, so the list returns
        // to rest even if several in-animations stacked offsets.
        recyclerView?.animate()?.setInterpolator(loadingInterpolator)?.translationY(0.0f)?.setDuration(200)
    }

    private fun computeLoadingScale(): Pair<Float, Float> {
        var animateScaleX = 0.57f
        var animateScaleY = 0.57f

        if (mLoading is PlaceLayout) {
            val child = (mLoading as PlaceLayout).getChildAt(0)
            if (child != null) {
                val animateWidth = child.width.toFloat()
                val animateHeight = child.height.toFloat()
                val targetWidth = VUIUtils.dp2px(40f).toFloat()
                val targetHeight = VUIUtils.dp2px(40f).toFloat()

                // Scale shrinks the loader's first child to 40dp. For example, a 70dp child gives
                // 40 / 70 ≈ 0.57. The same value is used when the child is unmeasured (size 0),
                // which avoids dividing by zero.
                animateScaleX = if (animateWidth == 0f) 0.57f else targetWidth / animateWidth
                animateScaleY = if (animateHeight == 0f) 0.57f else targetHeight / animateHeight
            }
        }
        return Pair(animateScaleX, animateScaleY)
    }

    private fun computeLoadingOffset(): Pair<Float, Float> {
        val focusedViewX = UIUtils.getScreenWidth(applicationContext).toFloat()
        val focusedViewY = UIUtils.getScreenHeight(applicationContext).toFloat()

        val pivot = computeLoadingPivot()
        val pivotX = pivot.first
        val pivotY = pivot.second

        // Offset from the screen centre to the pivot. For example, on a 1920-wide screen with
        // pivotX 400, offsetX is 960 - 400 = 560, and the loader x becomes -560.
        val offsetX = (focusedViewX / 2.0f) - pivotX
        val offsetY = (focusedViewY / 2.0f) - pivotY

        return Pair(offsetX, offsetY)
    }

    private fun computeLoadingPivot(): Pair<Int, Int> {
        var pivotX = 0
        var pivotY = 0
        if (recyclerView != null) {
            val listLocation = IntArray(2)
            recyclerView!!.getLocationOnScreen(listLocation)

            val listY = listLocation[1]
            val child = recyclerView?.getChildAt(0)
            if (child != null) {
                val location = IntArray(2)
                child.getLocationOnScreen(location)
                pivotX = location[0] + child.width / 2
                // Clamped to the list's top so that a first child scrolled partly above the list
                // does not place the pivot off the visible area.
                pivotY = Math.max(listY, location[1])
            }

        }
        return Pair(pivotX, pivotY)
    }

    override fun selectTopic(topic: HotTopic?, scroll: Boolean?) {
        if (mHotTopicList == null) return
        val index = mHotTopicList.indexOf(topic)
        mCurHotTopic = topic
        // Scrolling happens only in full screen or when explicitly asked. The adapter selection is
        // always updated.
        if (mSimpleMediaView.isFullScreen || scroll == true) {
            if (mHotTopicLayoutManager.findViewByPosition(index) == null) {
                // The target row is scrolled into layout first, so the posted lookup can find its
                // view before centring.
                mHotTopicLayoutManager.scrollToPosition(index)
            }
            mRvHotTopic?.post {
                val currentFindViewByPosition = mHotTopicLayoutManager.findViewByPosition(index)
                // Centring is skipped when the row is already the one recorded as centred, which
                // avoids repeated scrolls for the same view.
                if (curFocusedBillboardViewInHot == null || curFocusedBillboardViewInHot != currentFindViewByPosition) {
                    if (currentFindViewByPosition != null) {
                        mHotTopicLayoutManager.scrollToCenter(mRvHotTopic, currentFindViewByPosition, false, false, false)
                        mRvHotTopic.post{
                            val view = mRvStream
                            // Focus is re-enabled after two further posts, which lets the centring
                            // scroll settle before focus can move.
                            view.post {
                                mRvBillBord.isFocusable = true
                                (mRootView as ViewGroup).descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                            }
                        }
                        curFocusedBillboardViewInHot = currentFindViewByPosition
                    }
                }
                mRvBillBord.isFocusable = true
            }
        }
        mHotTopicAdapter.setSelectedPosition(index)
    }

    override fun findNextStream(step: Int): StreamBean? {
        return getNextStreamBean(step, false)
    }
}
