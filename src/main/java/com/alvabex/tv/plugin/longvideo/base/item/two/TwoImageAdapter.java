/*
 * Adapter for the two-image block row. It inflates the block layout into a TwoImageHolder and
 * sends both bind entry points through bindTwoImageHolder. That method runs the base binding,
 * hands the listener's presenter to the holder and then binds the cells with gravity 1.
 */
package com.alvabex.tv.plugin.longvideo.base.item.two;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;

public class TwoImageAdapter extends BaseItemAdapter {

    /**
     * Read from the shared counter once, when the class loads, so this adapter's view type differs
     * from those of other adapters that draw from the same counter.
     */
    private static final int sTypeId = BaseItemAdapter.viewTypeCounter.incrementAndGet();

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int typeId) {
        return createHolder(inflater, parent, typeId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        // A holder that is not a TwoImageHolder, or data that is not a BlockCells, fails here with
        // a ClassCastException.
        bindTwoImageHolder((TwoImageHolder) holder, (BlockCells) data, position);
    }

    @Override
    public void bindHolder(BaseItemViewHolder holder, BlockCells data, int position) {
        bindTwoImageHolder((TwoImageHolder) holder, data, position);
    }

    public TwoImageHolder createHolder(LayoutInflater inflater, ViewGroup parent, int typeId) {
        View view = inflater.inflate(R.layout.layout_long_video_block_two_image, parent, false);
        return new TwoImageHolder(context, view);
    }

    public void bindTwoImageHolder(TwoImageHolder holder, BlockCells data, int position) {
        // The base binding runs first, then the presenter is set, and only then does the holder
        // bind its cells.
        super.bindHolder(holder, data, position);
        holder.setListener(listener.presenter);
        holder.bind(data, 1);
    }

    @Override
    public Object getDataType() {
        return 100;
    }

    @Override
    public int getViewType() {
        return sTypeId;
    }
}
