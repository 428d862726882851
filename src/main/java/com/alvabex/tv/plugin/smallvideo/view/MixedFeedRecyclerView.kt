/*
 * Runs a horizontal TV feed in which one item counts as playing. That item is scaled up and given
 * wider margins, and the playing item changes as focus centres a new child or as scrolling
 * settles. bindAdapter must run first: it sets the start position and installs a focus-centre
 * callback that moves playingPosition and notifies PlayerControls holders. It also adds a scroll
 * listener that feeds handleScrollState. onViewAdded does the one-time setup once the starting
 * holder exists, and postShowPlaying then makes the list visible. playingPosition and lastPosition
 * are layout positions that count header rows, and paused decides whether playback calls are made.
 */
package com.alvabex.tv.plugin.smallvideo.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.LaunchUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.utility.SwitchState
import com.alvabex.tv.plugin.library.common.widget.MultiLineEllipsizeTextView
import com.alvabex.tv.plugin.smallvideo.SmallVideoReloadable
import com.alvabex.tv.plugin.smallvideo.adapter.AuthorAdapter
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoFeedAdapter as MixedFeedAdapter
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoAdapter2 as SmallVideoAdapter
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoViewHolder
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoViewHolder2
import com.alvabex.tv.plugin.smallvideo.view.SmallVideoViewHolder as LiveCardViewHolder
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.alvabex.utility.recyclerview.RecyclerViewUtils

class MixedFeedRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CommonRecyclerView(context, attrs, defStyle) {

  /**
   * Layout position that was playing before the latest change, or -1. On settling,
   * handleScrollState resets this item's margins to normal.
   */
  private var lastPosition: Int = -1
  /**
   * Layout position of the current item, header rows included. While it is -1, handleScrollState
   * returns at once.
   */
  private var playingPosition: Int = -1
  /**
   * While true, the re-centring on idle in handleScrollState is skipped. It is set from adapter
   * state while settling and cleared by bindAdapter.
   */
  private var suppressScroll: Boolean = false
  /**
   * Set by pauseLayout and cleared by resumeLayout. While set, onViewAdded skips postShowPlaying
   * and the idle state skips setPlaying(true).
   */
  private var paused: Boolean = false
  /**
   * Makes the setup in onViewAdded run only once, on the first call that finds the playing holder.
   */
  private var initialized: Boolean = false
  private var playbackController: SmallVideoReloadable? = null

  /**
   * LazyThreadSafetyMode.NONE computes the value on first use without locking, so reads must stay
   * on one thread. The value is applied as both left and right margin.
   */
  private val normalItemMargin by lazy(LazyThreadSafetyMode.NONE) {
    VUIUtils.dp2px(12f)
  }

  private val playingItemMargin by lazy(LazyThreadSafetyMode.NONE) {
    VUIUtils.dp2px(24f)
  }

  private val authorPlayingItemMargin by lazy(LazyThreadSafetyMode.NONE) {
    VUIUtils.dp2px(29.5f)
  }

  init {
    // Stays hidden until postShowPlaying sets it to VISIBLE after setup.
    visibility = View.INVISIBLE
    setHasFixedSize(true)
    setItemViewCacheSize(0)
    setFocusOut(false, true, false, false)
  }

  /**
   * Converts to an adapter index without headers. For example, playingPosition 5 with 2 headers
   * gives 4. Without an AbsHeaderFooterAdapter nothing is subtracted.
   */
  fun getCurPlayingPosition(): Int {
    return playingPosition - ((adapter as? AbsHeaderFooterAdapter<*>)?.headersCount ?: 0)
  }

  fun getCurPlayingViewHolder(): RecyclerView.ViewHolder? {
    return findViewHolderForLayoutPosition(playingPosition)
  }

