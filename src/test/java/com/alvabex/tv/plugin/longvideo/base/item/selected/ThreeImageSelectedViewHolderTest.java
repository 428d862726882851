/*
 * Checks which cells the selected-image row holders report as shown after being bound again. A
 * shadow replaces AppLogCompat.onEventV3 and keeps the group_id of each category_cell_video_show
 * event in a static list. Each test clears that list after the first bind, binds again, calls
 * refresh, and expects exactly the new block's album ids in order. Two tests use the three-image
 * holder: one rebinds to a block of equal size, the other to a shorter block. The last test does
 * the shorter rebind with the four-image holder.
 */
package com.alvabex.tv.plugin.longvideo.base.item.selected;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.longvideo.base.item.PlainItemActionListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThreeImageSelectedViewHolderTest.ShadowAppLogCompat.class)
public class ThreeImageSelectedViewHolderTest {

    @Implements(AppLogCompat.class)
    public static class ShadowAppLogCompat {
        /**
         * The list is static and shared by every test, so each test clears it before the step it
         * checks.
         */
        static final List<String> shownGroupIds = new ArrayList<>();

        @Implementation
        public static void onEventV3(String event, JSONObject params) {
            // Only show events are kept; every other event passes through without being recorded.
            if ("category_cell_video_show".equals(event)) {
                // optString returns the group_id as text, so album id 21 is recorded as "21".
                shownGroupIds.add(params.optString("group_id"));
            }
        }
    }

    @Test
    public void refreshAfterRebindReportsTheCellsOfTheNewBlock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_long_video_block_three_selected_image, null, false);
        ThreeImageSelectedViewHolder holder = new ThreeImageSelectedViewHolder(activity, view);
        holder.setListener(new PlainItemActionListener());
        holder.bind(block(11, 12, 13));
        holder.refresh();
        // Clearing after the first refresh leaves only what the refresh after the rebind reports.
        ShadowAppLogCompat.shownGroupIds.clear();

        holder.bind(block(21, 22, 23));
        holder.refresh();

        assertEquals(Arrays.asList("21", "22", "23"), ShadowAppLogCompat.shownGroupIds);
    }

    @Test
    public void refreshAfterRebindToAShorterBlockReportsOnlyItsCells() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_long_video_block_three_selected_image, null, false);
        ThreeImageSelectedViewHolder holder = new ThreeImageSelectedViewHolder(activity, view);
        holder.setListener(new PlainItemActionListener());
        holder.bind(block(11, 12, 13));
        // This test clears the list without calling refresh first, so only the refresh after the
        // rebind is seen.
        ShadowAppLogCompat.shownGroupIds.clear();

        // The new block has two cells where the old one had three, so the old third cell must not
        // be reported.
        holder.bind(block(21, 22));
        holder.refresh();

        assertEquals(Arrays.asList("21", "22"), ShadowAppLogCompat.shownGroupIds);
    }

    @Test
    public void fourImageHolderRefreshAfterRebindToAShorterBlockReportsOnlyItsCells() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_long_video_block_four_selected_image, null, false);
        FourImageSelectedViewHolder holder = new FourImageSelectedViewHolder(activity, view);
        holder.setListener(new PlainItemActionListener());
        // Four cells are then replaced by two, so neither the old third cell nor the old fourth
        // cell may appear in the list.
        holder.bind(block(11, 12, 13, 14));
        ShadowAppLogCompat.shownGroupIds.clear();

        holder.bind(block(21, 22));
        holder.refresh();

        assertEquals(Arrays.asList("21", "22"), ShadowAppLogCompat.shownGroupIds);
    }

    /**
     * Each album id becomes a cell with cell_type 1 and an album carrying only that id, so the id
     * reported is the album id passed in.
     */
    private static BlockCells block(long... albumIds) {
        List<LVideoCell> cells = new ArrayList<>();
        for (long albumId : albumIds) {
            LVideoCell cell = new LVideoCell();
            cell.cell_type = 1;
            cell.album = new Album();
            cell.album.album_id = albumId;
            cells.add(cell);
        }
        return new BlockCells(0, new Block(), cells);
    }
}
