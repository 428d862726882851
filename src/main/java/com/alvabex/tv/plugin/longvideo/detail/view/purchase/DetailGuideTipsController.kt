/*
 * Shows a one-time guide tip on the long-video detail page, placed below the home button found
 * inside the recycler view. attach registers a pre-draw listener only when the configured tip text
 * is non-empty. On the first pre-draw the ViewStub is inflated, the tip is positioned, filled and
 * shown, and a hide is posted on parentView for 6 s later. Every pre-draw after that only checks
 * whether the home button has gone off screen or the list is not visible; if so, it hides the tip
 * and unregisters itself. detach removes the listener if the host goes away first.
 */
package com.alvabex.tv.plugin.longvideo.detail.view.purchase

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.live.support.TagLogger
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.dpToPx
import com.alvabex.tv.plugin.longvideo.base.view.LVDetailRecyclerView

class DetailGuideTipsController(
    private val recyclerView: LVDetailRecyclerView,
    private val parentView: ViewGroup,
) {
    /**
     * 长视频选集引导
     *
     * 云控文案为空时不展示，否则按返回值展示；
     * 只展示一次，展示6s后隐藏；
     * 位置在首页按钮下方。
     */
    private var guideView: ViewGroup? = null
    private var guideTipsText: TextView? = null
    private var homeBtn: View? = null

    /**
     * 是否展示过了
     */
    private var shown = false

    /**
     * 日志组件
     */
    private val logger = TagLogger.forTag("dev")

    fun attach() {
        // The setting is read again in showGuide, so the tip shows whatever value it holds at the
        // first pre-draw.
        val text = PluginSettings.inst().mLvDefaultGuideTips.get()
        // 非空才显示
        if (text.isEmpty()) {
            return
        }
        recyclerView.viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    fun detach() {
        recyclerView.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    }

    private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        // This runs before every frame of the recycler view, and returning true lets drawing
        // continue. Both hide checks can fire in the same pass, which only repeats the hide.
        override fun onPreDraw(): Boolean {
            // 展示文案（只展示一次）
            showGuide()
            // 首页按钮不在屏幕内，隐藏文案
            if (homeBtn?.getGlobalVisibleRect(Rect()) == false) {
                hideGuideRunnable.run()
                recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
            }
            // 列表不可见，隐藏文案
            if (recyclerView.visibility != View.VISIBLE) {
                hideGuideRunnable.run()
                recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
            }
            return true
        }
    }

    /**
     * 懒创建View
     */
    private fun inflateGuideView() {
        if (guideView != null) {
            return
        }
        // inflate replaces the stub in the hierarchy, so a second lookup would not find it; the
        // null check above keeps this to one call.
        guideView = parentView.findViewById<ViewStub>(R.id.long_video_block_guides_viewstub)
            .inflate() as ViewGroup
    }

    private val hideGuideRunnable = Runnable {
        if (guideView != null) {
            logger.info("长视频引导，隐藏showGuideTips")
            UIUtils.setViewVisibility(guideView, View.GONE)
        }
    }

    private fun showGuide() {
        if (shown) {
            return
        }
        inflateGuideView()
        updateLayoutMargins()
        guideTipsText = guideView?.findViewById(R.id.long_video_guide_tips_text)
        guideTipsText?.text = PluginSettings.inst().mLvDefaultGuideTips.get()
        logger.info("长视频引导显示showGuideTips")
        UIUtils.setViewVisibility(guideView, View.VISIBLE)
        // Removing the pending hide before posting keeps at most one hide scheduled.
        parentView.removeCallbacks(hideGuideRunnable)
        parentView.postDelayed(hideGuideRunnable, 6000)
        // Set last, so every later pre-draw returns early and only runs the visibility checks.
        shown = true
    }

    private fun updateLayoutMargins() {
        val params = guideView?.layoutParams as? ViewGroup.MarginLayoutParams
        params?.topMargin = computeTopMargin()
        params?.leftMargin = 32F.dpToPx()
        guideView?.layoutParams = params
    }

    /**
     * For a button at window y 100 with height 40 on a density-2 screen, 7dp is 14, so the top
     * margin is 100 + 40 + 14 = 154.
     */
    private fun computeTopMargin(): Int {
        if (homeBtn == null) {
            homeBtn = recyclerView.findViewById(R.id.btn_home)
        }
        val location = intArrayOf(0, 0)
        homeBtn?.getLocationInWindow(location)
        val homeViewY = location[1]
        return homeViewY + (homeBtn?.height ?: 0) + 7F.dpToPx()
    }
}
