/*
 * Base RecyclerView adapter that reports item impressions to a recorder, which it gets lazily from
 * ImpressionHelper using the DataSource2 callback's priority and label. The list is bound only
 * through a weak reference in setView. getImpressionHolderList walks the list's attached children
 * and flattens single or multi impression holders into one list. resumeImpression and resumeAll
 * clear the paused flag and pauseAll sets it, so pauseAll does nothing until a resume has
 * succeeded. Recycled holders are paused and cleared before the view is reused.
 */
package com.alvabex.tv.plugin.common.business.feed.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.alvabex.commonui.view.recyclerview.adapter.ItemTemplate;
import com.alvabex.commonui.view.recyclerview.adapter.MultiTypeAdapter;
import com.alvabex.hostcommon.proxy.common.impression.ImpressionHelper;
import com.alvabex.impression.IImpressionAdapter;
import com.alvabex.impression.IImpressionRecorder;
import com.alvabex.impression.ImpressionItemHolder;
import com.alvabex.impression.ImpressionItemUtils;
import com.alvabex.tv.plugin.app.framework.data.DataSource2;
import com.alvabex.utility.recyclerview.RecyclerViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Desc base impression adapter
 */

public abstract class ImpressionAdapter<T extends RecyclerView> extends MultiTypeAdapter implements IImpressionAdapter {

    /**
     * When false, both visibility checks return false whatever the state of the list.
     */
    protected boolean visible = true;

    /**
     * Starts true, so pauseAll is a no-op until a resume succeeds; a single pauseImpression call
     * never changes it.
     */
    private boolean paused = true;

    /**
     * Held weakly so the adapter doesn't keep a detached list alive; getRecyclerView returns null
     * once the list is collected.
     */
    private WeakReference<T> viewRef;

    /**
     * Supplies the recorder's priority and label; while it is null, the list counts as invisible.
     */
    protected DataSource2 callback;

    /**
     * Created on first use and then reused for the adapter's lifetime.
     */
    protected IImpressionRecorder recorder;

    public ImpressionAdapter(List<ItemTemplate<?, RecyclerView.ViewHolder>> paths, List<?> datas, DataSource2 callback) {
        super(paths, datas);
        this.callback = callback;
    }

    public ImpressionAdapter(List<ItemTemplate<?, RecyclerView.ViewHolder>> paths, DataSource2 callback) {
        this(paths, null, callback);
    }

    /**
     * bind list view
     */
    public void setView(T view) {
        // Passing null unbinds the list, after which getImpressionHolderList returns null.
        if (null != view) {
            this.viewRef = new WeakReference<T>(view);
        } else {
            this.viewRef = null;
        }
    }

    public T getRecyclerView() {
        return this.viewRef != null ? this.viewRef.get() : null;
    }

    /**
     * Ignores position and holder: every item counts as visible exactly when the whole list does.
     */
    public boolean isImpressionItemVisible(int position, ImpressionItemHolder holer) {
        return visible && isImpressionListVisible();
    }

    public boolean isImpressionListVisible() {
        if (!this.visible) {
            return false;
        }

        if (null != this.callback) {
            return true;
        }
        return false;
    }

    public List<ImpressionItemHolder> getImpressionHolderList() {
        RecyclerView listView = this.getRecyclerView();

        if (null == listView) {
            return null;
        }
        List<ImpressionItemHolder> holders = new ArrayList<ImpressionItemHolder>();
        // Only children currently attached to the RecyclerView are inspected, so items scrolled
        // off screen never appear in the result.
        int count = listView.getChildCount();
        int i = 0;
        while (i < count) {
            View child = listView.getChildAt(i);
            RecyclerView.ViewHolder holder = RecyclerViewUtils.getViewHolder(listView, child);

            // A holder that exposes several impression sub-holders adds all of them; otherwise it
            // is tried as a single holder, and a view with neither is skipped.
            List<ImpressionItemHolder> children = ImpressionItemUtils.castMultiImpressionHolder(holder);
            if (!CollectionUtils.isEmpty(children)) {
                holders.addAll(children);
            } else {
                ImpressionItemHolder itemHolder = ImpressionItemUtils.castImpressionHolder(holder);

                if (null != itemHolder) {
                    holders.add(itemHolder);
                }
            }
            i++;
        }

        return holders;
    }


    public IImpressionRecorder getImpressionRecorder() {
        if (null == recorder) {
            // The recorder is chosen by the data source's priority and label and cached in the
            // field.
            recorder = ImpressionHelper.getImpressionRecorder(callback.getPriority(), callback.getLabel());
        }
        return recorder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Each holder is paused before clearImpression, so the recorder receives it with its state
        // intact before that state is reset for reuse.
        List<ImpressionItemHolder> list = ImpressionItemUtils.castMultiImpressionHolder(holder);
        if (!CollectionUtils.isEmpty(list)) {
            for (ImpressionItemHolder impressionItemHolder : list) {
                pauseImpression(impressionItemHolder);
                impressionItemHolder.clearImpression();
            }
        } else {
            ImpressionItemHolder impressionItemHolder = ImpressionItemUtils.castImpressionHolder(holder);
            if (null != impressionItemHolder) {
                pauseImpression(impressionItemHolder);
                impressionItemHolder.clearImpression();
            }
        }
    }

    /**
     * shown
     */
    public void resumeImpression(ImpressionItemHolder holder) {
        // ensureRecorder and getImpressionRecorder both create the recorder lazily, and either
        // path yields the same cached instance.
        ensureRecorder();

        if (null != recorder && null != holder) {
            recorder.resumeImpression(holder);

            // Only a successful resume clears paused; a null holder or a missing recorder leaves
            // it as it was.
            paused = false;
        }
    }

    /**
     * hidden
     */
    public void pauseImpression(ImpressionItemHolder holder) {
        ensureRecorder();

        if (null != recorder && null != holder) {
            // Leaves paused unchanged; only pauseAll sets it back to true.
            recorder.pauseImpression(holder);
        }
    }

    /**
     * show all
     */
    public void resumeAll() {
        ensureRecorder();
        if (null != recorder) {
            // The adapter itself is passed, so the recorder works through this adapter's
            // IImpressionAdapter methods.
            recorder.resumeAllImpression(this);
            paused = false;
        }
    }

    /**
     * hide all
     */
    public void pauseAll() {
        // Calling pauseAll twice in a row reaches the recorder only once.
        if (paused) {
            return;
        }
        ensureRecorder();
        if (null != recorder) {
            recorder.pauseAllImpression(this);
            paused = true;
        }
    }

    private void ensureRecorder() {
        if (null == recorder) {
            recorder = getImpressionRecorder();
        }
    }
}
