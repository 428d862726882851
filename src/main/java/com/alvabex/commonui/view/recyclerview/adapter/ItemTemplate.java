/*
 * Describes one kind of list item for MultiTypeAdapter, which picks a template first by the item's
 * data type and later by its view type. Subclasses create and bind view holders. The scroll,
 * recycle and click hooks do nothing by default, and the click hooks return false so the adapter's
 * default dispatch runs.
 */
package com.alvabex.commonui.view.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alvabex.commonui.view.recyclerview.ItemInterceptor;
import com.alvabex.commonui.view.recyclerview.ItemObserver;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class ItemTemplate<DATA, VH extends RecyclerView.ViewHolder> implements ItemInterceptor<VH>,
        ItemObserver<VH> {

    /**
     * Set by MultiTypeAdapter.registerTemplate, and null until the template is registered.
     */
    protected MultiTypeAdapter adapter;

    /**
     * Static, so one counter is shared by every subclass that draws its view type from it.
     */
    protected static final AtomicInteger viewTypeCounter = new AtomicInteger(0);

    public abstract int getViewType();

    public abstract Object getDataType();

    public abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void bindViewHolder(VH vh, DATA data, int position);

    public void onLayoutChild(VH holder, int state) {
    }

    public void onViewRecycled(VH holder) {
    }

    @Override
    public boolean onItemLongClick(RecyclerView.Adapter<VH> adapter, VH holder, int position) {
        return false;
    }

    @Override
    public boolean onItemClick(RecyclerView.Adapter<VH> adapter, VH holder, int position) {
        return false;
    }
}
