/*
 * Adapter for button blocks. createViewHolder inflates the button layout into a ButtonViewHolder.
 * bindViewHolder and bindItem both cast and forward to bindHolder, which runs the base bind, sets
 * the presenter as listener and passes the cell data to bindCell.
 */
package com.alvabex.tv.plugin.longvideo.base.item.button;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;

public class ButtonBlockItem extends BaseItemAdapter {
    /**
     * One value per class, fixed at class initialization from the shared counter, so
     * ButtonBlockItem's view type differs from those of the other adapters that draw on it.
     */
    private static int viewType = viewTypeCounter.incrementAndGet();

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return this.createHolder(inflater, parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        this.bindHolder((ButtonViewHolder)holder, (BlockCells)data, position);
    }

    @Override
    public void bindItem(BaseItemViewHolder baseItemViewHolder, BlockCells data, int position) {
        this.bindHolder((ButtonViewHolder)baseItemViewHolder, data, position);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public Object getDataType() {
        // Reported as the data type this adapter handles; unlike the view type, it is a fixed
        // literal and is not drawn from the counter.
        return 117;
    }

    public ButtonViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_long_video_block_button, parent, false);
        return new ButtonViewHolder(context, view);
    }

    public void bindHolder(ButtonViewHolder holder, BlockCells data, int position) {
        super.bindItem(holder, data, position);
        holder.setListener(listener.presenter);
        holder.bindCell(data);
    }

}
