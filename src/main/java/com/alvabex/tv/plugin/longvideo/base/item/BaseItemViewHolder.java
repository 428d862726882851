/*
 * Base holder for long-video list items that carries a context and an action listener and gives
 * no-op lifecycle, selection and recycle hooks for subclasses to override. It reports no
 * impression holders and offers hasCells to test whether a block has a usable cell in its first
 * two slots.
 */
package com.alvabex.tv.plugin.longvideo.base.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvabex.impression.IImpressionItems;
import com.alvabex.impression.ImpressionItemHolder;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.longvideo.base.Recyclable;

import java.util.List;

public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder
        implements IImpressionItems, Recyclable {
    protected Context context;
    protected ItemActionListener listener;
    protected boolean attached = false;

    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    @Override
    public void recycle() {

    }

    @Override
    public List<ImpressionItemHolder> getImpressionHolders() {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }

    protected boolean hasCells(BlockCells blockCells) {
        if (blockCells == null) {
            return false;
        }
        if (blockCells.getCells() == null) {
            return false;
        }
        if (blockCells.getCells().size() == 0) {
            return false;
        }
        // Only slots 0 and 1 are checked, so cells [null, null, c] give false although a later
        // cell exists.
        if (blockCells.getCells().size() == 1) {
            return blockCells.getCells().get(0) != null;
        }
        return blockCells.getCells().get(0) != null || blockCells.getCells().get(1) != null;
    }

    public void onSelectedChanged(boolean selected) {
    }
}
