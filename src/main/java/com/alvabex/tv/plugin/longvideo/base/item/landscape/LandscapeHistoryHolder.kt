/*
 * Shows a TV feed row that pairs an auto-scrolling vertical poster carousel and its indicator list
 * with a column of watch-history cards. bind stores the cell group, applies the channel UI config
 * once, rebuilds both adapters and their listeners, then requests history. History arrives
 * asynchronously through the held subscription and is drawn by renderHistory. Poster page changes
 * move the indicator selection, indicator picks jump the carousel, and focus on the poster frame
 * switches the top poster between fully rounded and partly square corners. onShow, onHide and
 * recycle start and stop the auto scroll, and recycle also cancels the pending history request.
 */
package com.alvabex.tv.plugin.longvideo.base.item.landscape

import com.alvabex.tv.plugin.library.common.widget.applyBorder
import com.alvabex.tv.plugin.library.common.widget.applyCover
import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.block.StreamBeanConverter
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.resp.MineVideoJson
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder
import com.alvabex.tv.plugin.longvideo.base.item.landscape.adapter.IndicatorAdapter
import com.alvabex.tv.plugin.longvideo.base.item.landscape.adapter.PosterAdapter
import com.alvabex.tv.plugin.longvideo.base.item.landscape.history.HistoryCardLayout
import com.alvabex.tv.plugin.longvideo.base.item.landscape.history.HistoryMoreView
import com.alvabex.tv.plugin.longvideo.base.item.landscape.view.AutoScrollRecyclerView
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellClicker
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.RightTopLabel
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager

/**
 * The constructor stores the context in the base holder before looking up child views, because
 * later binds build adapters and history cards from it.
 */
class LandscapeHistoryHolder(context: Context, itemView: View) : BaseItemViewHolder(itemView) {

  private lateinit var rvPoster: AutoScrollRecyclerView
  private lateinit var rvIndicator: CommonRecyclerView
  private lateinit var indicatorBg: View
  private lateinit var layoutPoster: ButtonFrameLayout
  private lateinit var layoutHistory: LinearLayout
  private lateinit var bgHistory: AsyncImageView
  private lateinit var layoutIndicator: FrameLayout

  /**
   * Read once from application resources in pixels and truncated to Int. It is reused for every
   * corner change so that the focused and unfocused shapes match.
   */
  private var cornerRadius: Int = AbsPluginApplication.getInst().resources.getDimension(
    R.dimen.ui_corner_radius_normal).toInt()

  /**
   * The history request in flight. It is cancelled in recycle, before each loadHistory and at the
   * start of renderHistory.
   */
  private var subscription: Subscription? = null

  /**
   * Both scroll listeners are kept so that a rebind can remove the previous one first; otherwise
   * each bind would stack another listener on the same list.
   */
  private var indicatorScrollListener: RecyclerView.OnScrollListener? = null
  private var posterScrollListener: RecyclerView.OnScrollListener? = null

  // Signature of the history entries last rendered, used to skip unchanged updates
  private var lastStreamIds: String = ""
  private lateinit var blockCellRef: BlockCells

  init {
    this.context = context

    initViews()
  }

  override fun onShow() {
    rvPoster.startAutoScroll()
  }

  override fun onHide() {
    rvPoster.stopAutoScroll()
  }

  /**
   * Resets both lists to position 0 so a reused holder starts at the first poster.
   */
  override fun recycle() {
    subscription?.unsubscribe()
    rvPoster.stopAutoScroll()
    rvPoster.setCurrentPosition(0)
    rvIndicator.currentFocusPosition = 0
  }

  private fun initViews() {
    layoutHistory = itemView.findViewById(R.id.layout_history)
    bgHistory = itemView.findViewById(R.id.bg_history)
    rvPoster = itemView.findViewById(R.id.rv_banner)
    layoutPoster = itemView.findViewById(R.id.layout_poster)
    layoutPoster.setShowShadow(true)
    rvIndicator = itemView.findViewById(R.id.rv_indicator)
    indicatorBg = itemView.findViewById(R.id.indicator_bg)
    rvIndicator.setChangeHorizontalFocusRule(false)
    rvIndicator.needHelpFocus = false
    layoutIndicator = itemView.findViewById(R.id.layout_indicator)
  }

  /**
   * Once set, later binds skip applyUiConf even if they pass a different conf, so border, gray and
   * cover are applied only on the first bind with a non-null conf.
   */
  private var uiConfApplied = false
  private fun applyUiConf(conf: ChannelUiConf?) {
    if (conf != null && !uiConfApplied) {
      conf.applyBorder(layoutPoster)
      conf.applyImageGray(bgHistory)
      conf.applyCover(bgHistory, CornerStyle.ALL, false)
      uiConfApplied = true
    }
  }

