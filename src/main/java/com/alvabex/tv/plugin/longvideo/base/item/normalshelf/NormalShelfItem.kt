/*
 * Adapter for shelf rows. Each instance gets its own view type from viewTypeCounter and declares
 * 118 as its data type. It creates holders whose item view is an unfocusable CommonRecyclerView
 * with a fixed 291 dp height. Binding runs the base bindViewHolder and then passes the BlockCells
 * to the holder.
 */
package com.alvabex.tv.plugin.longvideo.base.item.normalshelf

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView

class NormalShelfItem : BaseItemAdapter<NormalShelfViewHolder>() {

    /**
     * Taken once per adapter instance at construction, so separate NormalShelfItem instances
     * report different view types.
     */
    private val viewTypeId = viewTypeCounter.incrementAndGet()

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): NormalShelfViewHolder {
        return createHolder(layoutInflater, parent, viewType)
    }

    override fun bindViewHolder(
        holder: NormalShelfViewHolder,
        cellRef: BlockCells,
        position: Int
    ) {
        super.bindViewHolder(holder, cellRef, position)
        holder.bindData(cellRef)
    }

    override fun getDataType(): Any {
        return 118
    }

    override fun getViewType(): Int {
        return viewTypeId
    }

    fun createHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): NormalShelfViewHolder {
        // The row itself is not focusable, and clipping is turned off for both children and
        // padding, so content drawn past the padded area stays visible.
        return NormalShelfViewHolder(context = context, itemView = CommonRecyclerView(context).apply {
            isFocusable = false
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                VUIUtils.dp2px(291F)
            )
            setPadding(
                VUIUtils.dp2px(44F),
                0,
                VUIUtils.dp2px(26F),
                VUIUtils.dp2px(24F),
            )
            clipChildren = false
            clipToPadding = false
        })
    }

}
