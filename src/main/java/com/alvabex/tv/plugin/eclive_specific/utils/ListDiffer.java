package com.alvabex.tv.plugin.eclive_specific.utils;

import android.support.v7.util.AdapterListUpdateCallback;
import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;
import android.support.v7.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * A helper class computing list diffs with DiffUtil and dispatching them to an adapter.
 *
 * @param <T> Type of the lists this ListDiffer can receive.
 */

public class ListDiffer<T> {

    /**
     * Receives every insert, remove and diff dispatch, so each notification reaches the adapter
     * passed to the constructor.
     */
    private final ListUpdateCallback updateCallback;

    /**
     * Current List is the value currently observed from {@link #getCurrentList()}.
     */
    private List<T> currentList;

    /**
     * Starts empty, never null, so getCurrentList is safe to call before any list has been
     * submitted.
     */
    private List<T> readOnlyList = Collections.emptyList();

    /**
     * Must be set before a second non-null list is submitted; the background diff reads it
     * directly and does not compare currentList with newList itself.
     */
    DiffUtil.Callback diffCallback;

    CurrentListListener listener;

    /**
     * Diffs run through this runner; results come back in onResult, where stale generations are
     * dropped.
     */
    BackgroundTaskRunner backgroundRunner = new BackgroundTaskRunner();

    /**
     * This field is used to indicate updates. Only the update of latest generation will be
     * applied.
     */
    int generation = 0;

    public ListDiffer(RecyclerView.Adapter adapter) {
        updateCallback = new AdapterListUpdateCallback(adapter);
    }

    public void setListener(CurrentListListener listener) {
        this.listener = listener;
    }

    public void setDiffCallback(DiffUtil.Callback diffCallback) {
        this.diffCallback = diffCallback;
    }

    /**
     * Returns an unmodifiable view, or an empty list when nothing is current.
     */
    public List<T> getCurrentList() {
        return readOnlyList;
    }

    /**
     * When a new List is passed to {@link #submitList(List)} while a current List exists,
     * a task will be submitted to the BackgroundTaskRunner in order to compute the diff.
     * <p>
     * If another List is passed before the DiffUtil task is completed, the result of the
     * previous task is discarded.
     */
    public void submitList(final List<T> newList) {
        // Identity check only: resubmitting the same instance after mutating it shows no change.
        if (newList == currentList) {
            // nothing to do
            return;
        }

        // incrementing generation means any currently-running diffs are discarded when they finish
        final int generation = ++this.generation;

        if (newList == null) {
            // Assumes a current list exists here; submitting null twice in a row returns early
            // because both are null.
            int countRemoved = currentList.size();
            currentList = null;
            readOnlyList = Collections.emptyList();
            // notify last, after list is updated
            updateCallback.onRemoved(0, countRemoved);
            return;
        }

        if (currentList == null) {
            currentList = newList;
            readOnlyList = Collections.unmodifiableList(newList);
            // notify last, after list is updated
            updateCallback.onInserted(0, newList.size());
            return;
        }

        backgroundRunner.launchTask(new BackgroundTaskRunner.TaskCallback<DiffUtil.DiffResult>() {

            @Override
            public void onStart() {

            }

            @Override
            public DiffUtil.DiffResult compute() {
                return calculateDiff();
            }

            public DiffUtil.DiffResult calculateDiff() {
                return DiffUtil.calculateDiff(diffCallback);
            }

            public void applyResult(DiffUtil.DiffResult diffResult) {
                // Only the most recent submission commits; e.g. submit A (gen 1), then B (gen 2):
                // A's result arrives with 1 != 2 and is dropped.
                if (ListDiffer.this.generation == generation) {
                    commitList(newList, diffResult);
                    if (listener != null) {
                        listener.onCurrentListChanged();
                    }
                }
            }

            @Override
            public void onResult(DiffUtil.DiffResult result) {
                applyResult(result);
            }
        });
    }


    /**
     * Fields are swapped before dispatching so adapter callbacks read the new list.
     */
    void commitList(List<T> newList, DiffUtil.DiffResult result) {
        currentList = newList;
        readOnlyList = Collections.unmodifiableList(currentList);
        result.dispatchUpdatesTo(updateCallback);
    }

    public interface CurrentListListener {
        void onCurrentListChanged();
    }
}
