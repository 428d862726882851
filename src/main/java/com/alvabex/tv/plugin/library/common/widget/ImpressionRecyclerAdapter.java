/*
 * Adds impression tracking to a header/footer RecyclerView adapter whose model list is items.
 * Binding and re-attaching a view send item rows to the subclass's bindItem, while detaching
 * pauses and clears every impression holder the view exposes. A recorder, looked up by the
 * subclass's impression type and tag, is fetched lazily and told to resume or pause single holders
 * or the whole adapter, with the impressionPaused flag guarding the whole-adapter pause. The
 * visible-range and holder-list methods read the owning RecyclerView's current layout.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.alvabex.hostcommon.proxy.common.impression.ImpressionHelper;
import com.alvabex.impression.IImpressionAdapter;
import com.alvabex.impression.IImpressionItem;
import com.alvabex.impression.IImpressionRecorder;
import com.alvabex.impression.ImpressionItemHolder;
import com.alvabex.impression.ImpressionItemUtils;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 曝光功能通用 adapter.
 *
 * @param <T> model类
 */
public abstract class ImpressionRecyclerAdapter<T> extends AbsHeaderFooterAdapter implements
        IImpressionAdapter {

    /**
     * Cached recorder; it stays null until ensureImpressionRecorder or getImpressionRecorder
     * stores a lookup result, and a null lookup is tried again on the next use.
     */
    private IImpressionRecorder impressionRecorder;
    /**
     * Set by showImpressions and hideImpressions; while false, both visibility checks return
     * false.
     */
    private boolean impressionEnabled = true;
    /**
     * Starts true, so a pauseAllImpressions call made before any resume returns at once; any
     * successful resume clears it and a completed full pause sets it again.
     */
    private boolean impressionPaused = true;

    /**
     * Must be set before rows are bound, since bindItemAt and onViewAttachedToWindow call
     * items.size() on it directly.
     */
    protected List<T> items;

    /**
     * 所有的 Holder 都需要实现了IImpressionItem接口
     *
     */
    public static class ImpressionViewHolder extends ViewHolder implements
            IImpressionItem {

        public ImpressionViewHolder(View view) {
            super(view);
        }

        private ImpressionItemHolder impressionHolder;

        /**
         * Creates the holder on the first call and returns the same instance afterwards, so
         * impression state stays tied to this view holder across rebinds.
         */
        public ImpressionItemHolder getImpressionHolder() {
            if (impressionHolder == null) {
                impressionHolder = new ImpressionItemHolder();
            }
            return impressionHolder;
        }
    }
    public ImpressionRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindGeneralViewHolder(ViewHolder holder, int position) {
        // The cast throws ClassCastException for a general row holder that is not an
        // ImpressionViewHolder, so every such holder must extend it.
        bindItemAt((ImpressionViewHolder) holder, position);
    }

    protected void bindItemAt(ImpressionViewHolder holder, int position) {
        // Positions outside the list are skipped instead of throwing; for example, index 5 with 5
        // items binds nothing.
        if (position >= 0 && position < items.size()) {
            bindItem(holder, items.get(position));
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // An unset adapter position (RecyclerView.NO_POSITION, -1) is also below any header count,
        // so such holders are skipped as well.
        if (holder.getAdapterPosition() < getHeadersCount()) {
            //header view 不参与曝光
        } else {
            if (holder instanceof ImpressionViewHolder) {
                // Adapter positions count headers first: with 2 headers, adapter position 5 maps
                // to items index 3, and indexes at or past items.size() are filtered out below.
                int position = holder.getAdapterPosition() - getHeadersCount();
                if (position >= 0 && position < items.size()) {
                    // Binds the item again each time its view is attached, after detach has paused
                    // and cleared its impression holders.
                    bindItem((ImpressionViewHolder) holder, items.get(position));
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        //item对应的曝光终止
        List<ImpressionItemHolder> holderList = ImpressionItemUtils
                .castMultiImpressionHolder(holder);
        // A holder exposing several impression holders is handled as a list; a single holder is
        // looked up only when that list is null or empty.
        if (!CollectionUtils.isEmpty(holderList)) {
            for (ImpressionItemHolder impressionItemHolder : holderList) {
                // Pausing comes before clearing, so the recorder receives the holder before its
                // impression is cleared.
                pauseImpression(impressionItemHolder);
                impressionItemHolder.clearImpression();
            }
        } else {
            ImpressionItemHolder impressionHolder = ImpressionItemUtils
                    .castImpressionHolder(holder);
            if (impressionHolder != null) {
                pauseImpression(impressionHolder);
                impressionHolder.clearImpression();
            }
        }

    }

    protected void resumeImpression(ImpressionItemHolder impressionHolder) {
        // Each single-holder call ensures the recorder first; with no recorder or a null holder
        // nothing happens and impressionPaused is unchanged.
        ensureImpressionRecorder();
        if (impressionRecorder != null && impressionHolder != null) {
            impressionRecorder.resumeImpression(impressionHolder);
            // Resuming even one holder marks the adapter as running, so the next
            // pauseAllImpressions is not skipped.
            impressionPaused = false;
        }
    }

    protected void pauseImpression(ImpressionItemHolder impressionHolder) {
        ensureImpressionRecorder();
        if (impressionRecorder != null && impressionHolder != null) {
            impressionRecorder.pauseImpression(impressionHolder);
        }
    }

    private void ensureImpressionRecorder() {
        // Fetches only while the cache is null; getImpressionRecorder also writes the field
        // itself.
        if (impressionRecorder == null) {
            impressionRecorder = getImpressionRecorder();
        }
    }

    protected void resumeAllImpressions() {
        ensureImpressionRecorder();
        if (impressionRecorder != null) {
            // Passes this adapter, so the recorder works on it through IImpressionAdapter.
            impressionRecorder.resumeAllImpression(this);
            impressionPaused = false;
        }
    }

    protected void pauseAllImpressions() {
        // Skips the recorder when nothing has been resumed since the last full pause, including
        // the initial state.
        if (impressionPaused) {
            return;
        }
        ensureImpressionRecorder();
        if (impressionRecorder != null) {
            impressionRecorder.pauseAllImpression(this);
            impressionPaused = true;
        }
    }

    @Override
    public int getFirstVisiblePosition(RecyclerView recyclerView) {
        // An empty RecyclerView reports 0 for both ends, so getImpressionHolderList then probes
        // position 0 only.
        if (recyclerView.getChildCount() == 0) {
            return 0;
        }
        int position = 0;
        // LinearLayoutManager and its subclasses such as GridLayoutManager answer directly; other
        // managers fall back to the first child's adapter position, which follows child order
        // rather than on-screen visibility.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstVisibleItemPosition();
        } else {
            position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        }
        return position;
    }

    @Override
    public int getLastVisiblePosition(RecyclerView recyclerView) {
        int size = recyclerView.getChildCount();
        if (size == 0) {
            return 0;
        }
        int position = 0;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findLastVisibleItemPosition();
        } else {
            // Mirrors the first-position fallback using the last child; for example, with 6
            // children it reads getChildAt(5).
            position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(size - 1));
        }
        return position;
    }

    public List<ImpressionItemHolder> getImpressionHolderList() {
        // mOwnerRecyclerView is inherited; when it is null, callers get null rather than an empty
        // list.
        RecyclerView recyclerView = mOwnerRecyclerView;
        if (recyclerView == null) {
            return null;
        }

        List<ImpressionItemHolder> holderList = new ArrayList<>();
        int firstVisiblePosition = getFirstVisiblePosition(recyclerView);
        int lastVisiblePosition = getLastVisiblePosition(recyclerView);
        // Each adapter position is looked up as a view holder of the RecyclerView; a position
        // that is not laid out gives a null holder.
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            // Positions here include headers, and the same multi-then-single lookup as the detach
            // path decides which holders are collected.
            List<ImpressionItemHolder> impressionHolderList = ImpressionItemUtils
                    .castMultiImpressionHolder(holder);
            if (!CollectionUtils.isEmpty(impressionHolderList)) {
                holderList.addAll(impressionHolderList);
            } else {
                ImpressionItemHolder impressionHolder = ImpressionItemUtils
                        .castImpressionHolder(holder);
                if (impressionHolder != null) {
                    holderList.add(impressionHolder);
                }
            }
        }
        return holderList;
    }

    public IImpressionRecorder getImpressionRecorder() {
        // Always performs a fresh lookup and overwrites the cached recorder, unlike
        // ensureImpressionRecorder.
        impressionRecorder = ImpressionHelper
                .getImpressionRecorder(getImpressionType(), getImpressionTag());
        return impressionRecorder;
    }

    public void showImpressions() {
        impressionEnabled = true;
        resumeAllImpressions();
    }

    public void hideImpressions() {
        impressionEnabled = false;
        pauseAllImpressions();
    }

    public boolean isImpressionItemVisible(int position, ImpressionItemHolder impressionHolder) {
        // position and impressionHolder are not consulted, so every item shares the list-level
        // answer; for example, it is true for all positions when enabled with 3 items.
        return impressionEnabled && isImpressionListVisible();
    }

    public boolean isImpressionListVisible() {
        // A null or empty list counts as not visible even while enabled.
        return impressionEnabled && items != null && items.size() > 0;
    }

    /**
     * 曝光类型。
     *
     * @return ImpressionType
     */
    protected abstract int getImpressionType();

    /**
     * 填充view
     *
     * @param holder Holder
     * @param item 数据
     */
    protected abstract void bindItem(ImpressionViewHolder holder, T item);

    /**
     * 曝光使用的 impressionTag
     *
     * @return String
     */
    protected abstract String getImpressionTag();
}
