/*
 * Drives ListDiffer against a stub adapter whose observer records each insert and remove as text,
 * so the assertions can compare notification sequences. The first submission and a null submission
 * are applied at once without diffing, and resubmitting the same list sends nothing. Two quick
 * submissions with a diff callback set show that the diff finishes off the main thread and that
 * only the latest list is committed, with the listener called exactly once.
 */
package com.alvabex.tv.plugin.eclive_specific.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListDifferTest {

    /**
     * Each entry reads "insert start+count" or "remove start+count", in the order the adapter was
     * notified.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Counts listener calls. The direct submission of the first list does not call the listener,
     * so the single call counted comes from the diff.
     */
    private int listChanges;

    @Test
    public void insertsDiffsAndRemovesAndDropsStaleDiffs() throws Exception {
        // The adapter holds no items and creates no holders; it exists only to forward
        // notifications to the observer registered below.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        };
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("insert " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                events.add("remove " + positionStart + "+" + itemCount);
            }
        });
        ListDiffer<String> differ = new ListDiffer<>(adapter);
        differ.setListener(() -> listChanges++);

        List<String> first = Arrays.asList("a", "b");
        differ.submitList(first);
        // Into an empty list the first list is inserted whole, as 0+2, with no diff.
        assertEquals(Arrays.asList("insert 0+2"), events);
        assertEquals(first, differ.getCurrentList());
        differ.submitList(first);
        // Resubmitting the same list instance adds no event.
        assertEquals(1, events.size());

        // two submissions before the first diff returns: only the latest is committed
        List<String> stale = Arrays.asList("x");
        List<String> latest = Arrays.asList("a", "b", "c");
        // The callback always compares first with latest, whatever list is submitted, so the
        // committed diff is insert 2+1, as from a, b to a, b, c.
        differ.setDiffCallback(callback(first, latest));
        differ.submitList(stale);
        // latest replaces stale before stale's diff has been delivered, so stale's result must be
        // dropped.
        differ.submitList(latest);
        // The diff completes off the main thread; waitFor alternates idling the main looper and
        // sleeping until the listener has fired.
        waitFor(() -> listChanges == 1);
        // The extra sleep and idle give a late stale result time to post, so a second commit would
        // show up as listChanges 2.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listChanges);
        assertEquals(latest, differ.getCurrentList());
        assertEquals(Arrays.asList("insert 0+2", "insert 2+1"), events);

        // Null clears the list at once, removing all three items in one range.
        differ.submitList(null);
        assertEquals("remove 0+3", events.get(events.size() - 1));
        assertTrue(differ.getCurrentList().isEmpty());
    }

    /**
     * Items match by equals and contents always count as the same, so the diff yields only inserts
     * and removes, never changes.
     */
    private static DiffUtil.Callback callback(List<String> oldList, List<String> newList) {
        return new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return true;
            }
        };
    }

    /**
     * Polls at most 500 times, about five seconds, and returns silently on timeout, leaving the
     * assertions after it to fail.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
