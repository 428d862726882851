/*
 * Base template for list items whose model is a BlockCells and whose holder is a
 * BaseItemViewHolder. Binding narrows in steps. bindViewHolder hands off to onBindViewHolder,
 * which passes only BlockCells models on, and the next step passes only BaseItemViewHolder holders
 * to the final overload. Any other model or holder is skipped without error. Subclasses override
 * whichever step they need, and setListener must run before binding code reads listener or
 * context.
 */
package com.alvabex.tv.plugin.longvideo.base.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.alvabex.commonui.view.recyclerview.adapter.ItemTemplate;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.longvideo.base.LongVideoListPresenter;

public abstract class BaseItemAdapter<VH extends RecyclerView.ViewHolder> extends ItemTemplate<Object, VH> {
    protected LongVideoListPresenter listener;
    protected Context context;

    @Override
    public void bindViewHolder(VH holder, Object model, int position) {
        onBindViewHolder(holder, model, position);
    }

    public void onBindViewHolder(VH holder, Object model, int position) {
        if (model instanceof BlockCells) {
            // The cast picks the BlockCells overload; without it the call would resolve back to
            // the Object overload and recurse.
            bindViewHolder(holder, (BlockCells) model, position);
        }
    }

    public void bindViewHolder(VH holder, BlockCells model, int position) {
        if (holder instanceof BaseItemViewHolder) {
            // Likewise, the cast selects the BaseItemViewHolder overload instead of this one.
            bindViewHolder((BaseItemViewHolder) holder, model, position);
        }
    }

    // The base binding, reached under each name the subclasses use for it.
    public void bindViewHolder(BaseItemViewHolder holder, BlockCells model, int position) {
    }

    /**
     * These aliases call through virtual dispatch, so a subclass override of the base binding runs
     * under every alias.
     */
    public void bindItem(BaseItemViewHolder holder, BlockCells model, int position) {
        bindViewHolder(holder, model, position);
    }

    public void bindHolder(BaseItemViewHolder holder, BlockCells model, int position) {
        bindViewHolder(holder, model, position);
    }

    public void bindBlock(BaseItemViewHolder holder, BlockCells model, int position) {
        bindViewHolder(holder, model, position);
    }

    public void bindCell(BaseItemViewHolder holder, BlockCells model, int position) {
        bindViewHolder(holder, model, position);
    }

    @Override
    public boolean onItemClick(RecyclerView.Adapter<VH> adapter, VH vh, int position) {
        // False lets the adapter fall through to its default click handling.
        return false;
    }

    @Override
    public boolean onItemLongClick(RecyclerView.Adapter<VH> adapter, VH vh, int position) {
        return false;
    }

    public void setListener(LongVideoListPresenter listener) {
        this.listener = listener;
        // The listener must be non-null; its context is copied here for subclasses.
        this.context = listener.context;
    }
}
