/*
 * Drives a RecyclerView from a list of mixed objects by choosing an ItemTemplate for each item.
 * getItemViewType maps an item to a template by its data type, which is DataTyped.getDataType() or
 * else the item's exact class. onCreateViewHolder then stamps the view type into the item view's
 * tag, and binding, recycling, clicks and scroll-state updates read that tag back to find the same
 * template. In debug builds duplicate registrations throw, and in release builds they overwrite.
 * List changes are announced through notifyItemsChanged and notifyItemsInserted, which defer the
 * notification while the list is computing layout.
 */
package com.alvabex.commonui.view.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.alvabex.commonui.view.recyclerview.ClickableRecyclerAdapter;
import com.alvabex.utility.recyclerview.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiTypeAdapter extends ClickableRecyclerAdapter<RecyclerView.ViewHolder> {

    private static final boolean DEBUG = Logger.debug();

    /**
     * Lets an item pick its template key instead of its class, so several classes can share one
     * template, or one class can use different templates per instance.
     */
    public interface DataTyped<T> {
        T getDataType();
    }

    /**
     * A class key matches only instances of exactly that class, not subclasses, because lookup is
     * a plain HashMap get.
     */
    private final Map<Object, ItemTemplate<?, RecyclerView.ViewHolder>> templatesByDataType = new HashMap<>();

    private final Map<Integer, ItemTemplate<?, RecyclerView.ViewHolder>> templatesByViewType = new HashMap<>();

    private LayoutInflater inflater;

    protected List<Object> items;

    public MultiTypeAdapter(List<ItemTemplate<?, RecyclerView.ViewHolder>> templates, List<?> items) {
        // The given list is used directly, not copied, so later replaceItems and appendItems calls
        // change the caller's list too.
        this.items = items != null ? (List<Object>) items : new ArrayList<>();
        for (ItemTemplate<?, RecyclerView.ViewHolder> temp : templates) {
            this.registerTemplate(temp);
        }
        // In release builds, unmatched items fall back to a hidden placeholder
        if (!DEBUG) {
            if (!templatesByViewType.containsKey(SpaceTemplate.viewType)) {
                this.registerTemplate(new SpaceTemplate());
            }
        }
    }

    public void registerTemplate(ItemTemplate<?, RecyclerView.ViewHolder> temp) {
        if (temp != null) {
            temp.adapter = this;
            Object dataType = temp.getDataType();
            // put runs before the debug check, so even when the exception is thrown the new
            // template has already replaced the old one by data type; in release the later
            // registration simply wins, here and for the view type below.
            ItemTemplate tmp = templatesByDataType.put(dataType, temp);
            if (DEBUG && tmp != null) {
                throw new IllegalArgumentException(temp.getDataType() + " has multiple templates.");
            }
            Integer viewType = temp.getViewType();
            tmp = templatesByViewType.get(viewType);
            if (DEBUG && tmp != null) {
                throw new IllegalArgumentException("the viewType: " + viewType + ", has already template.");
            }
            templatesByViewType.put(viewType, temp);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created once from the first parent's context and reused for every later view holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        RecyclerView.ViewHolder viewHolder = null;

        ItemTemplate<?, ?> temp = this.findTemplateByViewType(viewType);
        if (temp != null) {
            viewHolder = temp.createViewHolder(inflater, parent, viewType);
        }

        // The item view's tag holds its view type
        if (viewHolder != null && viewHolder.itemView != null) {
            // This overwrites any tag the template set. Every later lookup relies on this Integer
            // tag, so a holder whose tag is replaced with a non-Integer value is no longer bound,
            // recycled or clicked through its template.
            viewHolder.itemView.setTag(viewType);
        }
        return viewHolder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        View view = holder.itemView;
        if (view == null) {
            if (DEBUG) {
                throw new IllegalStateException("item view is null, position = " + position);
            }
        }
        // With a null item view in release builds the lookup yields null and binding is skipped;
        // an out-of-range position gives null data and also skips binding.
        ItemTemplate temp = findTemplateByView(view);
        final Object data = this.getItem(position);
        if (temp != null && data != null) {
            temp.bindViewHolder(holder, data, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ItemTemplate<?, ?> temp = findTemplateByDataType(this.<Object>getItem(position));
        // Items with no matching template, including null items, get SpaceTemplate's view type.
        return temp != null ? temp.getViewType() : SpaceTemplate.viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        View view = viewHolder.itemView;
        ItemTemplate temp = findTemplateByView(view);
        if (temp != null) {
            temp.onViewRecycled(viewHolder);
        }
    }

    @Override
    protected boolean dispatchItemClick(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        ItemTemplate temp = findTemplateByView(view);
        // Item clicks consult onItemClick and long clicks below consult onItemLongClick; a
        // true result stops the default dispatch.
        if (temp != null && temp.onItemClick(this, holder, position)) {
            return true;
        }
        return super.dispatchItemClick(holder, position);
    }

    @Override
    protected boolean dispatchItemLongClick(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        ItemTemplate temp = findTemplateByView(view);
        if (temp != null && temp.onItemLongClick(this, holder, position)) {
            return true;
        }
        return super.dispatchItemLongClick(holder, position);
    }

    @Override
    protected void onListScrollStateChanged(RecyclerView recyclerView, int state) {
        if (recyclerView == null) {
            return;
        }
        // Only the RecyclerView's current child views are visited, and each one's template
        // receives the new scroll state through onLayoutChild.
        final int N = recyclerView.getChildCount();
        for (int i = 0; i < N; i++) {
            final View view = recyclerView.getChildAt(i);
            ItemTemplate temp = findTemplateByView(view);
            if (temp != null) {
                RecyclerView.ViewHolder holder = RecyclerViewUtils.getViewHolder(this.recyclerView, view);
                if (holder != null) {
                    temp.onLayoutChild(holder, state);
                }
            }
        }
    }

    public <T> T getItem(int position) {
        // Out-of-range positions return null rather than throwing; the cast is unchecked, so a
        // wrong T surfaces as a ClassCastException at the caller.
        if (position >= 0 && position < items.size()) {
            return (T) items.get(position);
        }
        return null;
    }

    public void setItems(List<?> items) {
        replaceItems(items, false);
    }

    public void replaceItems(List<?> items, boolean cover) {
        // With cover set, the caller's list is adopted by reference; otherwise its contents are
        // copied into the current list.
        if (cover) {
            this.items = (List<Object>) items;
        } else if (items != this.items) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyItemsChanged();
    }

    public void appendItems(List<?> items) {
        if (this.items == null) {
            return;
        }
        // Sizes are read before addAll, so for example 5 existing plus 3 new items notify an
        // insert at position 5 with count 3.
        int oldSize = this.items.size();
        int addSize = items.size();
        this.items.addAll(items);
        notifyItemsInserted(oldSize, addSize);
    }

    public <T> List<T> getItems() {
        return (List<T>) items;
    }

    private ItemTemplate<?, ?> findTemplateByViewType(int viewType) {
        return templatesByViewType.get(viewType);
    }

    private ItemTemplate<?, ?> findTemplateByDataType(Object data) {
        if (data == null) {
            return null;
        }
        Object dataType = null;
        if (data instanceof DataTyped) {
            dataType = ((DataTyped) data).getDataType();
        } else {
            dataType = data.getClass();
        }
        return templatesByDataType.get(dataType);
    }

    private ItemTemplate<?, ?> findTemplateByView(View view) {
        Object tag = view != null ? view.getTag() : null;
        return (tag instanceof Integer) ? findTemplateByViewType((int) tag) : null;
    }

    public final void notifyItemsChanged() {
        // RecyclerView throws IllegalStateException when notified while computing layout, so the
        // call is posted to run after the current pass. If it still fails then, the exception goes
        // to Logger.throwException instead of propagating out of the posted task.
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                public void run() {
                    try {
                        notifyDataSetChanged();
                    } catch (IllegalStateException e) {
                        Logger.throwException(e);
                    }
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }

    public final void notifyItemsInserted(int positionStart, int itemCount) {
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                public void run() {
                    try {
                        notifyItemRangeInserted(positionStart, itemCount);
                    } catch (IllegalStateException e) {
                        Logger.throwException(e);
                    }
                }
            });
        } else {
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }
}
