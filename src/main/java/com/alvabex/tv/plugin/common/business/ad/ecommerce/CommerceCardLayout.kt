/*
 * Resizes an e-commerce ad card between a small collapsed bar and one of several expanded sizes
 * chosen by a layout index. It does this either in one step or with a 330 ms ValueAnimator whose
 * update listeners rewrite the card's RelativeLayout params and cross-fade two groups of child
 * views found by id. applyCardState expands the card and animateCollapse shrinks it. Both rely on
 * the object-level margin offsets, which only applyCardState writes, so a collapse moves the
 * margins by the offsets of the most recent expand. When a collapse ends, the label view is told
 * to show 100 ms later.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.EcommerceLabelSlideView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * 电商卡片布局工具类
 * 负责管理电商卡片的尺寸以及各个子视图的隐藏与显示状态
 */
object CommerceCardLayout {

    // 卡片布局尺寸常量（dp转换后的像素值）
    private val EXPANDED_WIDTH = VUIUtils.dp2px(288f)
    private val EXPANDED_HEIGHT = VUIUtils.dp2px(445f)
    private val SMALL_WIDTH = VUIUtils.dp2px(230f)
    private val WIDE_WIDTH = VUIUtils.dp2px(359f)
    private val COLLAPSED_WIDTH = VUIUtils.dp2px(361f)
    private val COLLAPSED_HEIGHT = VUIUtils.dp2px(70f)

    // 间距常量
    private val COLLAPSED_MARGIN_END = VUIUtils.dp2px(45f)
    private val BOTTOM_MARGIN = VUIUtils.dp2px(20f)

    // 动画偏移量
    private var marginEndOffset: Int = COLLAPSED_MARGIN_END - BOTTOM_MARGIN
    /**
     * The two offsets are the per-axis distance in px from COLLAPSED_MARGIN_END to the expanded
     * margin. The update listeners read them, so they hold whatever the last applyCardState call
     * stored; before any call they are dp2px(45) − dp2px(20) and 0.
     */
    private var bottomMarginOffset: Int = 0

    /**
     * 根据广告布局索引应用卡片状态
     *
     * @param cardView 卡片根视图
     * @param layoutIndex 广告布局索引
     * @param skipAnimation 是否跳过动画
     */
    fun applyCardState(cardView: View, layoutIndex: Int, skipAnimation: Boolean) {
        // The listeners get this same params object, change it in place on each frame and assign
        // it back to the view so the card lays out again.
        val layoutParams = cardView.layoutParams

        // 未跳过动画且开启新样式过渡时使用动画
        val useAnimation = !skipAnimation && PluginSettings.inst().mEnableNewStyleFeedAdTransition.enable()

        // 获取目标卡片的尺寸参数
        val (targetWidth, targetHeight, targetMarginEnd, targetBottomMargin) = getLayoutSizes(layoutIndex)

        // 根据布局索引配置动画偏移量
        marginEndOffset = COLLAPSED_MARGIN_END - targetMarginEnd
        // For index 0 the targets are marginEnd BOTTOM_MARGIN and bottomMargin
        // COLLAPSED_MARGIN_END, which gives offsets of dp2px(45) − dp2px(20) and 0, so only the
        // end margin moves.
        bottomMarginOffset = COLLAPSED_MARGIN_END - targetBottomMargin

        // The animated path runs only when skipAnimation is false and the new-style transition
        // setting is enabled; otherwise the end state is written in one step.
        if (useAnimation) {
            // 动画展开
            val startWidth = cardView.width
            // The start size is the card's current laid-out size, so an expand begun from any size
            // interpolates from there; before the first layout both are 0 and the card grows from
            // zero.
            val startHeight = cardView.height
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.duration = 330
            animator.addUpdateListener(
                ExpandUpdateListener(
                    cardView, layoutParams,
                    targetWidth, startWidth, targetHeight, startHeight
                )
            )
            // The card's own background is removed once the animation ends; a cancel also leads to
            // onAnimationEnd, so it is cleared then too.
            animator.addListener(
                ClearBackgroundListener(
                    cardView, layoutParams,
                    targetWidth, startWidth, targetHeight, startHeight
                )
            )
            animator.start()
        } else {
            // 直接应用布局参数
            val params = layoutParams as? RelativeLayout.LayoutParams
            if (params != null) {
                params.width = targetWidth
                params.height = targetHeight
                params.marginEnd = targetMarginEnd
                params.bottomMargin = targetBottomMargin
            }
            cardView.layoutParams = params

            // 设置子视图状态
            collectCollapsingViews(cardView).forEach { it.alpha = 0f }
            // This matches the final animated frame: the collapsed-bar children are at alpha 0 and
            // the expanded block is VISIBLE at full opacity.
            collectExpandedViews(cardView).forEach {
                it.visibility = View.VISIBLE
                it.alpha = 1f
            }
        }
    }

