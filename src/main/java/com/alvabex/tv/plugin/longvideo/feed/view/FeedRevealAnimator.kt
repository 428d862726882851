/*
 * Runs a two-way transition on the feed item behind the recycler's second attached child. The show
 * sequence fades the anchor view, that item's elements and the third child to transparent, pauses,
 * then shifts the item's titles down by offsetDistance while fading in its buttons, arrows and
 * indicator. The hide sequence runs the reverse. Each step is a ValueAnimator built once at
 * construction and reused, and the two AnimatorSets are built lazily on first access and then
 * cached. isExpanded turns false when the show set starts and true when the hide set ends. toggle
 * starts the hide set only when idle and collapsed; otherwise it cancels both sets and snaps every
 * view back to the expanded look.
 */
package com.alvabex.tv.plugin.longvideo.feed.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.library.common.ui.animation.EaseInterpolator
import com.alvabex.tv.plugin.longvideo.base.item.deepin.DeepInFrameLayout
import com.alvabex.tv.plugin.longvideo.base.item.deepin.DeepinItemHolder
import com.alvabex.tv.plugin.longvideo.base.view.LVFeedRecyclerView
import com.alvabex.tv.plugin.ui.VUIUtils
import java.lang.ref.WeakReference

class FeedRevealAnimator(
    private val recyclerView: LVFeedRecyclerView?,
    private val anchorRef: WeakReference<View?>?
) {
    /**
     * Built on first access by getShowSet or isAnimating and kept for the object's lifetime, so
     * every run replays the same set.
     */
    private var showSet: AnimatorSet? = null
    private var hideSet: AnimatorSet? = null
    /**
     * Weak so a recycled or detached holder can be collected; a null or cleared entry makes
     * getHolder search the recycler again.
     */
    private var cachedHolder: WeakReference<DeepinItemHolder?>? = null
    /**
     * One interpolator instance shared by every animator except holdAnimator, which keeps the
     * ValueAnimator default.
     */
    private val interpolator = EaseInterpolator(EaseInterpolator.OUT)

    // 状态管理
    var isExpanded = true
        private set

    /**
     * Public write path that bypasses the sets: it neither cancels a running animation nor resets
     * any view.
     */
    fun setIsExpanded(value: Boolean) {
        isExpanded = value
    }

    // 动画参数常量
    private val longDuration = 300L
    /**
     * The durations, offset and interpolator must stay declared above the animator fields, because
     * property initializers run top to bottom and the create methods read these values while they
     * are still unset otherwise.
     */
    private val shortDuration = 200L
    private val holdDuration = 200L
    /**
     * Converted once at construction; slide-up animates titles from 0 to this value and slide-down
     * back to 0.
     */
    private val offsetDistance = VUIUtils.dp2px(77f).toFloat()

    private val fadeDuration = 200    // 指示器渐变时长
    private val startDelay = 100      // 延迟开始时间

    // 初始化所有动画
    private val fadeOutAnimator = createFadeOutAnimator()
    private val slideUpAnimator = createSlideUpAnimator()
    private val fadeInAnimator = createFadeInAnimator()
    private val indicatorFadeInAnimator = createIndicatorFadeInAnimator()
    private val indicatorFadeOutAnimator = createIndicatorFadeOutAnimator()
    private val panelFadeOutAnimator = createPanelFadeOutAnimator()
    private val slideDownAnimator = createSlideDownAnimator()
    private val longFadeInAnimator = createLongFadeInAnimator()
    private val holdAnimator = createHoldAnimator()

    /**
     * 显示动画
     */
    fun getShowSet(): AnimatorSet {
        return showSet ?: createShowSet()
    }

    private fun createShowSet(): AnimatorSet {
        showSet = AnimatorSet().apply {
            // 初始化设置组动画
            playSequentially(fadeOutAnimator, holdAnimator, slideUpAnimator)
            playTogether(slideUpAnimator, fadeInAnimator, indicatorFadeInAnimator)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // Flipped at start rather than end, so isExpanded already reads false during
                    // the whole show sequence.
                    isExpanded = false
                }
            })
        }

        return showSet!!
    }

    // 暗层动画创建方法
    private fun createFadeOutAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(1f, 0f).apply {
            duration = longDuration
            interpolator = this@FeedRevealAnimator.interpolator
            addUpdateListener { animator ->
                val alpha = animator.animatedValue as Float
                anchorRef?.get()?.alpha = alpha // 防御式访问
                getHolder()?.setElementsAlpha(alpha)
                getThirdChild()?.alpha = alpha
            }
        }
    }


    // 向上移动动画创建方法
    private fun createSlideUpAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(0f, offsetDistance).apply {
            duration = shortDuration
            interpolator = this@FeedRevealAnimator.interpolator
            addUpdateListener { animator ->
                getHolder()?.getCurrentViewHolder()?.getTitlesLayout()?.let {
                    it.translationY = animator.animatedValue as Float
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    getHolder()?.apply {
                        // Android also calls onAnimationEnd after a cancel, so this selection
                        // update still fires when the show set is cancelled while this animator
                        // runs.
                        adapter?.updateSelection(true, focusedElement.pos)
                    }
                }
            })
        }
    }

    // 透明度渐变动画创建方法
    private fun createFadeInAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = shortDuration
            interpolator = this@FeedRevealAnimator.interpolator
            addUpdateListener { animator ->
                getHolder()?.getCurrentViewHolder()?.getButtonsLayout()?.let {
                    it.alpha = animator.animatedValue as Float
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                // The listener object is reused on every run, so the flag is cleared in
                // onAnimationStart to keep an earlier cancel from blocking focus later.
                private var isCancelled = false

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    isCancelled = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    isCancelled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (!isCancelled) {
                        getHolder()?.requestDefaultFocus() // 仅当动画完整结束时执行
                    }
                }
            })
        }
    }

    // 指示器透明度渐变动画
    private fun createIndicatorFadeInAnimator(): ValueAnimator  {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = fadeDuration.toLong()
            interpolator = this@FeedRevealAnimator.interpolator
            // Qualified because inside apply a bare startDelay would name the animator's own
            // property, not this class's 100 ms field.
            startDelay = this@FeedRevealAnimator.startDelay.toLong()
            addUpdateListener { animator ->
                val alpha = animator.animatedValue as Float
                getHolder()?.leftArrow?.alpha = alpha
                getHolder()?.rightArrow?.alpha = alpha
                getHolder()?.bannerIndicator?.alpha = alpha
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    getHolder()?.apply {
                        // The indicator is made visible here because the hide path and toggle
                        // leave it GONE, and alpha alone would not show it.
                        bannerIndicator?.visibility = View.VISIBLE
                        updateArrows()
                    }
                }
            })
        }
    }

    /**
     * 隐藏动画
     */
    private fun getHideSet(): AnimatorSet {
        return hideSet ?: createHideSet()
    }

    private fun createHideSet(): AnimatorSet {
        hideSet = AnimatorSet().apply {
            // 初始化设置组动画
            playTogether(indicatorFadeOutAnimator, panelFadeOutAnimator, slideDownAnimator)
            playSequentially(slideDownAnimator, holdAnimator, longFadeInAnimator)
            addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // onAnimationEnd also fires on cancel, so a cancelled hide still reports
                    // expanded.
                    isExpanded = true
                }
            })
        }

        return hideSet!!
    }

    // 指示器透明度消失动画
    private fun createIndicatorFadeOutAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(1f, 0f).apply {
            duration = fadeDuration.toLong()
            interpolator = this@FeedRevealAnimator.interpolator
            addUpdateListener { animator ->
                val alpha = animator.animatedValue as Float
                getHolder()?.leftArrow?.alpha = alpha
                getHolder()?.rightArrow?.alpha = alpha
                getHolder()?.bannerIndicator?.alpha = alpha
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    getHolder()?.apply {
                        // Once fully transparent, the arrows and indicator are set GONE so they no
                        // longer take part in layout.
                        bannerIndicator?.visibility = View.GONE
                        leftArrow?.visibility = View.GONE
                        rightArrow?.visibility = View.GONE
                    }
                }
            })
        }
    }

    // 面板透明度消失动画创建方法
    private fun createPanelFadeOutAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(1f, 0f).apply {
            duration = shortDuration
            interpolator = this@FeedRevealAnimator.interpolator
            startDelay = this@FeedRevealAnimator.startDelay.toLong()
            addUpdateListener { animator ->
                getHolder()?.getCurrentViewHolder()?.getButtonsLayout()?.let {
                    it.alpha = animator.animatedValue as Float
                }
            }
        }
    }

    // 向下移动动画创建方法
    private fun createSlideDownAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(offsetDistance, 0f).apply {
            duration = shortDuration
            interpolator = this@FeedRevealAnimator.interpolator
            startDelay = this@FeedRevealAnimator.startDelay.toLong()
            addUpdateListener { animator ->
                getHolder()?.getCurrentViewHolder()?.getTitlesLayout()?.let {
                    it.translationY = animator.animatedValue as Float
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    getHolder()?.apply {
                        // Runs when the titles are back at 0, the mirror of slide-up's
                        // updateSelection(true); like that one it also fires after a cancel.
                        adapter?.updateSelection( false, focusedElement.pos)
                    }
                }
            })
        }
    }

    // 暗层渐变动画
    private fun createLongFadeInAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = longDuration
            interpolator = this@FeedRevealAnimator.interpolator
            addUpdateListener { animator ->
                val alpha = animator.animatedValue as Float
                // Same three targets as the fade-out, driven from 0 back to 1 over the long 300 ms
                // duration.
                anchorRef?.get()?.alpha = alpha
                getHolder()?.setElementsAlpha(alpha)
                getThirdChild()?.alpha = alpha
            }
        }
    }

    // 初始化时创建可复用的停顿动画
    private fun createHoldAnimator(): ValueAnimator {
        // Has no listeners and only fills a 200 ms gap; the same instance sits in both the show
        // and hide sets.
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = holdDuration
        }
    }

    // 获取第二个子项对应的 holder，并缓存
    fun getHolder(): DeepinItemHolder? {
        // Returns the cached holder whenever it is still referenced, without checking that it is
        // still attached at child index 1.
        var holder = cachedHolder?.get()
        if (holder != null) return holder
        // Index 1 is the second currently attached child view, not adapter position 1; any other
        // view type yields null.
        val childView = recyclerView?.getChildAt(1)
        holder = when (childView) {
            is DeepInFrameLayout -> (recyclerView!!.getChildViewHolder(childView) as DeepinItemHolder)
            else -> null
        }
        cachedHolder = WeakReference(holder)
        return holder
    }

    private fun getThirdChild(): View? {
        return recyclerView?.getChildAt(2)
    }

    /**
     * 核心切换方法
     */
    fun toggle() {
        // Example: idle after the show set finished, isExpanded is false, so the 800 ms hide set
        // starts. Mid-show, isAnimating is true, so the else branch snaps back instead.
        if (!isAnimating() && !isExpanded) {
            getHideSet().start()
        } else {
            // 取消所有正在运行的动画
            if (getShowSet().isRunning) getShowSet().cancel()
            // cancel runs the animators' end callbacks synchronously, for example slide-up's
            // updateSelection(true), so the resets below come after them and their values win.
            if (getHideSet().isRunning) getHideSet().cancel()
            // 重置所有相关属性
            getThirdChild()?.alpha = 1f
            // Restores the fully visible look instantly, with the arrows and indicator hidden,
            // titles at 0 and buttons transparent, matching the state the hide set ends in.
            anchorRef?.get()?.alpha = 1f
            getHolder()?.apply {
                setElementsAlpha(1f)
                leftArrow?.visibility = View.GONE
                rightArrow?.visibility = View.GONE
                bannerIndicator?.visibility = View.GONE
                // 重置标题布局
                getCurrentViewHolder()?.getTitlesLayout()?.let {
                    it.translationY = 0f
                }
                getCurrentViewHolder()?.getButtonsLayout()?.alpha = 0f
                // 切换选中状态
                adapter?.updateSelection( false, focusedElement.pos)
            }
            // Set directly because a cancelled show set never reaches the hide set's end listener.
            isExpanded = true
        }
    }

    fun resetRecyclerLayout() {
        // Requires the recycler's parent to be a RelativeLayout; any other LayoutParams type makes
        // the cast throw.
        if (recyclerView != null) {
            (recyclerView.layoutParams as RelativeLayout.LayoutParams).apply {
                topMargin = 0
                // Assigning the params back makes the view request a new layout so the zero top
                // margin takes effect.
                recyclerView.layoutParams = this
            }
            recyclerView.setPadding(0, 0, 0, 0)
        }
    }

    // 辅助判断方法
    fun isFocusAtFourth(): Boolean {
        val childView = recyclerView?.getChildAt(1)
        // A missing child or a view of another type gives false instead of throwing.
        return (childView as? DeepInFrameLayout)?.focusPos == 4
    }

    fun isAnimating(): Boolean {
        // The first call builds both sets through their getters, even if neither has been started.
        return getShowSet().isRunning || getHideSet().isRunning
    }
}
