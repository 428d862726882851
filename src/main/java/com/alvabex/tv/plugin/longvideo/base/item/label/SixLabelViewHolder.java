/*
 * Holds six SixLabelNormalElement cards and fills them from one BlockCells block. bindBlock maps
 * cells 0 to 5 onto the six slots, using null where the block is shorter, and binds every element.
 * It also builds the list of impression holders for cells that carry a group id, and
 * getImpressionHolders exposes that list. Start, stop, destroy and recycle calls are forwarded to
 * all six elements. The six impression holders are created once per view holder and reinitialized
 * on each bind.
 */
package com.alvabex.tv.plugin.longvideo.base.item.label;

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

public class SixLabelViewHolder extends BaseItemViewHolder {
    private BlockCells block;
    /**
     * A null field marks a slot with no cell in the current block.
     */
    private LVideoCell firstCell, secondCell, thirdCell, fourthCell, fifthCell, sixthCell;
    private SixLabelNormalElement firstElement, secondElement, thirdElement, fourthElement, fifthElement, sixthElement;
    // One reusable impression holder per element slot
    private List<ImpressionItemHolder> impressionHolders;
    /**
     * The subset of impressionHolders for the latest bind, in slot order, holding only cells with
     * a group id. It is cleared at the start of each bind.
     */
    private List<ImpressionItemHolder> visibleHolders;


    public SixLabelViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        impressionHolders = new ArrayList<>();
        impressionHolders.add(new ImpressionItemHolder());
        impressionHolders.add(new ImpressionItemHolder());
        impressionHolders.add(new ImpressionItemHolder());
        impressionHolders.add(new ImpressionItemHolder());
        impressionHolders.add(new ImpressionItemHolder());
        impressionHolders.add(new ImpressionItemHolder());
        visibleHolders = new ArrayList<>();
        // The elements are looked up once per holder, so later binds reuse the same six views.
        bindElements();
    }

    private void bindElements() {
        firstElement = (SixLabelNormalElement) itemView.findViewById(R.id.first_element);
        secondElement = (SixLabelNormalElement) itemView.findViewById(R.id.second_element);
        thirdElement = (SixLabelNormalElement) itemView.findViewById(R.id.third_element);
        fourthElement = (SixLabelNormalElement) itemView.findViewById(R.id.fourth_element);
        fifthElement = (SixLabelNormalElement) itemView.findViewById(R.id.fifth_element);
        sixthElement = (SixLabelNormalElement) itemView.findViewById(R.id.sixth_element);
    }

    public void bindBlock(BlockCells data) {
        // Cleared before the early return, so an empty or rejected block reports no impressions.
        // The elements still keep whatever they showed last.
        visibleHolders.clear();
        if (context == null || hasCells(data) == false) {
            return;
        }
        block = data;
        // With 4 cells, the first four slots are filled and the fifth and sixth become null; cells
        // past the sixth are ignored. A cell that is not an LVideoCell throws ClassCastException.
        if (block.getCells().size() >= 1) {
            firstCell = (LVideoCell) block.getCells().get(0);
        } else {
            firstCell = null;
        }
        if (block.getCells().size() >= 2) {
            secondCell = (LVideoCell) block.getCells().get(1);
        } else {
            secondCell = null;
        }
        if (block.getCells().size() >= 3) {
            thirdCell = (LVideoCell) block.getCells().get(2);
        } else {
            thirdCell = null;
        }
        if (block.getCells().size() >= 4) {
            fourthCell = (LVideoCell) block.getCells().get(3);
        } else {
            fourthCell = null;
        }
        if (block.getCells().size() >= 5) {
            fifthCell = (LVideoCell) block.getCells().get(4);
        } else {
            fifthCell = null;
        }

        if (block.getCells().size() >= 6) {
            sixthCell = (LVideoCell) block.getCells().get(5);
        } else {
            sixthCell = null;
        }
        // Empty slots are bound too, with a null cell, so a recycled card shows an empty title
        // instead of the previous one.
        firstElement.bindData(block, firstCell, listener);
        secondElement.bindData(block, secondCell, listener);
        thirdElement.bindData(block, thirdCell, listener);
        fourthElement.bindData(block, fourthCell, listener);
        fifthElement.bindData(block, fifthCell, listener);
        sixthElement.bindData(block, sixthCell, listener);
        
        // Each index matches its slot, so every slot always reuses its own impression holder.
        addImpression(firstCell, 0);
        addImpression(secondCell, 1);
        addImpression(thirdCell, 2);
        addImpression(fourthCell, 3);
        addImpression(fifthCell, 4);
        addImpression(sixthCell, 5);

        // Passes the negation of attached as the selection state.
        onSelectedChanged(!attached);
    }

    private void addImpression(LVideoCell cell, int index) {
        if (cell != null) {
            String groupId = LongVideoCellUtils.getGroupId(cell);
            String title = LongVideoCellUtils.getDefaultTitle(cell);
            // A cell without a group id is shown but gets no impression entry.
            if (!StringUtils.isEmpty(groupId)) {
                ImpressionItemHolder holder = impressionHolders.get(index);
                // When there is no listener, 29 is used as the priority.
                holder.initImpression(listener != null ? listener.getPriority() : 29, groupId, title, "");
                visibleHolders.add(holder);
            }
        }
    }

    @Override
    public List<ImpressionItemHolder> getImpressionHolders() {
        // Returns null, not an empty list, when the last bind found no cell with a group id.
        return visibleHolders != null && !visibleHolders.isEmpty() ? visibleHolders : null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart forwards onFocus to each element, while onStop, onDestroy and recycle forward
        // onBind, onUnbind and onRecycle in the same slot order.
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
    public void onSelectedChanged(boolean isSelected) {
        // Only delegates to the base class; no per-element handling is added here.
        super.onSelectedChanged(isSelected);
    }
}
