/*
 * Shows a card of short videos in a four-column vertical grid, with a hint text beside an empty
 * result. `bindContent` gives the video list to the adapter and records the list size and card
 * index. The key handler uses that size to stop DPAD-right on the last item. The focus listener
 * starts the item timer when a child gains focus and reports the stay when focus leaves.
 * `setCardParentView` supplies the callback shared by the adapter and these reports; until it is
 * called, reports get null.
 */
package com.alvabex.tv.plugin.search.presentation.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.TvKeyEventLinearLayout
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.search.data.MultiShortVideoCardBean
import com.alvabex.tv.plugin.search.presentation.adapter.ShortVideoAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.util.SearchTimer
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView

/**
 * 短视频卡片
 */

class ShortVideoCardView @JvmOverloads constructor(context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0): TvKeyEventLinearLayout(context, attrs, defStyleAttr) {

  /**
   * Assigned in `initViews`, which runs from `init`, so every later method sees them set.
   */
  private lateinit var mShortVideoList: CommonRecyclerView
  private lateinit var mNoResultHint: TextView

  private lateinit var mShortCardAdapter: ShortVideoAdapter

  private var cardParentView: SearchCardCallback? = null
  private var contentBean: MultiShortVideoCardBean? = null

  /**
   * Stays -1 until `bindContent`; then `recVideoCount - 1` is -2, which matches no focus position,
   * so no key is blocked.
   */
  private var recVideoCount = -1
  private var cardIndex = -1


  init {
    initViews()
  }

  private fun initViews() {
    val holderLayout = LayoutInflater.from(context).inflate(R.layout.multi_short_video_card, this, true)
    mShortVideoList = holderLayout.findViewById(R.id.rv_short_list)
    mNoResultHint = holderLayout.findViewById(R.id.tv_no_result)
    // Four spans per row, laid out vertically; `setFocusCenter(false)` is passed to the grid
    // manager as-is.
    val manager = TvGridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false)
    manager.setFocusCenter(false)
    mShortVideoList.layoutManager = manager
    mShortVideoList.setItemViewCacheSize(0)
    mShortCardAdapter = ShortVideoAdapter(context)
    mShortVideoList.adapter = mShortCardAdapter

    // 默认选中第一个
    this.resetFocus()

    //阻断最后一个item向右切换
    setOnDispatchKeyEvent { event ->
      if (mShortVideoList.currentFocusPosition != recVideoCount - 1) {
        // Any other focused position lets the key event through.
        return@setOnDispatchKeyEvent false
      } else {
        // For example, with 6 videos the right key is consumed only at position 5, and only on
        // ACTION_DOWN; the matching ACTION_UP still passes.
        return@setOnDispatchKeyEvent if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) true else false
      }
    }

    mShortVideoList.setOnFoucsChangeListener(object: CommonRecyclerView.FocusListener {
      override fun onFocusLeave(lastFocusChild: View, oldIndex: Int) {
        // Reports with the card's index and bean, not the child's `oldIndex`.
        SearchTimer.reportItemStayResult(cardParentView, cardIndex, contentBean, 0)
      }

      override fun onChildFocus(child: View, focused: View) {
        SearchTimer.markItemStart()
      }

    })
  }

  fun bindContent(contentBean: MultiShortVideoCardBean, hintType: Int, cardIndex: Int) {
    this.cardIndex = cardIndex
    this.contentBean = contentBean
    // The blocking index depends on shortVideoList size, the same list the adapter gets.
    recVideoCount = contentBean.shortVideoList.size
    mShortCardAdapter.setVideos(contentBean.shortVideoList)
    setHintStatus(hintType)
  }

  fun setCardParentView(mCardParentView: SearchCardCallback) {
    cardParentView = mCardParentView
    // The card and its adapter share one callback for clicks and reporting.
    mShortCardAdapter.setPresenter(mCardParentView)
  }

  fun resetFocus() {
    mShortVideoList.currentFocusPosition = 0
  }

  fun setHintStatus(hintType: Int) {
    // Left padding in dp: 0 gives 71, 1 gives 236, and any other value, e.g. 5, gives 364; it is
    // converted to pixels below.
    val margin = when (hintType) {
      0 -> 71
      1 -> 236
      else -> 364
    }
    mNoResultHint.setPadding(VUIUtils.dp2px(margin.toFloat()), 0, 0, 0)
  }
}
