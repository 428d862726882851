package com.alvabex.tv.plugin.longvideo.base.item;

import android.content.Context;

import com.alvabex.commonui.view.recyclerview.adapter.ItemTemplate;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.longvideo.base.LongVideoListPresenter;

/**
 * Base adapter for BlockCells rows; context is taken from the presenter, so setListener must run
 * before anything reads context.
 */
public abstract class BaseItemAdapter<VH extends BaseItemViewHolder> extends ItemTemplate<BlockCells, VH> {
    protected LongVideoListPresenter listener;
    protected Context context;

    @Override
    public void bindViewHolder(VH holder, BlockCells model, int position) {
    }

    /**
     * A null presenter throws here, because its context is read at once.
     */
    public void setListener(LongVideoListPresenter listener) {
        this.listener = listener;
        this.context = listener.context;
    }
}
