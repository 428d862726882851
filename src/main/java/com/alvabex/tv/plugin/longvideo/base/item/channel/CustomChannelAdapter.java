/*
 * Template for the custom channel card. It inflates the channel layout into a
 * ChannelItemViewHolder and binds a BlockCells model by giving the holder the presenter's listener
 * and then calling bind. Both bind entry points are overridden to go straight to
 * bindChannelViewHolder, so the base instanceof checks are bypassed and a wrong model or holder
 * type fails its cast.
 */
package com.alvabex.tv.plugin.longvideo.base.item.channel;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;

public class CustomChannelAdapter extends BaseItemAdapter {

    /**
     * Taken once, at class initialization, from the inherited counter.
     */
    private static int typeId = viewTypeCounter.incrementAndGet();

    @Override
    public int getViewType() {
        return typeId;
    }

    @Override
    public Object getDataType() {
        return 107;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createChannelViewHolder(inflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object model, int viewType) {
        bindChannelViewHolder((ChannelItemViewHolder) holder, (BlockCells) model, viewType);
    }

    public ChannelItemViewHolder createChannelViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_long_video_custom_channel, parent, false);
        return new ChannelItemViewHolder(view);
    }

    public void bindChannelViewHolder(ChannelItemViewHolder holder, BlockCells model, int viewType) {
        // super reaches the empty base binding, not the override below, which would call back into
        // this method without end.
        super.bindViewHolder(holder, model, viewType);
        holder.setListener(listener.presenter);
        holder.bind(model, listener.presenter);
    }

    @Override
    public void bindViewHolder(BaseItemViewHolder holder, BlockCells model, int position) {
        bindChannelViewHolder((ChannelItemViewHolder) holder, model, position);
    }
}
