/*
 * Adapter for the six-celebrity block. It inflates that layout into a SixCelebrityBlockHolder. On
 * either bind path it runs the base bind, gives the holder the presenter as listener and calls
 * bindBlock.
 */
package com.alvabex.tv.plugin.longvideo.base.item.celebrity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;

public class SixCelebrityBlockItem extends BaseItemAdapter {
    /**
     * Static and set once at class initialization from the shared counter, which gives this
     * adapter class its own view type.
     */
    private static int viewType = viewTypeCounter.incrementAndGet();

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return this.createHolder(inflater, parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        this.bindHolder((SixCelebrityBlockHolder)holder, (BlockCells)data, position);
    }

    @Override
    public void bindItem(BaseItemViewHolder baseItemViewHolder, BlockCells data, int position) {
        this.bindHolder((SixCelebrityBlockHolder)baseItemViewHolder, data, position);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public Object getDataType() {
        return 104;
    }

    public SixCelebrityBlockHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.layout_long_video_block_six_celebrity, parent, false);
        return new SixCelebrityBlockHolder(context, view);
    }

    public void bindHolder(SixCelebrityBlockHolder holder, BlockCells data, int position) {
        super.bindItem(holder, data, position);
        // Called before bindBlock, which passes the holder's listener to each element and reads
        // its priority for impressions.
        holder.setListener(listener.presenter);
        holder.bindBlock(data);
    }
}
