/*
 * Extends RecyclerView with list-style header and footer views and with first and last visible
 * position queries. Headers and footers are kept as FixedViewInfo entries in two lists. Whenever
 * either list is non-empty, setAdapter wraps the given adapter in a HeaderFooterAdapter that
 * receives these same list objects, so later additions made here reach the wrapper once a
 * data-set-changed notice is sent. getAdapter therefore returns the wrapper, and getOriginAdapter
 * unwraps it. setLayoutManager turns off item prefetch and moves queued scroll listeners onto a
 * layout manager that can host them.
 */
package com.alvabex.commonui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.alvabex.commonui.view.ScrollListener;
import com.alvabex.commonui.view.ScrollListenerHost;
import com.alvabex.utility.IntArrayUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseRecyclerView extends RecyclerView {

    /**
     * Receives the wrapper created in setAdapter before it is passed to RecyclerView, so a caller
     * can register observers on the wrapper instead of on the inner adapter.
     */
    public interface OriginAdapterWrappedListener {
        void onAdapterWrapped(Adapter wrapperAdapter);
    }

    private OriginAdapterWrappedListener wrappedAdapterListener;

    /**
     * Shared by reference with any HeaderFooterAdapter created in setAdapter; list order is
     * display order, and the adapter's removeHeader edits this same list.
     */
    private final ArrayList<FixedViewInfo> headerInfos = new ArrayList<>();
    private final ArrayList<FixedViewInfo> footerInfos = new ArrayList<>();

    /**
     * Reused buffer for staggered-grid span positions, so a position query does not allocate each
     * time. It is replaced only when its length differs from the span count.
     */
    private int[] spanPositions;

    /**
     * Scroll listeners waiting for a layout manager that implements ScrollListenerHost;
     * setLayoutManager drains the list, and a null value is covered by the emptiness check there.
     */
    private CopyOnWriteArrayList<ScrollListener> pendingScrollListeners;

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable, int index) {
        FixedViewInfo info = new FixedViewInfo(v);
        info.data = data;
        // A non-negative index is clamped to the list size, so index 5 with 2 headers inserts at
        // 2; a negative index always appends.
        if (index >= 0) {
            headerInfos.add(Math.min(index, headerInfos.size()), info);
        } else {
            headerInfos.add(info);
        }
        Adapter adapter = super.getAdapter();
        if (adapter != null) {
            // An adapter set before the first header was added is still unwrapped; calling
            // setAdapter again now wraps it, because headerInfos is no longer empty.
            if (!HeaderFooterAdapter.class.isInstance(adapter)) {
                setAdapter(adapter);
            }
            // When the adapter is the wrapper, this redraws it directly; when it is the inner
            // adapter, the wrapper hears the notice through its data observer. Either way the
            // changed shared list is picked up.
            adapter.notifyDataSetChanged();
        }
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true, -1);
    }

    public int getHeaderViewsCount() {
        return headerInfos.size();
    }

    public boolean removeHeaderView(View v) {
        boolean result = false;
        // With a wrapper, its removeHeader takes the entry out of the shared list, detaches the
        // view and decides the result, so the removeFixedView call that follows finds nothing
        // left. Without a wrapper, removeFixedView does the removal, and the result stays true
        // once any header exists.
        if (headerInfos.size() > 0) {
            result = true;
            Adapter adapter = super.getAdapter();
            if (HeaderFooterAdapter.class.isInstance(adapter)) {
                HeaderFooterAdapter headerFooterAdapter = ((HeaderFooterAdapter) adapter);
                result = headerFooterAdapter.removeHeader(v);
            }
            removeFixedView(v, headerInfos);
        }
        return result;
    }

    /**
     * Removes only the first entry whose view is the same instance as v; equals is not consulted.
     */
    private void removeFixedView(View v, ArrayList<FixedViewInfo> where) {
        final int len = where.size();
        for (int i = 0; i < len; ++i) {
            FixedViewInfo info = where.get(i);
            if (info.view == v) {
                where.remove(i);
                break;
            }
        }
    }

    /**
     * Follows the same wrap-and-notify steps as addHeaderView, except that footers are always
     * appended.
     */
    public void addFooterView(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo(v);
        info.data = data;
        footerInfos.add(info);
        Adapter adapter = super.getAdapter();
        if (adapter != null) {
            if (!HeaderFooterAdapter.class.isInstance(adapter)) {
                setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View v) {
        addFooterView(v, null, true);
    }

    public int getFooterViewsCount() {
        return footerInfos.size();
    }

    /**
     * The position uses the wrapper's numbering, with headers first; without a wrapper nothing is
     * reported as a header.
     */
    public boolean isHeaderPosition(int position) {
        Adapter adapter = super.getAdapter();
        if (HeaderFooterAdapter.class.isInstance(adapter)) {
            HeaderFooterAdapter headerFooterAdapter = ((HeaderFooterAdapter) adapter);
            return headerFooterAdapter.isHeaderPosition(position);
        }
        return false;
    }

    public boolean isFooterPosition(int position) {
        Adapter adapter = super.getAdapter();
        if (HeaderFooterAdapter.class.isInstance(adapter)) {
            HeaderFooterAdapter headerFooterAdapter = ((HeaderFooterAdapter) adapter);
            return headerFooterAdapter.isFooterPosition(position);
        }
        return false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Wraps only when at least one header or footer exists and the adapter is not already a
        // wrapper, so passing a wrapper back in does not nest it. A null adapter with fixed views
        // gets a wrapper that holds null.
        if ((headerInfos.size() > 0 || footerInfos.size() > 0) && !HeaderFooterAdapter.class.isInstance(adapter)) {
            final HeaderFooterAdapter headerFooterAdapter = new HeaderFooterAdapter(headerInfos, footerInfos, adapter);
            if (wrappedAdapterListener != null) {
                wrappedAdapterListener.onAdapterWrapped(headerFooterAdapter);
            }
            adapter = headerFooterAdapter;
        }
        super.setAdapter(adapter);
    }

    /**
     * XXX 警告
     * 使用HeaderFooterAdapter包装后，BaseRecyclerView所使用的adapter将与通过getAdapter()方法
     * 得到的adapter不是同一个实例，通过setAdapter()获得的adapater将被保存在HeaderFooterAdapter
     * 之中，使用者需要注意。
     *
     * @return 通过setAdapter()传入的adapter
     */
    public Adapter getOriginAdapter() {
        // super.getAdapter is the wrapper when one was installed; its inner adapter is returned
        // unless that is null, in which case the wrapper itself is returned.
        Adapter adapter = super.getAdapter();
        if (HeaderFooterAdapter.class.isInstance(adapter)) {
            HeaderFooterAdapter headerFooterAdapter = (HeaderFooterAdapter) adapter;
            Adapter wrappedAdapter = headerFooterAdapter.getWrappedAdapter();
            if (wrappedAdapter != null) {
                adapter = wrappedAdapter;
            }
        }
        return adapter;
    }

    /**
     * Counts through getAdapter, which is not overridden, so header and footer rows are included;
     * 2 headers, 5 items and 1 footer give 8.
     */
    public int getCount() {
        final Adapter adapter = getAdapter();
        return adapter != null ? adapter.getItemCount() : 0;
    }

    /**
     * Uses the first attached child, which may be only partly on screen; returns -1 when there are
     * no children.
     */
    public int getFirstVisiblePosition() {
        if (getChildCount() > 0) {
            final View child = getChildAt(0);
            return getChildAdapterPosition(child);
        }
        return -1;
    }

    /**
     * Asks the layout manager for the first visible item. In a staggered grid each span reports
     * its own first position and the smallest is taken, e.g. spans at 4, 3 and 5 give 3. Other
     * layout managers fall back to the first child.
     */
    public int getFirstVisiblePositionWithoutHideItem() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int spanCount = staggeredGridLayoutManager.getSpanCount();
            if (spanCount <= 0) {
                return -1;
            }
            if (spanPositions == null || spanPositions.length != spanCount) {
                spanPositions = new int[spanCount];
            }
            staggeredGridLayoutManager.findFirstVisibleItemPositions(spanPositions);
            return IntArrayUtils.minOf(spanPositions);
        }
        if (getChildCount() > 0) {
            final View child = getChildAt(0);
            return getChildAdapterPosition(child);
        }
        return -1;
    }

    /**
     * Mirrors the first-position query: a staggered grid takes the largest of the per-span last
     * positions, and other layout managers use the last attached child.
     */
    public int getLastVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int spanCount = staggeredGridLayoutManager.getSpanCount();
            if (spanCount <= 0) {
                return -1;
            }
            if (spanPositions == null || spanPositions.length != spanCount) {
                spanPositions = new int[spanCount];
            }
            staggeredGridLayoutManager.findLastVisibleItemPositions(spanPositions);
            return IntArrayUtils.maxOf(spanPositions);
        }
        if (getChildCount() > 0) {
            final View child = getChildAt(getChildCount() - 1);
            return getChildAdapterPosition(child);
        }
        return -1;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // 关闭item预获取
        if (layout != null) {
            layout.setItemPrefetchEnabled(false);
        }
        super.setLayoutManager(layout);

        // Listeners are handed only to a layout manager that is a ScrollListenerHost, then cleared
        // so a later setLayoutManager does not add them twice; with any other layout manager they
        // stay queued.
        if (layout instanceof ScrollListenerHost && !CollectionUtils.isEmpty(pendingScrollListeners)) {
            for (ScrollListener listener : pendingScrollListeners) {
                ((ScrollListenerHost) layout).addScrollListener(listener);
            }
            pendingScrollListeners.clear();
        }
    }

    /**
     * Pairs a fixed view with caller data; both this class and HeaderFooterAdapter find entries by
     * view identity.
     */
    static class FixedViewInfo {
        public View view;
        public Object data;

        public FixedViewInfo(View v) {
            view = v;
        }
    }

    /**
     * 设置ORIGIN ADAPTER被WRAP成HEADER FOOTER ADAPTER之后的通知
     * ORIGIN ADAPTER作为HEADER FOOTER ADAPTER的WRAPPED ADAPTER会被代理ORIGIN ADAPTER的操作如onBindViewHolder
     * 但ORIGIN ADAPTER的数据收集功能如registerAdapterDataObserver却不会被覆盖，使用ORIGIN ADAPTER
     * 注册的ORIGIN ADAPTER DATA OBSERVER收集不到数据。
     * 所以一些简单的操作ORIGIN ADAPTER的方式将不能直接作用于ORIGIN ADAPTER，需要改用作用于HEADER FOOTER ADAPTER
     *
     * @param listener adapter 被wrap后的回调
     */
    public void setOriginAdapterWrappedListener(OriginAdapterWrappedListener listener) {
        // Only one listener is kept; a new call replaces the old one, and null stops the notice.
        wrappedAdapterListener = listener;
    }
}
