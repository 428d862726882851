/*
 * Adapter for image-title blocks. createViewHolder inflates the image-title layout into a
 * BlockImageViewHolder. Both bindViewHolder and bindItem route to bindHolder, which runs the base
 * binding, gives the holder the listener's presenter, then calls bindBlock with the cell data.
 */
package com.alvabex.tv.plugin.longvideo.base.item.blockimage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;

public class ImageTitleBlockItem extends BaseItemAdapter {
    /**
     * Evaluated once when the class is initialized, so every instance shares this value. It comes
     * from the counter shared with the other item adapters, so it differs from their view types.
     */
    private static int viewType = viewTypeCounter.incrementAndGet();

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return this.createHolder(inflater, parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        // Both casts throw ClassCastException if the recycler passes a holder or data that belongs
        // to another item type.
        this.bindHolder((BlockImageViewHolder)holder, (BlockCells)data, position);
    }

    @Override
    public void bindItem(BaseItemViewHolder baseItemViewHolder, BlockCells data, int position) {
        this.bindHolder((BlockImageViewHolder)baseItemViewHolder, data, position);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public Object getDataType() {
        return 999;
    }

    public BlockImageViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_long_video_block_image_title, parent, false);
        return new BlockImageViewHolder(context, view);
    }

    public void bindHolder(BlockImageViewHolder holder, BlockCells data, int position) {
        super.bindItem(holder, data, position);
        holder.setListener(listener.presenter);
        holder.bindBlock(data);
    }

}
