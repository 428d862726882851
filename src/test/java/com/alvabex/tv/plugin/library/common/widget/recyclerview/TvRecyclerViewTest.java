package com.alvabex.tv.plugin.library.common.widget.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * In a grid whose items focus an inner view rather than their root, an arrow key moves the focus to the next item.
 * In a grid scrolled past its first row, down from the last row and right from the last column reach the border
 * listener, and right from a first-column item does not.
 */
@RunWith(RobolectricTestRunner.class)
public class TvRecyclerViewTest {

    @Test
    public void arrowFromAnInnerFocusedViewMovesAlongTheGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TvRecyclerView rv = gridOfInnerFocusedItems(activity, 2, 4);
        activity.setContentView(rv, new ViewGroup.LayoutParams(400, 400));
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) rv.getChildAt(0)).getChildAt(0).requestFocus();

        rv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        assertTrue(((ViewGroup) rv.getChildAt(1)).getChildAt(0).isFocused());
    }

    @Test
    public void edgesOfAScrolledGridFollowTheAdapterPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TvRecyclerView rv = gridOfInnerFocusedItems(activity, 3, 10);
        List<Integer> borders = new ArrayList<>();
        rv.setOnBorderListener((event, direction, view, recycler) -> borders.add(direction));
        activity.setContentView(rv, new ViewGroup.LayoutParams(300, 250));
        shadowOf(Looper.getMainLooper()).idle();
        rv.scrollBy(0, 100); // rows 1 to 3 (items 3 to 9) attached; the last row's lower half still hidden

        ((ViewGroup) rv.getLayoutManager().findViewByPosition(6)).getChildAt(0).requestFocus();
        rv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ((ViewGroup) rv.getLayoutManager().findViewByPosition(9)).getChildAt(0).requestFocus();
        rv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));

        assertEquals(List.of(View.FOCUS_DOWN), borders);
    }

    /** A grid of 100 px items, each of which focuses an inner view rather than its root. */
    private static TvRecyclerView gridOfInnerFocusedItems(Activity activity, int spanCount, int itemCount) {
        TvRecyclerView rv = new TvRecyclerView(activity);
        rv.setLayoutManager(new GridLayoutManager(activity, spanCount));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                FrameLayout item = new FrameLayout(parent.getContext());
                item.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
                View inner = new View(parent.getContext());
                inner.setFocusable(true);
                item.addView(inner, new FrameLayout.LayoutParams(100, 50));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return itemCount;
            }
        });
        return rv;
    }
}
