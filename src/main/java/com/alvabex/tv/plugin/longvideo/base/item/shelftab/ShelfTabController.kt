/*
 * Builds and coordinates two horizontal tab strips over one list of secondary pages: a "fixed"
 * strip and a "scroll" strip, each created by createShelfGrid and filled by bindAdapter from the
 * shared shelfData cells. Focus moves run through ShelfTabGridView.focusSearch and
 * ShelfTabFocusListener, which keep each cell's pageCell state and each tab view's look (cached
 * icon or text style) in step across both adapters, load the page of a newly focused tab and
 * report tab enter and leave events. onKeyEvent handles back and up keys while a shelf anchor
 * exists, hiding the fixed strip and moving focus back to the scroll strip. All state lives in
 * this object, and clearForCategory resets most of it when the matching category is released.
 */
package com.alvabex.tv.plugin.longvideo.base.item.shelftab

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.support.v17.leanback.widget.ArrayObjectAdapter
import android.support.v17.leanback.widget.ItemBridgeAdapter
import android.support.v17.leanback.widget.ObjectAdapter
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.feed.view.TabTextView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.State
import com.alvabex.tv.plugin.library.common.model.State as ItemState
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.widget.leanback.AddFocusableListener
import com.alvabex.tv.plugin.library.common.widget.leanback.ItemFocusChangeListener
import com.alvabex.tv.plugin.library.common.widget.leanback.TvHorizontalGridView
import com.alvabex.tv.plugin.longvideo.base.item.newshelf.NewShelfManager
import com.alvabex.tv.plugin.longvideo.base.item.newshelf.ShelfScrollHelper
import com.alvabex.tv.plugin.longvideo.base.view.LVFeedRecyclerView
import com.alvabex.tv.plugin.longvideo.ecommerce.EcommerceEventTracker
import com.alvabex.tv.plugin.longvideo.feed.manager.LVFeedLayoutManager
import com.alvabex.tv.plugin.ui.CenteredImageSpan
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.getColorfulRoundReactDrawable

object ShelfTabController {

    /**
     * One presenter serves both adapters, so the focusLocked value from the latest bindAdapter
     * call applies to both strips.
     */
    private val presenter = ShelfTabPresenter()
    /**
     * Both adapters are filled from this same cells list, and position lookups in the focus
     * listener index into it; bindAdapter does nothing while it is null.
     */
    var shelfData: BlockCells? = null
    /**
     * Set only by createShelfGrid and bindAdapter for the scenes "fixed" and "scroll", and set
     * back to null by clearForCategory.
     */
    private var fixedGrid: TvHorizontalGridView? = null
    private var scrollGrid: TvHorizontalGridView? = null
    private var fixedAdapter: ArrayObjectAdapter? = null
    private var scrollAdapter: ArrayObjectAdapter? = null

    /**
     * The tab view that last lost focus, recorded by onItemUnfocused; onItemFocused clears it when
     * that same view regains focus, and selectCurrentTab paints it as SELECTED.
     */
    private var selectedTab: View? = null
    var feedRecyclerView: RecyclerView? = null
    private var backPressed = false  // 表示是否是通过返回键触发的二级tab聚焦
    private var backKeyDown = false  // 返回键按下标记，用于onItemUnfocused判断
    /**
     * Adapter position of the tab to restore when focus re-enters the strip; -1 means none. It is
     * set when focus leaves a tab for a non-tab view, when the back key moves focus away, and
     * reset by clearForCategory.
     */
    private var focusedPosition = -1

    var focusedPageId = 0L  // 当前二级tab对应的 pageId，用于避免重复加载

    /**
     * Owner of the current state; clearForCategory only acts when it is given this same value.
     */
    var currentCategory: String = ""

    var shelfPosition = 0

    private var backHintView: TextView? = null
    /**
     * Chooses the plain white focus background over the colourful one in getTabBackground; set by
     * bindAdapter.
     */
    private var useCompactStyle = false

    // 需要恢复焦点的 pageId，-1 表示无
    var pendingFocusPageId: Long = -1L

