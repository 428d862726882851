/*
 * A RecyclerView built for D-pad focus navigation. It remembers the last focused layout position
 * and sends focus back to it when focus re-enters the list. Its focus search first looks up
 * neighbours by layout position, then applies optional rules for scrolling, horizontal ordering
 * and keeping focus inside at each edge. Key events go to an optional OnDispatchKeyEvent first,
 * then to a BorderListener when a descendant sits on a border, then to normal dispatch. Touch
 * scrolls are tracked so the middle child can be refocused when scrolling ends. Child clicks and
 * focus changes are reported to IOnItemListener with header counts subtracted, and drawing can add
 * faded edges and paint the focused child last.
 */
package com.alvabex.tv.plugin.widget.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.alvabex.hostcommon.proxy.utils.ALog
import com.alvabex.tv.plugin.library.common.ui.EdgeFadeDrawer
import com.alvabex.tv.plugin.library.common.ui.FadingPageType
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer
import com.alvabex.tv.plugin.library.common.utility.getMiddleChildPosition
import com.alvabex.tv.plugin.library.common.widget.OnTouchScrollListener
import com.alvabex.tv.plugin.library.common.widget.leanback.AddFocusableListener
import com.alvabex.tv.plugin.utils.KeyEventUtils
import java.lang.ref.WeakReference

/**
 * Implements the click and focus-change listener interfaces itself so one instance can be attached
 * to every child; see addClickAndFocusListener.
 */
