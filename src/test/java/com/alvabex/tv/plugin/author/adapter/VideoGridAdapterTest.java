/*
 * Checks that the author page's video grid adapter clears a recycled cell's cover. One adapter is
 * given two videos, and a single view holder is created and bound to the first, then bound again
 * to the second. The cover the cell shows is read back from the Fresco controller on its image
 * view.
 */
package com.alvabex.tv.plugin.author.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.alvabex.tv.plugin.library.common.model.ImageListBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The author page's short-video grid: a cell recycled for a video that has no cover stops showing the cover of the
 * video it showed before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class VideoGridAdapterTest {

    @Test
    public void recycledCellDropsThePreviousCover() {
        // The first video has a cover URL and the second passes null, so the video helper leaves
        // its middle image unset.
        List<StreamBean> videos = new ArrayList<>();
        videos.add(video("有封面", "http://127.0.0.1/cover1.png"));
        videos.add(video("无封面", null));
        VideoGridAdapter adapter = new VideoGridAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(videos);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // One holder is created for the view type of item 0 and reused below, the way a scrolling
        // RecyclerView hands a cell to another position.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        VideoGridAdapter.GridVideoViewHolder cell = (VideoGridAdapter.GridVideoViewHolder) holder;
        // The first bind has to load the first video's cover, or the later inequality would pass
        // without proving anything.
        assertEquals("http://127.0.0.1/cover1.png", shownUri(cell));

        // The same cell is bound again, as the grid does when it scrolls, for the video without a cover.
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        // A null URI or any other URI passes; only the old cover's URI fails.
        assertNotEquals("http://127.0.0.1/cover1.png", shownUri(cell));
    }

    /**
     * Both videos get the same cell type, which lets the type equality check above hold.
     */
    private static StreamBean video(String title, String coverUrl) {
        StreamBean bean = new StreamBean();
        bean.setTitle(title);
        bean.setCell_type(1);
        if (coverUrl != null) {
            ImageListBean image = new ImageListBean();
            image.setUrl(coverUrl);
            bean.setMiddle_image(image);
        }
        return bean;
    }

    /**
     * Returns the source URI of the first image request that has one, or null when the view has no
     * controller or no request has a URI.
     */
    private static String shownUri(VideoGridAdapter.GridVideoViewHolder cell) {
        AbstractDraweeController controller = (AbstractDraweeController) cell.coverImage.getController();
        if (controller == null) {
            return null;
        }
        for (ImageRequest request : controller.getImageRequests()) {
            Uri uri = request == null ? null : request.getSourceUri();
            if (uri != null) {
                return uri.toString();
            }
        }
        return null;
    }
}
