/*
 * Shows one search-result card as a grid of items of a single content type, with a show-more
 * button that loads further items or switches the keyword. The content type and column count come
 * from XML attributes in the init block, and they choose the layout and the adapter; the parent
 * list then calls setCardParentView and bind. onShown sends a load-more request through
 * SearchResultPresenter, whose callbacks (showResult, showEmpty, showError) append items, show a
 * toast or hide the button. Key, border and focus listeners move D-pad focus between the grid, the
 * button and the neighbouring cards through the parent callback, and they report item stay time
 * through SearchTimer when focus leaves.
 */
package com.alvabex.tv.plugin.search.presentation.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.constant.RefreshType
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.widget.TvKeyEventLinearLayout
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.search.data.LoadableCardBean
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.presentation.adapter.SearchCardAdapter as LoadableCardAdapter
import com.alvabex.tv.plugin.search.presentation.adapter.SearchResultAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.presentation.presenter.SearchChildItemCallback
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultPresenter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.search.scene.SearchResultScene
import com.alvabex.tv.plugin.search.util.SearchPerformanceTracker
import com.alvabex.tv.plugin.search.util.SearchTimer
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView

/**
 * Acts as the presenter's result view and as the adapter's child-item callback, so both sides
 * route their events back through this one card.
 */
class LoadableCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TvKeyEventLinearLayout(context, attrs, defStyleAttr), SearchChildItemCallback, SearchResultView {


    private lateinit var dataList: CommonRecyclerView
    private lateinit var showMoreButton: SearchCardButton
    /**
     * Stays null when typeName matches none of the types handled in initView, which is why every
     * adapter call below is null-safe.
     */
    private var adapter: LoadableCardAdapter<*>? = null
    private var typeName: String = ""
    /**
     * Number of grid columns; onFocusLeave also uses it as the number of items in the first row.
     */
    private var spanCount: Int = 0
    private var cardParentView: SearchCardCallback? = null
    /**
     * Set by bind; the key and border handlers jump to the neighbouring card at cardPosition - 1
     * or cardPosition + 1.
     */
    private var cardPosition: Int = 0
    private var resultItem: ResultItem? = null
    /**
     * True only after an autoplay_long_video card gains focus; it turns the button click from
     * loading more items into a keyword switch, and bind sets it back to false.
     */
    private var isMoreVideosMode = false;
    private var presenter: SearchResultPresenter = SearchResultPresenter(this)
    private var fromTabName: String = ""

