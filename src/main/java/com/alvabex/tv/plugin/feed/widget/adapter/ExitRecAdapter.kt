/*
 * Supplies the rows of the exit recommendation list from a single ExitRecBean, which is given
 * through setExitRec. Every row's view type is the bean's card type. The category UI config is
 * read once, from the home category selected at construction, and handed to every card holder.
 * Until a bean arrives, the list shows three empty bottom holders. Their background depends on
 * whether the preloader reports the recommendation as missing. Card type 1 binds operation covers
 * and types 2 to 4 bind video cards. clearCovers drops cover URLs and clears the image memory
 * cache.
 */
package com.alvabex.tv.plugin.feed.widget.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager
import com.alvabex.tv.plugin.feed.repository.ExitRecBean
import com.alvabex.tv.plugin.feed.repository.ExitRecPreloader
import com.alvabex.tv.plugin.library.common.widget.ChannelCardView as UiCardView
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter

class ExitRecAdapter(context: Context) : AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context) {

    private var exitRec: ExitRecBean? = null

    /**
     * Captured once at construction, so selecting a different category later does not change
     * uiConf.
     */
    private val categoryId = HomeCategoryManager.getSelectedIndex()
    private val category = HomeCategoryManager.getCategoryAt(categoryId)
    private val uiConf = category?.categoryUiConf

    override fun getGeneralItemType(position: Int): Int {
        // Every row shares one view type. Before data arrives it is 0, which selects the empty
        // bottom holder.
        return exitRec?.cardType ?: 0
    }

    override fun getGeneralSpanSize(position: Int): Int {
        return 1
    }

    // Three placeholder slots unless an operation card supplies fewer items
    override fun getGeneralItemCount(): Int {
        val exitRec = exitRec?:return 3
        val cellList = exitRec.cellList?:return 3
        // For example, a type 2 card with 2 cells gives 3 slots, and ExitVideoHolder binds the
        // third slot empty. A type 1 card with 2 cells gives 2 slots, and any card with 5 cells
        // gives 5.
        return if (cellList.size < 3 && exitRec.cardType != 1) 3 else cellList.size
    }

    override fun onCreateGeneralViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                ExitOperationHolder(
                    LayoutInflater.from(parent?.context)
                        .inflate(R.layout.item_exit_operation, parent, false),
                    uiConf
                )
            }

            // Video cards are built in code rather than inflated; ExitVideoHolder later picks
            // their layout from the view type.
            2, 3, 4 -> {
                val itemView = UiCardView(context)
                ExitVideoHolder(itemView, uiConf)
            }
            else -> {
                val itemView = LayoutInflater.from(parent?.context)
                    .inflate(R.layout.item_exit_empty_view, parent, false)
                ExitBottomHolder(itemView, parent)
            }
        }
    }

    override fun onBindGeneralViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // With no bean, every row is an ExitBottomHolder, because the view type is 0; only its
        // background needs setting.
        val exitRec = exitRec?: run {
            if (holder is ExitBottomHolder) holder.applyBackground()
            return
        }
        val cellList = exitRec.cellList?:return
        when (exitRec.cardType) {
            1 -> {
                // The cast relies on the holder having been created for this same card type, which
                // holds while the bean's cardType matches the view type used to create the row.
                val cast = holder as ExitOperationHolder
                cast.bindCover(position, cellList)
            }
            2, 3, 4 -> {
                val cast = holder as ExitVideoHolder
                cast.bindCells(position, cellList)
            }
        }
    }

    class ExitBottomHolder(itemView: View,parent: ViewGroup?) :
        RecyclerView.ViewHolder(itemView) {
        private val bottomView = itemView.findViewById<View>(R.id.item_bottom)

        init {
            // Creating an empty holder also turns off focus on the parent RecyclerView.
            parent?.isFocusable = false
        }

        fun applyBackground(){
            // When the recommendation is missing, both views get an outlined stroke, with the
            // bottom view's lower edge left open. Otherwise both backgrounds are transparent.
            if(ExitRecPreloader.isExitRecMissing()) {
                itemView.background =
                    ContextCompat.getDrawable(AbsPluginApplication.getInst(),
                        R.drawable.stroke_white_12) ?: throw Error("drawable is null")
                bottomView.background =
                    ContextCompat.getDrawable(AbsPluginApplication.getInst(),
                        R.drawable.stroke_white_12_bottom_none) ?: throw Error("drawable is null")
            } else {
                itemView.background =
                    ContextCompat.getDrawable(AbsPluginApplication.getInst(),
                        R.drawable.transparent_bg) ?: throw Error("drawable is null")
                bottomView.background =
                    ContextCompat.getDrawable(AbsPluginApplication.getInst(),
                        R.drawable.transparent_bg) ?: throw Error("drawable is null")
            }
        }
    }

    fun setExitRec(exitRecBean: ExitRecBean) {
        // Does not notify the adapter; the caller must refresh the list for the new item count and
        // view types to show.
        this.exitRec = exitRecBean
    }

    // Drops the covers of the first (at most three) cells and frees the image memory cache
    fun clearCovers() {
        // Example: with 5 cells, covers 0 to 2 are cleared and 3 rows refreshed. With no bean or
        // no list the size is 0, so only the memory cache is cleared.
        val size = (exitRec?.cellList?.size ?: 0).let { if (it > 3) 3 else it }
        for (i in 0..<size) {
            exitRec?.cellList?.getOrNull(i)?.coverUrl = null
        }
        notifyItemRangeChanged(0, size)
        FrescoUtils.clearMemoryCaches()
    }
}
