/*
 * Adapter for blocks of up to six images. It creates SixImageBlockHolder views and routes both
 * binding entry points to bindBlock.
 */
package com.alvabex.tv.plugin.longvideo.base.item.six;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;

public class SixImageBlockAdapter extends BaseItemAdapter {
    private static int viewTypeId;

    static {
        // Taken once, when the class loads, from viewTypeCounter, so this view type differs from
        // those of other adapters drawing on the same counter.
        viewTypeId = viewTypeCounter.incrementAndGet();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createBlock(inflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object t, int position) {
        // The casts assume the holder came from createBlock and the item is a BlockCells; anything
        // else throws ClassCastException.
        bindBlock((SixImageBlockHolder) viewHolder, (BlockCells) t, position);
    }

    @Override
    public void bindViewHolder(BaseItemViewHolder holder, BlockCells channelData, int position) {
        bindBlock((SixImageBlockHolder) holder, channelData, position);
    }

    public SixImageBlockHolder createBlock(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.layout_long_video_block_six_image, parent, false);
        return new SixImageBlockHolder(context, view);
    }

    public void bindBlock(SixImageBlockHolder holder, BlockCells channelData, int position) {
        // Base binding runs first, then the presenter is set as the listener, so the holder has it
        // before bindData reads it.
        super.bindViewHolder(holder, channelData, position);
        holder.setListener(listener.presenter);
        holder.bindData(channelData);
    }

    @Override
    public int getViewType() {
        return viewTypeId;
    }

    @Override
    public Object getDataType() {
        // Data type key this adapter answers for; it is returned as a boxed Integer.
        return 201;
    }
}
