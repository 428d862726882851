package com.alvabex.tv.plugin.library.common.widget.leanback;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A child the grid hooks twice (attached again without a detach) keeps its own focus listener, and a focus change
 * reaches it once instead of looping back into the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class TvHorizontalGridViewTest {

    @Test
    public void childHookedTwiceStillReachesItsOwnFocusListener() {
        TvHorizontalGridView grid = new TvHorizontalGridView(RuntimeEnvironment.getApplication());
        grid.setOnItemFocusChangeListener(new ItemFocusChangeListener() {
            @Override
            public void onItemFocused(RecyclerView parent, View view, int position) {
            }

            @Override
            public void onItemUnfocused(RecyclerView parent, View view, int position) {
            }
        });
        View child = new View(RuntimeEnvironment.getApplication());
        child.setFocusable(true);
        int[] calls = {0};
        child.setOnFocusChangeListener((v, hasFocus) -> calls[0]++);

        grid.onChildAttachedToWindow(child);
        grid.onChildAttachedToWindow(child);
        child.getOnFocusChangeListener().onFocusChange(child, true);

        assertEquals(1, calls[0]);
    }
}