open class CommonRecyclerView @JvmOverloads constructor(context : Context, attrs : AttributeSet? = null, defStyle : Int = 0) : RecyclerView(context, attrs, defStyle) , View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Height cap in pixels; at zero or below it is ignored, while e.g. 300 turns the height spec
     * into AT_MOST 300 in onMeasure.
     */
    private var mMaxHeight : Int = -1

    private var mOnItemListener: IOnItemListener? = null

    /**
     * When true, requestChildFocus overwrites currentFocusPosition with each newly focused child's
     * layout position; when false the stored value only changes when set from outside.
     */
    private var mRememberCurrentFocus = true
    /**
     * Layout position restored by onRequestFocusInDescendants and offered by addFocusables; starts
     * at 0 and becomes -1 if a focused child has no layout position.
     */
    var currentFocusPosition = 0
    /**
     * Receives onFocusLeave when findFocus lets focus exit the list, and onChildFocus when a child
     * takes focus while the list had none.
     */
    private var mFocusListener: FocusListener? = null
    /**
     * When true, every findFocus call ends the play-control click timer in PerformanceTimer.
     */
    var mIsPlayControlRv = false

    //为true时向左寻焦使用默认方向规则
    private var mNeedBlockLeftChange = false

    //触摸滚动结束时，若焦点仍在子View上则不重新请求焦点
    private var mKeepFocusIfNotLost = false

    //控制是否使用自定义的焦点查找规则
    var needHelpFocus = true

    //当找不到下一个焦点，保持原来焦点的处理
    private var mKeepFocusWhenNextNull = false

    //触摸滚动结束后是否请求中间子View的焦点
    private var mNeedRequestFocusAfterScroll = true

    /**
     * Enables the fallback in findFocus that maps LEFT to FOCUS_BACKWARD and RIGHT to
     * FOCUS_FORWARD, so horizontal keys follow focus order rather than geometry.
     */
    private var mChangeHorizontalFocusRule = false
    /**
     * Per-edge switches set by setFadingViewGroup; each makes onScrolled show that edge of the
     * FadingViewGroup only while the content can still scroll toward it.
     */
    private var mTopAutoDismissEnable = false
    private var mBottomAutoDismissEnable = false
    private var mLeftAutoDismissEnable = false
    private var mRightAutoDismissEnable = false
    /**
     * Per-edge shake switches for focusSearch; they are consulted only while mShakeWhenReachBorder
     * is true.
     */
    var mShakeLeftRightWhenReachBorder = true
    private var mShakeTopWhenReachBorder = false
    private var mShakeBottomWhenReachBoarder = true
    private var mShakeWhenReachBorder = false
    /**
     * When nothing is found to the right, findFocus searches inside this list with FocusFinder
     * and, unless resolveRightFocusWithoutScroll is set, scrolls right by 500 pixels if that also
     * fails.
     */
    var resolveRightFocus = false

    var resolveRightFocusWithoutScroll = false
    /**
     * When nothing is found below, findFocus scrolls the list down and keeps focus on the current
     * view instead of letting it leave.
     */
    private var mSaveFocusedDownAction = false
    private var mAutoFindFocusOutOfWindow = false

    /**
     * When true, requestChildFocus keeps a reference to a focused view nested inside an item, so
     * re-entry can restore focus to that inner view rather than to the item root.
     */
    private var mNeedRememberFocusedReference = false
    /**
     * Weak so a detached view is not held by this list; set to null when the item root itself is
     * the focused view.
     */
    private var mSavedFocusedView: WeakReference<View?>? = null

    /**
     * Per-direction permission for focus to leave the list; init sets all four to true, and
     * findFocus keeps the current view for any arrow direction whose flag is false.
     */
    private var mFocusOutLeft = false
    private var mFocusOutUp = false
    private var mFocusOutRight = false
    private var mFocusOutDown = false
    /**
     * Gets the first say in addFocusables; returning true leaves the collected list untouched.
     */
    private var mAddFocusableListener: AddFocusableListener? = null


    /**
     * Consulted first in dispatchKeyEvent; a true result counts as handled, so neither the border
     * check nor default dispatch runs.
     */
    private var mDispatchKeyEvent: OnDispatchKeyEvent? = null


    /**
     * drawChild fades edges only when this is true and setFadingDirectionEnable has created the
     * EdgeFadeDrawer.
     */
    private var mFadingEdgeEnable = false
    private var mFadingEdgeHelper: EdgeFadeDrawer? = null

    private var mFadingViewGroup: FadingViewGroup? = null

    private var mOnTouchScrollListener: OnTouchScrollListener? = null
    /**
     * Set on DRAGGING in touch mode and cleared at the next IDLE, which separates the end of a
     * finger scroll from other idle states.
     */
    private var mIsInTouchScrollMode = false

    /**
     * Pauses Fresco image loading while a fling settles and resumes it at idle; dragging leaves
     * the pipeline as it is. Held in one instance so removeFrescoScrollPause can remove this exact
     * listener.
     */
    private val mOnScrollListener: OnScrollListener by lazy {
        object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> Fresco.getImagePipeline().resume()
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> Fresco.getImagePipeline().pause()
                }
            }
        }
    }

    /**
     * Children get focus before the list itself, item animations are off, and adapter content
     * changes are treated as unable to change this view's size.
     */
    init {
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        itemAnimator = null
        setHasFixedSize(true)
        setFocusOut(true, true, true, true)
        addOnScrollListener(mOnScrollListener)
    }

    /**
     * After each scroll, refreshes the enabled edges of the FadingViewGroup; e.g.
     * canScrollVertically(-1) becomes true once content is hidden above, so the top edge shows
     * from then on.
     */
    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        if (null == mFadingViewGroup) {
            return
        }
        if (mTopAutoDismissEnable && null != mFadingViewGroup) {
            mFadingViewGroup?.showTop = canScrollVertically(-1)
        }
        if (mLeftAutoDismissEnable && null != mFadingViewGroup) {
            mFadingViewGroup?.showLeft = canScrollHorizontally(-1)
        }
        if (mRightAutoDismissEnable && null != mFadingViewGroup) {
            mFadingViewGroup?.showRight = canScrollHorizontally(1)
        }
        if (mBottomAutoDismissEnable && null != mFadingViewGroup) {
            mFadingViewGroup?.showBottom = canScrollVertically(1)
        }
    }

    /**
     * Only edges passed as true are kept in sync by onScrolled; the others stay as the
     * FadingViewGroup has them.
     */
    open fun setFadingViewGroup(fadingViewGroup: FadingViewGroup, left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) {
        mFadingViewGroup = fadingViewGroup
        mLeftAutoDismissEnable = left
        mRightAutoDismissEnable = right
        mTopAutoDismissEnable = top
        mBottomAutoDismissEnable = bottom
    }

    /**
     * With true, LEFT under the changed horizontal rule uses the plain directional search instead
     * of FOCUS_BACKWARD.
     */
    fun setBlockLeft(block: Boolean) {
        mNeedBlockLeftChange = block
    }


    /**
     * Restores focus to the remembered position when focus enters the list. If that item is laid
     * out, focus goes to the saved inner view when it is still inside that item, otherwise to the
     * item itself, and the list's own focus-change listener hears of it first. If the item is not
     * laid out and auto-find is on, the list scrolls to it and requests its focus in a posted
     * runnable; the default search still runs meanwhile, so another child can hold focus until
     * then.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val layoutManager = layoutManager
        val focusedView = layoutManager?.findViewByPosition(currentFocusPosition)
        if (focusedView != null) {
            val memoryView = if (mSavedFocusedView != null) mSavedFocusedView?.get() else null
            // findContainingItemView maps the saved view to its item root, so this passes only
            // while the saved view still lies inside the item at currentFocusPosition.
            return if (mNeedRememberFocusedReference && memoryView != null && findContainingItemView(memoryView) == focusedView) {
                onFocusChangeListener?.onFocusChange(this, true)
                memoryView.requestFocus()
            } else {
                onFocusChangeListener?.onFocusChange(this, true)
                focusedView.requestFocus(direction, previouslyFocusedRect)
            }
        }
        if (mAutoFindFocusOutOfWindow) {
            layoutManager.scrollToPosition(currentFocusPosition)
            post {
                this.layoutManager?.findViewByPosition(currentFocusPosition)?.requestFocus()
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    /**
     * getChildDrawingOrder, which paints the focused child on top, takes effect only once this is
     * enabled.
     */
    fun setDrawingOrderEnabled(enable: Boolean) {
        this.isChildrenDrawingOrderEnabled = enable
    }


    fun setFocusOut(focusLeft: Boolean, focusUp: Boolean, focusRight: Boolean, focusDown: Boolean) {
        mFocusOutLeft = focusLeft
        mFocusOutUp = focusUp
        mFocusOutRight = focusRight
        mFocusOutDown = focusDown
    }

    /**
     * The cap is read in onMeasure.
     */
    fun setMaxHeight(maxHeight: Int) {
        mMaxHeight = maxHeight
        invalidate()
    }

    override fun setClipChildren(clipChildren: Boolean) {
        super.setClipChildren(clipChildren)
    }

    /**
     * checkListener wires the children already attached; children attached later are wired in
     * onChildAttachedToWindow.
     */
    fun setOnItemListener(listener: IOnItemListener) {
        this.mOnItemListener = listener
        checkListener()
    }


    /**
     * Only attached children are reset.
     */
    fun resetStatus() {
        val count = childCount
        for (i in 0 until count) {
            getChildAt(i)?.isSelected = false
            getChildAt(i)?.isActivated = false
        }
    }


    /**
     * Lets findFocus choose the target. If shaking is on and the move goes nowhere (the result is
     * null, the same view, not visible or not focusable), the focused view shakes: horizontally
     * for left/right and vertically for down/up, each gated by its own flag.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        val result = findFocus(focused, direction)
        if (mShakeWhenReachBorder) {
            if (focused != null && (focused === result || result == null || result.visibility != View.VISIBLE) || result != null && !result.isFocusable) {
                if (mShakeLeftRightWhenReachBorder && (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT)) {
                    ViewShakeHelper.shakeHorizontal(focused)
                } else if (mShakeBottomWhenReachBoarder && direction == View.FOCUS_DOWN) {
                    ViewShakeHelper.shakeVertical(focused)
                } else if (mShakeTopWhenReachBorder && direction == View.FOCUS_UP) {
                    ViewShakeHelper.shakeVertical(focused)
                }
            }
        }
        return result
    }

    /**
     * A drag started in touch mode collapses through the touch listener and allows overscroll;
     * idle turns overscroll off again. When a finger scroll ends, the middle child sets the
     * expanded state and takes focus, unless keep-focus is on and a descendant already holds
     * focus. An idle after any other kind of scroll calls setExpanded(true, true) in touch mode.
     */
    override fun onScrollStateChanged(state: Int) {
        when (state) {
            SCROLL_STATE_DRAGGING ->{
                if (isInTouchMode) {
                    mOnTouchScrollListener?.collapse()
                    mIsInTouchScrollMode = true
                    overScrollMode = OVER_SCROLL_IF_CONTENT_SCROLLS
                }
            }
            SCROLL_STATE_IDLE -> {
                overScrollMode = OVER_SCROLL_NEVER
                if (mIsInTouchScrollMode) {
                    mIsInTouchScrollMode = false
                    // getMiddleChildPosition is used as a child index here; if no child is there,
                    // the rest of the idle handling is skipped.
                    val mView = getChildAt(getMiddleChildPosition()) ?: return
                    // Expanded only when the middle child is the remembered item; a missing holder
                    // gives -1, which matches only if currentFocusPosition is -1.
                    mOnTouchScrollListener?.setExpanded(currentFocusPosition == (findContainingViewHolder(mView)?.layoutPosition ?: -1), false)
                    if (mNeedRequestFocusAfterScroll) {
                        if (!mKeepFocusIfNotLost || !hasFocus() || isFocused) {
                            mView.requestFocus()
                        }
                    }
                } else {
                    if (isInTouchMode) {
                        mOnTouchScrollListener?.setExpanded(true, true)
                    }
                }
            }
        }
    }

    /**
     * Readable direction for the log lines below; other values print as their number, e.g. 2
     * becomes "2".
     */
    private fun directionConvert(direction : Int) : String{
        return when(direction) {
            FOCUS_DOWN -> "FOCUS_DOWN"
            FOCUS_LEFT -> "FOCUS_LEFT"
            FOCUS_UP -> "FOCUS_UP"
            FOCUS_RIGHT -> "FOCUS_RIGHT"
            else -> "$direction"
        }
    }


    /**
     * Picks the next focus in stages, each tried only while nothing has been found yet: the
     * layout-position lookup, the scroll-down rule, the horizontal order rule, then
     * right-scrolling or the default search. Last, if the result lies outside every item of this
     * list, the focus-out flags may keep focus where it is; otherwise the focus listener hears
     * that focus is leaving.
     */
    open fun findFocus(focused: View?, direction: Int): View? {
        // A view that is in no item of this list is returned as is, so the search ends with no
        // move.
        if (findContainingItemView(focused) == null) {
            return focused
        }
        var ret: View? = null
        if (needHelpFocus) {
            ret = onInterceptFocusSearch(focused, direction)
        }
        if (mIsPlayControlRv) {
            PerformanceTimer.endPlayControlClick()
        }
        if (ret == null && direction == FOCUS_DOWN &&
                mSaveFocusedDownAction) {
            // 向下找不到焦点时滚动列表并保持当前焦点
            ret = FocusFinder.getInstance().findNextFocus(this, focused, FOCUS_DOWN)
            if (ret == null) {
                // Scrolls so the focused view's centre lands on the list's centre; e.g. bottom
                // 900, height 200 and list height 1000 give 900 - 100 - 500 = 300 pixels down.
                if (focused != null && focused.height > 0) {
                    val offHeight = focused.height / 2
                    smoothScrollBy(0, focused.bottom - offHeight - this.height / 2)
                } else {
                    // Without a measured height, scrolls a fixed 200dp down.
                    smoothScrollBy(0, UIUtils.dip2Px(context, 200.0f).toInt())
                }
                // Returning focused keeps focus in place while the scroll brings more items in.
                return focused
            }
        }
        if (ret == null && mChangeHorizontalFocusRule) {
            when (direction) {
                FOCUS_LEFT -> // 如果当前焦点在左侧第一个可见的上， 则向左取下一个
                    if (mNeedBlockLeftChange) {
                        ret = super.focusSearch(focused, direction)
                    } else {
                        // Only from the first focusable item does LEFT use the directional search,
                        // which can leave the list; from any other item FOCUS_BACKWARD steps back
                        // in focus order.
                        if (firstVisibleAndFocusable === focused) {
                            ret = super.focusSearch(focused, direction)
                        } else {

                            ret = super.focusSearch(focused, FOCUS_BACKWARD)
                        }
                    }
                FOCUS_RIGHT -> {
                    // 如果当前的焦点已经是最右边的view了，就不再切换，内部消费
                    if (focused != null) {
                        // On the last focusable item, RIGHT is consumed so focus neither moves on
                        // nor leaves.
                        val lastFocusView = getLastFocusableView()
                        if (focused === lastFocusView) {
                            return focused
                        }
                    }
                    ret = super.focusSearch(focused, FOCUS_FORWARD)
                }
                else -> ret = super.focusSearch(focused, direction)
            }
        }
        if (ret == null) {
            if (direction == FOCUS_RIGHT && resolveRightFocus) {
                // 向右找不到焦点时横向滚动
                ret = FocusFinder.getInstance().findNextFocus(this, focused, direction)
                if ((ret === focused || ret == null) && !resolveRightFocusWithoutScroll) {
                    // Scrolls right by 500 pixels to bring more items in; the early return skips
                    // the focus-out checks below.
                    smoothScrollBy(500, 0)
                }
                return ret
            } else {
                // Exceptions from the default search are logged and swallowed, leaving ret null so
                // focus stays.
                try {
                    ret = super.focusSearch(focused, direction)
                } catch (e: IllegalArgumentException) {
                    ALog.e("commonRecyclerView", "findFocus direction = " + directionConvert(direction)
                            + "changeHorizontalFocusRule =" + mChangeHorizontalFocusRule
                            + "resolveRightFocus =" + resolveRightFocus
                            + "saveFocusedDownAction =" + mSaveFocusedDownAction
                            + "focusParent is root = " + (focused?.parent == this)
                            + " error " + e.message);
                } catch (e: NullPointerException) {
                    ALog.e("commonRecyclerView", "findFocus direction = " + directionConvert(direction)
                            + "changeHorizontalFocusRule =" + mChangeHorizontalFocusRule
                            + "resolveRightFocus =" + resolveRightFocus
                            + "saveFocusedDownAction =" + mSaveFocusedDownAction
                            + "focusParent is root = " + (focused?.parent == this)
                            + " error " + e.message);
                }
            }

        }

        // With no focused view there is nothing to keep, so the focus-out rules are skipped.
        if (focused == null) {
            return ret
        }

        // 焦点将移出列表时，按方向决定是否保留在当前View
        if (ret != null && findContainingItemView(ret) == null) {
            if (!mFocusOutUp && direction == FOCUS_UP) {
                return focused
            }
            if (!mFocusOutDown && direction == FOCUS_DOWN) {
                return focused
            }
            if (!mFocusOutLeft && direction == FOCUS_LEFT) {
                return focused
            }
            if (!mFocusOutRight && direction == FOCUS_RIGHT) {
                return focused
            }
            // Reached when no flag blocks this direction, including directions other than the four
            // arrows.
            mFocusListener?.onFocusLeave(focused, direction)
        }
        return ret
    }


    fun setShakeWhenReachBorder(shake: Boolean) {
        mShakeWhenReachBorder = shake
    }


    fun setShakeTopWhenReachBorder(shake: Boolean) {
        mShakeTopWhenReachBorder = shake
    }

    fun setShakeBottomWhenReachBorder(shake: Boolean) {
        mShakeBottomWhenReachBoarder = shake
    }


    /**
     * A positive cap replaces the parent's height spec with AT_MOST cap, so cap 400 under an
     * EXACTLY 800 spec measures at most 400; the parent's own limit is not combined with it.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var heightSpec = heightSpec
        if (mMaxHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthSpec, heightSpec)
    }

    /**
     * Reports clicks as data positions: with an AbsHeaderFooterAdapter the header count is
     * subtracted, so with 2 headers adapter position 5 becomes 3 and header views arrive negative.
     * Clicks with position -1 are dropped.
     */
    override fun onClick(v: View) {
        if (mOnItemListener != null) {
            var position = getChildAdapterPosition(v)
            if (position == -1) {
                return
            }
            if (adapter is AbsHeaderFooterAdapter<*>) {
                position -= (adapter as AbsHeaderFooterAdapter<*>).headersCount
            }
            mOnItemListener?.onItemClick(this, v, position)
        }
    }

    fun setOnFoucsChangeListener(focusListener: FocusListener) {
        mFocusListener = focusListener
    }

     fun getOnFocsChangeListener(): FocusListener? {
        return mFocusListener
    }

    fun setChangeHorizontalFocusRule(rule: Boolean) {
        mChangeHorizontalFocusRule = rule
    }

    /**
     * Afterwards, scroll state no longer pauses or resumes the Fresco pipeline.
     */
    fun removeFrescoScrollPause() {
        removeOnScrollListener(mOnScrollListener)
    }

    fun setSaveFocusedDownAction(saveFocusedDownAction: Boolean) {
        mSaveFocusedDownAction = saveFocusedDownAction
    }

    /**
     * Tracks each focus move into the list. The listener hears of focus arriving from outside
     * before super runs, while hasFocus is still false; the new layout position is then recorded,
     * and when enabled the inner focused view is saved. mTempNewFocusPosition changes only for a
     * non-null focused view, but currentFocusPosition is updated even when focused is null.
     */
    override fun requestChildFocus(child: View, focused: View?) {
        if (!hasFocus() && focused != null) {
            mFocusListener?.onChildFocus(child, focused)
        }
        val holder = getChildViewHolder(child)
        val focusPosition = holder?.layoutPosition ?: NO_POSITION
        if (focused != null) {
            // Written before super is called, so anything reading getTempNewFocusPosition during
            // that call already sees the new position.
            mTempNewFocusPosition = focusPosition
            super.requestChildFocus(child, focused)
        }
        if (mRememberCurrentFocus) {
            currentFocusPosition = focusPosition
        }
        if (mNeedRememberFocusedReference) {
            mSavedFocusedView = if (child === focused)
                null
            else
                WeakReference(focused)
        }
    }

    private var mTempNewFocusPosition = -1
    /**
     * Position of the child most recently given focus with a non-null focused view; -1 until then.
     */
    fun getTempNewFocusPosition(): Int {
        return mTempNewFocusPosition
    }

    /**
     * Wires every newly attached child once an item listener exists; addClickAndFocusListener
     * leaves alone views that already have their own listeners.
     */
    override fun onChildAttachedToWindow(child: View?) {
        super.onChildAttachedToWindow(child)
        if (mOnItemListener != null && child != null) {
            addClickAndFocusListener(child)
        }
    }


    fun setOnAddFocusableListener(addFocusableListener: AddFocusableListener) {
        mAddFocusableListener = addFocusableListener
    }

    /**
     * While the list lacks focus, it offers only the remembered item as a target, so focus coming
     * from outside lands on the last focused position rather than the nearest child. If that item
     * is not laid out or not focusable, or the list already has focus, the normal descendants are
     * collected.
     */
    override fun addFocusables(views: ArrayList<View>, direction: Int, focusableMode: Int) {
        if (mAddFocusableListener?.interceptAddFocusables(this, views) == true) {
            return
        }
        val layoutManager = layoutManager
        val focusedView = layoutManager?.findViewByPosition(currentFocusPosition)
        if (!hasFocus() && currentFocusPosition >= 0 && focusedView != null) {
            if (focusedView.isFocusable) {
                views.add(focusedView)
            } else {
                super.addFocusables(views, direction, focusableMode)
            }
        } else {
            super.addFocusables(views, direction, focusableMode)
        }
    }

    /**
     * A child gaining focus becomes onItemSelected and one losing it becomes onItemPreSelected,
     * with positions shifted past headers. Header views (negative shifted position) and views
     * without a layout position report nothing, and the list's own focus changes are ignored.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v == null || v === this) {
            return
        }
        val position = getChildLayoutPosition(v)
        val isHeaderFooter = adapter is AbsHeaderFooterAdapter<*>
        val finalPosition = if (isHeaderFooter) {
            position - (adapter as AbsHeaderFooterAdapter<*>).headersCount
        } else position
        if (isHeaderFooter && finalPosition < 0 || position == -1) {
            return
        }
        if (hasFocus) {
            mOnItemListener?.onItemSelected(this, v, finalPosition)
        } else {
            mOnItemListener?.onItemPreSelected(this, v, finalPosition)
        }
    }

    /**
     * Item prefetch is turned off for every layout manager set on this list.
     */
    override fun setLayoutManager(layout: LayoutManager?) {
        layout?.setItemPrefetchEnabled(false)
        super.setLayoutManager(layout)
    }

    /**
     * 检测是否已经设置click 或者 focus 如果没有，统一设置给它。
     */
    private fun checkListener() {
        // Covers attached children only, and passes the child index i to isHeader and isFooter.
        val count = childCount
        for (i in 0 until count) {
            val view = getChildAt(i)
            if (adapter !is AbsHeaderFooterAdapter<*>) {
                addClickAndFocusListener(view)
            } else if ((adapter as AbsHeaderFooterAdapter<*>).isHeader(i) && (adapter as AbsHeaderFooterAdapter<*>).isFooter(i)) {
                // 同时为header和footer的位置不设置listener
            } else {
                addClickAndFocusListener(view)
            }
        }
    }

    /**
     * Becomes the click listener only of clickable views that have none, and the focus listener
     * only of focusable views that have none, so views with their own listeners report nothing to
     * IOnItemListener.
     */
    private fun addClickAndFocusListener(view: View) {
        if (view.isClickable && !ViewCompat.hasOnClickListeners(view)) {
            view.setOnClickListener(this)
        }
        if (view.isFocusable && view.onFocusChangeListener == null) {
            view.setOnFocusChangeListener(this)
        }
    }

    /**
     * Finds the neighbour by layout position rather than geometry: in a grid, down and up jump by
     * spanCount (e.g. spanCount 4 moves position 6 to 10 or 2); a vertical list moves down and up
     * by one, and a horizontal list moves right and left by one. Returns null when the neighbour
     * is not laid out or the direction is not handled, so findFocus falls back.
     */
    private fun onInterceptFocusSearch(focused: View?, direction: Int): View? {
        val layoutParams = focused?.layoutParams
        if (focused == null
                || layoutParams !is LayoutParams
                || childCount <= 0) {
            return null
        }
        var nextFocus: View?
        if (layoutManager is GridLayoutManager) {
            val gridLayoutManager = layoutManager as GridLayoutManager
            val currentPosition = gridLayoutManager.getPosition(focused)
            if (direction == FOCUS_DOWN) {
                val nextHolder = findViewHolderForLayoutPosition(
                        currentPosition + gridLayoutManager.spanCount)
                nextFocus = nextHolder?.itemView

                // In a header/footer grid, when no view lies a full row below (e.g. a short last
                // row) and the border is not reached, focus goes to the last focusable item
                // instead.
                if ((nextFocus == null || nextFocus === focused)
                        && adapter is AbsHeaderFooterAdapter<*>
                        && !KeyEventUtils.hasReachBorder(this, direction)) {
                    val lastFocusView = getLastFocusableView()
                    if (lastFocusView != null) {
                        return lastFocusView
                    }
                }
                return nextFocus
            } else if (direction == FOCUS_UP) {
                val holder = findViewHolderForLayoutPosition(
                        currentPosition - gridLayoutManager.spanCount)
                return holder?.itemView
            }
        } else if (layoutManager is LinearLayoutManager) {
            val linearLayoutManager = layoutManager as LinearLayoutManager
            val currentPosition = linearLayoutManager.getPosition(focused)
            if (linearLayoutManager.orientation == LinearLayoutManager.VERTICAL) {
                if (direction == FOCUS_DOWN) {
                    val holder = findViewHolderForLayoutPosition(currentPosition + 1)
                    nextFocus = holder?.itemView
                    // Only with mKeepFocusWhenNextNull: a missing next item before the border
                    // sends focus to the last focusable item.
                    if (mKeepFocusWhenNextNull
                            && (nextFocus == null || nextFocus === focused)
                            && adapter != null
                            && adapter is AbsHeaderFooterAdapter<*>
                            && !KeyEventUtils.hasReachBorder(this, direction)) {
                        val lastFocusView = getLastFocusableView()
                        if (lastFocusView != null) {
                            return lastFocusView
                        }
                    }
                    return nextFocus

                } else if (direction == FOCUS_UP) {
                    val holder = findViewHolderForLayoutPosition(currentPosition - 1)
                    nextFocus = holder?.itemView
                    if (mKeepFocusWhenNextNull
                            && (nextFocus == null || nextFocus === focused)
                            && adapter != null
                            && adapter is AbsHeaderFooterAdapter<*>
                            && !KeyEventUtils.hasReachBorder(this, direction)) {
                        // The upward case falls back to the first focusable item.
                        val lastFocusView = firstVisibleAndFocusable
                        if (lastFocusView != null) {
                            return lastFocusView
                        }
                    }
                    return nextFocus
                }
            } else if (linearLayoutManager.orientation == LinearLayoutManager.HORIZONTAL) {
                if (direction == FOCUS_RIGHT) {
                    val holder = findViewHolderForLayoutPosition(currentPosition + 1)
                    return holder?.itemView
                } else if (direction == FOCUS_LEFT) {
                    val holder = findViewHolderForLayoutPosition(currentPosition - 1)
                    return holder?.itemView
                }
            }
        }
        return null
    }

    fun setFadingEdgeEnable(fadingEdgeEnable: Boolean) {
        mFadingEdgeEnable = fadingEdgeEnable
    }

    /**
     * Creates the EdgeFadeDrawer on first use; it must run before setFadingColor,
     * setFadingColorArray and setFadingPageType, which dereference the drawer with !!.
     */
    fun setFadingDirectionEnable(left: Boolean = false, top :Boolean = false, right : Boolean = false, bottom :Boolean = false) {
        if(mFadingEdgeHelper == null) {
            mFadingEdgeHelper = EdgeFadeDrawer()
        }
        mFadingEdgeHelper?.fadeLeft = left
        mFadingEdgeHelper?.fadeTop = top
        mFadingEdgeHelper?.fadeRight = right
        mFadingEdgeHelper?.fadeBottom = bottom
    }

    /**
     * Routes the fade length to EdgeFadeDrawer instead of View's own fading edge; it does nothing
     * before setFadingDirectionEnable.
     */
    override fun setFadingEdgeLength(length: Int) {
        mFadingEdgeHelper?.setFadeSize(length)
    }

    fun setFadingEdgeBottomLength(length: Int) {
        mFadingEdgeHelper?.setBottomSize(length)
    }

    /**
     * 开启后，请求焦点时若记录的位置不在窗口内，先滚动到该位置再请求焦点
     */
    fun setAutoFindFocusOutWindow(autoFindFocusOutOfWindow: Boolean) {
        mAutoFindFocusOutOfWindow = autoFindFocusOutOfWindow
    }

    fun setFadingColor(color: Int) {
        mFadingEdgeHelper!!.setSingleColor(color)
    }

    fun setFadingColorArray(colors: IntArray) {
        mFadingEdgeHelper!!.setColors(colors)
    }

    fun setFadingPageType(type: FadingPageType) {
        mFadingEdgeHelper!!.setPageType(type)
    }

    /**
     * Each child is drawn into an offscreen layer the size of the list, the fade is drawn over
     * that layer, and the layer is merged back at restoreToCount.
     */
    override fun drawChild(canvas: Canvas, child: View?, drawingTime: Long): Boolean {
        return if (mFadingEdgeEnable && mFadingEdgeHelper != null) {
            val sc = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            val result = super.drawChild(canvas, child, drawingTime)
            mFadingEdgeHelper?.drawFade(canvas, width, height)
            canvas.restoreToCount(sc)
            result
        } else {
            super.drawChild(canvas, child, drawingTime)
        }
    }
    /**
     * set onBorderListener on a RecyclerView to enable the focus goes through to some specific View
     * @param listener the listener for onBorderReached event , which listens to the pressing of direction key when the focused View is on
     * a border of RecyclerView
     */
    fun setOnBorderListener(listener: BorderListener) {
        mOnBorderListener = listener
    }

    private var mOnBorderListener: BorderListener? = null

    /**
     * Order matters: the custom dispatcher may consume the event; if it does not, judgeBorder lets
     * a BorderListener consume a direction key at an edge; only then does normal dispatch run,
     * including focus search.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (mDispatchKeyEvent == null
                || !mDispatchKeyEvent!!.dispatchKeyEvent(event)) {
            // 拦截框框跳出的事件，在listener中自定义动作
            return judgeBorder(event) || super.dispatchKeyEvent(event)
        }
        return true
    }

    /**
     * Moves the focused child to the last drawing slot so it paints over its neighbours, shifting
     * later children back by one; e.g. with 5 children and focused index 1, slots 0 to 4 draw
     * children 0, 2, 3, 4, 1.
     */
    override fun getChildDrawingOrder(childCount: Int, i: Int): Int {
        val focused: View? = this.focusedChild ?: return super.getChildDrawingOrder(childCount, i)

        val focusedIndex = indexOfChild(focused)

        return if (focusedIndex == -1) {
            super.getChildDrawingOrder(childCount, i)
        } else if (i == childCount - 1) {
            // Draw the focused child last
            focusedIndex
        } else if (i >= focusedIndex) {
            // Shift the children after the focused one
            i + 1
        } else i
    }

    fun setNeedRememberFocusedReference(rememberFocusedReference: Boolean) {
        mNeedRememberFocusedReference = rememberFocusedReference
    }

    fun setOnDispatchKeyEvent(dispatchKeyEvent: OnDispatchKeyEvent) {
        mDispatchKeyEvent = dispatchKeyEvent
    }

    /**
     * True only when a direction key is pressed, a descendant rather than the list itself has
     * focus, KeyEventUtils reports that border reached, and the listener consumes the event. No
     * action check is made, so key-up events are judged too, and non-arrow keys map to -1 and pass
     * on.
     */
    private fun judgeBorder(event: KeyEvent): Boolean {
        val focused: View? = findFocus()
        if (focused === this) {
            return false
        }
        val code = KeyEventUtils.arrowKeyCode2Direction(event.keyCode)
        if (code == -1) {
            return false
        }
        return (KeyEventUtils.hasReachBorder(this, code)
                && focused != null
                && mOnBorderListener != null
                && mOnBorderListener!!.onBorderReached(event, code, focused, this))
    }

    fun interface BorderListener {
        /**
         * onBorderReached is called when the user presses a direction key when the current focused View is on a border of RecyclerView
         * @param event the KeyEvent object containing full information about the event
         * @param direction the key code of the direct key pressed on the keyboard
         * @param focused the View which was focused when the direction key as pressed
         * @param container the RecyclerView to which the focused View belongs when the direction key was pressed
         * @return whether or not the listener has consumed the event
         */
        fun onBorderReached(event: KeyEvent, direction: Int, focused: View, container: RecyclerView): Boolean
    }

    /**
     * Set through setOnDispatchKeyEvent; returning true consumes the event before any other
     * handling in this list.
     */
    interface OnDispatchKeyEvent {
        fun dispatchKeyEvent(event: KeyEvent): Boolean
    }


    /**
     * Walks layout positions upward from 0 and returns the first view that is laid out and
     * focusable; positions with no view are skipped, and null is returned when none qualify.
     */
    private val firstVisibleAndFocusable: View?
        get() {
            for (i in 0 until (layoutManager?.itemCount ?: 0)) {
                val view: View? = this.layoutManager?.findViewByPosition(i)
                if (view != null && view.isFocusable) {
                    return view
                }
            }
            return null
        }

    /**
     * Scans downward from the last position; a layout manager must be set.
     */
    private fun getLastFocusableView(): View? {
        for (i in this.layoutManager!!.itemCount - 1 downTo 0) {
            val view = this.layoutManager?.findViewByPosition(i)
            if (view != null && view.isFocusable) {
                return view
            }
        }
        return null
    }

    /**
     * Resets descendant focusability at every intercepted touch event.
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        return super.onInterceptTouchEvent(e)
    }

    /**
     * Told in onScrollStateChanged to collapse when a drag starts and to set its expanded state at
     * idle.
     */
    fun setOnTouchScrollListener(onTouchScrollListener: OnTouchScrollListener) {
        mOnTouchScrollListener = onTouchScrollListener
    }

    /**
     * With true, a finished touch scroll leaves focus with whichever descendant already holds it.
     */
    fun setKeepFocusIfNotLost(keep: Boolean) {
        mKeepFocusIfNotLost = keep
    }

    fun setRememberCurrentFocus(remember: Boolean) {
        mRememberCurrentFocus = remember
    }

    /**
     * Affects only vertical LinearLayoutManager lists with an AbsHeaderFooterAdapter; grids ignore
     * it.
     */
    fun setKeepFocusWhenNextNull(mKeepFocusWhenNextNull: Boolean) {
        this.mKeepFocusWhenNextNull = mKeepFocusWhenNextNull
    }

    /**
     * Every position passed here has the header count already subtracted when the adapter is an
     * AbsHeaderFooterAdapter.
     */
    interface IOnItemListener {
        fun onItemClick(parent: RecyclerView, itemView: View, position: Int)
        fun onItemSelected(parent: RecyclerView, itemView: View, position: Int)
        fun onItemPreSelected(parent: RecyclerView, itemView: View, position: Int)
        /**
         * Empty implementations, so callers override only the callbacks they need.
         */
        open class Stub : IOnItemListener {
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {}
            override fun onItemSelected(parent: RecyclerView, itemView: View, position: Int) {}
            override fun onItemPreSelected(parent: RecyclerView, itemView: View, position: Int) {}
        }
    }

    /**
     * onFocusLeave fires from findFocus before focus moves to a view outside the list;
     * onChildFocus fires from requestChildFocus when focus enters while the list had none.
     */
    interface FocusListener {
        fun onFocusLeave(focused: View, direction: Int)
        fun onChildFocus(child: View, focused: View)
    }

}
