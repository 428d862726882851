/*
 * Holder for a row of up to six celebrity element views. The constructor finds the six elements
 * and fills a pool of six impression holders. bindBlock binds cell i to element i and, for cells
 * that have a group id, reuses pool slot i and records it in impressionHolders, which
 * getImpressionHolders exposes. Lifecycle callbacks are passed on to every element view.
 */
package com.alvabex.tv.plugin.longvideo.base.item.celebrity;

import android.content.Context;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.alvabex.impression.ImpressionItemHolder;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView;
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils;

import java.util.ArrayList;
import java.util.List;

public class SixCelebrityBlockHolder extends BaseItemViewHolder {
    /**
     * Filled in layout order by findElements, so index i is the view with the i-th of the six ids,
     * and cells are bound by that index.
     */
    private List<SixCelebrityElement> elements = new ArrayList<>();
    private BlockCells block;
    private List<LVideoCell> cells = new ArrayList<>();
    /**
     * Holders reported for the current bind, rebuilt from pool entries on each bindBlock.
     */
    private List<ImpressionItemHolder> impressionHolders;
    private List<ImpressionItemHolder> impressionHolderPool;

    public SixCelebrityBlockHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        impressionHolderPool = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            impressionHolderPool.add(new ImpressionItemHolder());
        }
        impressionHolders = new ArrayList<>();
        this.findElements();
    }

    private void findElements() {
        addElement(R.id.first_element);
        addElement(R.id.second_element);
        addElement(R.id.third_element);
        addElement(R.id.fourth_element);
        addElement(R.id.fifth_element);
        addElement(R.id.sixth_element);
    }

    /**
     * The layout must contain a SixCelebrityElement for each id, because bindBlock calls into
     * every slot it uses.
     */
    private void addElement(int id) {
        SixCelebrityElement element = itemView.findViewById(id);
        elements.add(element);
    }

    @Override
    public void onStart() {
        super.onStart();
        for (BaseVideoItemView elementView : elements) {
            elementView.onFocus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (BaseVideoItemView elementView : elements) {
            elementView.onBind();
        }
    }

    /**
     * Empties the element list as well, so after this the holder has no slots to bind into.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (BaseVideoItemView elementView : elements) {
            elementView.onUnbind();
        }
        elements.clear();
        cells.clear();
        block = null;
    }

    @Override
    public void recycle() {
        super.recycle();
        for (BaseVideoItemView elementView : elements) {
            elementView.onRecycle();
        }
    }


    @Override
    public void onSelectedChanged(boolean cancelAutoPlay) {
        super.onSelectedChanged(cancelAutoPlay);
    }


    public void bindBlock(BlockCells data) {
        // Cleared before either early return, so a holder rebound with no context or no cells
        // reports no impressions instead of those from its previous block.
        impressionHolders.clear();
        if (context == null) {
            return;
        }
        if (hasCells(data)) {
            block = data;
            List<LVideoCell> cells = block.getCells();
            if (cells != null) {
                int count = block.getCells().size();
                // Binds at most six cells; with four cells, only slots 0 to 3 are bound and given
                // impressions.
                for (int i = 0; i < count && i < 6; i++) {
                    LVideoCell cell = block.getCells().get(i);
                    elements.get(i).bindData(block, cell, listener);
                    addImpression(cell, i);

                }
            }
            // This tops the pool up to six holders, so it never grows past six; only indexes 0
            // to 5 are ever read.
            for (int index = impressionHolderPool.size(); index < 6; ++index) {
                impressionHolderPool.add(new ImpressionItemHolder());
            }
            // Passes true, cancelling autoplay, while the holder is not attached.
            this.onSelectedChanged(!attached);
        }
    }

    /**
     * Skips null cells and cells with an empty group id. Otherwise it initializes pool slot index
     * with the listener's priority (29 when there is no listener), the group id and the default
     * title.
     */
    private void addImpression(LVideoCell cell, int index) {
        if (cell != null) {
            String id = LongVideoCellUtils.getGroupId(cell);
            String title = LongVideoCellUtils.getDefaultTitle(cell);
            if (!StringUtils.isEmpty(id)) {
                ImpressionItemHolder itemHolder = impressionHolderPool.get(index);
                itemHolder.initImpression(listener != null ? listener.getPriority() : 29, id, title, "");
                impressionHolders.add(itemHolder);
            }
        }
    }

    @Override
    public List<ImpressionItemHolder> getImpressionHolders() {
        // Returns null rather than an empty list when no impression was recorded.
        return this.impressionHolders == null || this.impressionHolders.isEmpty() ? null : this.impressionHolders;
    }

}
