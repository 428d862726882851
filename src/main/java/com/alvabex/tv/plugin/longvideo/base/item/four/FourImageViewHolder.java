/*
 * Binds one row block of up to four cells to four card elements and tracks impressions for them.
 * bindBlock reads the block config into two flags, takes the first four cells by index and binds
 * each to its element with those flags. It then registers an impression for each cell that has a
 * group id. Four impression holders are created once and reused per position, while activeHolders
 * is rebuilt on each bind and is what getImpressionHolders reports. Lifecycle and recycle calls
 * are forwarded to all four elements.
 */
package com.alvabex.tv.plugin.longvideo.base.item.four;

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

public class FourImageViewHolder extends BaseItemViewHolder {

    private FourImageNormalElement firstElement;
    private FourImageNormalElement secondElement;
    private FourImageNormalElement thirdElement;
    private FourImageNormalElement fourthElement;

    private BlockCells boundBlock;

    private LVideoCell firstCell;
    private LVideoCell secondCell;
    private LVideoCell thirdCell;
    private LVideoCell fourthCell;

    private boolean disableNormalTitle;
    private boolean disableFocusSubtitle;

    /**
     * Holds one impression holder per position, reused across binds, so index i always tracks
     * element i.
     */
    private List<ImpressionItemHolder> holders;
    /**
     * 当前绑定的、需要上报曝光的ImpressionItemHolder
     */
    private List<ImpressionItemHolder> activeHolders;

    FourImageViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        holders = new ArrayList<>();
        holders.add(new ImpressionItemHolder());
        holders.add(new ImpressionItemHolder());
        holders.add(new ImpressionItemHolder());
        holders.add(new ImpressionItemHolder());

        activeHolders = new ArrayList<>();

        findElements();
    }


    private void findElements() {
        firstElement = itemView.findViewById(R.id.first_element);
        secondElement = itemView.findViewById(R.id.second_element);
        thirdElement = itemView.findViewById(R.id.third_element);
        fourthElement = itemView.findViewById(R.id.fourth_element);
    }

    public void bindBlock(BlockCells blockCells) {
        // Cleared before the early returns, so a skipped bind reports no impressions while the
        // elements keep their previous content.
        activeHolders.clear();
        if (context == null) {
            return;
        }
        if (!hasCells(blockCells)) {
            return;
        }

        // Stored before applyBlockConfig, which reads the config from this block.
        boundBlock = blockCells;
        applyBlockConfig();

        // A missing position is set to null so no stale cell is left from a previous bind; the
        // element still receives that null and hides itself.
        if (blockCells.getCells().size() >= 1) {
            firstCell = blockCells.getCells().get(0);
        } else {
            firstCell = null;
        }
        if (blockCells.getCells().size() >= 2) {
            secondCell = blockCells.getCells().get(1);
        } else {
            secondCell = null;
        }
        if (blockCells.getCells().size() >= 3) {
            thirdCell = blockCells.getCells().get(2);
        } else {
            thirdCell = null;
        }
        if (blockCells.getCells().size() >= 4) {
            fourthCell = blockCells.getCells().get(3);
        } else {
            fourthCell = null;
        }

        // Cells beyond the fourth are ignored. The same two flags go to every element.
        firstElement.bindCell(boundBlock, firstCell, listener, disableNormalTitle, disableFocusSubtitle);
        secondElement.bindCell(boundBlock, secondCell, listener, disableNormalTitle, disableFocusSubtitle);
        thirdElement.bindCell(boundBlock, thirdCell, listener, disableNormalTitle, disableFocusSubtitle);
        fourthElement.bindCell(boundBlock, fourthCell, listener, disableNormalTitle, disableFocusSubtitle);
        addImpression(firstCell, 0);
        addImpression(secondCell, 1);
        addImpression(thirdCell, 2);
        addImpression(fourthCell, 3);
        onSelectedChanged(!attached);
    }

    private void addImpression(LVideoCell cell, int pos) {
        // Cells without a group id are bound but not reported. With no listener, the priority
        // falls back to 29.
        if (cell != null) {
            String groupId = LongVideoCellUtils.getGroupId(cell);
            String title = LongVideoCellUtils.getDefaultTitle(cell);
            if (!StringUtils.isEmpty(groupId)) {
                ImpressionItemHolder holder = holders.get(pos);
                holder.initImpression(listener != null ? listener.getPriority() : 29, groupId, title, "");
                activeHolders.add(holder);
            }
        }
    }

    private void applyBlockConfig() {

        // The defaults are reset on every call, so a block without a config does not inherit the
        // previous block's flags.
        disableNormalTitle = false; // 比较特殊，给null，disableNormalTitle不生效
        disableFocusSubtitle = true; // 比较特殊，给null，disableFocusSubtitle生效

        itemView.getLayoutParams();
        TvBlockConfig config = boundBlock.getBlock().config;
        if (null == config) {
            return;
        }


        disableNormalTitle = config.isDisableNormalTitle();

        disableFocusSubtitle = config.isDisableFocusSubtitle();

        itemView.requestLayout();
    }

    @Override
    public List<ImpressionItemHolder> getImpressionHolders() {
        // Returns null, not an empty list, when nothing was registered.
        if (activeHolders == null || activeHolders.isEmpty()) {
            return null;
        }
        return activeHolders;
    }

    /**
     * Each lifecycle call below lets the base class handle it first and then forwards a call to
     * all four elements.
     */
    @Override
    public void onStart() {
        super.onStart();
        firstElement.onFocus();
        secondElement.onFocus();
        thirdElement.onFocus();
        fourthElement.onFocus();
    }


    @Override
    public void onStop() {
        super.onStop();
        firstElement.onBind();
        secondElement.onBind();
        thirdElement.onBind();
        fourthElement.onBind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        firstElement.onUnbind();
        secondElement.onUnbind();
        thirdElement.onUnbind();
        fourthElement.onUnbind();
    }

    @Override
    public void recycle() {
        super.recycle();
        firstElement.onRecycle();
        secondElement.onRecycle();
        thirdElement.onRecycle();
        fourthElement.onRecycle();
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        super.onSelectedChanged(selected);
    }
}
