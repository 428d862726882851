/*
 * Binds one block's cells to six fixed card views and tracks which cards report impressions.
 * bindData takes the first six cells of the BlockCells and passes each to its element, with null
 * for a missing slot. It then fills visibleHolders from a pool of six ImpressionItemHolders reused
 * by index. Lifecycle callbacks from the base holder are forwarded to all six elements.
 */
package com.alvabex.tv.plugin.longvideo.base.item.six;

import android.content.Context;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.alvabex.impression.ImpressionItemHolder;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils;

import java.util.ArrayList;
import java.util.List;

public class SixImageBlockHolder extends BaseItemViewHolder {
    private SixImageNormalElement firstElement;
    private SixImageNormalElement secondElement;
    private SixImageNormalElement thirdElement;
    private SixImageNormalElement fourthElement;
    private SixImageNormalElement fifthElement;
    private SixImageNormalElement sixthElement;

    private BlockCells channelData;
    private LVideoCell firstCell;
    private LVideoCell secondCell;
    private LVideoCell thirdCell;
    private LVideoCell fourthCell;
    private LVideoCell fifthCell;
    private LVideoCell sixthCell;

    /**
     * One impression holder per slot, created once and reinitialized on each bind, so binding
     * makes no new holders.
     */
    private List<ImpressionItemHolder> holderPool;        // save all holder
    /**
     * Rebuilt on every bind; it holds only the pool entries whose cell has a non-empty group id.
     */
    private List<ImpressionItemHolder> visibleHolders;    // select the visible holder

    public SixImageBlockHolder(Context context, View inflater) {
        super(inflater);
        this.context = context;
        holderPool = new ArrayList<ImpressionItemHolder>();
        holderPool.add(new ImpressionItemHolder());
        holderPool.add(new ImpressionItemHolder());
        holderPool.add(new ImpressionItemHolder());
        holderPool.add(new ImpressionItemHolder());
        holderPool.add(new ImpressionItemHolder());
        holderPool.add(new ImpressionItemHolder());
        visibleHolders = new ArrayList<>();
        bindElements();
    }

    private void bindElements() {
        firstElement = itemView.findViewById(R.id.first_element);
        secondElement = itemView.findViewById(R.id.second_element);
        thirdElement = itemView.findViewById(R.id.third_element);
        fourthElement = itemView.findViewById(R.id.fourth_element);
        fifthElement = itemView.findViewById(R.id.fifth_element);
        sixthElement = itemView.findViewById(R.id.sixth_element);
    }


    public void bindData(BlockCells channelData) {

        // Cleared before the early returns. A bind with no context or no cells therefore reports
        // no impressions, while the elements keep whatever they showed before.
        visibleHolders.clear();

        if (context == null) {
            return;
        }

        if (!hasCells(channelData)) {
            return;
        }

        this.channelData = channelData;
        // Only the first six cells are used. Extra cells are ignored, and missing ones become null
        // so their element hides. Each cell must be an LVideoCell or the cast throws.
        if (channelData.getCells().size() >= 1) {
            firstCell = (LVideoCell) channelData.getCells().get(0);
        } else {
            firstCell = null;
        }
        if (channelData.getCells().size() >= 2) {
            secondCell = (LVideoCell) channelData.getCells().get(1);
        } else {
            secondCell = null;
        }
        if (channelData.getCells().size() >= 3) {
            thirdCell = (LVideoCell) channelData.getCells().get(2);
        } else {
            thirdCell = null;
        }
        if (channelData.getCells().size() >= 4) {
            fourthCell = (LVideoCell) channelData.getCells().get(3);
        } else {
            fourthCell = null;
        }
        if (channelData.getCells().size() >= 5) {
            fifthCell = (LVideoCell) channelData.getCells().get(4);
        } else {
            fifthCell = null;
        }
        if (channelData.getCells().size() >= 6) {
            sixthCell = (LVideoCell) channelData.getCells().get(5);
        } else {
            sixthCell = null;
        }

        // All elements get the same block and listener; each element hides itself when its cell is
        // null.
        firstElement.bindData(this.channelData, firstCell, listener);
        secondElement.bindData(this.channelData, secondCell, listener);
        thirdElement.bindData(this.channelData, thirdCell, listener);
        fourthElement.bindData(this.channelData, fourthCell, listener);
        fifthElement.bindData(this.channelData, fifthCell, listener);
        sixthElement.bindData(this.channelData, sixthCell, listener);

        // Example: with four cells where the third has an empty group id, visibleHolders ends with
        // pool holders 0, 1 and 3.
        addImpression(firstCell, 0);
        addImpression(secondCell, 1);
        addImpression(thirdCell, 2);
        addImpression(fourthCell, 3);
        addImpression(fifthCell, 4);
        addImpression(sixthCell, 5);

        // Ends by calling onSelectedChanged with the negation of the inherited attached flag.
        onSelectedChanged(!attached);
    }

    private void addImpression(LVideoCell cell, int index) {
        if (cell == null) {
            return;
        }
        String groupId = LongVideoCellUtils.getGroupId(cell);
        String title = LongVideoCellUtils.getDefaultTitle(cell);
        if (!StringUtils.isEmpty(groupId)) {
            ImpressionItemHolder holder = holderPool.get(index);
            // Priority comes from the listener, or 29 when there is none; the last argument is an
            // empty string.
            holder.initImpression(listener != null ? listener.getPriority() : 29,
                    groupId, title, "");
            visibleHolders.add(holder);
        }
    }

    @Override
    public List<ImpressionItemHolder> getImpressionHolders() {
        if (visibleHolders == null || visibleHolders.isEmpty()) {
            // Returns null rather than an empty list when no slot has a group id.
            return null;
        }
        return this.visibleHolders;
    }

    @Override
    public void onStart() {
        // Each lifecycle step maps to one call on every element, always after the base class step:
        // onStart to onFocus, onStop to onBind, onDestroy to onUnbind, recycle to onRecycle.
        super.onStart();

        firstElement.onFocus();
        secondElement.onFocus();
        thirdElement.onFocus();
        fourthElement.onFocus();
        fifthElement.onFocus();
        sixthElement.onFocus();
    }

    @Override
    public void onStop() {
        super.onStop();

        firstElement.onBind();
        secondElement.onBind();
        thirdElement.onBind();
        fourthElement.onBind();
        fifthElement.onBind();
        sixthElement.onBind();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        firstElement.onUnbind();
        secondElement.onUnbind();
        thirdElement.onUnbind();
        fourthElement.onUnbind();
        fifthElement.onUnbind();
        sixthElement.onUnbind();
    }

    @Override
    public void recycle() {
        super.recycle();
        firstElement.onRecycle();
        secondElement.onRecycle();
        thirdElement.onRecycle();
        fourthElement.onRecycle();
        fifthElement.onRecycle();
        sixthElement.onRecycle();
    }

    @Override
    public void onSelectedChanged(boolean selectedChanged) {
        // Only forwards to the base class; the six elements are not told.
        super.onSelectedChanged(selectedChanged);
    }
}
