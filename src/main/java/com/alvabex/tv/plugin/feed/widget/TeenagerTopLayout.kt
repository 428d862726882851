/*
 * Feed header for teenager mode that inflates a layout holding a horizontal tab grid, a
 * parent-center button and a cover view. A global focus listener, added on attach and removed on
 * detach, tracks whether focus sits on a TabTextView or the button, and switches the button's
 * alpha and the tabs' activation once per transition. focusSearch sends down moves to a stored
 * view, keeps up moves and out-of-header right moves in place, and shakes the focused view when
 * focus cannot leave it. showEmptyState and setLoading slide the header between translation 0 and
 * -91dp over 80 ms, guarded by the shown flag that setVisibility also rewrites.
 */
package com.alvabex.tv.plugin.feed.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import com.bytedance.common.utility.UIUtils
import com.alvabex.commonui.click.ClickIntervalChecker
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.inflate.ViewPreLoadFacade
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView
import com.alvabex.tv.plugin.common.business.feed.view.TabTextView
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.widget.ShadowLinearLayout
import com.alvabex.tv.plugin.library.common.widget.leanback.TvHorizontalGridView
import com.alvabex.tv.plugin.teenager.protocol.TeenagerConstants
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import kotlinx.coroutines.MainScope

/**
 * 用于青少年模式的顶部布局
 */
class TeenagerTopLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FeedHeaderView(context, attrs, defStyleAttr) {

    private val scopeLazy = lazy { MainScope() }
    /**
     * Computed on first read, which is the first collapse in setLoading. For example, -dp2px(91f)
     * at density 2 gives -182 px.
     */
    private val translationYLazy = lazy { -VUIUtils.dp2px(91f) }
    private val mScope get() = scopeLazy.value
    private val mTranslationY get() = translationYLazy.value

    /**
     * Replaced only by setUserName, and only when that call passes a non-null string.
     */
    private var category = "xg_tv_feed"

    // 标记焦点是否在这个布局上
    private var focusInside = false

    // 焦点要去的下一个View
    private var focusDownView: View? = null

    // 是否处于展开显示状态
    private var shown = false

    // 焦点变化监听，随窗口挂载注册、解除挂载时移除
    private var focusChangeListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null

    /**
     * The three findViewById calls below need this layout to contain those ids, because each
     * result is stored in a non-null property.
     */
    private val mRootView: View = ViewPreLoadFacade.getView(
        R.layout.layout_teenager_top, this, context, true
    )

    private val tabLayout: TvHorizontalGridView = mRootView.findViewById(R.id.teenager_tab_Layout)
    private val parentCenterButton: ShadowLinearLayout = mRootView.findViewById(R.id.btn_parent_center)
    private val coverView: View = mRootView.findViewById(R.id.teenager_top_cover)

    /**
     * Property initializers run before init, so tabLayout and parentCenterButton already exist
     * here.
     */
    init {
        setupFocus()
        setupListeners()
        tabLayout.apply {
            setFadingEdgeEnable(true)
            setFadingEdgeLength(VUIUtils.dp2px(88f))
        }
    }

    override fun getTabLayoutView(): TvHorizontalGridView {
        return tabLayout
    }

    override fun setUserName(category: String?) {
        // This override stores the category, and a null argument keeps the previous value because
        // the elvis operator returns early.
        this.category = category ?: return
    }

    override fun setUserAvatar(avatar: String?) {
        if (avatar != null) {
            // The argument is compared as a category name. The immersive teen-mode category shows
            // the cover, any other non-null value hides it, and null changes nothing.
            if ("xg_tv_immersive_feed_teen_mode" == avatar) {
                // 青少年沉浸式分类时显示盖板
                hideEmptyState()
            } else {
                // 其他分类隐藏盖板
                onDetachTab()
            }
        }
    }

