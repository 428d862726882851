/*
 * Checks that after a header is removed, a header added later still gets a view type of its own.
 * An anonymous subclass supplies no general items, so every position tested is a header. With
 * first and second added, first removed and third added, positions 0 and 1 hold second and third.
 */
package com.alvabex.tv.plugin.widget.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsHeaderFooterAdapterHeaderTest {

    @Test
    public void headerAddedAfterARemovalKeepsTheOtherHeaders() {
        Application app = RuntimeEnvironment.getApplication();
        // The general-item hooks return fixed values, and with a general count of 0 none of them
        // shapes the positions tested.
        AbsHeaderFooterAdapter<RecyclerView.ViewHolder> adapter = new AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(app) {
            @Override
            protected RecyclerView.ViewHolder onCreateGeneralViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            protected void onBindGeneralViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            protected int getGeneralItemCount() {
                return 0;
            }

            @Override
            protected int getGeneralSpanSize(int position) {
                return 1;
            }

            @Override
            protected int getGeneralItemType(int position) {
                return 0;
            }
        };
        View first = new View(app);
        View second = new View(app);
        View third = new View(app);
        adapter.addHeader(first);
        adapter.addHeader(second);
        adapter.removeHeader(first);
        adapter.addHeader(third);

        assertEquals(2, adapter.getHeadersCount());
        // Matching types at 0 and 1 would mean the two headers could not be told apart by type.
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
    }
}