    /**
     * 收起卡片
     *
     * @param cardView 卡片根视图
     * @param labelView 标签滑动视图
     */
    fun animateCollapse(cardView: View, labelView: EcommerceLabelSlideView?) {
        // A collapse always lands on COLLAPSED_WIDTH × COLLAPSED_HEIGHT, whatever size the card
        // has now.
        val layoutParams = cardView.layoutParams

        // 未开启新样式过渡时直接应用收起布局
        if (!PluginSettings.inst().mEnableNewStyleFeedAdTransition.enable()) {
            // Without the new-style transition the collapsed params are set at once, the
            // small-card children become opaque and the expanded block is set GONE so it takes no
            // layout space.
            val params = layoutParams as? RelativeLayout.LayoutParams
            if (params != null) {
                params.width = COLLAPSED_WIDTH
                params.height = COLLAPSED_HEIGHT
                params.marginEnd = COLLAPSED_MARGIN_END
                params.bottomMargin = COLLAPSED_MARGIN_END
            }
            cardView.layoutParams = params
            collectCollapsingViews(cardView).forEach { it.alpha = 1f }
            collectExpandedViews(cardView).forEach {
                it.alpha = 0f
                it.visibility = View.GONE
            }
            return
        }

        // The start values are read from the live view and params, so the collapse can begin from
        // any expanded size.
        val startWidth = cardView.width
        val startHeight = cardView.height
        // This cast requires MarginLayoutParams and throws ClassCastException for other types,
        // unlike the as? used in the branch above.
        layoutParams as ViewGroup.MarginLayoutParams
        val startMarginEnd = layoutParams.marginEnd
        val startBottomMargin = layoutParams.bottomMargin

        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 330
        animator.addUpdateListener(
            CollapseUpdateListener(
                cardView, cardView.layoutParams,
                startWidth, startHeight, startMarginEnd, startBottomMargin
            )
        )
        // The label gets its slide-in only after the shrink finishes.
        animator.addListener(ShowLabelListener(cardView, labelView))
        animator.start()
    }

    /**
     * 获取目标布局参数
     * 格式：[width, height, marginEnd, bottomMargin]
     */
    private fun getLayoutSizes(layoutIndex: Int): IntArray {
        // Returns width, height, marginEnd and bottomMargin in that order, which applyCardState
        // destructures by position. Any index outside 0–7 gets the same values as index 3.
        return when (layoutIndex) {
            0 -> intArrayOf(
                VUIUtils.dp2px(300f),  // w
                VUIUtils.dp2px(495f),  // h
                BOTTOM_MARGIN,         // me
                COLLAPSED_MARGIN_END   // bm
            )
            // Indices 1 and 2 share one size, as do 5 and 6. Indices 4 to 7 all use SMALL_WIDTH
            // and differ in height, and index 4 also brings bottomMargin in to BOTTOM_MARGIN.
            1, 2 -> intArrayOf(
                VUIUtils.dp2px(231f),
                VUIUtils.dp2px(351f),
                COLLAPSED_MARGIN_END,
                COLLAPSED_MARGIN_END
            )
            3 -> intArrayOf(
                EXPANDED_WIDTH,
                EXPANDED_HEIGHT,
                BOTTOM_MARGIN,
                COLLAPSED_MARGIN_END
            )
            4 -> intArrayOf(
                SMALL_WIDTH,
                VUIUtils.dp2px(480f),
                COLLAPSED_MARGIN_END,
                BOTTOM_MARGIN
            )
            5, 6 -> intArrayOf(
                SMALL_WIDTH,
                VUIUtils.dp2px(450f),
                COLLAPSED_MARGIN_END,
                COLLAPSED_MARGIN_END
            )
            7 -> intArrayOf(
                SMALL_WIDTH,
                VUIUtils.dp2px(400f),
                COLLAPSED_MARGIN_END,
                COLLAPSED_MARGIN_END
            )
            else -> intArrayOf(
                EXPANDED_WIDTH,
                EXPANDED_HEIGHT,
                BOTTOM_MARGIN,
                COLLAPSED_MARGIN_END
            )
        }
    }

    /**
     * 获取收起状态下显示、展开时隐藏的子视图列表
     */
    private fun collectCollapsingViews(view: View): List<View> {
        // Finds the collapsed-bar children by id under the given card, and listOfNotNull drops any
        // id that is absent, so the remaining views still fade. This runs on every animation
        // frame, so each frame repeats the lookups.
        return listOfNotNull<View>(
            view.findViewById(R.id.aiv_commodity_image_new),
            view.findViewById(R.id.tv_commodity_name_new),
            view.findViewById(R.id.tv_price_new),
            view.findViewById(R.id.tv_btn_ok_new),
            view.findViewById(R.id.bg_small_card)
        )
    }

    /**
     * 获取需要在展开状态下显示的子视图列表
     */
    private fun collectExpandedViews(view: View): List<View> {
        // The expanded content is the single new_style_big_card view; if it is absent the list is
        // empty and every expanded fade does nothing.
        return listOfNotNull<View>(
            view.findViewById(R.id.new_style_big_card)
        )
    }

