/*
 * Placeholder template that shows an item as an empty Space view set to GONE, so it takes no room
 * in the list; MultiTypeAdapter gives its view type to items that no other template claims.
 */
package com.alvabex.commonui.view.recyclerview.adapter;

import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;

public class SpaceTemplate<DATA> extends ItemTemplate {

    /**
     * Drawn from the shared counter once, when the class is initialized, so every instance reports
     * the same view type.
     */
    protected static int viewType = viewTypeCounter.incrementAndGet();

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createSpaceViewHolder(inflater, parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        hideItem((SpaceViewHolder) holder, (DATA) data, position);
    }

    public SpaceViewHolder createSpaceViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        Space space = new Space(inflater.getContext());
        return new SpaceViewHolder(space);
    }

    public void hideItem(SpaceViewHolder spaceViewHolder, DATA data, int position) {
        UIUtils.setViewVisibility(spaceViewHolder.itemView, View.GONE);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public Object getDataType() {
        // As a class key, Object.class matches only items that are plain Object instances, so
        // unmatched items reach this template through the adapter's view-type fallback rather than
        // through this data type.
        return Object.class;
    }

    static class SpaceViewHolder extends RecyclerView.ViewHolder {

        SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
