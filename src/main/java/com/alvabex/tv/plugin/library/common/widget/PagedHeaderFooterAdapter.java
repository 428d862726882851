/*
 * Shows header views, then the wrapped adapter's items, then footer views as one RecyclerView
 * list, translating positions and view types between the outer list and the inner adapter. Headers
 * get the view type position minus 1000 and footers their footer index minus 2000. Inner types
 * must be zero or more, so onCreateViewHolder can tell the three kinds apart from the type alone.
 * An observer registered on the inner adapter forwards its change notifications shifted by the
 * header count. Header and footer views are wrapped in a FrameLayout inside a
 * PlaceholderViewHolder, and lifecycle callbacks for all other holders go to the inner adapter.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.common.utility.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and adds header and footer views around its items.
 */
public final class PagedHeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header items in display order. A header's index here is its outer position, and that index
     * minus 1000 is its view type. A non-null list from the constructor is kept as is rather than
     * copied, so later changes to it change getHeaderCount.
     */
    private List<PageRecyclerView.HeaderFooterItem> headers;
    /**
     * Footer items in display order. A footer's index minus 2000 is its view type.
     */
    private List<PageRecyclerView.HeaderFooterItem> footers;
    /**
     * Supplies the body items between headers and footers. It may be null, in which case the list
     * holds only headers and footers and binding does nothing.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    /**
     * Set only while attached. It gives access to the recycled view pool and the layout manager,
     * and is null otherwise.
     */
    protected RecyclerView recyclerView;

    //添加头或者尾，内部adapter的数据改变时回调
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // A whole-set change needs no position shift, so the entire outer list, headers and
            // footers included, is refreshed.
            PagedHeaderFooterAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {

            // Inner positions become outer ones by adding the header count. For example, with 2
            // headers, inner item 0 is outer position 2.
            PagedHeaderFooterAdapter.this.notifyItemRangeChanged(
                positionStart + PagedHeaderFooterAdapter.this.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {

            PagedHeaderFooterAdapter.this.notifyItemRangeInserted(
                positionStart + PagedHeaderFooterAdapter.this.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {

            PagedHeaderFooterAdapter.this.notifyItemRangeChanged(
                positionStart + PagedHeaderFooterAdapter.this.getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {

            PagedHeaderFooterAdapter.this
                .notifyItemRangeRemoved(positionStart + PagedHeaderFooterAdapter.this.getHeaderCount(),
                    itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Both ends of the move are shifted by the same header offset.
            int offset = PagedHeaderFooterAdapter.this.getHeaderCount();
            PagedHeaderFooterAdapter.this.notifyItemMoved(fromPosition + offset, toPosition + offset);
        }
    };

    public PagedHeaderFooterAdapter(List<PageRecyclerView.HeaderFooterItem> pagedInfoFragmentItems,
        List<PageRecyclerView.HeaderFooterItem> panelItems, RecyclerView.Adapter adapter) {
        // A null list becomes an empty one, so the count methods never see null.
        if (pagedInfoFragmentItems == null) {
            headers = new ArrayList<>();
        } else {
            headers = pagedInfoFragmentItems;
        }

        if (panelItems == null) {
            footers = new ArrayList<>();
        } else {
            footers = panelItems;
        }
        // Registers the observer on the given adapter and refreshes the list.
        setInnerAdapter(adapter);
    }

    /**
     * 内部adapter更新
     */
    public void setInnerAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // Unregistering from the previous adapter first stops its later changes from being
        // forwarded here after it is replaced.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(this.dataObserver);
        }

        this.innerAdapter = adapter;
        if (innerAdapter != null) {
            this.innerAdapter.registerAdapterDataObserver(this.dataObserver);
        }
        // Item count, positions and types can all differ with a new adapter, so the whole list is
        // refreshed.
        notifyDataSetChanged();
    }

    /**
     * 头部的itemCount
     */
    public int getHeaderCount() {
        return headers.size();
    }

    /**
     * 尾部的itemCount
     */
    public int getFooterCount(){
        return footers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types are checked first, since they are the lowest. With 2 headers and 1 footer,
        // the header types are -1000 and -999 and the footer type is -2000. Then -2000 is below 1
        // - 2000 and gives footer index 0, and -1000 fails that test but is below 2 - 1000 and
        // gives header index 0. The ranges stay apart while each list holds fewer than 1000 items.
        if (viewType < getFooterCount() - 2000) {
            reserveRecycledViewType(viewType);
            return new PagedHeaderFooterAdapter.PlaceholderViewHolder(
                this.wrapInFrameLayout(this.footers.get(viewType + 2000).view));
        } else if (viewType < this.getHeaderCount() - 1000) {
            reserveRecycledViewType(viewType);
            return new PagedHeaderFooterAdapter.PlaceholderViewHolder(this.wrapInFrameLayout(this.headers.get(viewType + 1000).view));
        } else {
            // Any other type belongs to the inner adapter. With no inner adapter set, no holder is
            // created and null is returned.
            return innerAdapter != null ? this.innerAdapter.onCreateViewHolder(parent, viewType) : null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.innerAdapter != null) {
            int headerCount = this.getHeaderCount();
            // Only body positions go to the inner adapter, shifted back by the header count.
            // Header and footer rows are given full span instead.
            if (position >= headerCount && position < headerCount + this.innerAdapter.getItemCount()) {
                this.innerAdapter.onBindViewHolder(holder, position - headerCount);
            }else {
                setFullSpan(holder);
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (this.innerAdapter != null) {
            int headerCount = this.getHeaderCount();
            // Same mapping as the two-argument bind, passing the payloads through to the inner
            // adapter.
            if (position >= headerCount && position < headerCount + this.innerAdapter.getItemCount()) {
                this.innerAdapter.onBindViewHolder(holder, position - headerCount, payloads);
            }else {
                setFullSpan(holder);
            }
        }
    }

    /**
     * Under a StaggeredGridLayoutManager, a header or footer row spans every column. Params of
     * other types are left untouched.
     */
    private void setFullSpan(RecyclerView.ViewHolder holder){
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // The params only have this type when wrapInFrameLayout converted them through a
        // StaggeredGridLayoutManager.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams){
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    @Override
    public long getItemId(int position) {
        if (innerAdapter != null) {
            return innerAdapter.getItemId(position);
        }
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // The total is headers plus footers plus inner items. For example, 2 headers, 5 items and
        // 1 footer give 8.
        int count = getHeaderCount() + getFooterCount();
        int innerCount = innerAdapter != null ? innerAdapter.getItemCount() : 0;
        return count + innerCount;
    }

    @Override
    public int getItemViewType(int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = this.innerAdapter;
        int innerItemCount = adapter != null ? adapter.getItemCount() : 0;
        int headerCount = this.getHeaderCount();
        // Header positions map to types counting up from -1000, so position 1 gives -999.
        if (position < headerCount) {
            return position - 1000;
        } else if (headerCount <= position && position < headerCount + innerItemCount) {
            final int itemViewType = this.innerAdapter.getItemViewType(position - headerCount);
            if (itemViewType < 0) {
                // A negative inner type could collide with header or footer types, so it is
                // rejected.
                throw new IllegalArgumentException("Your adapter's itemViewType must >= 0");
            } else {
                return itemViewType;
            }
        } else {
            // With 2 headers and 5 inner items, position 7 gives 7 - 2000 - 2 - 5 = -2000, which
            // is footer index 0.
            return position - 2000 - headerCount - innerItemCount;
        }
    }

    /**
     * 重新定义RecycledViewPool中pool的大小
     */
    private void reserveRecycledViewType(int viewType) {
        if (this.recyclerView != null && this.recyclerView.getRecycledViewPool() != null) {

            // Setting the pool size to 0 means holders of this header or footer type are never
            // kept for reuse. Each creation wraps the item's view in a new FrameLayout.
            this.recyclerView.getRecycledViewPool().setMaxRecycledViews(viewType, 0);
        }

    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Stored before forwarding, so later holder creation can use this RecyclerView's pool and
        // layout manager.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
        if (this.innerAdapter != null) {
            this.innerAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Cleared so holder creation after detaching no longer touches the old RecyclerView's pool
        // or layout manager.
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.innerAdapter != null) {
            this.innerAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // PlaceholderViewHolder marks header and footer rows. Any other holder came from the inner
        // adapter and is handed back to it.
        if (!PagedHeaderFooterAdapter.PlaceholderViewHolder.class.isInstance(holder)) {
            if (this.innerAdapter != null) {
                this.innerAdapter.onViewRecycled(holder);
            }
        } else {
            super.onViewRecycled(holder);
        }

    }

    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (!PagedHeaderFooterAdapter.PlaceholderViewHolder.class.isInstance(holder)) {
            // With no inner adapter, a failed recycle of a body holder is reported as not handled.
            return this.innerAdapter != null && this.innerAdapter.onFailedToRecycleView(holder);
        } else {
            return super.onFailedToRecycleView(holder);
        }
    }

    // forward view holder attach and detach to the inner adapter

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Window attach goes to the inner adapter only for its own holders, like the recycle
        // callbacks above.
        if (!PagedHeaderFooterAdapter.PlaceholderViewHolder.class.isInstance(holder)) {
            if (this.innerAdapter != null) {
                this.innerAdapter.onViewAttachedToWindow(holder);
            }
        } else {
            super.onViewAttachedToWindow(holder);
        }

    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Detach is routed the same way as attach.
        if (!PagedHeaderFooterAdapter.PlaceholderViewHolder.class.isInstance(holder)) {
            if (this.innerAdapter != null) {
                this.innerAdapter.onViewDetachedFromWindow(holder);
            }
        } else {
            super.onViewDetachedFromWindow(holder);
        }

    }

    /**
     * Width is match_parent and height is wrap_content, converted to the layout manager's
     * own params type when one is attached.
     */
    private View wrapInFrameLayout(View child) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (this.recyclerView != null && this.recyclerView.getLayoutManager() != null) {
            // Under a StaggeredGridLayoutManager these params become the type that setFullSpan
            // checks for at bind time.
            params = this.recyclerView.getLayoutManager().generateLayoutParams(params);
        }

        // The same header or footer view is placed in a new FrameLayout each time a holder is
        // created, and a view can belong to only one parent at a time.
        UIUtils.detachFromParent(child);
        FrameLayout frameLayout = new FrameLayout(child.getContext());
        frameLayout.addView(child);
        frameLayout.setLayoutParams(params);
        return frameLayout;
    }

    /**
     * Marks holders built for headers and footers, so the recycle and window callbacks can tell
     * them from inner adapter holders.
     */
    private static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
