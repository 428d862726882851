/*
 * Turns a BlockCells block into one row of the six-label layout inside a RecyclerView. It creates
 * a SixLabelViewHolder over the inflated layout. Both bindViewHolder overloads cast and forward to
 * bindItem, which binds the base state, passes in the presenter and lets the holder spread the
 * block across its six cards.
 */
package com.alvabex.tv.plugin.longvideo.base.item.label;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;

public class SixLabelBlockItem extends BaseItemAdapter {
    // Each adapter type takes its own view type from the shared counter
    private static int viewType = viewTypeCounter.incrementAndGet();

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int vt) {
        return inflateHolder(layoutInflater, viewGroup, vt);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder baseViewHolder, Object data, int position) {
        // A holder that is not a SixLabelViewHolder, or data that is not BlockCells, fails here
        // with ClassCastException.
        bindItem((SixLabelViewHolder) baseViewHolder, (BlockCells) data, position);
    }

    @Override
    public void bindViewHolder(BaseItemViewHolder baseViewHolder, BlockCells data, int position) {
        bindItem((SixLabelViewHolder) baseViewHolder, data, position);
    }

    public SixLabelViewHolder inflateHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int vt) {
        // The parent supplies layout params, and the RecyclerView attaches the view itself.
        View view = layoutInflater.inflate(R.layout.layout_long_video_block_six_label, viewGroup, false);
        return new SixLabelViewHolder(context, view);
    }

    public void bindItem(SixLabelViewHolder baseViewHolder, BlockCells data, int position) {
        // Base binding runs first, then the presenter is set, and only then does bindBlock bind
        // the six elements.
        super.bindViewHolder(baseViewHolder, data, position);
        baseViewHolder.setListener(listener.presenter);
        baseViewHolder.bindBlock(data);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public Object getDataType() {
        // The data type key for this adapter, distinct from 101 and 102 used by the sibling
        // adapters.
        return 105;
    }
}
