/*
 * Checks that LVFeedRecyclerView's first visible and focusable position matches the layout
 * manager's first visible position once the list has scrolled away from the top. A 40-item adapter
 * of focusable, fixed-size views is laid out by hand in a 100 by 100 box, scrolled to item 30 and
 * laid out again.
 */
package com.alvabex.tv.plugin.longvideo.base.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LVFeedRecyclerViewTest {

    @Test
    public void firstFocusablePositionIsFoundAfterScrollingDown() {
        LVFeedRecyclerView list = new LVFeedRecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager layoutManager = new LinearLayoutManager(list.getContext());
        list.setLayoutManager(layoutManager);
        // Every item is a plain focusable View 100 wide and 10 high, so ten rows fill the
        // 100-pixel list and every visible row also counts as focusable.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setFocusable(true);
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 10));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                return 40;
            }
        });
        // With no window, measure and layout are called directly; this first pass creates the rows
        // from position 0.
        layOut(list);
        // scrollToPosition only records the target, and the second layOut applies it, so the first
        // visible position moves past zero.
        list.scrollToPosition(30);
        layOut(list);

        // The expected value comes from the layout manager instead of a fixed number, so the test
        // holds whichever edge the scrolled-to item is aligned to.
        int first = layoutManager.findFirstVisibleItemPosition();
        assertEquals(first, list.getFirstVisibleAndFocusablePosition());
    }

    /**
     * Measures with an exact 100-pixel spec for both width and height, then lays the view out at
     * the origin, doing the work of a window's layout pass.
     */
    private static void layOut(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 100, 100);
    }
}
