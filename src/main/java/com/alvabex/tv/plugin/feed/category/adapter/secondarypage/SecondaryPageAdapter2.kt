/*
 * Feeds a RecyclerView with the video cells of a secondary page. AbsHeaderFooterAdapter handles
 * headers and footers and calls back into the general-item hooks here. loadBlock must run first
 * with a non-empty block, because it sets the lateinit data whose cells drive item count, binding
 * and every lookup by cell. Two lists are kept: data.cells, which positions and lookups use, and
 * allCells, which gathers cells for play-flag bookkeeping and is never cleared. markPlaying and
 * clearPlayFlags set mShowPlayFlag on cells, binding hands that flag to the view holder, and the
 * page's pageStyle decides which layout rules binding applies.
 */
package com.alvabex.tv.plugin.feed.category.adapter.secondarypage

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.feed.category.view.ad.CellHelper
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker
import com.alvabex.utility.CollectionUtils2
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter

/**
 * Adapter for the video list of a secondary page.
 */
class SecondaryPageAdapter2(
    context: Context,
    private val page: SecondaryPageResponse,
    private val listener: VisibilityListener?
) : AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context) {

    /**
     * Set only by loadBlock; any read before that, such as the item count, a lookup or
     * appendCells, throws UninitializedPropertyAccessException.
     */
    private lateinit var data: Block

    /**
     * Pixel size requested for cover images in both page styles, converted from 130dp by 73.5dp.
     */
    private val coverWidth: Int
    private val coverHeight: Int


    /**
     * May be null, in which case the safe call in binding skips loading the album cover.
     */
    private val albumService: LongVideoService?

    private val allCells = ArrayList<LVideoCell>()

    /**
     * Makes the first loadBlock skip listener.onShow; later loads fire it only when
     * notifyVisibility is true.
     */
    private var firstLoad = true

    init {
        coverWidth = VUIUtils.dp2px(130f)
        coverHeight = VUIUtils.dp2px(73.5f)
        albumService = PluginServiceLocator.obtainService(LongVideoService::class.java)
    }

    override fun onBindGeneralViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Every general view type is 0 and is created as a SecondaryVideoViewHolder, so this cast
        // holds for general items.
        bindItemViewHolder(viewHolder as SecondaryVideoViewHolder, position)
    }

    override fun onCreateGeneralViewHolder(viewGroup: ViewGroup?, generalType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(viewGroup, generalType)
    }

    /**
     * An empty cell list returns early without touching data, so a first call with an empty block
     * leaves data uninitialized. New cells are added to allCells on top of those from earlier
     * loads rather than replacing them.
     */
    fun loadBlock(data: Block, notifyVisibility: Boolean = true) {
        if (CollectionUtils2.isEmpty(data.cells)) {
            return
        }
        this.data = data
        allCells.addAll(data.cells)

        if(!firstLoad && notifyVisibility)
            listener?.onShow()
        firstLoad = false

        // Clears the flag on every gathered cell, so no cell from an earlier load still shows as
        // playing after the refresh.
        clearPlayFlags()
        notifyDataSetChanged()
    }

    /**
     * With addToData false only allCells grows, so the new cells take part in play-flag handling
     * but are not counted or shown, since the item count reads data.cells.
     */
    fun appendCells(cells: List<LVideoCell>, addToData: Boolean) {
        if (addToData)
            data.cells.addAll(cells)
        allCells.addAll(cells)
        notifyDataSetChanged()
    }

    fun getCells(): List<LVideoCell> {
        return data.cells
    }

    /**
     * Touches only allCells and sends no notification, so the cell does not become a visible item.
     */
    fun addCell(cell:LVideoCell) {
        allCells.add(cell)
    }

    /**
     * Finds the cell by equality and returns -1 when it is absent; general positions in this
     * adapter are indexes into data.cells.
     */
    fun indexOfCell(cell: LVideoCell): Int {
        return data.cells.indexOf(cell)
    }

    /**
     * 获取相关cell，inDirection为0时为前向，为1时为后项
     */
    fun getAdjacentCell(inDirection: Int, cell: LVideoCell): LVideoCell? {
        // inDirection 0 looks one step back and 1 looks one step ahead; any other value, or a step
        // past either end, gives null. For cells [a, b, c], direction 0 from b gives a, and
        // direction 1 from c gives null.
        val i = data.cells.indexOf(cell)
        if (inDirection == 0) {
            val j = i - 1
            if (j >= 0)
                return data.cells[j]
        } else if (inDirection == 1) {
            val j = i + 1
            if (j < data.cells.size)
                return data.cells[j]
        }
        return null
    }

    fun isLastCell(cell: LVideoCell): Boolean {
        val index = data.cells.indexOf(cell)
        return index == data.cells.size - 1
    }

    fun isFirstCell(cell: LVideoCell): Boolean {
        val index = data.cells.indexOf(cell)
        return index == 0
    }

    fun containsCell(cell: LVideoCell): Boolean {
        return data.cells.contains(cell)
    }

    /**
     * Flags the given cell first, then walks allCells to clear any other cell still flagged and
     * refreshes each changed row by its index in data.cells. Afterward at most one cell in
     * allCells keeps the flag.
     */
    fun markPlaying(cell: LVideoCell) {
        cell.mShowPlayFlag = true
        notifyItemChanged(indexOfCell(cell))
        allCells.forEach {
            if (it != cell && it.mShowPlayFlag) {
                it.mShowPlayFlag = false
                notifyItemChanged(data.cells.indexOf(it))
            }
        }
    }

    fun clearPlayFlags() {
        // Covers every cell gathered by loadBlock, appendCells and addCell, not just the ones
        // currently in data.cells.
        allCells.forEach {
            it.mShowPlayFlag = false
        }
        notifyDataSetChanged()
    }

    override fun getGeneralItemCount(): Int {
        return data.cells.size
    }

    /**
     * There is a single view type, and onCreateGeneralViewHolder ignores the type in any case.
     */
    override fun getGeneralItemType(position: Int): Int {
        return 0
    }

    /**
     * Each item takes one span when the adapter is used with a grid layout.
     */
    override fun getGeneralSpanSize(position: Int): Int {
        return 1
    }

    protected fun createItemViewHolder(parent: ViewGroup?, viewType: Int): SecondaryVideoViewHolder {
        // attachToRoot is false so that the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_secondary_video, parent, false)
        return SecondaryVideoViewHolder(view)
    }

    protected fun bindItemViewHolder(holder: SecondaryVideoViewHolder, position: Int) {
        // Styles 1 and 0 fill the same views in a different order and differ in which view
        // properties they reset. Any other pageStyle binds nothing for the row.
        when (page.pageStyle.toInt()) {
            1 -> {
                val cell = data.cells[position]
                cell?.run {
                    // Duration text is set only when CellHelper returns a duration; otherwise the
                    // recycled view keeps its previous text.
                    val duration = CellHelper.instance.getDuration(cell)
                    if (duration != null) {
                        holder.durationView.text = NumberFormatUtils.formatDuration(duration)
                    }
                    holder.coverImage.setRoundRadius(VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal))
                    CellHelper.instance.bindImage(cell, holder.coverImage,
                            1, 1,
                            coverWidth, coverHeight)
                    // When watch counts are hidden, the count view is gone and the title gets up
                    // to three lines. Types 29 and 4 take their title from the nested small or
                    // short video cell, and any other type uses the cell's own title.
                    if (WatchLimitChecker.shouldHideWatchCount()) {
                        holder.descView.maxLines = 3
                        holder.descView.visibility = View.VISIBLE
                        holder.playCountView.visibility = View.GONE
                        if (cell.cell_type == 29) {
                            holder.descView.text = CellHelper.instance.getCellTitle(cell.smallVideoCell)
                        } else if (cell.cell_type == 4) {
                            holder.descView.text = CellHelper.instance.getCellTitle(cell.shortVideoCell)
                        } else {
                            holder.descView.text = cell.title
                        }
                    } else {
                        if (cell.cell_type == 4) {
                            holder.descView.text = CellHelper.instance.getCellTitle(cell.shortVideoCell)
                            holder.descView.gravity = Gravity.TOP
                            holder.descView.maxLines = 2
                            holder.descView.visibility = View.VISIBLE
                            // A missing streamBean or watch count falls back to 0 before
                            // formatting, and the view-count suffix is then appended.
                            holder.playCountView.text = NumberFormatUtils.formatCountChinese(cell.shortVideoCell.streamBean?.video_detail_info?.video_watch_count ?: 0L) + "次观看"
                            holder.playCountView.visibility = View.VISIBLE
                        } else if (cell.cell_type == 29) {
                            holder.descView.text = CellHelper.instance.getCellTitle(cell.smallVideoCell)
                            holder.descView.visibility = View.VISIBLE
                            // When streamBean exists and banDigg is 1, the count is hidden and the
                            // title gets three centered lines. Otherwise the like count, 0 when
                            // missing, shows under a two-line top-aligned title. Either way, the
                            // if expression's value becomes playCountView's text.
                            holder.playCountView.text = if (null != cell.smallVideoCell?.streamBean && cell.smallVideoCell?.streamBean?.banDigg == 1) {
                                holder.descView.gravity = Gravity.CENTER_VERTICAL
                                holder.descView.maxLines = 3
                                UIUtils.setViewVisibility(holder.playCountView, View.GONE)
                                ""
                            } else {
                                holder.descView.gravity = Gravity.TOP
                                holder.descView.maxLines = 2
                                UIUtils.setViewVisibility(holder.playCountView, View.VISIBLE)
                                val diggCount = cell.smallVideoCell.streamBean?.action?.digg_count ?: 0L
                                NumberFormatUtils.formatCountChinese(diggCount) + "人点赞"
                            }
                        } else {
                            holder.descView.text = cell.title
                            holder.descView.gravity = Gravity.CENTER_VERTICAL
                            holder.descView.maxLines = 3
                            holder.descView.visibility = View.VISIBLE
                            holder.playCountView.visibility = View.GONE
                        }
                    }
                    // Each bind resets the play indicator from the cell's flag, so a recycled
                    // holder never carries over the previous row's state.
                    holder.setPlaying(cell.mShowPlayFlag)
                    albumService?.loadAlbumCover(cell.album, holder.labelIcon)
                }
            }
            // Style 0 sets the count and title first, then the cover, the duration and the play
            // state.
            0 -> {
                val cell = data.cells[position]
                cell?.run {
                    if (WatchLimitChecker.shouldHideWatchCount()) {
                        holder.playCountView.visibility = View.GONE
                        holder.descView.maxLines = 3
                        if (cell.cell_type == 29)
                            holder.descView.text = CellHelper.instance.getCellTitle(cell.smallVideoCell)
                        else if (cell.cell_type == 4)
                            holder.descView.text = CellHelper.instance.getCellTitle(cell.shortVideoCell)
                        else
                            holder.descView.text = cell.title
                    } else {
                        when (cell.cell_type) {
                            4 -> {
                                // Unlike style 1, this branch does not set descView gravity,
                                // maxLines or either view's visibility, so those keep whatever the
                                // recycled holder last had.
                                holder.playCountView.text = NumberFormatUtils.formatCountChinese(cell.shortVideoCell?.streamBean?.video_detail_info?.video_watch_count ?: 0L) + "次观看"
                                holder.descView.text = CellHelper.instance.getCellTitle(cell.shortVideoCell)
                            }
                            29 -> {
                                holder.playCountView.text = if (null != cell.smallVideoCell?.streamBean && cell.smallVideoCell?.streamBean?.banDigg == 1) {
                                    holder.descView.maxLines = 3
                                    holder.descView.gravity = Gravity.CENTER_VERTICAL
                                    UIUtils.setViewVisibility(holder.playCountView, View.GONE)
                                    ""
                                } else {
                                    holder.descView.gravity = Gravity.TOP
                                    holder.descView.maxLines = 2
                                    // Only this branch shows the count view, so in style 0 the
                                    // like count is shown when digg is not banned.
                                    UIUtils.setViewVisibility(holder.playCountView, View.VISIBLE)
                                    val diggCount = cell.smallVideoCell?.streamBean?.action?.digg_count ?: 0L
                                    NumberFormatUtils.formatCountChinese(diggCount) + "人点赞"
                                }
                                holder.descView.text = CellHelper.instance.getCellTitle(cell.smallVideoCell)
                            }
                            else -> {
                                // Only maxLines and the count view's visibility are reset here;
                                // gravity stays as the recycled holder last set it.
                                holder.descView.maxLines = 3
                                holder.descView.text = cell.title
                                holder.playCountView.visibility = View.GONE
                            }
                        }
                    }
                    holder.coverImage.setRoundRadius(VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal))
                    CellHelper.instance.bindImage(cell, holder.coverImage,
                            1, 1,
                            coverWidth, coverHeight)
                    val duration = CellHelper.instance.getDuration(cell)
                    if (duration != null) {
                        holder.durationView.text = NumberFormatUtils.formatDuration(duration)
                    }
                    holder.setPlaying(cell.mShowPlayFlag)
                    albumService?.loadAlbumCover(cell.album, holder.labelIcon)
                }
            }
        }


    }


}