    /**
     * 展开动画更新监听器
     */
    private class ExpandUpdateListener(
        private val view: View,
        private val params: ViewGroup.LayoutParams?,
        private val targetWidth: Int,
        private val startWidth: Int,
        private val targetHeight: Int,
        private val startHeight: Int
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // value goes from 0 to 1 over the animation and drives three phases: the collapsed
            // children fade out over 0–0.3, size and margins move across the whole range, and the
            // expanded content fades in over 0.4–1.
            val value = (animation.animatedValue as Float)

            // 渐变隐藏收起状态的子视图
            collectCollapsingViews(view).forEach { child ->
                if (value < 0.3f) {
                    // This is a linear fade that reaches zero at 0.3: at value 0.15, alpha is (0.3
                    // − 0.15) / 0.3 = 0.5.
                    child.alpha = (0.3f - value) / 0.3f
                } else {
                    child.alpha = 0f
                }
            }

            // 更新卡片尺寸
            val layoutParams = params as? RelativeLayout.LayoutParams
            if (layoutParams != null) {
                // This interpolates linearly from start to target. For example, going from 361 to
                // 300 px wide at value 0.5 gives (300 − 361) × 0.5 = −30.5, truncated to −30, plus
                // 361, which is 331.
                layoutParams.width = ((targetWidth - startWidth) * value).toInt() + startWidth
                layoutParams.height = ((targetHeight - startHeight) * value).toInt() + startHeight
                // The margins start from COLLAPSED_MARGIN_END, not from the current margins, and
                // end at COLLAPSED_MARGIN_END − offset, which is the target margin applyCardState
                // stored.
                layoutParams.marginEnd = (COLLAPSED_MARGIN_END - marginEndOffset * value).toInt()
                layoutParams.bottomMargin = (COLLAPSED_MARGIN_END - bottomMarginOffset * value).toInt()
            }
            view.layoutParams = layoutParams

            // 渐变显示展开状态的子视图
            if (value > 0.4f) {
                // The expanded block is left alone until 0.4, and the collapsed children are
                // already at alpha 0 from 0.3, so the two groups are not shown together during
                // this animation.
                collectExpandedViews(view).forEach {
                    if (it.visibility == View.GONE) it.visibility = View.VISIBLE
                    // At value 0.7 the alpha is (0.7 − 0.4) / 0.6 = 0.5, and it reaches 1 at value
                    // 1.
                    it.alpha = (value - 0.4f) / 0.6f
                }
            }
        }
    }

    /**
     * 清除背景的监听器
     */
    private class ClearBackgroundListener(
        private val view: View,
        private val params: ViewGroup.LayoutParams?,
        private val targetWidth: Int,
        private val startWidth: Int,
        private val targetHeight: Int,
        private val startHeight: Int
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.background = null
        }
    }

    /**
     * 收起动画更新监听器
     */
    private class CollapseUpdateListener(
        private val view: View,
        private val params: ViewGroup.LayoutParams?,
        private val startWidth: Int,
        private val startHeight: Int,
        private val startMarginEnd: Int,
        private val startBottomMargin: Int
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float

            // 渐变显示收起状态的子视图
            collectCollapsingViews(view).forEach {
                // During a collapse the collapsed children fade in linearly across the whole
                // animation, while during an expand they vanish within the first 30%.
                it.alpha = value
            }

            // 更新卡片尺寸
            val layoutParams = params as? RelativeLayout.LayoutParams
            if (layoutParams != null) {
                layoutParams.width = ((COLLAPSED_WIDTH - startWidth) * value).toInt() + startWidth
                layoutParams.height = ((COLLAPSED_HEIGHT - startHeight) * value).toInt() + startHeight
                // The margins move from their current values by the offsets of the last
                // applyCardState. If the card was expanded with those same offsets, they end
                // exactly at COLLAPSED_MARGIN_END.
                layoutParams.marginEnd = (startMarginEnd + marginEndOffset * value).toInt()
                layoutParams.bottomMargin = (startBottomMargin + bottomMarginOffset * value).toInt()
            }
            view.layoutParams = layoutParams

            // 渐变隐藏展开状态的子视图
            if (value < 0.95f) {
                collectExpandedViews(view).forEach {
                    // The expanded content fades over almost the whole collapse: at value 0.475
                    // its alpha is (0.95 − 0.475) / 0.95 = 0.5.
                    it.alpha = (0.95f - value) / 0.95f
                }
            } else {
                collectExpandedViews(view).forEach {
                    // From 0.95 onward the expanded block is set GONE, so it no longer takes
                    // layout space.
                    if (it.visibility == View.VISIBLE) it.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 收起动画结束后通知标签视图的监听器
     */
    private class ShowLabelListener(
        private val view: View,
        private val labelView: EcommerceLabelSlideView?
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // 延迟 100ms 通知标签视图
            view.postDelayed({
                // The label is shown 100 ms after the collapse ends, posted through the card view;
                // a null labelView makes this do nothing.
                labelView?.showWithAnimation()
            }, 100L)
        }
    }
}
