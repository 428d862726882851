/*
 * Checks that PlayListAdapter's first appendItems call announces changes that add up to its new
 * item count. An observer starts from the count the fresh adapter reports, which covers its
 * loading placeholders, and follows each size change it is told of. After two videos are appended,
 * that running figure must equal getItemCount().
 */
package com.alvabex.tv.plugin.videolayer.playcontrol.cards;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The first videos appended to the play list replace its loading placeholders, and the change
 * the list announces matches its new size, as RecyclerView requires.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PlayListAdapterAppendTest {

    @Test
    public void firstAppendAnnouncesTheNewSize() {
        PlayListAdapter adapter = new PlayListAdapter(RuntimeEnvironment.getApplication());
        // Kept in a one-element array so the anonymous observer below can update it.
        int[] announced = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change says nothing of size, so the figure is reset to the adapter's
                // count at that moment.
                announced[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                announced[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                announced[0] -= itemCount;
            }
        });

        List<StreamBean> videos = new ArrayList<>();
        videos.add(video("第一集"));
        videos.add(video("第二集"));
        adapter.appendItems(videos);

        assertEquals(adapter.getItemCount(), announced[0]);
    }

    private static StreamBean video(String title) {
        StreamBean bean = new StreamBean();
        bean.setTitle(title);
        return bean;
    }
}