    private fun setupFocus() {
        // At the grid's left edge, focus jumps to the parent-center button, and no replacement
        // target is offered for the top border.
        tabLayout.setOnBorderListener(object : TvHorizontalGridView.BorderListener {
            override fun onLeftBorder(view: View?) {
                parentCenterButton.requestFocus()
            }

            override fun resolveTopBorderFocus(view: View?): View? = null
        })
        // Pressing down from the button targets the view whose id is content_viewpager.
        parentCenterButton.nextFocusDownId = R.id.content_viewpager
        ViewBackgrounds.setBackgroundCompat(
            parentCenterButton,
            makeCustomButtonSelector(VUIUtils.dp2px(41f).toFloat())
        )
    }

    private fun setupListeners() {
        parentCenterButton.setOnClickListener {
            // Repeated clicks within the checker's interval are ignored, and nothing starts if the
            // service or its intent is null. The extra carries the ordinal of EnterAdultCenter as
            // an Int.
            if (ClickIntervalChecker.isClickIntervalPassed()) {
                AppLogCompat.onEventV3("parent_center_icon_click")
                PluginServiceLocator.obtainService(TeenagerService::class.java)
                    ?.createIntent(context)
                    ?.apply {
                        putExtra(
                            "teenager_bundle_mode",
                            TeenagerConstants.PassWordInputMode.EnterAdultCenter.ordinal
                        )
                        context.startActivity(this)
                    }
            }
        }

        // The focusInside flag makes the work run only on transitions. Entering the header sets
        // alpha 1 and activates the tab children; leaving sets alpha 0.7 and deactivates them.
        // Moves between two tabs do nothing, and only children present at the transition are
        // touched.
        focusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, newFocus ->
            if (newFocus is TabTextView || newFocus == parentCenterButton) {
                if (focusInside.not()) {
                    focusInside = true
                    // 家长中心按钮完全不透明
                    parentCenterButton.alpha = 1f
                    // 分类标签置为激活
                    val count = tabLayout.childCount
                    for (index in 0 until count) {
                        tabLayout.getChildAt(index)?.setActivated(true)
                    }
                }
            } else {
                if (focusInside) {
                    focusInside = false
                    // 家长中心按钮半透明
                    parentCenterButton.alpha = 0.7f
                    // 分类标签取消激活
                    val count = tabLayout.childCount
                    for (index in 0 until count) {
                        tabLayout.getChildAt(index)?.setActivated(false)
                    }
                }
            }
        }
    }

    /**
     * 搜索下一个焦点 View。
     *
     * @param focused [View] 当前获取焦点的 View。
     * @param direction Int 焦点的移动方向，可以是 [View.FOCUS_LEFT]、[View.FOCUS_RIGHT]、[View.FOCUS_UP] 或 [View.FOCUS_DOWN]。
     *
     * @return [View?] 下一个获取焦点的 View，如果没有下一个可获取焦点的 View，则返回 null。
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        // For example, pressing up on a tab yields focused itself, so the check below shakes it
        // vertically and focus stays where it is.
        val newView = if (direction == View.FOCUS_DOWN && focusDownView != null) {
            // 向下且设置了下一个焦点 View 时，直接返回该 View。
            focusDownView
        } else if (direction == View.FOCUS_UP) {
            // 如果按键是“向上”，不执行“焦点移动”逻辑，直接进入打抖动逻辑
            focused
        } else {
            super.focusSearch(focused, direction)
        }

        var next = newView
        // 如果按键为“向右”方向键，则下个焦点不在该 View 内部，则下个焦点为 null
        if (next != null && direction == View.FOCUS_RIGHT && findViewInLayout(next) == null) {
            next = null
        }

        // A shake runs both for a blocked move (null) and for a move that returns the same view.
        // Direction values other than the four arrows return without shaking.
        if (next == null || next == focused) {
            // 如果 next view为空或仍是当前焦点，则执行摇动逻辑。
            if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                ViewShakeHelper.shakeVertical(focused)
            } else if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                ViewShakeHelper.shakeHorizontal(focused)
            }
        }
        return next
    }

    /**
     * 设置下一个焦点的 View。
     *
     * @param view [View] 下一个焦点的 View。
     */
    override fun setFocusDownView(view: View?) {
        // Passing null brings back the normal search for down moves.
        focusDownView = view
    }

    /**
     * 判断给定视图是否位于该布局内。
     *
     * @param view [View?] 要查找的视图。
     *
     * @return [View?] 如果视图在布局中，则返回该视图，否则返回 null。
     */
    private fun findViewInLayout(view: View?): View? {
        // 检查视图是否为空，如果是则返回 null。
        if (view == null) {
            return null
        }

        // 获取视图的父容器，并循环查找直到找到当前布局或顶层容器为止。
        var parent = view.parent
        // Stops at this header or at the first parent that is not a View, such as the view root.
        // The === checks accept only this instance.
        while (parent !== this && parent is View) {
            parent = (parent as View).parent
        }

        // 如果找到了当前布局，则返回该视图。
        return if (parent === this) view else null
    }

    /**
     * 获取当前视图是否获取焦点
     *
     */
    override fun isTabFocused(): Boolean {
        // 如果 tab 容器不可见且容器内部的视图获取焦点，则返回 true，否则返回 false
        return tabLayout.visibility != View.VISIBLE && hasFocus()
    }


    override fun showEmptyState() {
        // Repeated calls do nothing while shown is true. Visibility is set before the slide
        // starts, so the header is visible while it moves back to 0.
        if (shown) {
            return
        }
        shown = true
        clearAnimation()
        visibility = View.VISIBLE
        animate()
            .translationY(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.VISIBLE
                }
            })
            .setDuration(80)
            .start()
    }

    /**
     * 向上收起该布局
     * @param loading 为 true 时不论当前分类都收起
     */
    override fun setLoading(loading: Boolean) {
        // The header collapses only from the shown state, and only in an immersive category unless
        // loading forces it. shown drops to false before the animation, so a second call during
        // the slide returns early.
        if (!shown) {
            return
        }
        if (FeedPlayController.isImmersiveCategory() || loading) {
            shown = false
            clearAnimation()
            animate()
                .translationY(mTranslationY.toFloat())
                .setDuration(80)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // This goes through the overridden setVisibility, which keeps shown false.
                        visibility = View.GONE
                    }
                })
                .start()
        }
    }

    /**
     * 当前容器展示盖板
     *
     */
    override fun hideEmptyState() {
        UIUtils.setViewVisibility(coverView, View.VISIBLE)
    }

    /**
     * 当前容器隐藏盖板
     *
     */
    override fun onDetachTab() {
        UIUtils.setViewVisibility(coverView, View.GONE)
    }

    /**
     * 将焦点交给 tab 列表
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Every focus request on the header is forwarded to the tab grid, which chooses the child
        // that receives focus.
        return tabLayout.requestFocus(direction, previouslyFocusedRect)
    }


    /**
     * Returns focusInside, which is true while focus is on a tab or on the parent-center button.
     */
    override fun isLoggedIn() = focusInside

    override fun isExpanded() = shown

    // The teenager header has no top buttons whose focus effect would follow this state.
    override fun setFollowState(isFollowed: Boolean) {}

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Every visibility change also resets shown: VISIBLE counts as expanded, while GONE and
        // INVISIBLE count as collapsed. The guards in showEmptyState and setLoading read this
        // flag.
        shown = visibility == View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Added on each attach and removed on detach before super runs, so every registration is
        // paired with one removal.
        focusChangeListener?.let { viewTreeObserver.addOnGlobalFocusChangeListener(it) }
    }

    override fun onDetachedFromWindow() {
        focusChangeListener?.let { viewTreeObserver.removeOnGlobalFocusChangeListener(it) }
        super.onDetachedFromWindow()
    }

}