  /**
   * Order matters: the cell group must be stored and the posters built before history loads, since
   * history rendering reads listener.uiConf and the current category.
   */
  fun bind(cellRef: BlockCells) {
    this.blockCellRef = cellRef
    applyUiConf(listener.uiConf)
    renderPosters(listener.category, this.blockCellRef, listener.uiConf)
    loadHistory(listener.category)
  }

  private fun renderPosters(category: String, cellRef: BlockCells, conf: ChannelUiConf?) {
    val cells = cellRef.cells
    // With null or empty cells nothing here runs, so the previous adapters and listeners stay in
    // place.
    if (cells != null && cells.size > 0) {
      val adapter = PosterAdapter(category, conf)
      rvPoster.layoutManager = TvLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
      adapter.setCells(cells)
      rvPoster.setAdapter(adapter)
      rvPoster.startAutoScroll()

      val indicatorAdapter = IndicatorAdapter(conf, cellRef.block.category, rvIndicator.context)
      indicatorAdapter.setHasStableIds(true)
      indicatorAdapter.setCellGroup(cellRef)
      val linearLayoutManager = TvLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
      linearLayoutManager.setClipCallback(object : TvLinearLayoutManager.ClipCallback {
        override fun onClipChanged(clip: Boolean) {
          layoutIndicator.clipChildren = clip
        }
      })
      // Shifts the centered indicator 30dp above the true center.
      linearLayoutManager.setCenterOffset(-VUIUtils.dp2px(30F))
      val size = cells.size
      // Focus centering turns on only for more than 4 cells. With 5 cells it is on and with 4 it
      // is off, the same threshold onPageSelected uses.
      linearLayoutManager.setFocusCenter(size > 4)
      rvIndicator.setLayoutManager(linearLayoutManager)
      rvIndicator.setAdapter(indicatorAdapter)
      rvIndicator.hasFixedSize()
      // Auto scroll is stopped around the jump and started again afterwards, so the picked poster
      // is shown before the carousel moves on.
      indicatorAdapter.setListener(object : IndicatorAdapter.OnIndexSelectedListener {
        override fun onIndexSelected(index: Int) {
          rvPoster.stopAutoScroll()
          rvPoster.scrollToPosition(index)
          indicatorAdapter.setSelectedIndex(index)
          rvPoster.startAutoScroll()
        }
      })
      indicatorScrollListener?.let { rvIndicator.removeOnScrollListener(it) }
      rvIndicator.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
          // When scrolling settles, focus backgrounds are reapplied to each visible child. The
          // index passed is the child's position among visible views, not its adapter position.
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val childCount = rvIndicator.childCount
            for (i in 0 until childCount) {
              val view = rvIndicator.getChildAt(i)
              indicatorAdapter.applyFocusBackground(view, listener.uiConf, i)
            }
          }
        }
      }.also { indicatorScrollListener = it })

      // The poster image is the first child of the top carousel item. With focus it gets all
      // corners rounded and the frame is raised. Without focus the middle two corner arguments are
      // zero, and the indicator is raised above it.
      layoutPoster.setOnFocusChangeListener { view, hasFocus ->
        val topViewGroup = rvPoster.getChildAt(0)
        val contentView = if (topViewGroup is ViewGroup) {
          topViewGroup.getChildAt(0)
        } else {
          null
        }
        if (hasFocus) {
          if (contentView is AsyncImageView) {
            contentView.setRoundRadius(cornerRadius)
          }
          view.bringToFront()
        } else {
          if (contentView is AsyncImageView) {
            contentView.setRoundCorners(cornerRadius, 0, 0, cornerRadius)
          }
          layoutIndicator.bringToFront()
        }
      }

      layoutPoster.setOnClickListener { view ->
        val cell = cellRef.cells!![rvPoster.getCurrentPosition()]
        // Album and episode ids are logged as strings, or as null when the cell has no album or
        // episode.
        AppLogCompat.onEventV3("click_button_lunbo",
          "category_name",
          category,
          "type",
          "operation",
          "button_name",
          LongVideoCellUtils.getTitleOrEmpty(cell, true),
          "group_id", with(LongVideoCellUtils) { cell.getLogGroupId() },
          "album_id", cell.album?.album_id?.toString(),
          "episode_id", cell.episode?.episode_id?.toString()
        )
        LongVideoCellClicker.handleCellClick(cellRef, cell, view.context, null)
      }
      rvPoster.setOnPageChangeListener(object : AutoScrollRecyclerView.AutoScrollPageListener {
        override fun onPageSelected(index: Int) {
          rvIndicator.currentFocusPosition = index
          // Only lists longer than 4 scroll the indicator, then center the item found for that
          // position.
          if ((cellRef.cells?.size ?: 0) > 4) {
            rvIndicator.scrollToPosition(index)
            val itemView = linearLayoutManager.findViewByPosition(index)
            linearLayoutManager.scrollToCenter(rvIndicator, itemView, false)
          }
          indicatorAdapter.setSelectedIndex(index)
        }

        // Auto scroll pauses while either the indicator list or the poster frame holds focus.
        override fun shouldPauseScroll(): Boolean {
          return rvIndicator.hasFocus() || layoutPoster.hasFocus()
        }
      })
      posterScrollListener?.let { rvPoster.removeOnScrollListener(it) }
      rvPoster.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(recyclerView, dx, dy)
          // Recycled poster items can keep the corners of their previous state, so each scroll
          // re-checks the top item. getCornerRadiusAt returns -1 when no radii are set. Focused
          // with -1 changes nothing, while unfocused with -1 resets to the partly square form
          // because -1 is not 0.
          val topView = rvPoster.getChildAt(0)
          val topViewGroup = if (topView is ViewGroup) topView else null
          val contentView = topViewGroup?.getChildAt(0)
          val labelView = topViewGroup?.getChildAt(1) as? RightTopLabel
          if (contentView is AsyncImageView) {
            // Corner index 2 is the top-right radius; zero means the focused rounding is not applied yet
            val layoutParamsCorner = getCornerRadiusAt(contentView, 2)
            val layoutHasFocus = layoutPoster.hasFocus()
            if (layoutHasFocus && layoutParamsCorner == 0) {
              contentView.setRoundRadius(cornerRadius)
              labelView?.setCornerRadius(cornerRadius.toFloat())
            } else if (!layoutHasFocus && layoutParamsCorner != 0) {
              contentView.setRoundCorners(cornerRadius, 0, 0, cornerRadius)
              labelView?.setCornerRadius(0F)
            }
          }
        }
      }.also { posterScrollListener = it })
    }
  }

  /**
   * If the service returns no observable, the safe call leaves subscription null and nothing is
   * rendered.
   */
  fun loadHistory(category: String) {
    subscription?.unsubscribe()
    subscription = PluginServiceLocator.obtainService(IMineService::class.java)
      .fetchMineListData("video_history", 10, 2, 0)
      ?.subscribe(object : Consumer<MineVideoJson> {
        override fun accept(t: MineVideoJson?) {
          onResult(t)
        }

        fun onResult(json: MineVideoJson?) {
          if (json != null) {
            // A response with no data is ignored and leaves the current cards in place.
            val dataBean = json.data ?: return
            val responseLogId = json.logId
            val array = StreamBeanConverter.buildStreamList("video_history",
              dataBean, responseLogId)
            // Neighbors are linked before the signature is built, so each bean already knows its
            // previous and next entry when it is rendered.
            linkStreamBeans(array)
            val streamIds = buildStreamIds(array)
            // The cards are redrawn when the signature differs, when nothing was recorded yet, or
            // when the new signature is empty. An empty history therefore always redraws, while
            // the same three titles with the same progress text are skipped.
            if (streamIds != lastStreamIds || lastStreamIds == "" || streamIds == "") {
              renderHistory(category, array)
              lastStreamIds = streamIds
            }
          }
        }
      })
  }

  /**
   * Concatenates title and progress text for at most the first three entries, with no separator.
   * Changes past the third entry do not alter the signature.
   */
  private fun buildStreamIds(list: List<StreamBean>): String {
    val builder = StringBuilder()
    val size = Math.min(list.size, 3)
    for (i in 0 until size) {
      val streamBean = list[i]
      builder.append(streamBean.title)
      builder.append(HistoryCardLayout.buildProgressText(streamBean))
    }
    return builder.toString()
  }

  private fun renderHistory(category: String, list: List<StreamBean>) {
    // Cancelling here means that after the first render, later emissions from the same request are
    // dropped.
    subscription?.unsubscribe()
    // Focus is captured before removeAllViews, which removes the focused child, and is restored at
    // the end.
    val lastLayoutHasFocus = layoutHistory.hasFocus()
    val lastLayoutChildHasFocus =
      lastLayoutHasFocus && layoutHistory.childCount > 0 && layoutHistory.getChildAt(
        layoutHistory.childCount - 1).hasFocus()
    layoutHistory.removeAllViews()

    if (!list.isEmpty()) {
      // Each of the three history rows shrinks the top margin left for the trailing card
      var topMargin = 181.5
      // Iterating 2 down to 0 and inserting at index 0 leaves the rows ordered 0, 1, 2 from top to
      // bottom. Missing entries become placeholder views whose index picks their shape.
      for (i in 2 downTo 0) {
        val item: View = if (i < list.size) {
          HistoryCardLayout(context, null, 0, i).apply {
            bind(category, list[i], listener.uiConf)
          }
        } else {
          View(context).apply {
            background = createHistoryBackground(i)
          }
        }
        // Each row is 204x59dp with a 1.5dp gap below.
        val params = LinearLayout.LayoutParams(VUIUtils.dp2px(204F), VUIUtils.dp2px(59F))
        params.bottomMargin = VUIUtils.dp2px(1.5F)
        layoutHistory.addView(item, 0, params)
        topMargin -= 60.5
      }
      bgHistory.visibility = View.GONE
      val params = LinearLayout.LayoutParams(VUIUtils.dp2px(204F), VUIUtils.dp2px(59F))
      params.topMargin = VUIUtils.dp2px(topMargin.toFloat())
      // The card with index 3 is appended after the three rows, so it is always the last child.
      val moreView = HistoryCardLayout(context, null, 0, 3).apply {
        bindMore(category, listener.uiConf)
      }
      layoutHistory.addView(moreView, params)
    } else {
      if ("subv_xg_lvideo_tv" == listener.category) {
        // Only this category sets an image here; otherwise bgHistory keeps whatever image it
        // already had.
        bgHistory.setActualImageResource(R.drawable.ic_more_bg)
      }

      bgHistory.visibility = View.VISIBLE
      // 240.5dp equals three rows of 59 + 1.5 plus the 59dp last card, so the empty state fills
      // the same height as the full column.
      val params = LinearLayout.LayoutParams(VUIUtils.dp2px(204F), VUIUtils.dp2px(240.5F))
      val moreView = HistoryMoreView(context, listener)
      layoutHistory.addView(moreView, params)
    }

    if (lastLayoutHasFocus) {
      // When the last card had focus and new cards exist, focus goes to the new last child;
      // otherwise the container takes focus and picks a child itself.
      if (list.isEmpty() || !lastLayoutChildHasFocus) {
        layoutHistory.requestFocus()
      } else {
        layoutHistory.getChildAt(layoutHistory.childCount - 1).requestFocus()
      }
    }
  }

  /**
   * Returns -1 when there is no hierarchy, no rounding params, no radii array, or an array shorter
   * than 8. Otherwise it returns the radius at the given array index, truncated to Int.
   */
  fun getCornerRadiusAt(asyncImageView: AsyncImageView, index: Int): Int {
    val hierarchy = asyncImageView.hierarchy as GenericDraweeHierarchy?
    if (hierarchy != null) {
      val params = hierarchy.roundingParams
      if (params != null) {
        val cornerRadiuses = params.cornersRadii ?: return -1
        if (cornerRadiuses.size >= 8) {
          return cornerRadiuses[index].toInt()
        }
      }
    }
    return -1
  }

  /**
   * The first bean gets no previous link and the last gets no next link, so whatever those fields
   * held before is left unchanged.
   */
  private fun linkStreamBeans(list: List<StreamBean>) {
    val size = list.size
    for ((i, _) in (0 until size).withIndex()) {
      if (i - 1 >= 0) {
        list[i].preStreamBean = list[i - 1]
      }
      if (i + 1 < list.size) {
        list[i].nextStreamBean = list[i + 1]
      }
    }
  }

  /**
   * Index 0 and index 3 get rounded shapes in styles TOP and BOTTOM with the normal corner radius.
   * Every other index gets an unrounded shape in the same color.
   */
  private fun createHistoryBackground(index: Int): Drawable {
    return when (index) {
      0 -> DrawableUtils.makeShape(DrawableUtils.TOP, ContextCompat.getColor(
        AbsPluginApplication.getInst(), R.color.white_6), AbsPluginApplication.getInst()
        .resources.getDimension(R.dimen.ui_corner_radius_normal).toInt())
      3 -> DrawableUtils.makeShape(DrawableUtils.BOTTOM, ContextCompat.getColor(
        AbsPluginApplication.getInst(), R.color.white_6), AbsPluginApplication.getInst()
        .resources.getDimension(R.dimen.ui_corner_radius_normal).toInt())
      else -> DrawableUtils.makeShape(DrawableUtils.ALL,
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6), 0)
    }
  }
}
