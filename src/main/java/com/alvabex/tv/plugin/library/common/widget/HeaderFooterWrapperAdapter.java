/*
 * Presents fixed header views, an inner adapter's items and fixed footer views as one list. The
 * first headers.size() positions are headers, then the inner items follow, then the footers. Each
 * header or footer gets its own view type from its index, so onCreateViewHolder can find its view
 * again. Header and footer holders only wrap their existing views, and binding is passed on for
 * inner items alone. Changes the inner adapter reports are forwarded with positions shifted by the
 * header count.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Wraps an adapter so PageRecyclerView's header views come before its items and its footer views
 * after them. The lists are PageRecyclerView's own, so later headers and footers show up on the
 * next change notification.
 */
class HeaderFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // View types of headers and footers: base plus the index in their list.
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * Header types count up from Integer.MIN_VALUE and footer types from half of it, so the two
     * ranges stay apart while there are fewer than 2^30 headers.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private final List<PageRecyclerView.HeaderFooterItem> headers;
    private final List<PageRecyclerView.HeaderFooterItem> footers;
    /**
     * May be null; the list then holds only headers and footers.
     */
    private final RecyclerView.Adapter adapter;

    HeaderFooterWrapperAdapter(List<PageRecyclerView.HeaderFooterItem> headers,
                               List<PageRecyclerView.HeaderFooterItem> footers, RecyclerView.Adapter adapter) {
        this.headers = headers;
        this.footers = footers;
        this.adapter = adapter;
        if (adapter != null) {
            // Inner changes are passed on whole, since positions shift by the header count.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Shifted by the header count read at the time of the call: an inner change at
                    // 0 with two headers is reported at 2.
                    notifyItemRangeChanged(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move is not mapped but reported as a whole-list change.
                    notifyDataSetChanged();
                }
            });
        }
    }

    private int innerCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 5 inner items and 1 footer give 8 positions.
        return headers.size() + innerCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // With that example, position 1 gets TYPE_HEADER + 1.
            return TYPE_HEADER + position;
        }
        int inner = position - headers.size();
        if (inner < innerCount()) {
            // Position 3 is inner item 1 and keeps the inner adapter's own type.
            return adapter.getItemViewType(inner);
        }
        // Position 7 is inner index 5, minus 5 items gives footer 0, so TYPE_FOOTER.
        return TYPE_FOOTER + inner - innerCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A type inside a header or footer range maps back to that list's entry; every other type
        // goes to the inner adapter.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return new FixedViewHolder(headers.get(viewType - TYPE_HEADER).view);
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
            return new FixedViewHolder(footers.get(viewType - TYPE_FOOTER).view);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int inner = position - headers.size();
        // Header and footer holders carry views that are already complete, so only inner positions
        // are bound, with the header count taken off.
        if (!(holder instanceof FixedViewHolder) && inner >= 0 && inner < innerCount()) {
            adapter.onBindViewHolder(holder, inner);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (adapter != null) {
            // Attach and detach are passed on so the inner adapter is told of the RecyclerView it
            // is shown in.
            adapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (adapter != null) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
