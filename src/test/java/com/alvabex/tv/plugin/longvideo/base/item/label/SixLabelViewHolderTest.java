/*
 * Checks that a six-label row bound with four label cells puts each cell's album title on the
 * matching element and leaves the fifth element's title empty. The label helper builds cells whose
 * albums carry only a title. The title helper reads the tv_title text inside a given element of
 * the row.
 */
package com.alvabex.tv.plugin.longvideo.base.item.label;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.longvideo.base.item.PlainItemActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SixLabelViewHolderTest {

    @Test
    public void rowOfFourCellsTitlesFourLabelsAndLeavesTheFifthEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_long_video_block_six_label, null, false);
        SixLabelViewHolder holder = new SixLabelViewHolder(activity, view);
        holder.setListener(new PlainItemActionListener());

        // Cells A to D fill the first four elements in order, so the fourth element reads "D". The
        // fifth element has no cell and must read an empty string.
        holder.bindBlock(new BlockCells(105, new Block(),
                Arrays.asList(label("A"), label("B"), label("C"), label("D"))));

        assertEquals("D", title(view, R.id.fourth_element));
        assertEquals("", title(view, R.id.fifth_element));
    }

    private static LVideoCell label(String title) {
        LVideoCell cell = new LVideoCell();
        // Only the cell type and the album's title are set; every other field keeps its default.
        cell.cell_type = 1;
        cell.album = new Album();
        cell.album.title = title;
        return cell;
    }

    /**
     * The element is looked up first and then its own tv_title, because each element holds a
     * separate tv_title view.
     */
    private static String title(View row, int elementId) {
        return ((TextView) row.findViewById(elementId).findViewById(R.id.tv_title)).getText().toString();
    }
}
