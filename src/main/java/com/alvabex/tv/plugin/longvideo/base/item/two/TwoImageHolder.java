/*
 * Binds one block row: it puts the first two cells of a BlockCells into two element views and
 * collects impression holders for them. bind clears the earlier impression list, stops if there is
 * no context or hasCells rejects the block, then binds up to two cells and makes the second
 * element invisible when there is only one. Impression holders come from a fixed pool of two
 * indexed by cell position, so the same objects are reused on every bind. Lifecycle and recycle
 * callbacks go to the base class first and then to both elements.
 */
package com.alvabex.tv.plugin.longvideo.base.item.two;

import android.content.Context;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.alvabex.impression.ImpressionItemHolder;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.model.TvBlockConfig;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils;

import java.util.ArrayList;
import java.util.List;

public class TwoImageHolder extends BaseItemViewHolder {

    private BlockCells block;
    private LVideoCell firstCell, secondCell;

    private TwoImageNormalElement firstElement, secondElement;

    private List<ImpressionItemHolder> holderPool;
    private List<ImpressionItemHolder> impressionHolders;

    TwoImageHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        holderPool = new ArrayList<>();
        // One pooled holder for each cell slot, because addImpression indexes the pool with 0 or 1
        // only.
        holderPool.add(new ImpressionItemHolder());
        holderPool.add(new ImpressionItemHolder());
        impressionHolders = new ArrayList<>();
        findElements();
    }

    private void findElements() {
        firstElement = itemView.findViewById(R.id.first_element);
        secondElement = itemView.findViewById(R.id.second_element);
    }

    public void bind(BlockCells blockCells, int cellGravity) {
        // Cleared before the early return, so a rejected block reports no impressions instead of
        // the previous block's.
        impressionHolders.clear();
        if (context == null || !hasCells(blockCells)) {
            return;
        }

        block = blockCells;
        TvBlockConfig conf = block.getBlock().config;
        // A block with no config leaves the focus subtitle enabled.
        boolean disableFocusSubtitle = conf != null && conf.isDisableFocusSubtitle();

        if (blockCells.getCells().size() >= 1) {
            firstCell = block.getCells().get(0);
        } else {
            firstCell = null;
        }

        // With only one cell, secondCell becomes null and secondElement is hidden below.
        if (blockCells.getCells().size() >= 2) {
            secondCell = block.getCells().get(1);
        } else {
            secondCell = null;
        }

        if (firstCell != null) {
            firstElement.bind(block, firstCell, listener, disableFocusSubtitle, cellGravity);
            addImpression(firstCell, 0);
        }

        if (secondCell != null) {
            secondElement.setVisibility(View.VISIBLE);
            secondElement.bind(block, secondCell, listener, disableFocusSubtitle, cellGravity);
            addImpression(secondCell, 1);
        } else {
            // INVISIBLE rather than GONE keeps the second slot's space, so the first element stays
            // where it is.
            secondElement.setVisibility(View.INVISIBLE);
        }

        onSelectedChanged(!attached);
    }

    private void addImpression(LVideoCell cell, int index) {
        if (cell != null) {
            String groupId = LongVideoCellUtils.getGroupId(cell);
            String title = LongVideoCellUtils.getDefaultTitle(cell);
            // Cells without a group id get no impression, so the list ends up with zero, one or
            // two holders.
            if (!StringUtils.isEmpty(groupId)) {
                ImpressionItemHolder holder = holderPool.get(index);
                // Without a listener, the fixed fallback priority is used.
                holder.initImpression(listener != null ? listener.getPriority() : 29, groupId, title, "");
                impressionHolders.add(holder);
            }
        }
    }


    @Override
    public List<ImpressionItemHolder> getImpressionHolders() {
        // Callers get null, not an empty list, when no cell had a group id or nothing has been
        // bound.
        return impressionHolders != null && !impressionHolders.isEmpty() ? impressionHolders : null;
    }


    @Override
    public void onStart() {
        super.onStart();
        firstElement.onFocus();
        secondElement.onFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
        firstElement.onBind();
        secondElement.onBind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        firstElement.onUnbind();
        secondElement.onUnbind();
    }

    @Override
    public void recycle() {
        super.recycle();
        firstElement.onRecycle();
        secondElement.onRecycle();
    }

    @Override
    public void onSelectedChanged(boolean alpha) {
        super.onSelectedChanged(alpha);
    }
}
