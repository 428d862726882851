/*
 * Moves focus along a horizontally scrolled list of items and keeps the focused item at a fixed
 * distance from the left edge. scrollToPositionAndFocus is the entry point, and moveFocusByKey
 * reaches it through D-pad keys. It checks bounds and visibility, then does one of three things:
 * focuses an existing child, scrolls toward the target, or defers to one of three pre-draw
 * listeners. Those listeners call it again before the next frame, once layout has caught up. Each
 * listener is a single shared instance, so it holds only the most recent arguments. The nested
 * layout manager does the alignment: it scrolls by the focused child's left minus a 44dp offset
 * and remembers the last aligned position so the same item is not aligned twice.
 */
package com.alvabex.tv.plugin.live.view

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
import com.bytedance.dataplatform.app_framework.Experiments
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import kotlin.math.abs
import kotlin.math.ceil

class ECommerceRecyclerView : CommonRecyclerView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Tagged logger for tracing which branch of the focus logic ran.
     */
    private val logger = Logger2.create("ecview")
    /**
     * Each listener below is created once and reused, so registering it again before the next draw
     * overwrites the arguments it stored earlier.
     */
    private val waitDrawListener = WaitDrawListener()
    private val scrollToFirstListener = ScrollToFirstListener(this)
    private val requestFocusListener = PreDrawRequestFocusListener()

    /**
     * Returns the target position even when it is out of range and nothing moves. For example,
     * with the focused child at the last index, RIGHT yields itemCount, which
     * scrollToPositionAndFocus rejects.
     */
    fun moveFocusByKey(keyCode: Int): Int {
        var position = getPositionByKeyCode(keyCode)
        scrollToPositionAndFocus(position, true, true)
        return position
    }

    /**
     * Starts from the layout position of the focused child: RIGHT adds one and LEFT subtracts one.
     * Any other key keeps the current position, so the current item is only realigned and
     * refocused.
     */
    private fun getPositionByKeyCode(keyCode: Int): Int {
        var position = getChildLayoutPosition(focusedChild)
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                position++
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                position--
            }
        }
        return position
    }


    /**
     * Returns silently when there is no adapter, the view is detached, or the position is outside
     * 0 until itemCount. Otherwise it branches on whether the position is visible and whether
     * focus is wanted. Any branch that cannot finish now registers a pre-draw listener that
     * re-enters this method just before the next frame.
     */
    fun scrollToPositionAndFocus(position: Int, smoothScroll: Boolean, requestFocus: Boolean) {
        val itemCount = adapter?.itemCount ?: return
        logger.log("isInLayout ${findViewHolderForAdapterPosition(position) == findViewHolderForLayoutPosition(position)}")
        if (!isAttachedToWindow) {
            logger.log("noAttachedToWindow")
            return
        }
        if (position < 0 || itemCount <= position) {
            logger.log("pos 小于itemCount=${itemCount} ,return")
            return
        }
        logger.log("scrollToPositionPromotion pos = $position smoothScroll = $smoothScroll requestFocus = $requestFocus")
        // A visible target usually has a bound view holder, but right after a data change it may
        // not, which is why the null cases below are deferred.
        if (isPositionVisible(position)) {
            val viewHolder = findViewHolderForAdapterPosition(position)
            val targetView = viewHolder?.itemView
            // Without focus, the target is only aligned, and forceScroll makes the layout manager
            // scroll even if this position was the last one aligned.
            if (!requestFocus) {
                if(targetView!=null){
                    (layoutManager as? ECLinearLayoutManager)?.scrollToChildPosted(this, targetView, requestFocus, smoothScroll, forceScroll = true, post = false)
                }else{

                    // No view holder for the adapter position yet, so alignment retries before the
                    // next draw using the layout position.
                    scrollToFirstListener.setScrollTarget(position,requestFocus,smoothScroll)
                    viewTreeObserver.addOnPreDrawListener(scrollToFirstListener)
                }
                return
            }
            if (targetView != null ) {
                logger.log("targetView is NotNull")
                // Adapter and layout positions disagree while a layout is pending; retry before the next draw
                if(findViewHolderForAdapterPosition(position) != findViewHolderForLayoutPosition(position)){
                    requestFocusListener.setScrollArgs(position,smoothScroll,requestFocus)
                    viewTreeObserver.addOnPreDrawListener(requestFocusListener)
                }else{
                    targetView.requestFocus()
                }

            } else {
                logger.log("targetView is Null")
                // The retry listener calls this method again if the holder is still missing. It
                // can therefore re-register itself on each frame until the holder appears or the
                // position becomes invalid.
                requestFocusListener.setScrollArgs(position,smoothScroll,requestFocus)
                viewTreeObserver.addOnPreDrawListener(requestFocusListener)
            }
        } else {
            // An empty list has not been laid out yet, so visibility cannot be judged. The call
            // waits for the first draw and is then replayed without smooth scrolling.
            if (childCount == 0) {
                waitDrawListener.setTargetPosition(position)
                waitDrawListener.setRequestFocus(requestFocus)
                logger.log("scrollToPositionPromotion问题")
                viewTreeObserver.addOnPreDrawListener(waitDrawListener)
                return
            }
            // Stops any fling or earlier smooth scroll so the new target does not compete with it.
            this.stopScroll()
            if (smoothScroll) {
                smoothScrollToPosition(position)
                if (requestFocus) {
                    // Each call adds a fresh one-shot listener. It focuses the target when
                    // scrolling settles and then removes itself.
                    addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                val holder = findViewHolderForAdapterPosition(position)
                                holder?.itemView?.requestFocus()
                                removeOnScrollListener(this)
                            }
                        }
                    })
                }
            } else {
                logger.log("scrollToPositionPromotion 滚动到指定位置")
                // An instant scroll takes effect at the next layout, so focus is requested from
                // the pre-draw listener rather than here.
                scrollToPosition(position)
                if (requestFocus) {
                    requestFocusListener.setScrollArgs(position,smoothScroll,requestFocus)
                    viewTreeObserver.addOnPreDrawListener(requestFocusListener)
                }
            }
        }
    }


    /**
     * Treats a position as visible when first <= position <= last. With no LinearLayoutManager
     * both bounds default to 0, so only position 0 counts. With no children both are -1, so no
     * position counts.
     */
    private fun isPositionVisible(position: Int): Boolean {
        var lm: LinearLayoutManager? = (layoutManager as? LinearLayoutManager)
        val firstVisiblePos = lm?.findFirstVisibleItemPosition() ?: 0
        val lastVisiblePos = lm?.findLastVisibleItemPosition() ?: 0
        logger.log("firstVisiblePos = $firstVisiblePos endVisiblePos = $lastVisiblePos")
        return firstVisiblePos <= position && lastVisiblePos + 1 > position
    }


    /**
     * One-shot listener used when the list had no children. It replays the request once and
     * returns true so the frame still draws.
     */
    inner class WaitDrawListener : ViewTreeObserver.OnPreDrawListener {
        private var targetPosition = 0
        private var requestFocus = false

        fun setRequestFocus(requestFocus: Boolean) {
            this.requestFocus = requestFocus
        }

        fun setTargetPosition(position: Int) {
            targetPosition = position
        }

        override fun onPreDraw(): Boolean {
            logger.log("WaitDrawListener $targetPosition $requestFocus")
            scrollToPositionAndFocus(targetPosition, false, requestFocus)
            val viewTreeObserver = this@ECommerceRecyclerView.viewTreeObserver
            viewTreeObserver?.removeOnPreDrawListener(this)
            return true
        }
    }

    /**
     * Focuses the target if its holder now exists. Otherwise it re-runs the full request with the
     * same arguments. It removes itself in either case.
     */
    inner class PreDrawRequestFocusListener : ViewTreeObserver.OnPreDrawListener {

        private var position = 0
        private var smoothScroll = false
        private var requestFocus = false
        fun setScrollArgs(position:Int,smoothScroll: Boolean,requestFocus: Boolean){
            this.position = position
            this.smoothScroll = smoothScroll
            this.requestFocus = requestFocus
        }
        override fun onPreDraw(): Boolean {
            if(findViewHolderForAdapterPosition(position) != null ){
                logger.log("PreDrawRuestFocusedListener pos = $position smooth = $smoothScroll $requestFocus,adapterPosition not null")
                val viewHolder = findViewHolderForAdapterPosition(position)
                viewHolder?.itemView?.requestFocus()
            }else{
                logger.log("PreDrawRuestFocusedListener pos = $position smooth = $smoothScroll $requestFocus,adapterPosition is null")
                scrollToPositionAndFocus(position,smoothScroll,requestFocus)
            }
            var viewTreeObserver = viewTreeObserver
            viewTreeObserver?.removeOnPreDrawListener(this)
            return true
        }

    }
    /**
     * Alignment-only retry that looks the child up by layout position, unlike the main method,
     * which uses adapter position. It falls back to the full request when no child is found.
     */
    inner class ScrollToFirstListener(private val recyclerView: RecyclerView) : ViewTreeObserver.OnPreDrawListener {

        private var targetPosition = 0
        private var requestFocus = false
        private var smoothScroll = false

        fun setScrollTarget(position: Int,requestFocus: Boolean,smoothScroll: Boolean){
            this.targetPosition  = position
            this.requestFocus = requestFocus
            this.smoothScroll = smoothScroll
        }
        override fun onPreDraw(): Boolean {
            val viewHolder = findViewHolderForLayoutPosition(targetPosition)
            val targetView = viewHolder?.itemView
            logger.log("ScrollToFirstListener,pos=$targetPosition ,requestFocus = $requestFocus smoothScroll=$smoothScroll")
            if  (targetView != null){
                (layoutManager as? ECLinearLayoutManager)?.scrollToChildPosted(recyclerView, targetView, requestFocus, smoothScroll, forceScroll = true, post = false)
            }else{
                scrollToPositionAndFocus(targetPosition,smoothScroll,requestFocus)
            }

            val viewTreeObserver = viewTreeObserver
            viewTreeObserver?.removeOnPreDrawListener(this)
            return true
        }
    }


    companion object {
        /**
         * True only when the experiment value is 1 or 3. The argument true is passed straight to
         * Experiments.
         */
        fun isPreloadEnabled(): Boolean {
            val experiment = Experiments.getECLiveViewPreloadExperiment(true)
            return experiment == 1 || experiment == 3
        }
    }

     /**
      * Layout manager that takes over the scroll for focus changes. It aligns the focused child
      * instead of letting RecyclerView scroll it just into view.
      */
     class ECLinearLayoutManager : LinearLayoutManager {

        interface OnItemFocusedListener {
            fun onItemFocused(parent: RecyclerView, child: View)
        }

        interface OnEdgeListener {
            /**
             * @param awayFromEdge false when the child is the first or the last item
             */
            fun onEdgeChanged(awayFromEdge: Boolean)
        }

        interface OnChildFocusListener {
            fun onChildFocus(child: View?, isFocused: Boolean)
        }

        /**
         * Smooth scroller whose duration grows linearly with the distance.
         */
        class ECSmoothScroller(context: Context) : LinearSmoothScroller(context) {
            /**
             * Milliseconds per pixel, computed once from the screen density when the scroller is
             * built.
             */
            private val speedPerPixel: Float

            companion object {
                private const val MILLISECONDS_PER_INCH = 80f
            }

            init {
                val metrics = context.resources.displayMetrics
                speedPerPixel = calculateSpeedPerPixel(metrics)
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // For example, at densityDpi 320 this gives 80 / 320 = 0.25 ms per pixel.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
            }

            override fun calculateTimeForScrolling(dx: Int): Int {
                // Duration grows linearly with distance and is rounded up. For example, 400 px at
                // 0.25 ms per pixel takes 100 ms, and a 1 px move still takes 1 ms.
                return ceil((abs(dx).toFloat() * speedPerPixel).toDouble()).toInt()
            }
        }

        /**
         * Target distance in pixels of the aligned child's left edge from the RecyclerView's left
         * edge.
         */
        private val focusOffset: Int = DimensionUtils.dp2px(44)
        private var allowTouchScroll = false
        /**
         * Position of the last aligned child. It is -1 when nothing has been aligned yet or after
         * a data change, so the next child always scrolls.
         */
        private var lastPosition = -1
        private var itemFocusedListener: OnItemFocusedListener? = null
        private var edgeListener: OnEdgeListener? = null
        private var focusListener: OnChildFocusListener? = null
        private var smoothScrollEnabled = true

        fun setFocusListener(focusListener: OnChildFocusListener?) {
            this.focusListener = focusListener
        }

        /**
         * Only this constructor turns off item prefetch. All three recycle children when the
         * RecyclerView detaches from the window.
         */
        constructor(context: Context) : super(context) {
            setItemPrefetchEnabled(false)
            this.isRecycleChildrenOnDetach = true
        }

        constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout) {
            this.isRecycleChildrenOnDetach = true
        }

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
            this.isRecycleChildrenOnDetach = true
        }

        /**
         * Returning true tells RecyclerView the layout manager has handled the scroll, so its
         * default scroll-into-view is skipped. Alignment here is always smooth and forced.
         */
        override fun onRequestChildFocus(parent: RecyclerView, state: RecyclerView.State, child: View, focused: View?): Boolean {
            focusListener?.onChildFocus(focused, true)
            scrollToChildAligned(parent, child, true,true)
            return true
        }

        /**
         * An exception during layout is reported and swallowed, so that layout pass ends early
         * instead of crashing the app.
         */
        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: java.lang.Exception) {
                ExceptionMonitor.ensureNotReachHere(e, "TvLinearLayoutManager onLayoutChildren error")
            }
        }

        /**
         * When post is true, alignment and focus run on a later pass of the view's message queue,
         * after pending layout. Otherwise they run immediately. Null arguments make the call do
         * nothing.
         */
        fun scrollToChildPosted(
            recyclerView: RecyclerView?, view: View?, requestFocus: Boolean,
            smoothScroll: Boolean, forceScroll: Boolean, post: Boolean
        ) {
            if (recyclerView != null && view != null) {
                val runnable = Runnable {
                    scrollToChildAligned(recyclerView, view, smoothScroll, forceScroll)
                    if (requestFocus) {
                        view.requestFocus()
                    }
                }
                if (post) recyclerView.post(runnable) else runnable.run()
            }
        }

        private fun scrollToChildAligned(recyclerView: RecyclerView?, view: View?, smoothScroll: Boolean, forceScroll: Boolean) {
            // Children whose adapter position is unknown are skipped, which leaves out views being
            // removed or not yet bound.
            if (recyclerView == null || view == null || getAdapterPosition(view) == -1) {
                return
            }

            if  (edgeListener != null) {
                if (getPosition(view) == 0 || getPosition(view) == itemCount - 1) {
                    edgeListener?.onEdgeChanged(false)
                }else{
                    edgeListener?.onEdgeChanged(true)
                }
            }

            // Parsed as forceScroll || (notTouchOrAllowed && moved). So forced calls always
            // scroll, while other calls need a position change and either non-touch mode or
            // allowTouchScroll.
            if (forceScroll || (!recyclerView.isInTouchMode || allowTouchScroll) && getPosition(view) != lastPosition) {
                lastPosition = getPosition(view)
                itemFocusedListener?.onItemFocused(recyclerView, view)

                // Scrolling by this dx puts the child's left edge at focusOffset. For example,
                // left 500 with an offset of 132 px gives dx 368, which moves content left by 368
                // px.
                val dx: Int = view.left - focusOffset
                recyclerView.stopScroll()
                if (smoothScroll && smoothScrollEnabled) {
                    recyclerView.smoothScrollBy(dx, 0)
                } else {
                    recyclerView.scrollBy(dx, 0)
                }
            }
        }

        /**
         * Reads the position from the child's RecyclerView layout params and returns -1 when the
         * params are missing or of another type.
         */
        private fun getAdapterPosition(view: View?): Int {
            return if (view == null || view.layoutParams == null 
                || !(view.layoutParams is RecyclerView.LayoutParams)) {
                -1
            } else (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
        }

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
            // Every smoothScrollToPosition uses the distance-based scroller above rather than the
            // default speed.
            val scroller: RecyclerView.SmoothScroller = ECSmoothScroller(recyclerView.context)
            scroller.targetPosition = position
            startSmoothScroll(scroller)
        }

        /**
         * After a data change the same index may hold a different item, so alignment history is
         * cleared.
         */
        override fun onItemsChanged(recyclerView: RecyclerView?) {
            resetPosition()
        }

        fun resetPosition() {
            lastPosition = -1
        }
    }



}
