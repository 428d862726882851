/*
 * Binds a six-image block holder with a block of four video cells, then checks that the fourth
 * card slot is shown and the fifth is made invisible. The layout is inflated through a real
 * Robolectric activity so that the holder finds its card slots by id.
 */
package com.alvabex.tv.plugin.longvideo.base.item.six;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.alvabex.tv.plugin.R;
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
public class SixImageBlockHolderTest {

    @Test
    public void blockOfFourCellsBindsFourCardsAndHidesTheFifth() {
        // setup() takes the activity through create, start and resume, which gives a themed
        // context to inflate with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated with no parent and attachToRoot false, so the holder gets a standalone view, as
        // a list item would.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_long_video_block_six_image, null, false);
        SixImageBlockHolder holder = new SixImageBlockHolder(activity, view);
        holder.setListener(new PlainItemActionListener());

        // BlockCells takes an id of 101, an empty Block and the cell list; default cells are
        // enough because only the visibility of each slot is checked.
        holder.bindData(new BlockCells(101, new Block(),
                Arrays.asList(new LVideoCell(), new LVideoCell(), new LVideoCell(), new LVideoCell())));

        assertEquals(View.VISIBLE, view.findViewById(R.id.fourth_element).getVisibility());
        // INVISIBLE rather than GONE, so the unused fifth slot keeps its place in the layout.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.fifth_element).getVisibility());
    }
}