  fun bindAdapter(
      adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
      layoutManager: TvLinearLayoutManager,
      position: Int,
      playbackController: SmallVideoReloadable? = null
  ) {
    // Positions are set before setLayoutManager and setAdapter, so the first layout's onViewAdded
    // can find the starting holder.
    suppressScroll = false
    currentFocusPosition = position
    lastPosition = playingPosition
    playingPosition = position
    layoutManager.setFocusCenterCallback(object : TvLinearLayoutManager.FocusCenterCallback {
      override fun onFocusChildCentered(recyclerView: RecyclerView?, itemView: View?) {
        if (recyclerView != null && itemView != null) {
          val currentViewHolder: RecyclerView.ViewHolder? =
              RecyclerViewUtils.getViewHolder(this@MixedFeedRecyclerView, itemView)
          currentViewHolder?.let {
            val adapterPosition = it.layoutPosition
            // Ignores a holder that is not laid out yet and any re-centring of the item already
            // playing, so state only moves on a real change.
            if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition == playingPosition) {
              return@let
            }
            (recyclerView.findViewHolderForLayoutPosition(playingPosition) as? PlayerControls)?.setProgress(
                adapterPosition
            )
            (it as? PlayerControls)?.onVideoEnd()
            lastPosition = playingPosition
            playingPosition = adapterPosition
          }
        }
      }
    })
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        handleScrollState(newState)
      }
    })
    setLayoutManager(layoutManager)
    setAdapter(adapter)
    this.playbackController = playbackController
  }

  /**
   * Called for every child that is added. Setup waits until the holder at playingPosition exists,
   * which need not be the first child added.
   */
  override fun onViewAdded(child: View?) {
    if (initialized) {
      return
    }

    val viewHolder = findViewHolderForLayoutPosition(playingPosition) ?: return
    initialized = true
    viewHolder.itemView.alpha = 1f
    currentFocusPosition = playingPosition
    (layoutManager as? TvLinearLayoutManager)?.scrollToCenter(
        this,
        viewHolder.itemView,
        false,
        false,
        false
    )

    // The scale depends on SwitchState, while author cards always use 1.13 and a larger margin.
    var scaleX = 1.1005f
    var scaleY = 1.1003f
    if (SwitchState.INSTANCE.isEnabled()) {
      scaleX = 1.0514f
      scaleY = 1.0526f
    }

    when (viewHolder) {
      is SmallVideoViewHolder2, is SmallVideoAdapter.ItemViewHolder, is SmallVideoViewHolder -> {
        // SmallVideoViewHolder gets no title styling here, only scale and margins.
        val titleView: MultiLineEllipsizeTextView? = when (viewHolder) {
          is SmallVideoViewHolder2 -> viewHolder.titleView
          is SmallVideoAdapter.ItemViewHolder -> viewHolder.titleView
          else -> null
        }
        titleView?.setTextSize(15f)
        titleView?.setLineSpacing(4f, 1f)
        viewHolder.itemView.scaleX = scaleX
        viewHolder.itemView.scaleY = scaleY
        UIUtils.updateLayoutMargin(viewHolder.itemView, playingItemMargin, 0, playingItemMargin, 0)
      }
      is LiveCardViewHolder -> {
        viewHolder.itemView.findViewById<View>(R.id.playing_tag)?.visibility = View.INVISIBLE
        viewHolder.itemView.findViewById<View>(R.id.iv_live_source)?.visibility = View.INVISIBLE
        viewHolder.itemView.scaleX = scaleX
        viewHolder.itemView.scaleY = scaleY
        UIUtils.updateLayoutMargin(viewHolder.itemView, playingItemMargin, 0, playingItemMargin, 0)
      }
      is AuthorAdapter.AuthorViewHolder -> {
        viewHolder.titleView.setTextSize(15f)
        viewHolder.titleView.setLineSpacing(4f, 1f)
        viewHolder.itemView.scaleX = 1.13f
        viewHolder.itemView.scaleY = 1.13f
        UIUtils.updateLayoutMargin(viewHolder.itemView, authorPlayingItemMargin, 0, authorPlayingItemMargin, 0)
      }
    }
    if (!paused) {
      postShowPlaying()
    }
    playbackController?.let { controller ->
      child?.let {
        // One-shot listener: it removes itself, calls onRefresh, and returns false, which cancels
        // that draw pass.
        child.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
          override fun onPreDraw(): Boolean {
            child.viewTreeObserver.removeOnPreDrawListener(this)
            controller.onRefresh()
            return false
          }
        })
      }
    }
    // The first completed setup marks the main launch as finished.
    if (!LaunchUtils.isMainLaunchFinished()) {
      LaunchUtils.setMainLaunchFinished()
    }
  }

  private fun handleScrollState(newState: Int) {
    if (playingPosition == -1) {
      return
    }
    // Both lookups can return null when the position is off screen, not laid out, or -1.
    val lastViewHolder = findViewHolderForLayoutPosition(lastPosition)
    val currentViewHolder = findViewHolderForLayoutPosition(playingPosition)
    when (newState) {
      RecyclerView.SCROLL_STATE_IDLE -> {
        if (currentViewHolder is PlayerControls) {
          if (!paused) {
            currentViewHolder.setPlaying(true)
          }
        }
        // Re-center the playing item once scrolling stops, unless focus or the adapter says otherwise
        if (currentViewHolder != null && hasFocus().not() && suppressScroll.not()) {
          // Both centres are in this view's coordinates: the child's from its own left/right,
          // this view's from half its width. A positive offset scrolls content left to bring the
          // playing item to the centre.
          val targetCenterX = (currentViewHolder.itemView.left + currentViewHolder.itemView.right) / 2
          val currentCenterX = this@MixedFeedRecyclerView.width / 2
          // For example, a child spanning 700 to 1100 has centre 900. In a list 1200 wide the
          // centre is 600, so it scrolls by 300.
          val offset = targetCenterX - currentCenterX
          if (offset != 0) {
            scrollBy(offset, 0)
          }
        }
      }
      RecyclerView.SCROLL_STATE_SETTLING -> {
        // Settling moves the wide margins from the previous item to the current one.
        // suppressScroll then follows the adapter's pending or has-more state.
        UIUtils.updateLayoutMargin(lastViewHolder?.itemView, normalItemMargin, 0, normalItemMargin, 0)
        if (currentViewHolder is SmallVideoViewHolder2 || currentViewHolder is LiveCardViewHolder
            || currentViewHolder is SmallVideoViewHolder) {
          UIUtils.updateLayoutMargin(currentViewHolder.itemView, playingItemMargin, 0, playingItemMargin, 0)
          suppressScroll = (adapter as MixedFeedAdapter).isPendingShow()

        } else if (currentViewHolder is SmallVideoAdapter.ItemViewHolder) {
          UIUtils.updateLayoutMargin(currentViewHolder.itemView, playingItemMargin, 0, playingItemMargin, 0)
          suppressScroll = (adapter as SmallVideoAdapter).isHasMore()
        } else if (currentViewHolder is AuthorAdapter.AuthorViewHolder) {
          UIUtils.updateLayoutMargin(
              currentViewHolder.itemView,
              authorPlayingItemMargin,
              0,
              authorPlayingItemMargin,
              0
          )
        }
      }
    }
  }

  /**
   * Only calls showControls on the current holder; it does not touch paused or the positions.
   */
  fun pauseCurrentItem() {
    val currentViewHolder = findViewHolderForLayoutPosition(playingPosition)
    (currentViewHolder as? PlayerControls)?.showControls()
  }

  /**
   * Does nothing unless playing is true and the holder implements PlayerControls. With immediate
   * it calls setPlaying(false) and hideControls; otherwise it re-centres the holder and calls
   * onVideoEnd.
   */
  fun updatePlayingState(playing: Boolean, immediate: Boolean) {
    val currentViewHolder = findViewHolderForLayoutPosition(playingPosition)
    if (currentViewHolder is PlayerControls && playing) {
      if (immediate) {
        currentViewHolder.setPlaying(false)
        currentViewHolder.hideControls()
      } else {
        (layoutManager as? TvLinearLayoutManager)?.scrollToCenter(
            this,
            currentViewHolder.itemView,
            false,
            true,
            true
        )
        currentViewHolder.onVideoEnd()
      }
    }
  }

  /**
   * Sets auto on the next feed item by its header-adjusted index, even when its holder is not laid
   * out. playingPosition is left as is here; only the focus-centre callback moves it once the item
   * is centred.
   */
  fun playNext() {
    (adapter as? MixedFeedAdapter)?.getFeedItem(getCurPlayingPosition() + 1)?.setAuto(true)
    val nextViewHolder = findViewHolderForLayoutPosition(playingPosition + 1)
    if (nextViewHolder != null) {
      currentFocusPosition = playingPosition + 1
      (layoutManager as? TvLinearLayoutManager)?.scrollToCenter(
          this,
          nextViewHolder.itemView,
          hasFocus()
      )
    }
  }

  /**
   * Same as playNext, but for the item before the current one.
   */
  fun playPrevious() {
    (adapter as? MixedFeedAdapter)?.getFeedItem(getCurPlayingPosition() - 1)?.setAuto(true)
    val previousViewHolder = findViewHolderForLayoutPosition(playingPosition - 1)
    if (previousViewHolder != null) {
      currentFocusPosition = playingPosition - 1
      (layoutManager as? TvLinearLayoutManager)?.scrollToCenter(
          this,
          previousViewHolder.itemView,
          hasFocus()
      )
    }
  }

  /**
   * Only sets the flag; nothing playing is stopped here.
   */
  fun pauseLayout() {
    paused = true
  }

  fun resumeLayout() {
    paused = false
    // Resuming always shows the list and updates the current holder again.
    postShowPlaying()
  }

  private fun postShowPlaying() {
    // Posting defers the work until after the current layout pass, so the lookup sees the laid-out
    // children.
    post {
      visibility = View.VISIBLE
      val currentViewHolder = findViewHolderForLayoutPosition(playingPosition)
      (currentViewHolder as? PlayerControls)?.setPlaying(false)
    }
  }
}
