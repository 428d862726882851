/*
 * Supplies a shelf item adapter that builds a row container at half the configured top-shelf
 * height and fills it with block cells. Creation makes a TvKeyEventRelativeLayout sized from
 * halfHeight, 6 dp taller when SwitchState is enabled, and wraps it in a ProductShelfViewHolder.
 * Binding runs the base binding, copies the recycler view's selected state into the holder, then
 * hands it the cells.
 */
package com.alvabex.tv.plugin.longvideo.base.item.shelf

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.utility.SwitchState
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout

class TopShelfItem : BaseItemAdapter<RecyclerView.ViewHolder>() {

    // Every instance takes its own view type from the shared counter.
    private val viewTypeId = BaseItemAdapter.viewTypeCounter.incrementAndGet()

    /**
     * Computed once per instance, so later changes to the setting don't resize this adapter's
     * rows. Values at or below 337 become 337, so the smallest result is 168.5 dp; a setting of
     * 500 gives 250 dp.
     */
    private val halfHeight = run {
        val settingHeight = PluginSettings.inst().mTopShelfHeightValue.get().run {
            if (this <= SETTING_DEFAULT_HEIGHT) SETTING_DEFAULT_HEIGHT else this
        }

        settingHeight / 2f
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(layoutInflater, parent, viewType)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, data: Any, position: Int) {
        // Both casts throw ClassCastException if the holder didn't come from createHolder or the
        // data isn't BlockCells.
        bindHolder(holder as ProductShelfViewHolder, data as BlockCells, position)
    }

    override fun getDataType(): Any {
        return 119
    }

    override fun getViewType(): Int {
        return viewTypeId
    }

    override fun bindHolder(holder: BaseItemViewHolder, data: BlockCells, position: Int) {
        bindHolder(holder as ProductShelfViewHolder, data, position)
    }

    fun createHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ProductShelfViewHolder {
        val context = context
        val view = TvKeyEventRelativeLayout(context)
        view.isFocusable = false
        // The container itself never takes focus; it hands focus to its children first.
        view.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        view.layoutParams = if (SwitchState.INSTANCE.isEnabled) {
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, VUIUtils.dp2px(halfHeight + 6))
        } else {
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, VUIUtils.dp2px(halfHeight))
        }
        return ProductShelfViewHolder(context, view)
    }

    fun bindHolder(holder: ProductShelfViewHolder, cellRef: BlockCells, position: Int) {
        super.bindHolder(holder, cellRef, position)
        // Runs after the base binding, so the holder has the list's current selected state before
        // the block is bound.
        holder.onSelectedChanged(listener.recyclerView.isSelected)
        holder.bindBlock(cellRef)
    }

    companion object {
        private const val SETTING_DEFAULT_HEIGHT = 337
    }
}
