/*
 * Supplies an invisible, unfocusable placeholder row whose height is the screen height minus 101
 * dp, the NewShelfItem2 container height, the tab height and twice the default tab margin. Each
 * instance reports its own view type, taken from the shared counter.
 */
package com.alvabex.tv.plugin.longvideo.base.item.newshelf

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter
import com.alvabex.tv.plugin.longvideo.base.item.shelftab.ShelfTabController
import com.alvabex.tv.plugin.longvideo.base.item.shelftab.ShelfTabPresenter
import com.alvabex.tv.plugin.ui.VUIUtils

class NewShelfItem : BaseItemAdapter<RecyclerView.ViewHolder>() {

    /**
     * Taken once per instance, so it differs from the values other instances took from the
     * counter.
     */
    private val uniqueId = viewTypeCounter.incrementAndGet()

    fun buildShelfHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): NewShelfHolder {
        // The real screen height is preferred; the window height is used only when
        // getRealScreenSize returns null.
        val density = VUIUtils.getRealScreenSize(context)
        val height = (if (density != null) {
            density.heightPixels
        } else {
            VUIUtils.getWindowHeight(context)
        }) - VUIUtils.dp2px(101f) - NewShelfItem2.containerHeight - ShelfTabPresenter.tabHeight -
            // 需要考虑Tab跟列表之间的边距
            ShelfTabController.defaultTopMargin * 2
        val view = View(context)
        view.isFocusable = false
        view.visibility = View.INVISIBLE
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height)
        return NewShelfHolder(context, view)

    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return buildShelfHolder(inflater, parent, viewType)
    }

    override fun getViewType(): Int {
        return uniqueId
    }

    override fun getDataType(): Any {
        return 997
    }
}
