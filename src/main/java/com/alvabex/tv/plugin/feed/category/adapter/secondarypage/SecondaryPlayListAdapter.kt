/*
 * Turns one Block's cells into fixed-size play-list cards of a single view type, inside a
 * header/footer adapter. bindBlock installs the block and must run before the list is counted or
 * bound, and appendCells grows the same cell list in place. Each bind restyles the reused
 * PlayItemViewHolder by cell_type and loads its cover.
 */
package com.alvabex.tv.plugin.feed.category.adapter.secondarypage

import android.content.Context
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.feed.category.view.ad.CellHelper
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.widget.ImageBackgroundHelper
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter

class SecondaryPlayListAdapter(context: Context, private val layoutType: Int,
                               private val callback: VisibilityListener?) : AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context) {
    /**
     * This is not set until bindBlock runs. Counting, binding and the index helpers all read it,
     * so they throw while it is uninitialized.
     */
    private lateinit var mData : com.alvabex.tv.plugin.library.common.model.Block
    private val normalWidth = VUIUtils.dp2px(140F)
    private val normalHeight = VUIUtils.dp2px(140F)
    private val smallVideoWidth = VUIUtils.dp2px(110F)
    /**
     * Keeps onShow from firing for the first block handed to bindBlock.
     */
    private var firstBind = true

    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(holder as PlayItemViewHolder, position)
    }

    override fun onCreateGeneralViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    protected fun createItemHolder(parent: ViewGroup?, viewType: Int): PlayItemViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.secondary_play_list_player_item, parent, false)
        return PlayItemViewHolder(view, layoutType)
    }

    protected fun bindItemHolder(holder: PlayItemViewHolder, position: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            holder.playerRoot.setRoundRadius(VUIUtils.dp2px(2F))
        }

        // A null cell leaves the holder untouched. Otherwise the scale type is first reset to
        // CENTER_CROP, because a recycled holder may still carry FIT_CENTER from a type 29 cell.
        mData.cells[position]?.run {
            (holder.mVideoCoverImg.hierarchy as GenericDraweeHierarchy).actualImageScaleType =
                    ScalingUtils.ScaleType.CENTER_CROP
            if (cell_type == 4) {
                holder.mVideoCoverImg.setRoundRadius(VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal))
                holder.mVideoCoverImg.setBackgroundResource(R.drawable.bg_cornor)
                bindCover(this, holder, normalWidth)
            } else if (cell_type == 29) {
                //小视频
                holder.mVideoCoverImg.setRoundRadius(0)
                // Type 29 drops the rounded corners and draws a blurred background from the
                // stream's image list. It fits the whole cover inside and loads it at the narrower
                // 110 dp width.
                val url = smallVideoCell?.streamBean?.gauss_image_list
                ImageBackgroundHelper.loadBlurBackground(url,
                        holder.mVideoCoverImg, radius = VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal))
                (holder.mVideoCoverImg.hierarchy as GenericDraweeHierarchy).actualImageScaleType =
                        ScalingUtils.ScaleType.FIT_CENTER
                bindCover(this, holder, smallVideoWidth)
            } else {
                holder.mVideoCoverImg.setRoundRadius(VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal))
                holder.mVideoCoverImg.setBackgroundResource(R.drawable.bg_cornor)
                bindCover(this, holder, normalWidth)
            }
        }
    }

    /**
     * Loads the cover from CellHelper's URL at the given width and the fixed 140 dp height. A null
     * cell loads nothing.
     */
    private fun bindCover(item: LVideoCell?, holder: PlayItemViewHolder, width: Int) {
        item?.run {
            (holder.mVideoCoverImg.loadSized(CellHelper.getImageUrl(this), width, normalHeight))
        }
    }

    /**
     * An equal block is ignored outright, with no callback and no refresh. Otherwise onShow fires
     * only when a block was bound before and notifyShow is true; the first call only clears
     * firstBind.
     */
    fun bindBlock(data: com.alvabex.tv.plugin.library.common.model.Block, notifyShow: Boolean = true) {
        if (this::mData.isInitialized && data == mData) {
            return
        }
        this.mData = data
        if (!firstBind && notifyShow) {
            callback?.onShow()
        }
        firstBind = false
        notifyDataSetChanged()
    }

    /**
     * Adds to the bound block's own cells list, so the Block object that was passed to bindBlock
     * sees the new cells too.
     */
    fun appendCells(cells: List<LVideoCell>){
        this.mData.cells.addAll(cells)
        notifyDataSetChanged()
    }

    override fun getGeneralItemCount(): Int {
        return mData.cells.size
    }

    override fun getGeneralItemType(position: Int): Int {
        return 0
    }

    override fun getGeneralSpanSize(position: Int): Int {
        return 1
    }

    /**
     * Matches by equals and returns -1 for a cell not in the block, so isFirstCell is false for
     * such a cell.
     */
    fun indexOfCell(cell: LVideoCell): Int {
        return mData.cells.indexOf(cell)
    }

    fun isLastCell(cell: LVideoCell): Boolean {
        return indexOfCell(cell) == mData.cells.size - 1
    }

    fun isFirstCell(cell: LVideoCell): Boolean{
        return indexOfCell(cell) == 0
    }

}
