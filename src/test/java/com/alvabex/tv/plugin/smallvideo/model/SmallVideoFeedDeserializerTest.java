/*
 * Parses feed JSON with the small-video feed deserializer's Gson into the base item type and
 * checks the small-video beans it gives: an older item without log_pb, and a live ad whose viewer
 * count arrives as a formatted string.
 */
package com.alvabex.tv.plugin.smallvideo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean;
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmallVideoFeedDeserializerTest {

    @Test
    public void legacyItemWithoutLogPbIsParsed() {
        // A plain item with cell_type 0 and no log_pb; the cast below expects it to come back as a
        // SmallVideoBean.
        BaseFeedItemBean item = SmallVideoFeedDeserializer.Companion.getFeedGson().fromJson(
                "{\"cell_type\":0,\"title\":\"T\",\"group_id\":7,\"video_id\":\"v7\"}", BaseFeedItemBean.class);

        SmallVideoBean bean = (SmallVideoBean) item;
        assertEquals("T", bean.getTitle());
        assertNull(bean.getLogPb());
    }

    @Test
    public void liveAdWithFormattedViewerCountIsParsed() {
        String liveData = "{\"id\":1,\"title\":\"Room\",\"owner\":{\"nickname\":\"N\"},"
                + "\"stats\":{\"user_count_str\":\"1.2万\"}}";
        // open_live_data holds the live room as JSON text, so Gson.toJson quotes and escapes
        // liveData into a string literal.
        String json = "{\"ad_id\":3,\"raw_ad_data\":{\"ad_style_type\":5,\"open_live_data\":"
                + new Gson().toJson(liveData)
                + "}}";

        SmallVideoBean bean = (SmallVideoBean) SmallVideoFeedDeserializer.Companion.getFeedGson()
                .fromJson(json, BaseFeedItemBean.class);

        assertEquals("Room", bean.getTitle());
        // The formatted count "1.2万" is expected to leave the watch count at -1 instead of failing
        // the parse.
        assertEquals(-1L, bean.getLiveAdBean().getWatchCount());
    }
}