    /**
     * Returns null without a context. The scene "fixed" or "scroll" decides the layout and the
     * field the grid is stored in; a grid for any other scene is built but not recorded. The grid
     * itself is not focusable, so focus lands on its tab children.
     */
    fun createShelfGrid(context: Context?, scene: String): TvHorizontalGridView? {
        context ?: return null
        val gridView = ShelfTabGridView(context)
        gridView.layoutParams = createLayoutParams(scene)
        // With no item animator, the "update" payload rebinds from notifyRangeChanged redraw tabs
        // in place without change animations.
        gridView.itemAnimator = null
        gridView.isFocusable = false
        gridView.setTag(R.id.new_shelf_tab, "shelf_tab")
        gridView.setFadingEdgeEnable(true)
        gridView.setRightFadingEdgeEnable(true)
        gridView.setFadingEdgeLength(VUIUtils.dp2px(76f))
        // The fade uses three colour stops: opaque fading colour at 0 and 0.17 of the 76dp edge,
        // transparent at the end.
        gridView.setFadingEdgeColors(intArrayOf(
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.fading_color),
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.fading_color),
            ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.fading_transparent_color
            )
        ), floatArrayOf(0f, 0.17f, 1f))

        // The listener keeps the scene, so focus moves in the scroll strip also switch the fixed
        // strip's fading edges.
        gridView.setOnItemFocusChangeListener(ShelfTabFocusListener(gridView, scene))
        gridView.setOnAddFocusableListener(ShelfFocusableFilter(scene))

        when (scene) {
            "fixed" -> fixedGrid = gridView
            "scroll" -> {
                scrollGrid = gridView
                // Only the scroll strip gets the border listener, which shakes the first view at
                // the left edge and offers no redirect at the top border.
                scrollGrid?.setOnBorderListener(ShelfBorderListener())
            }
        }
        return gridView
    }

    /**
     * For the fixed strip it returns true and adds nothing. For the scroll strip without focus it
     * adds only the grid view itself and returns true, so focus entering the strip targets the
     * grid and onRequestFocusInDescendants then picks the tab. Once the strip holds focus it
     * returns false.
     */
    class ShelfFocusableFilter(private val scene: String) : AddFocusableListener {
        override fun interceptAddFocusables(v: View, focusable: MutableList<View>?): Boolean {
            return when {
                scene == "fixed" -> true
                focusable != null && !v.hasFocus() -> {
                    focusable.add(v)
                    true
                }

                else -> false
            }
        }
    }

    class ShelfBorderListener : TvHorizontalGridView.BorderListener {
        override fun onLeftBorder(firstView: View?) {
            ViewShakeHelper.shakeHorizontal(firstView)
        }

        override fun resolveTopBorderFocus(view: View?): View? = null
    }

    class ShelfTabGridView(context: Context) : TvHorizontalGridView(context) {
        /**
         * The tab states change during the search, before focus actually moves. If the search
         * finds nothing from a tab (view is null), the second branch runs, so the tab is marked
         * SELECTED and its position saved as focusedPosition.
         */
        override fun focusSearch(focused: View?, direction: Int): View? {
            val view = super.focusSearch(focused, direction)
            when {
                // Tab to tab: the old tab is painted unfocused and the new one focused, and both
                // adapters mark the new position FOCUSED.
                focused is TabTextView && view is TabTextView -> {
                    updateTabState(focused, ItemState.UNFOCUSED)
                    updateTabState(view, ItemState.FOCUSED)
                    updateCellState(fixedAdapter, getChildAdapterPosition(view), ItemState.FOCUSED)
                    updateCellState(scrollAdapter, getChildAdapterPosition(view), ItemState.FOCUSED)
                }

                // Leaving the strip: the tab is remembered for re-entry and stays highlighted as
                // SELECTED.
                focused is TabTextView && view !is TabTextView -> {
                    focusedPosition = getChildAdapterPosition(focused)
                    updateTabState(focused, ItemState.SELECTED)
                    updateCellState(fixedAdapter, getChildAdapterPosition(focused), ItemState.SELECTED)
                    updateCellState(scrollAdapter, getChildAdapterPosition(focused), ItemState.SELECTED)
                }

                // Entering from outside: only the target tab changes, because updateCellState
                // already resets every other cell to UNFOCUSED.
                focused !is TabTextView && view is TabTextView -> {
                    updateTabState(view, ItemState.FOCUSED)
                    updateCellState(fixedAdapter, getChildAdapterPosition(view), ItemState.FOCUSED)
                    updateCellState(scrollAdapter, getChildAdapterPosition(view), ItemState.FOCUSED)
                }
            }
            return view
        }

        /**
         * Focus on entry is chosen in this order: the tab whose pageId equals pendingFocusPageId,
         * then focusedPosition, then the default search. The pending id is cleared as soon as a
         * match is found, even when that tab has no view holder yet and the default search is used
         * instead.
         */
        override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
            if (pendingFocusPageId > 0L) {
                val items = shelfData?.cells
                if (items != null) {
                    for (i in items.indices) {
                        val item = items.getOrNull(i) ?: continue
                        if (item.pageCell?.pageId == pendingFocusPageId) {
                            pendingFocusPageId = -1L
                            // scrollToPosition only asks for a layout, so the holder lookup below
                            // may return null until it runs, which leads to the fallback.
                            scrollToPosition(i)
                            val holder = findViewHolderForAdapterPosition(i)
                            return holder?.itemView?.requestFocus() ?: super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
                        }
                    }
                }
            }

            if (focusedPosition != -1) {
                val holder = findViewHolderForAdapterPosition(focusedPosition)
                return holder?.itemView?.requestFocus()
                    ?: super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
            }
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        }
    }

    class ShelfTabFocusListener(private val gridView: ShelfTabGridView, private val scene: String) : ItemFocusChangeListener {

        override fun onItemFocused(parent: RecyclerView?, itemView: View?, position: Int) {
            // Used only to detect the last position. With no cells, size - 1 is -1 and never
            // matches, so every position takes the else branch.
            val size = shelfData?.cells?.size ?: 0
            // With 5 cells: position 0 turns off the left fade, position 4 turns off the right
            // fade, and positions 1 to 3 turn both on. The branch for 0 leaves the right edge
            // unchanged, and the branch for the last tab leaves the left edge unchanged.
            when (position) {
                0 -> {
                    gridView.setLeftFadingEdgeEnable(false)
                    if (scene == "scroll") {
                        fixedGrid?.setLeftFadingEdgeEnable(false)
                    }
                }

                size - 1 -> {
                    gridView.setRightFadingEdgeEnable(false)
                    if (scene == "scroll") {
                        fixedGrid?.setRightFadingEdgeEnable(false)
                    }
                }

                else -> {
                    gridView.setRightFadingEdgeEnable(true)
                    gridView.setLeftFadingEdgeEnable(true)
                    if (scene == "scroll") {
                        fixedGrid?.setLeftFadingEdgeEnable(true)
                        fixedGrid?.setRightFadingEdgeEnable(true)
                    }
                }
            }
            // setScrollGridAlpha compares its argument with View.VISIBLE, which is 0, so this
            // makes the scroll strip opaque while the fixed strip and back hint are hidden.
            setScrollGridAlpha(0)
            setShelfVisibility(View.GONE)
            if (selectedTab == itemView) {
                selectedTab = null
            }
            if (scene == "scroll") {
                // Keeps the fixed strip scrolled to the same position as the scroll strip.
                fixedGrid?.scrollToPosition(position)
            }

            if (position > 0) {
                // Prefetching starts only once focus moves past the first tab.
                NewShelfManager.prefetchFirstPage(shelfData)
            }

            // The last argument tells whether the enter came after a back press (2) or by normal
            // navigation (1). The flag is consumed by the first focus that follows.
            shelfData?.cells?.getOrNull(position)?.pageCell?.let { pageCell ->
                if (backPressed) {
                    EcommerceEventTracker.reportSecondTabEnter(pageCell, currentCategory, position, 2)
                    backPressed = false
                } else {
                    EcommerceEventTracker.reportSecondTabEnter(pageCell, currentCategory, position, 1)
                }
                // Comparing with focusedPageId keeps a tab that regains focus from loading its
                // page again.
                if (focusedPageId != pageCell.pageId) {
                    NewShelfManager.loadSecondaryPage(pageCell.pageId, pageCell.pageType)
                    focusedPageId = pageCell.pageId
                }
            }
            updateCellState(fixedAdapter, position, State.FOCUSED)
            updateCellState(scrollAdapter, position, State.FOCUSED)
            if (itemView is TabTextView) {
                updateTabState(itemView, State.FOCUSED)
            }
            // The tab that lost focus earlier goes back to the plain look, unless it is this same
            // view, since selectedTab was cleared above in that case.
            val selectedTab1 = selectedTab
            if (selectedTab1 is TabTextView) {
                updateTabState(selectedTab1, State.UNFOCUSED)
            }
        }

        /**
         * Each unfocus reports a leave and records the view. Only when the back key is down is the
         * tab kept SELECTED, the whole scroll adapter rebound, and the scroll strip made
         * unfocusable until onKeyEvent handles the next key.
         */
        override fun onItemUnfocused(parent: RecyclerView?, itemView: View?, position: Int) {
            shelfData?.cells?.getOrNull(position)?.pageCell?.let {
                EcommerceEventTracker.reportSecondTabLeave(it, currentCategory, position)
            }
            selectedTab = itemView
            if (backKeyDown) {
                updateCellState(fixedAdapter, position, State.SELECTED)
                updateCellState(scrollAdapter, position, State.SELECTED)
                scrollAdapter?.let {
                    notifyRangeChanged(it,0, it.size(), "update")
                }
                focusedPosition = position
                scrollGrid?.isFocusable = false
                backKeyDown = false
            }
        }
    }

    /**
     * Does nothing until a tab position has been saved.
     */
    fun scrollToSavedPosition() {
        if (focusedPosition >= 0) {
            scrollGrid?.scrollToPosition(focusedPosition)
        }
    }

    /**
     * Each call creates a new adapter for the given strip. Stable ids come from ShelfTabAdapter,
     * whose id is the position. A true style selects the compact look and also sets focusLocked on
     * the shared presenter.
     */
    fun bindAdapter(view: TvHorizontalGridView?, type: String, style: Boolean) {
        shelfData ?: return
        view ?: return
        useCompactStyle = style
        presenter.focusLocked = style
        val arrayAdapter = ArrayObjectAdapter(presenter)
        arrayAdapter.setHasStableIds(true)
        val itemBridgeAdapter = ShelfTabAdapter(arrayAdapter, arrayAdapter)
        view.adapter = itemBridgeAdapter
        shelfData?.cells?.let { cells ->
            arrayAdapter.setItems(cells, null)
        }
        when (type) {
            "fixed" -> fixedAdapter = arrayAdapter
            "scroll" -> scrollAdapter = arrayAdapter
        }
    }

    /**
     * Any Throwable raised by the focus request is swallowed.
     */
    fun requestScrollFocus() {
        try {
            scrollGrid?.requestFocus()
        } catch (_: Throwable) {
        }
    }

    /**
     * Applies only to views tagged as the new shelf container. Returning null leaves the search to
     * the caller, and returning focused keeps focus where it is. Down with nothing below shakes
     * the view vertically. Right with nothing below and nothing to the right shakes it
     * horizontally and holds focus there.
     */
    fun resolveFocusSearch(recyclerView: RecyclerView?, focused: View?, direction: Int): View? {
        focused ?: return null
        recyclerView ?: return null
        if (focused.getTag(R.id.new_shelf_container) != "new_shelf_container") return null
        fun canMoveFocus(): Boolean {
            return FocusFinder.getInstance().findNextFocus(recyclerView, focused, direction) != null
        }
        if (direction == View.FOCUS_DOWN && !canMoveFocus()) {
            ViewShakeHelper.shakeVertical(focused)
            return null
        }
        if (direction == View.FOCUS_RIGHT && FocusFinder.getInstance().findNextFocus(recyclerView, focused, View.FOCUS_DOWN) == null && !canMoveFocus()) {
            ViewShakeHelper.shakeHorizontal(focused)
            return focused
        }
        return null
    }

    /**
     * Every key event makes the scroll strip focusable again. backKeyDown is true only for
     * ACTION_DOWN of back or escape and is reset by every other event, so onItemUnfocused sees it
     * only while a back press is going down.
     */
    fun onKeyEvent(event: KeyEvent?): Boolean {
        event ?: return false
        scrollGrid?.isFocusable = true
        backKeyDown = event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_ESCAPE || event.keyCode == KeyEvent.KEYCODE_BACK)
        if (ShelfScrollHelper.instance.hasShelfAnchor()) {
            // Both the down and up events of back are consumed. The fixed strip and hint are
            // hidden, the scroll strip is left opaque (0 equals View.VISIBLE), and the feed row is
            // brought to the top.
            if (event.keyCode == KeyEvent.KEYCODE_ESCAPE || event.keyCode == KeyEvent.KEYCODE_BACK) {
                backPressed = true
                setShelfVisibility(View.GONE)
                setScrollGridAlpha(0)
                val player = feedRecyclerView as? LVFeedRecyclerView
                if (player != null) {
                    val manager = player.layoutManager
                    if (manager is LVFeedLayoutManager) {
                        // The feed adapter position adds the header count, e.g. selectedIndex 3
                        // with 1 header gives position 4 at offset 0.
                        manager.scrollToPositionWithOffset(NewShelfManager.selectedIndex + player.headerViewsCount, 0)
                    }
                    // Posting lets the scroll to the shelf row happen before the scroll strip asks
                    // for focus.
                    player.post(FocusRequestRunnable)
                }
                return true
            }
            // Up while the anchor is active: the release passes through untouched, the press hides
            // the fixed strip, and neither is consumed.
            if (ShelfScrollHelper.instance.anchorActive && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (event.action == KeyEvent.ACTION_UP) {
                    return false
                }
                setScrollGridAlpha(0)
                setShelfVisibility(View.GONE)
            }
        }
        return false
    }

    /**
     * One shared instance reads scrollGrid when it runs, so a request posted before
     * clearForCategory does nothing afterwards.
     */
    object FocusRequestRunnable : Runnable {
        override fun run() {
            ShelfTabController.scrollGrid?.requestFocus()
        }
    }

    fun buildBackHintView(context: Context?): TextView? {
        context ?: return null
        val instance = AbsPluginApplication.getInst()
        val hint = instance.resources.getString(R.string.shelf_back_hint)
        val spannable = SpannableString(hint)
        // The hint string must contain an X; the first X is covered by the return icon span.
        val xIndex = hint.indexOf("X")
        val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.return_icon)
        // The icon is forced to an 18dp square whatever its source aspect ratio.
        val icon = scaleBitmap(bitmap, VUIUtils.dp2px(18f), VUIUtils.dp2px(18f))
        val imageSpan = CenteredImageSpan(context, icon, VUIUtils.dp2px(8f), VUIUtils.dp2px(8f))
        // 200 of 255 leaves the icon slightly translucent.
        imageSpan.setAlpha(200)
        spannable.setSpan(imageSpan, xIndex, xIndex + 1, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val tv = TextView(context)
        val rect = VUIUtils.dp2px(26f)
        // A 26dp tall label at the parent's end, 20dp from the top and 45dp from the right.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rect)
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        params.topMargin = VUIUtils.dp2px(20f)
        params.rightMargin = VUIUtils.dp2px(45f)
        tv.layoutParams = params
        tv.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50))
        tv.textSize = 14f
        tv.text = spannable
        // Kept so that setShelfVisibility can show, hide and fade it.
        backHintView = tv
        return backHintView
    }

    /**
     * Scales each axis separately, e.g. a 36x24 bitmap scaled to 18x18 uses factors 0.5 and 0.75,
     * with filtering on.
     */
    private fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val matrix = Matrix()
        matrix.postScale(width.toFloat() / w, height.toFloat() / h)
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
    }

    /**
     * Item ids equal positions, which matches the setHasStableIds call in bindAdapter.
     */
    class ShelfTabAdapter(private val arrayAdapter: ArrayObjectAdapter, adapter: ObjectAdapter) : ItemBridgeAdapter(adapter) {
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    /**
     * Top margin of the fixed strip; the scroll strip takes its margin from settings instead.
     */
    val defaultTopMargin = VUIUtils.dp2px(18f)

    /**
     * Both strips are 50dp tall with a 28dp start margin. The fixed strip is 680dp wide. The
     * scroll strip fills the width with a 28dp end margin, and its top margin is half the setting
     * in dp, with negatives clamped to 0: a setting of 40 gives 20dp, and -10 gives 0.
     */
    private fun createLayoutParams(scene: String): RelativeLayout.LayoutParams {
        val margin = PluginSettings.inst().mNewShelfTopMarginValue.get()
        val posMargin = if (margin <= 0) 0 else margin
        val value = posMargin / 2f

        val layoutParams = RelativeLayout.LayoutParams(
            if (scene == "fixed") VUIUtils.dp2px(680f) else RelativeLayout.LayoutParams.MATCH_PARENT,
            VUIUtils.dp2px(50f)
        )
        layoutParams.marginStart = VUIUtils.dp2px(28f)
        if (scene == "scroll") {
            layoutParams.marginEnd = VUIUtils.dp2px(28f)
            layoutParams.topMargin = VUIUtils.dp2px(value)
        } else {
            layoutParams.topMargin = defaultTopMargin
        }

        return layoutParams
    }

    /**
     * Every cell is reset to UNFOCUSED before the target gets the new state, so at most one cell
     * per adapter holds another state. Position must be between 0 and size - 1. Only the model
     * changes here; views are redrawn by updateTabState or a rebind.
     */
    private fun updateCellState(adapter: ArrayObjectAdapter?, position: Int, state: State) {
        adapter ?: return
        for (i in 0 until adapter.size()) {
            (adapter.get(i) as? LVideoCell)?.pageCell?.state = State.UNFOCUSED
        }
        (adapter.get(position) as? LVideoCell)?.pageCell?.state = state
    }

    /**
     * The range is clamped to the adapter. With 5 items, start 3 and count 4 notify positions 3
     * and 4 (count 2). A negative start notifies from 0 with the same count. Any Throwable is
     * swallowed.
     */
    private fun notifyRangeChanged(arrayAdapter: ArrayObjectAdapter, start: Int, count: Int, payload: Any?) {
        try {
            when {
                start < 0 -> arrayAdapter.notifyItemRangeChanged(0, count, payload)
                start + count > arrayAdapter.size() -> {
                    val actualCount = arrayAdapter.size() - start
                    arrayAdapter.notifyItemRangeChanged(start, actualCount, payload)
                }

                else -> arrayAdapter.notifyItemRangeChanged(start, count, payload)
            }

        } catch (_: Throwable) {
        }
    }

    /**
     * The tab's text tag is both its label and the key into the icon cache. When the cache has a
     * drawable for the state, the tab shows only that image, sized by its aspect ratio. Otherwise
     * it falls back to the text style below.
     */
    fun updateTabState(itemView: TabTextView, state: State) {
        val tag = (itemView.getTag(R.id.new_shelf_tab_text) as? String).orEmpty()
        when (state) {
            State.FOCUSED -> {
                val focusDrawable = ShelfTabPresenter.pageIconCache[tag]?.focusDrawable
                if (focusDrawable != null) {
                    itemView.setCompoundDrawables(null, null, null, null)
                    itemView.compoundDrawablePadding = 0
                    itemView.background = focusDrawable
                    itemView.text = null
                    applyTabDrawableSize(itemView, focusDrawable)
                    return
                }
            }
            State.SELECTED -> {
                val selectDrawable = ShelfTabPresenter.pageIconCache[tag]?.selectDrawable
                if (selectDrawable != null) {
                    itemView.setCompoundDrawables(null, null, null, null)
                    itemView.compoundDrawablePadding = 0
                    itemView.background = selectDrawable
                    itemView.text = null
                    applyTabDrawableSize(itemView, selectDrawable)
                    return
                }
            }
            else -> {
                val unFocusDrawable = ShelfTabPresenter.pageIconCache[tag]?.unFocusDrawable
                if (unFocusDrawable != null) {
                    itemView.setCompoundDrawables(null, null, null, null)
                    itemView.compoundDrawablePadding = 0
                    itemView.background = unFocusDrawable
                    applyTabDrawableSize(itemView, unFocusDrawable)
                    itemView.text = null
                    return
                }
            }
        }
        applyTabTextStyle(itemView, state)
    }

    private fun applyTabDrawableSize(itemView: TabTextView, drawable: android.graphics.drawable.Drawable) {
        val params = itemView.layoutParams
        // Width follows the drawable's aspect ratio at the fixed tab height, e.g. height 40 with a
        // 120x40 drawable gives width 120. Layout params are set again only when the size changes.
        val desiredWidth = (ShelfTabPresenter.tabHeight * (drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight)).toInt()
        if (params.height != ShelfTabPresenter.tabHeight || params.width != desiredWidth) {
            params.width = desiredWidth
            params.height = ShelfTabPresenter.tabHeight
            itemView.layoutParams = params
        }
    }

    private fun applyTabTextStyle(itemView: TabTextView, state: State) {
        val tag = (itemView.getTag(R.id.new_shelf_tab_text) as? String).orEmpty()
        val params = itemView.layoutParams
        // Resets the width to wrap content, undoing any width set for an icon.
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = params
        when (state) {
            // Focused: black 6dp triangle with 8dp padding and bold black text. Selected: white
            // triangle with bold white_90 text. Any other state: no icon, plain white_50 text.
            State.FOCUSED -> {
                val drawable = itemView.context.resources.getDrawable(R.drawable.black_tri)
                drawable.setBounds(0, 0, VUIUtils.dp2px(6f), VUIUtils.dp2px(6f))
                itemView.setCompoundDrawables(drawable, null, null, null)
                itemView.compoundDrawablePadding = VUIUtils.dp2px(8f)
                itemView.background = getTabBackground(State.FOCUSED)
                itemView.text = tag
                itemView.setTextColor(itemView.context.resources.getColor(R.color.common_font_black))
                itemView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }

            State.SELECTED -> {
                val drawable = itemView.context.resources.getDrawable(R.drawable.white_tri)
                drawable.setBounds(0, 0, VUIUtils.dp2px(6f), VUIUtils.dp2px(6f))
                itemView.setCompoundDrawables(drawable, null, null, null)
                itemView.compoundDrawablePadding = VUIUtils.dp2px(8f)
                itemView.background = getTabBackground(State.SELECTED)
                itemView.text = tag
                itemView.setTextColor(itemView.context.resources.getColor(R.color.white_90))
                itemView.setTypeface(Typeface.DEFAULT_BOLD)
            }

            else -> {
                itemView.setCompoundDrawables(null, null, null, null)
                itemView.compoundDrawablePadding = 0
                itemView.background = getTabBackground(State.UNFOCUSED)
                itemView.text = tag
                itemView.setTextColor(itemView.context.resources.getColor(R.color.white_50))
                itemView.setTypeface(Typeface.DEFAULT)
            }
        }
    }

    /**
     * Acts only after a tab position has been saved. Without data the count falls back to 1. Both
     * strips are rebound with the "update" payload.
     */
    fun refreshItems() {
        if (focusedPosition >= 0) {
            val size = shelfData?.cells?.size ?: 1
            fixedAdapter?.let {
                notifyRangeChanged(it, 0, size, "update")
            }
            scrollAdapter?.let {
                notifyRangeChanged(it, 0, size, "update")
            }
        }
    }

    /**
     * The fixed strip is hidden through alpha, not visibility, so it keeps its place in the
     * layout. Only the back hint's visibility is changed.
     */
    fun setShelfVisibility(visible: Int) {
        backHintView?.visibility = visible
        if (visible == View.VISIBLE) {
            fixedGrid?.alpha = 1f
        } else {
            fixedGrid?.alpha = 0f
        }
        if (visible == View.VISIBLE) {
            fixedGrid?.let {
                // When shown, the fixed strip slides from 18dp above the scroll strip's top to its
                // own place in 100ms, using 70dp when there is no scroll strip. The hint fades in
                // over 200ms.
                val target = (scrollGrid?.top ?: VUIUtils.dp2px(70f)).toFloat()
                ObjectAnimator.ofFloat(
                    it, "translationY", target - VUIUtils.dp2px(18f), 0f
                ).setDuration(100).start()
            }
            backHintView?.alpha = 0f
            backHintView?.let {
                ObjectAnimator.ofFloat(it, "alpha", 0f, 1f).setDuration(200).start()
            }
        }
    }

    /**
     * The argument is compared with View.VISIBLE, which is 0: 0 makes the strip opaque, and any
     * other value makes it transparent.
     */
    fun setScrollGridAlpha(alpha: Int) {
        if (alpha == View.VISIBLE) {
            scrollGrid?.alpha = 1f
        } else {
            scrollGrid?.alpha = 0f
        }
    }

    fun selectCurrentTab() {
        val tab = (selectedTab as? TabTextView)
        if (tab != null) {
            updateTabState(tab, State.SELECTED)
        }
    }

    /**
     * All three shapes use a 15dp corner radius and are built again on each call. The compact
     * style uses a white focus shape instead of the colourful one.
     */
    fun getTabBackground(state: State): Drawable {
        val radius = VUIUtils.dp2px(30f)
        val focused = if (useCompactStyle) {
            DrawableUtils.makeShape(CornerStyle.ALL.style, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_white), radius / 2)
        } else {
            getColorfulRoundReactDrawable(radius / 2)
        }
        val normal = DrawableUtils.makeShape(CornerStyle.ALL.style, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6), radius / 2)
        val selected = DrawableUtils.makeShape(CornerStyle.ALL.style, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_12), radius / 2)
        return when (state) {
            State.SELECTED -> selected
            State.FOCUSED -> focused
            else -> normal
        }
    }

    /**
     * Feed position = position + header count + selectedIndex, e.g. 2 + 1 + 3 = 6.
     */
    fun scrollFeedTo(position: Int) {
        val player = feedRecyclerView as? LVFeedRecyclerView
        if (player != null) {
            player.scrollToPosition(position + player.headerViewsCount + NewShelfManager.selectedIndex)
        }
    }

    /**
     * Same mapping as scrollFeedTo; returns null when that row has no view holder laid out.
     */
    fun findFeedItemView(position: Int): View? {
        val player = feedRecyclerView as? LVFeedRecyclerView
        if (player != null) {
            val holder = player.findViewHolderForAdapterPosition(position + player.headerViewsCount + NewShelfManager.selectedIndex)
            if (holder != null) {
                return holder.itemView
            }
        }
        return null
    }

    /**
     * A call for another category is ignored. shelfData, selectedTab, pendingFocusPageId and
     * backHintView keep their values.
     */
    fun clearForCategory(category: String) {
        if (category != currentCategory) return
        focusedPageId = 0L
        (feedRecyclerView as? LVFeedRecyclerView)?.setFocusSearchInterceptor(null)
        ShelfTabPresenter.clearCaches()
        fixedGrid = null
        scrollGrid = null
        fixedAdapter = null
        scrollAdapter = null
        focusedPosition = -1
        feedRecyclerView = null
        useCompactStyle = false
        currentCategory = ""
    }
}
