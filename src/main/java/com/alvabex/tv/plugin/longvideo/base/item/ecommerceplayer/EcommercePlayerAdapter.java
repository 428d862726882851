/*
 * Builds and fills the row view for one block of cells. Creation inflates a fixed layout into a
 * LiveCellViewHolder. Both bind entry points lead into one method, which runs the base binding and
 * then pushes the cell count, the block's subtitle and the cells into that holder.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommerceplayer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;

public class EcommercePlayerAdapter extends BaseItemAdapter {

    /**
     * Static, so it is taken from the counter once, when the class is loaded, and every instance
     * reports the same view type.
     */
    private static final int viewType = EcommercePlayerAdapter.viewTypeCounter.incrementAndGet();

    public EcommercePlayerAdapter() {
        super();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createLiveCellViewHolder(inflater, parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        // The casts assume the holder came from createViewHolder and the data is a BlockCells;
        // anything else throws ClassCastException.
        bindLiveCellViewHolder((LiveCellViewHolder) holder, (BlockCells) data, position);
    }

    @Override
    public void bindViewHolder(BaseItemViewHolder holder, BlockCells blockCells, int position) {
        bindLiveCellViewHolder((LiveCellViewHolder) holder, blockCells, position);
    }

    public LiveCellViewHolder createLiveCellViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.layout_long_video_block_ecommerce_player, parent, false);
        return new LiveCellViewHolder(context, layout);
    }

    public void bindLiveCellViewHolder(LiveCellViewHolder holder, BlockCells blockCells, int position) {
        // The base binding runs before the holder-specific setters below.
        super.bindViewHolder(holder, blockCells, position);
        // A null cell list counts as zero cells instead of failing.
        holder.setCellCount(blockCells.getCells() == null ? 0 : blockCells.getCells().size());
        // The subtitle becomes null when either the block or its config is missing.
        holder.setSubtitle(blockCells.getBlock() == null || blockCells.getBlock().config == null ? null : blockCells.getBlock().config.getSubtitle());
        holder.bindCells(blockCells);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public Object getDataType() {
        // Fixed data-type key this adapter answers to, returned boxed as an Integer.
        return 116;
    }
}
