/*
 * Registers the four-tile video block as its own item view type, builds its holder from the layout
 * and binds BlockCells data into it. A shared base bind runs first, then the tile alpha is applied
 * from the listener, and then DeepinItemHolder.bindData runs.
 */
package com.alvabex.tv.plugin.longvideo.base.item.deepin;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;
import com.alvabex.tv.plugin.ui.ResourcesKt;

public class DeepinItemProvider extends BaseItemAdapter {
  /**
   * Takes the next value of the shared counter once when the class loads, so every instance
   * reports the same view type.
   */
  private static int viewTypeId = viewTypeCounter.incrementAndGet();

  @Override
  public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
    return inflateView(inflater, parent, viewType);
  }

  @Override
  public void bindViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
    bindDeepinItem((DeepinItemHolder) holder, (BlockCells) item, position);
  }

  @Override
  public void bindCell(BaseItemViewHolder holder, BlockCells item, int position) {
    bindDeepinItem((DeepinItemHolder) holder, item, position);
  }

  public DeepinItemHolder inflateView(LayoutInflater inflater, ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.layout_long_video_deepin, parent, false);
    ViewGroup.MarginLayoutParams rlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    // A negative top margin equal to the header height pulls the block up under the header.
    rlp.topMargin = -(int) ResourcesKt.getResDimension(R.dimen.lv_header_height);
    view.setLayoutParams(rlp);
    // Marks the view with the disable_ensure_focus_top tag set to true.
    view.setTag(R.id.disable_ensure_focus_top, true);
    return new DeepinItemHolder(context, view);
  }

  public void bindDeepinItem(DeepinItemHolder holder, BlockCells item, int position) {
    // The base bind runs before the holder's own bind, so base state (such as the listener that
    // bindData reads) is set first.
    super.bindCell(holder, item, position);
    holder.setElementsAlpha(listener.alpha);
    holder.bindData(item);
  }

  @Override
  public int getViewType() {
    return viewTypeId;
  }

  @Override
  public Object getDataType() {
    // Reports 103 as the data type this provider handles.
    return 103;
  }
}
