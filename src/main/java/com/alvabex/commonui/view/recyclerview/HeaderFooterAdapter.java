/*
 * Presents header views, then the items of an inner adapter, then footer views, as one adapter for
 * RecyclerView. Positions and view types are translated: header and footer rows get negative view
 * types derived from their index, and inner rows keep the inner adapter's non-negative types at
 * positions shifted by the header count. An observer on the inner adapter shifts its change
 * notices by the header count and re-sends them from here. Lifecycle callbacks go to the inner
 * adapter except for header and footer holders, and the attached RecyclerView is kept for building
 * layout params and tuning the recycled view pool.
 */
package com.alvabex.commonui.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.common.utility.UIUtils;

import java.util.ArrayList;
import java.util.List;

public final class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be the very list a BaseRecyclerView keeps, so changes made there appear here once a
     * notify call follows.
     */
    private List<BaseRecyclerView.FixedViewInfo> headers;
    private List<BaseRecyclerView.FixedViewInfo> footers;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    /**
     * Set only while attached and null otherwise; when null, pool tuning is skipped and plain
     * layout params are used.
     */
    protected RecyclerView recyclerView;

    /**
     * Shifts each inner change by the current header count; with 2 headers, an insert at inner
     * position 3 is announced at 5.
     */
    private RecyclerView.AdapterDataObserver wrappedDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int count = getHeaderCount();
            notifyItemMoved(fromPosition + count, toPosition + count);
        }
    };

    /**
     * Holder type for header and footer rows, which lets the lifecycle callbacks tell them apart
     * from inner holders.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Null lists are replaced by new empty ones; non-null lists are stored as given, not copied.
     */
    public HeaderFooterAdapter(final List<BaseRecyclerView.FixedViewInfo> headerInfos, final List<BaseRecyclerView.FixedViewInfo> footerInfos, final RecyclerView.Adapter adapter) {
        if (headerInfos == null) {
            headers = new ArrayList<>();
        } else {
            headers = headerInfos;
        }
        if (footerInfos == null) {
            footers = new ArrayList<>();
        } else {
            footers = footerInfos;
        }
        setWrappedAdapter(adapter);
    }

    public void setWrappedAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> pwrappedAdapter) {
        // Unregistering first keeps a replaced adapter from forwarding its changes here; null is
        // accepted and leaves no inner rows.
        if (this.wrappedAdapter != null) {
            wrappedAdapter.unregisterAdapterDataObserver(wrappedDataObserver);
        }
        this.wrappedAdapter = pwrappedAdapter;
        if (this.wrappedAdapter != null) {
            wrappedAdapter.registerAdapterDataObserver(wrappedDataObserver);
        }
        notifyDataSetChanged();
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * Returns false when no header holds v; on success the view is taken out of its parent frame
     * and everything is redrawn.
     */
    public boolean removeHeader(View v) {
        boolean result = false;
        if (headers.size() > 0) {
            result = removeFixedView(v, headers);
            if (result) {
                UIUtils.detachFromParent(v);
                notifyDataSetChanged();
            }
        }
        return result;
    }

    private boolean removeFixedView(View v, List<BaseRecyclerView.FixedViewInfo> where) {
        final int len = where.size();
        for (int i = 0; i < len; ++i) {
            BaseRecyclerView.FixedViewInfo info = where.get(i);
            if (info.view == v) {
                where.remove(i);
                return true;
            }
        }
        return false;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    /**
     * True only for the last getFooterCount positions; with 8 rows and 1 footer, only position 7
     * qualifies.
     */
    public boolean isFooterPosition(int position) {
        int itemCount = getItemCount();
        return itemCount - getFooterCount() <= position && position < itemCount;
    }

    // Header view types are offset by -1000, footer view types by -2000
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types start at -2000 and header types at -1000, so the footer test must come
        // first: with any header present, a footer type such as -2000 is also below
        // getHeaderCount() - 1000 and would be read as a header. Adding the offset back gives the
        // index, e.g. type -999 is header 1.
        if (viewType < getFooterCount() - 2000) {
            // Keeps no recycled holders of this type, since each header or footer type stands for
            // one specific view instance.
            prepareRecycledPool(viewType);
            return new FixedViewHolder(wrapInFrameLayout(footers.get(viewType + 2000).view));
        }
        if (viewType < getHeaderCount() - 1000) {
            prepareRecycledPool(viewType);
            return new FixedViewHolder(wrapInFrameLayout(headers.get(viewType + 1000).view));
        }
        // Any non-negative type belongs to the inner adapter; with no inner adapter this yields
        // null.
        return wrappedAdapter != null ? wrappedAdapter.onCreateViewHolder(parent, viewType) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (wrappedAdapter == null) {
            return;
        }
        int headerCount = getHeaderCount();
        // Only rows inside the inner range are bound by the inner adapter, at the position minus
        // the header count. Header and footer rows need no data binding and are only made full
        // width in a staggered grid.
        if (position >= headerCount && position < wrappedAdapter.getItemCount() + headerCount) {
            wrappedAdapter.onBindViewHolder(holder, position - headerCount);
        } else {
            setFullSpanIfStaggered(holder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (wrappedAdapter == null) {
            return;
        }
        int headerCount = getHeaderCount();
        if (position >= headerCount && position < wrappedAdapter.getItemCount() + headerCount) {
            wrappedAdapter.onBindViewHolder(holder, position - headerCount, payloads);
        } else {
            setFullSpanIfStaggered(holder);
        }
    }

    /**
     * Lets a header or footer span every column; the cast succeeds because wrapInFrameLayout gave
     * the frame params from the layout manager.
     */
    private void setFullSpanIfStaggered(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter != null ? wrappedAdapter.getItemId(position) : super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Headers plus inner items plus footers, e.g. 2 + 5 + 1 = 8.
        return getHeaderCount() + getFooterCount() + ((wrappedAdapter != null) ? wrappedAdapter.getItemCount() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 5 inner items and 1 footer: positions 0 and 1 give -1000 and -999,
        // positions 2 to 6 give the inner types for positions 0 to 4, and position 7 gives 7 -
        // 2000 - 2 - 5 = -2000.
        int wraped = (wrappedAdapter != null) ? wrappedAdapter.getItemCount() : 0;
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return position - 1000;
        } else if (headerCount <= position && position < (headerCount + wraped)) {
            int itemType = wrappedAdapter.getItemViewType(position - headerCount);

            // Negative inner types would collide with the header and footer ranges, so they are
            // rejected.
            if (itemType < 0) {
                throw new IllegalArgumentException("Your adapter's itemViewType must >= 0");
            }

            return itemType;
        } else {
            return position - 2000 - headerCount - wraped;
        }
    }

    private void prepareRecycledPool(int viewType) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.RecycledViewPool recyclerPool = recyclerView.getRecycledViewPool();
        if (recyclerPool != null) {
            // A limit of 0 means holders of this type are discarded instead of being kept in the
            // pool.
            recyclerPool.setMaxRecycledViews(viewType, 0);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Stored before forwarding so that pool tuning and layout params can reach the layout
        // manager.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
        if (wrappedAdapter != null) {
            wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
        if (wrappedAdapter != null) {
            wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Header and footer holders get only the default handling, so the inner adapter never sees
        // holders it did not create; the same split applies in the callbacks below.
        if (FixedViewHolder.class.isInstance(holder)) {
            super.onViewRecycled(holder);
        } else if (wrappedAdapter != null) {
            wrappedAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return FixedViewHolder.class.isInstance(holder) ? super.onFailedToRecycleView(holder) :
                wrappedAdapter != null && wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (FixedViewHolder.class.isInstance(holder)) {
            super.onViewAttachedToWindow(holder);
        } else if (wrappedAdapter != null) {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (FixedViewHolder.class.isInstance(holder)) {
            super.onViewDetachedFromWindow(holder);
        } else if (wrappedAdapter != null) {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    private View wrapInFrameLayout(View toWrap) {
        // The layout manager converts the params so the frame carries the subclass it expects,
        // such as the staggered grid params that setFullSpanIfStaggered casts to.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            lp = recyclerView.getLayoutManager().generateLayoutParams(lp);
        }
        final View viewToWrap = new FrameLayout(toWrap.getContext());
        // A View can have only one parent, so the header or footer is taken out of any earlier
        // frame before it is added to the new one.
        UIUtils.detachFromParent(toWrap);
        ((FrameLayout) viewToWrap).addView(toWrap);
        viewToWrap.setLayoutParams(lp);
        return viewToWrap;
    }
}
