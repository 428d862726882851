/*
 * A horizontally scrolling list for D-pad navigation that moves focus between item positions and
 * scrolls focused items into place. focusPosition is the central entry: it scrolls or focuses
 * directly when the target holder is laid out, and otherwise parks the request on one of three
 * pre-draw listeners that retry before the next frame and then unregister. ECLinearLayoutManager
 * performs the scroll whenever a child asks for focus, either centring it or aligning its left
 * edge at a fixed inset depending on a settings flag. PurchaseLimitGuard gates both the focus
 * search and the focus scrolling.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import com.bytedance.article.common.monitor.stack.ExceptionMonitor
import com.alvabex.tv.plugin.common.business.live.support.PreloadExperiment
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.utils.PurchaseLimitGuard
import com.alvabex.tv.plugin.library.common.ui.dpToPx
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import java.lang.ref.WeakReference

class ECommerceRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : CommonRecyclerView(context, attrs, defStyle) {

    companion object FocusHelper {

        /**
         * Returns PreloadExperiment's preload flag unchanged.
         */
        fun isEcLiveEnabled(): Boolean {
            return PreloadExperiment.INSTANCE.isPreloadEnabled()
        }
    }


    var focusedECItemCard: ECardView? = null

    /**
     * Moves focus one item left or right, scrolling smoothly and requesting focus, and returns the
     * target position even when focusPosition ignores it for lying outside 0 until itemCount.
     */
    fun moveFocus(direction: Int): Int {
        val adjacentPosition = getAdjacentPosition(direction)
        focusPosition(adjacentPosition, true, true)
        return adjacentPosition
    }

    /**
     * Offsets the focused child's layout position by one for DPAD_RIGHT or DPAD_LEFT; any other
     * key code returns the position unchanged. For example, a focused child at 4 gives 5 for right
     * and 3 for left.
     */
    fun getAdjacentPosition(direction: Int): Int {
        var curr = getChildLayoutPosition(focusedChild)
        when (direction) {
            KeyEvent.KEYCODE_DPAD_RIGHT -> curr += 1
            KeyEvent.KEYCODE_DPAD_LEFT -> curr -= 1
        }
        return curr
    }

    /**
     * Returns null, meaning no focus target, while PurchaseLimitGuard disallows purchases;
     * otherwise uses CommonRecyclerView's search.
     */
    override fun findFocus(focused: View?, direction: Int): View? {
        return if (PurchaseLimitGuard.isPurchaseAllowed()) {
            super.findFocus(focused, direction)
        } else {
            null
        }
    }

    /**
     * Replays a focus request that focusPosition received while the list had no children laid out.
     */
    class PendingFocusPreDrawListener(view: ECommerceRecyclerView) : ViewTreeObserver.OnPreDrawListener {

        /**
         * Holds the list weakly, so the listener acts only while the list is still reachable.
         */
        private val viewWeakRef = WeakReference<ECommerceRecyclerView>(view)

        private var position = 0

        /**
         * Set from focusPosition's focus flag through setSmooth, and replayed as the focus
         * argument with smooth fixed to false.
         */
        private var smooth = false

        fun setPosition(position: Int) {
            this.position = position
        }

        fun setSmooth(smooth: Boolean) {
            this.smooth = smooth
        }

        /**
         * Replays the request before the next frame draws, then unregisters so it fires only once;
         * returning true lets the frame draw.
         */
        override fun onPreDraw(): Boolean {
            val view = viewWeakRef.get()
            view?.run {
                focusPosition(position, false, smooth)
                viewTreeObserver?.removeOnPreDrawListener(this@PendingFocusPreDrawListener)
            }
            return true
        }
    }

    /**
     * Brings an adapter position into view and optionally focuses it. It does nothing without an
     * adapter, while detached, or when the position lies outside 0 until itemCount. Visible
     * targets are focused or scrolled at once; off-screen targets are scrolled to first, and any
     * step that needs a laid-out holder is deferred to a pre-draw listener.
     */
    fun focusPosition(position: Int, smooth: Boolean, focus: Boolean) {
        val adapter = this.adapter
        adapter?.apply {
            val itemCount = itemCount
            // This return leaves focusPosition itself, because apply is inline.
            if (!isAttachedToWindow) {
                return
            }

            if (position < 0 || itemCount <= position) {
                return
            }

            if (!isPositionVisible(position)) {
                // With no children laid out there is nothing to scroll, so the whole request waits
                // for the next pre-draw.
                if (childCount == 0) {
                    pendingFocusListener.setPosition(position)
                    pendingFocusListener.setSmooth(focus)
                    viewTreeObserver?.addOnPreDrawListener(pendingFocusListener)
                } else {
                    // Halts any running scroll so the new target replaces it.
                    stopScroll()
                    if (smooth) {
                        smoothScrollToPosition(position)
                        if (focus) {
                            // Each call adds a fresh one-shot listener that waits for the smooth
                            // scroll to settle, focuses whatever holder is then at that adapter
                            // position, and removes itself; if no holder is there, no focus is
                            // requested.
                            addOnScrollListener(object : OnScrollListener() {
                                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                    super.onScrollStateChanged(recyclerView, newState)
                                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                        findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
                                        this@ECommerceRecyclerView.removeOnScrollListener(this)
                                    }
                                }
                            })
                        }
                    } else {
                        // The jump leaves no holder until the next layout, so focus is deferred to
                        // the adapter-position listener.
                        scrollToPosition(position)
                        if (focus) {
                            adapterPositionListener.setPendingScroll(position, smooth, focus)
                            viewTreeObserver?.addOnPreDrawListener(adapterPositionListener)
                        }
                    }
                }
            } else {
                val itemView = findViewHolderForAdapterPosition(position)?.itemView
                if (focus) {
                    itemView?.let {
                        // Differing holders mean the adapter and layout positions disagree, so
                        // focus waits for the next pre-draw instead of landing on the wrong view.
                        if (findViewHolderForAdapterPosition(position) != findViewHolderForLayoutPosition(position)) {
                            adapterPositionListener.setPendingScroll(position, smooth, focus)
                            viewTreeObserver?.addOnPreDrawListener(adapterPositionListener)
                        } else {
                            it.requestFocus()
                        }
                    } ?: run {
                        // No holder exists for this adapter position yet, so retry before the next
                        // draw.
                        adapterPositionListener.setPendingScroll(position, smooth, focus)
                        viewTreeObserver?.addOnPreDrawListener(adapterPositionListener)
                    }
                } else {
                    // Without focus, the visible item is scrolled into place at once with force
                    // set, which bypasses the touch-mode and same-position skips in
                    // scrollToChildInternal.
                    if (itemView != null) {
                        (layoutManager as? ECLinearLayoutManager)?.scrollToView(this@ECommerceRecyclerView, itemView, focus, smooth, true, false)
                    } else {
                        // The argument order here is position, focus, smooth, matching
                        // LayoutPositionPreDrawListener.setPendingScroll.
                        layoutPositionListener.setPendingScroll(position, focus, smooth)
                        viewTreeObserver?.addOnPreDrawListener(layoutPositionListener)
                    }
                }
            }
        }
    }

    /**
     * Each listener is a single shared instance, so a newer deferred request overwrites the stored
     * position and flags of an older one on the same listener.
     */
    private val pendingFocusListener = PendingFocusPreDrawListener(this)

    private val layoutPositionListener = LayoutPositionPreDrawListener(this)

    private val adapterPositionListener = AdapterPositionPreDrawListener(this)

    /**
     * A position counts as visible when it lies between the first and last visible items
     * inclusive; for example, first 3 and last 7 give 3 until 8. Without a LinearLayoutManager the
     * range falls back to 0 until 1.
     */
    private fun isPositionVisible(position: Int): Boolean {
        val layoutManager = layoutManager
        val linearLayoutManager = layoutManager as? LinearLayoutManager
        val startPosition = linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
        val endPosition = (linearLayoutManager?.findLastVisibleItemPosition() ?: 0) + 1
        return position in startPosition until endPosition
    }

    /**
     * Before the next draw, focuses the holder at the stored adapter position if one now exists,
     * otherwise reruns focusPosition with the stored flags, and then unregisters.
     */
    class AdapterPositionPreDrawListener(recyclerView: ECommerceRecyclerView) : ViewTreeObserver.OnPreDrawListener {

        private val viewWeakRef = WeakReference<ECommerceRecyclerView>(recyclerView)

        private var position = 0

        private var smooth = false

        private var focus = false

        fun setPendingScroll(position: Int, smooth: Boolean, focus: Boolean) {
            this.position = position
            this.smooth = smooth
            this.focus = focus
        }

        override fun onPreDraw(): Boolean {
            val listWeakReference = viewWeakRef.get()
            listWeakReference?.run {
                if (findViewHolderForAdapterPosition(position) != null) {
                    findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
                } else {
                    focusPosition(position, smooth, focus)
                }
                viewTreeObserver?.removeOnPreDrawListener(this@AdapterPositionPreDrawListener)
            }
            return true
        }
    }

    /**
     * Turns focus changes into scrolls and remembers the last focused position, so repeat requests
     * for that position are skipped unless forced.
     */
    class ECLinearLayoutManager : LinearLayoutManager {

        constructor(context: Context) : super(context) {
            // Only this constructor turns off item prefetch; all three recycle their children when
            // detached.
            isItemPrefetchEnabled = false
            setRecycleChildrenOnDetach(true)
        }

        constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout) {
            setRecycleChildrenOnDetach(true)
        }

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
            setRecycleChildrenOnDetach(true)
        }

        /**
         * Read once per instance, so a later settings change does not affect an existing layout
         * manager.
         */
        private val newUiEnabled = PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()

        /**
         * Left inset in pixels for the older alignment: 90 dp when the new-UI flag is on, 44 dp
         * otherwise.
         */
        private val focusOffset = (if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()) 90 else 44).dpToPx()

        private var itemFocusListener: OnItemFocusListener? = null

        private var edgeListener: OnEdgeStateListener? = null

        private var pendingFocus = false

        private var childFocusListener: OnChildFocusListener? = null

        /**
         * Layout position of the last item scrolled for focus, or NO_POSITION after the items
         * change.
         */
        private var lastFocusPosition = -1

        /**
         * Whether focus scrolling may animate; when false the list jumps to the target offset.
         */
        private var smoothScrollEnabled = true

        fun setChildFocusListener(listener: OnChildFocusListener?) {
            this.childFocusListener = listener
        }

        /**
         * Reports every child focus, then scrolls smoothly with force set; returning true tells
         * RecyclerView the scroll is handled, so it does not scroll the child itself.
         */
        override fun onRequestChildFocus(parent: RecyclerView, state: RecyclerView.State?, child: View, focused: View?): Boolean {
            childFocusListener?.onChildFocus(focused, true)
            scrollToChildInternal(parent, child, true, true)
            return true
        }

        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (ex: Exception) {
                // Layout errors are reported and swallowed rather than propagated.
                ExceptionMonitor.ensureNotReachHere(ex, "TvLinearLayoutManager onLayoutChildren error")
            }
        }

        fun scrollToView(recyclerView: RecyclerView?,
                         child: View?,
                         requestFocus: Boolean,
                         smooth: Boolean,
                         force: Boolean,
                         delay: Boolean) {
            /*
             Scroll the child into place, then request focus on it if asked;
             posted to the list when delayed
            */

            if (recyclerView != null && child != null) {
                val runnable = Runnable {
                    scrollToChildInternal(recyclerView, child, smooth, force)
                    if (requestFocus) {
                        child.requestFocus()
                    }
                }

                if (delay) {
                    recyclerView.post(runnable)
                } else {
                    runnable.run()
                }
            }
        }

        private fun scrollToChildInternal(recyclerView: RecyclerView?, child: View?, smooth: Boolean, force: Boolean) {
            recyclerView?.apply {
                child?.run {
                    // Views without an adapter position are ignored.
                    if (getAdapterPositionOf(this) == RecyclerView.NO_POSITION) {
                        return
                    }

                    // Reports false when the child is the first or last of the layout manager's
                    // items and true in between; it runs before the skip check, so repeat focus is
                    // reported too.
                    edgeListener?.onEdgeChanged(getPosition(this) != 0 && getPosition(this) != itemCount - 1)

                    // Unless forced, this returns in touch mode with no pending focus, or when the
                    // position was the last one handled; for example, lastFocusPosition 3 and a
                    // child at 3 return here without scrolling.
                    if (!force && (this@apply.isInTouchMode && !pendingFocus || (getPosition(this) == lastFocusPosition))) {
                        return
                    }

                    lastFocusPosition = getPosition(this)
                    itemFocusListener?.onItemFocus(this@apply, this)

                    // The position is recorded and listeners are notified before this gate, so a
                    // blocked purchase still updates lastFocusPosition but never scrolls.
                    if (!PurchaseLimitGuard.isPurchaseAllowed()) {
                        return
                    }

                    if (newUiEnabled) {
                        // Centres the child: the offset is the child's centre minus the centre of
                        // the padded content area. For example, width 1920 with no padding gives a
                        // centre of 960, and a child spanning 1200 to 1500 has centre 1350, so the
                        // list scrolls by 390 px.
                        val targetRecyclerWidth = this@apply.width - this@ECLinearLayoutManager.paddingLeft - this@ECLinearLayoutManager.paddingRight
                        val offset = ((left + right) / 2) - (this@ECLinearLayoutManager.paddingLeft + targetRecyclerWidth / 2)

                        if (smooth && smoothScrollEnabled) {
                            this@apply.smoothScrollBy(offset, 0)
                        } else {
                            this@apply.scrollBy(offset, 0)
                        }
                    } else {
                        // Aligns the child's left edge focusOffset px from the list's left, and a
                        // negative offset scrolls back; any running scroll is stopped first.
                        val offset = left - focusOffset
                        this@apply.stopScroll()
                        if (smooth && smoothScrollEnabled) {
                            this@apply.smoothScrollBy(offset, 0)
                        } else {
                            this@apply.scrollBy(offset, 0)
                        }
                    }
                }
            }
        }

        /**
         * Reads the adapter position straight from the layout params, giving NO_POSITION for a
         * null view or for params of another type.
         */
        private fun getAdapterPositionOf(view: View?): Int {
            return if (view != null && view.layoutParams != null && view.layoutParams is RecyclerView.LayoutParams) {
                (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
            } else {
                RecyclerView.NO_POSITION
            }
        }

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
            // Uses the fixed-speed scroller, so scroll time is proportional to distance.
            val smoothScroller = SpeedAdjustedSmoothScroller(recyclerView.context)
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }

        /**
         * Any item change forgets the last focused position, so the next focus on that position
         * scrolls again.
         */
        override fun onItemsChanged(recyclerView: RecyclerView) {
            resetLastFocus()
        }

        fun resetLastFocus() {
            lastFocusPosition = RecyclerView.NO_POSITION
        }

        interface OnEdgeStateListener {
            fun onEdgeChanged(enabled: Boolean)
        }

        interface OnItemFocusListener {
            fun onItemFocus(recyclerView: RecyclerView, current: View)
        }

        interface OnChildFocusListener {
            fun onChildFocus(child: View?, focused: Boolean)
        }

        /**
         * Speed-adjusted smooth scroller.
         *
         * A [LinearSmoothScroller] that scrolls at a fixed speed of [MILLISECONDS_PER_INCH] milliseconds per inch,
         * so the scroll time grows with the distance.
         */
        class SpeedAdjustedSmoothScroller
        /**
         * Constructor.
         *
         * @param context The current context.
         */
        (context: Context) : LinearSmoothScroller(context) {

            companion object {
                private const val MILLISECONDS_PER_INCH = 80f
            }

            // Milliseconds per pixel, fixed at construction from the display density.
            private val speedPerPixel: Float

            init {
                speedPerPixel = calculateSpeedPerPixel(context.resources.displayMetrics)
            }

            override fun calculateTimeForScrolling(dx: Int): Int {
                // Return the time for scrolling as the absolute of the pixels to scroll multiplied by the constant
                // speed.
                return Math.ceil((Math.abs(dx) * speedPerPixel).toDouble()).toInt()
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // For example, densityDpi 320 gives 0.25 ms per pixel, so scrolling 1000 px takes
                // ceil(250) = 250 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
            }

        }
    }

    /**
     * Unregisters all three pre-draw listeners, so no deferred focus request runs on a later
     * frame.
     */
    fun removeListeners() {
        viewTreeObserver.removeOnPreDrawListener(adapterPositionListener)
        viewTreeObserver.removeOnPreDrawListener(pendingFocusListener)
        viewTreeObserver.removeOnPreDrawListener(layoutPositionListener)
    }

    /**
     * Before the next draw, scrolls the holder at the stored layout position into place with force
     * set if one exists, otherwise reruns focusPosition, and then unregisters; nothing happens
     * while the list has no layout manager.
     */
    class LayoutPositionPreDrawListener(recyclerView: ECommerceRecyclerView) : ViewTreeObserver.OnPreDrawListener {

        private val viewWeakRef = WeakReference<ECommerceRecyclerView>(recyclerView)

        private var position = 0

        private var focus = false

        private var smooth = false

        fun setPendingScroll(position: Int, focus: Boolean, smooth: Boolean) {
            this.position = position
            this.focus = focus
            this.smooth = smooth
        }

        override fun onPreDraw(): Boolean {
            val listWeakReference = viewWeakRef.get()
            listWeakReference?.run {
                layoutManager?.run {
                    findViewHolderForLayoutPosition(position)?.itemView?.let {
                        (this as? ECLinearLayoutManager)?.scrollToView(listWeakReference, it, focus, smooth, true, false)
                    } ?: run {
                        listWeakReference.focusPosition(position, smooth, focus)
                    }
                    viewTreeObserver?.removeOnPreDrawListener(this@LayoutPositionPreDrawListener)
                }
            }
            return true
        }
    }
}