    override fun getSearchType(): String {
        return "aladdin"
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(type: String, requestId: Int, offset: Long, result: SearchPerformanceTracker?) {
        ToastUtils.showCenterToast(context, R.string.search_card_failed)
    }

    override fun showError() {
    }

    /**
     * SearchRepository maps are keyed by "long_video" for autoplay cards too. A missing hasMoreMap
     * entry counts as no more, so the button is hidden and focus returns to the adapter's cursor
     * item, or to -1 when there is no adapter.
     */
    override fun showEmpty() {
        ToastUtils.showCenterToast(context, R.string.search_card_no_data)
        val type = if (typeName == "autoplay_long_video") "long_video" else typeName
        val hasMore = SearchRepository.hasMoreMap.get(type) ?: false
        if (!hasMore) {
            onHidden()
            onSelected(adapter?.cursorPosition ?: -1)
        }
    }

    override fun getPositionInParent(): Int = cardPosition

    /**
     * Items are appended even when the toast reports no data, so an empty or null list still
     * reaches appendData.
     */
    override fun showResult(type: String, result: SearchResultScene.SearchTabResult?, offset: Long, requestId: Int, performanceTracker: SearchPerformanceTracker?) {
        val size = result?.items?.size ?: 0
        if (size == 0) {
            ToastUtils.showCenterToast(context, R.string.search_card_no_data)
        }
        adapter?.appendData(result?.items)
    }

    /**
     * Builds a LOAD_MORE request from per-type state in SearchRepository: the old search id, the
     * request id and an offset that defaults to 0 when absent, plus the id stored under
     * "search_synthesis". The request id and query stay null until setCardParentView has run.
     */
    override fun onShown() {
        val type = if (typeName == "autoplay_long_video") "long_video" else typeName
        val searchType = "aladdin"
        val fromResultType = "result_page"
        val packMoreSearch = true
        val requestId = cardParentView?.getRequestId()
        val oldSearchId = SearchRepository.searchIdMap.get(type) as String? ?: ""
        val searchId = SearchRepository.requestIdMap.get(type) as String?
        var offset = SearchRepository.offsetMap.get(type)
        if (offset == null) {
            offset = 0
        }
        val refreshType = RefreshType.LOAD_MORE
        val synthesisId = SearchRepository.searchIdMap.get("search_synthesis") as String?
        presenter.search(type, requestId, oldSearchId, searchId, offset,
                refreshType, cardParentView?.getQuery(), fromResultType, packMoreSearch, synthesisId,
                searchType, fromTabName, "aladdin")
        if (typeName == null) {
            AppLogCompat.onEventV3("search_tab_null", "pos", "loadMoreData")
        }
    }

    /**
     * With the button gone, non-autoplay cards get a 16dp bottom gap. The cast requires this view
     * to sit directly in a RecyclerView.
     */
    override fun onHidden() {
        if (typeName != "autoplay_long_video") {
            (layoutParams as RecyclerView.LayoutParams).bottomMargin = VUIUtils.dp2px(16f)
        }
        showMoreButton.visibility = GONE
        cardParentView?.setRefreshing(false)
    }

    override fun onFocusGained() {
        if (typeName == "autoplay_long_video") {
            isMoreVideosMode = true
            showMoreButton.setText("更多影视")
            showMoreButton.setIconResId(R.drawable.autoplay_lvideo_jump_icon)
        }
    }

    /**
     * The 16dp bottom margin applies only when the button is hidden and the card is not autoplay;
     * every other case sets the margin to 0.
     */
    override fun onFocusLost() {
        if (showMoreButton.visibility == GONE && typeName != "autoplay_long_video") {
            (layoutParams as RecyclerView.LayoutParams).bottomMargin = VUIUtils.dp2px(16f)
        } else {
            (layoutParams as RecyclerView.LayoutParams).bottomMargin = 0
        }
    }

    /**
     * Posted so that focus is requested after any pending layout; nothing happens if the position
     * has no laid-out view.
     */
    override fun onSelected(pos: Int) {
        dataList.post {
            dataList.layoutManager
                ?.findViewByPosition(pos)
                ?.requestFocus()
        }
    }


    /**
     * Reports the stay time and then rewinds the grid's remembered focus to item 0, so the next
     * entry into the card starts at the first item.
     */
    override fun onRelease() {
        SearchTimer.reportItemStayResult(cardParentView, cardPosition, resultItem, 0)
        dataList.currentFocusPosition = 0
    }

    fun getCurrentFocusPosition() = dataList.currentFocusPosition

    fun resetFocusPosition() { dataList.currentFocusPosition = 0 }


    /**
     * The attributes must be read before initView, because initView branches on typeName and sizes
     * the grid with spanCount.
     */
    init {
        context.obtainStyledAttributes(attrs, R.styleable.LoadableCardView, defStyleAttr, 0).apply {
            typeName = getString(0) ?: ""
            spanCount = getInt(1, 0)
        }
        presenter = SearchResultPresenter(this)
        initView()
    }

    /**
     * Only the four listed types inflate a layout. For any other type, initView returns early and
     * leaves showMoreButton and dataList uninitialised, so every member that touches them requires
     * one of these types.
     */
    private fun initView() {
        val layoutId: Int = when (typeName) {
            "people_content" -> {
                adapter = LoadableCardAdapter<Any>(context, this, typeName, spanCount)

                R.layout.multiple_author_card
            }
            "tv_live" -> {
                adapter = LoadableCardAdapter<Any>(context, this, typeName, spanCount)
                R.layout.live_card
            }
            "autoplay_long_video" -> {
                adapter = LoadableCardAdapter<Any>(context, this, typeName, spanCount)
                R.layout.autoplay_long_video_card
            }
            "long_video" -> {
                adapter = LoadableCardAdapter<Any>(context, this, typeName, spanCount)
                R.layout.long_video_card
            }
            else -> 0
        }

        if (layoutId == 0) {
            return
        }
        LayoutInflater.from(context)
            .inflate(layoutId, this, true)
        showMoreButton = findViewById(R.id.btn_show_more)
        dataList = findViewById(R.id.rv_data_list)

        // A vertical grid with spanCount columns. Focus centring and focus interception are turned
        // off.
        dataList.setLayoutManager(TvGridLayoutManager(context, spanCount, LinearLayoutManager.VERTICAL, false).also {
            it.setFocusCenter(false)
            it.setInterceptFocus(false)
        })
        dataList.setAdapter(adapter)
        // Starts the grid's remembered focus at item 0. cardParentView is still null at this
        // point, since setCardParentView can only run after construction.
        onRelease()
        ViewBackgrounds.setTvBackground(showMoreButton, makeCustomButtonSelector())
        // The click log type depends on the card type, and both long-video variants map to
        // "album_tag". No log is sent before bind has set resultItem.
        showMoreButton.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                resultItem?.let {
                    var type = ""
                    when (typeName) {
                        "people_content" -> type = "user_multi"
                        "tv_live" -> type = "live"
                        "autoplay_long_video" -> type = "album_tag"
                        "long_video" -> type = "album_tag"
                    }
                    cardParentView?.reportClickLog(cardPosition, it, 0, 0, type, "more", 0L)
                }
                // In normal mode the adapter loads more items. In more-videos mode the parent
                // switches the search to "long_video".
                if (isMoreVideosMode == false) {
                    adapter?.loadMore(false)
                } else {
                    cardParentView?.updateKeyword("long_video")
                }
            }
        })
        bindListeners()
        dataList.setHasFixedSize(false)
        // A cache size of 0 means off-screen item views are not kept aside for reuse without
        // rebinding.
        dataList.setItemViewCacheSize(0);
        dataList.setDrawingOrderEnabled(true)
        dataList.setOverScrollMode(View.OVER_SCROLL_NEVER)
    }

    /**
     * position serves both as the adapter's rank offset and as cardPosition. An autoplay card is
     * reset to the expand state and its grid focus is rewound on every bind.
     */
    fun bind(contentBean: LoadableCardBean<*>, position: Int, curShowingPosition: SearchResultAdapter.LoadableCardPosition, withTopMargin: Boolean) {
        if (withTopMargin) {
            (layoutParams as RecyclerView.LayoutParams).topMargin = VUIUtils.dp2px(16f)
        } else {
            (layoutParams as RecyclerView.LayoutParams).topMargin = 0
        }
        adapter?.setRankOffset(position)
        adapter?.setRank(contentBean.rank)
        // The bean must also be a ResultItem, otherwise this cast throws.
        resultItem = contentBean as ResultItem?
        showMoreButton.visibility = View.VISIBLE
        if (typeName == "autoplay_long_video") {
            showMoreButton.setText("展开更多")
            showMoreButton.setIconResId(R.drawable.icon_show_more_selector)
            isMoreVideosMode = false
            resetFocusPosition()
        }
        this.cardPosition = position
        adapter?.bindCard(contentBean, curShowingPosition)
    }

    private fun bindListeners() {
        // Returning true consumes the key. Returning false lets the default focus search handle
        // it.
        setOnDispatchKeyEvent {
            if (it.action == KeyEvent.ACTION_DOWN) {
                // 当焦点落在showMoreButton时，允许上下左右切换
                if (showMoreButton.isFocused) {
                    when (it.keyCode) {
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            // 下键 直接跳到下一个列表
                            SearchTimer.reportItemStayResult(cardParentView, cardPosition, resultItem, 0)
                            // Down on the button leaves the card for the next one and records the
                            // stay time first.
                            cardParentView?.onItemClicked(cardPosition + 1)
                            return@setOnDispatchKeyEvent true
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            // 左右键 显示shake动画
                            ViewShakeHelper.shakeHorizontal(showMoreButton)
                            return@setOnDispatchKeyEvent true
                        }
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // Up on the button jumps to the previous card only when the grid is
                            // empty. Otherwise it falls through to false, and normal focus search
                            // moves back into the grid.
                            if (adapter?.itemCount == 0) {
                                SearchTimer.reportItemStayResult(cardParentView, cardPosition, resultItem, 0)
                                cardParentView?.onItemClicked(cardPosition - 1)
                                return@setOnDispatchKeyEvent true
                            }
                        }
                    }
                } else { // 焦点不在showMoreButton
                    if (it.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        val focusedChild = findFocus()
                        // 焦点在最后一个item 无事发生
                        if (focusedChild == dataList.layoutManager.findViewByPosition(dataList.layoutManager.itemCount - 1)) {
                            return@setOnDispatchKeyEvent true
                        }
                    }
                }
            }
            return@setOnDispatchKeyEvent false
        }
        dataList.setFocusOut(false, true,
                false, true)
        dataList.setOnFoucsChangeListener(object : CommonRecyclerView.FocusListener {
            // Leaving downward keeps the grid position only while the button is visible, since
            // focus then moves to the button. Leaving upward or sideways resets the position,
            // except on the first card while focus is in its first row. For example, with
            // spanCount 4, position 2 is kept and position 5 is reset.
            override fun onFocusLeave(lastFocusChild: View, direction: Int) {
                SearchTimer.reportItemStayResult(cardParentView, cardPosition, resultItem, 0)
                if (direction == View.FOCUS_DOWN) {
                    if (showMoreButton.visibility != View.VISIBLE) {
                        onRelease()
                    }
                } else if (cardPosition != 0) {
                    onRelease()
                } else {
                    val rank = spanCount
                    val hasFocusChild = dataList.currentFocusPosition
                    // 焦点不在第一行时重置焦点位置
                    if (hasFocusChild < 0 || rank <= hasFocusChild) {
                        onRelease()
                    }
                }
            }

            override fun onChildFocus(child: View, focused: View) {
                // every item got focus
                SearchTimer.markItemStart()
            }
        })
        dataList.setOnBorderListener(object : CommonRecyclerView.BorderListener {
            // Only key-down at the bottom border is handled. Focus goes to the button when it is
            // visible, otherwise to the next card.
            override fun onBorderReached(event: KeyEvent, direction: Int, focused: View, parent: RecyclerView): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN
                        && direction == View.FOCUS_DOWN) {
                    if (showMoreButton.visibility == View.VISIBLE) {
                        // 当列表cardview展开时，且焦点落在最后一行，按下键，将焦点切换到收起/展开按钮
                        showMoreButton.requestFocus()
                    } else {
                        // 当列表cardview未展开时，焦点向下走，直接跳下一个item
                        SearchTimer.reportItemStayResult(cardParentView, cardPosition, resultItem, 0)
                        cardParentView?.onItemClicked(cardPosition + 1)
                    }
                    return true
                }
                return false

            }
        })
        showMoreButton.setOnFocusChangeListener(object : OnFocusChangeListener {

            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // The parent receives the button's vertical centre on screen. For example, a top
                // at 500 and a height of 60 give a centreY of 530.
                if (hasFocus) {
                    SearchTimer.markItemStart()
                    showMoreButton.setTextBold(true)
                    showMoreButton.getLocationOnScreen(location)
                    val centerY = location!!.get(1) + showMoreButton.height / 2
                    cardParentView?.setSelectedTab(centerY)
                    cardParentView?.setRefreshing(true)
                } else {
                    cardParentView?.setRefreshing(false)
                    showMoreButton.setTextBold(false)
                }
            }
        })
    }

    /**
     * Reused buffer for getLocationOnScreen. Index 1 holds the y coordinate.
     */
    private val location = IntArray(2)

    /**
     * The same callback is passed to the adapter, so item events reach the parent as well.
     */
    fun setCardParentView(mCardParentView: SearchCardCallback) {
        this.cardParentView = mCardParentView
        adapter?.setPresenter(mCardParentView)
    }

    /**
     * Returns 0 when no item has been bound yet.
     */
    override fun getParentResultId() = resultItem?.id ?: 0L

    fun setFromTabName(searchTabName: String) {
        this.fromTabName = searchTabName
    }

    /**
     * Lets the owner flush the stay-time report for this card, for example when the list itself
     * loses the card.
     */
    fun notifyCardEvent() {
        SearchTimer.reportItemStayResult(cardParentView, cardPosition, resultItem, 0)
    }
}
