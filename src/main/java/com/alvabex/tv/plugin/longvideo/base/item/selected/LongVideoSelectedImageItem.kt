/*
 * Supplies a list item showing three selected images: it inflates their layout, makes a
 * ThreeImageSelectedViewHolder and fills it from a BlockCells cell. Both bindViewHolder and
 * bindItem lead into bindSelectedImage. That method runs the base binding, then attaches the
 * listener's presenter, then binds the cell.
 */
package com.alvabex.tv.plugin.longvideo.base.item.selected

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvabex.commonui.view.recyclerview.adapter.ItemTemplate
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder

class LongVideoSelectedImageItem: BaseItemAdapter<RecyclerView.ViewHolder>() {
  /**
   * The companion is set up on first use, so every instance of this item reports one and the same
   * view type.
   */
  companion object {
    // view type taken once from the shared counter
    private val typeId = idCounter().incrementAndGet()

    fun idCounter() = ItemTemplate.viewTypeCounter
  }

  override fun getDataType(): Any {
    return 125
  }

  override fun getViewType(): Int {
    return typeId
  }

  override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return createSelectedImageViewHolder(layoutInflater, parent, viewType)
  }

  override fun bindViewHolder(holder: RecyclerView.ViewHolder, data: Any, position: Int) {
    // The casts throw ClassCastException if the holder was built by another item type or if the
    // data is not BlockCells.
    bindSelectedImage(holder as ThreeImageSelectedViewHolder, data as BlockCells, position)
  }

  override fun bindItem(item: BaseItemViewHolder, cellRef: BlockCells, position: Int) {
    bindSelectedImage(item as ThreeImageSelectedViewHolder, cellRef, position)
  }

  fun createSelectedImageViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ThreeImageSelectedViewHolder {
    val view = layoutInflater.inflate(R.layout.layout_long_video_block_three_selected_image, parent, false)
    return ThreeImageSelectedViewHolder(context, view)
  }

  fun bindSelectedImage(holder: ThreeImageSelectedViewHolder, cellRef: BlockCells, position: Int) {
    // This calls super rather than bindItem, because this class's own bindItem override leads back
    // here and would recurse.
    super.bindItem(holder, cellRef, position)
    holder.setListener(listener.presenter)
    holder.bind(cellRef)
  }
}
