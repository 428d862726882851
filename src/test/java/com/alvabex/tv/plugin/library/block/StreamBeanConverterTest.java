/*
 * Checks that StreamBeanConverter.buildStreamList skips an album row whose cover_list is empty and
 * still converts the row after it, so one bad row does not cost the rest of the list.
 */
package com.alvabex.tv.plugin.library.block;

import static org.junit.Assert.assertEquals;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.resp.MineVideoJson;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamBeanConverterTest {

    @Test
    public void albumWithoutCoverIsSkippedAndTheNextAlbumKept() {
        MineVideoJson.DataBeanLong noCover = album("{\"album_id\":1,\"title\":\"A\",\"cover_list\":[]}");
        MineVideoJson.DataBeanLong withCover = album("{\"album_id\":2,\"title\":\"B\","
                + "\"cover_list\":[{\"medium_url_list\":[\"http://a/2.jpg\"]}]}");

        // Only the first album lacks a cover; the second supplies the image URL and group id
        // checked below.
        List<StreamBean> streams = StreamBeanConverter.buildStreamList("c", Arrays.asList(noCover, withCover), "l", false);

        assertEquals(1, streams.size());
        assertEquals("http://a/2.jpg", streams.get(0).getMiddle_image().url);
        // group_id is taken from the album's album_id, 2 here.
        assertEquals(2, streams.get(0).group_id);
    }

    /**
     * Each row gets cell type 308 and carries the album as a raw JSON string, which the converter
     * parses.
     */
    private static MineVideoJson.DataBeanLong album(String rawData) {
        MineVideoJson.DataBeanLong row = new MineVideoJson.DataBeanLong();
        row.setCell_type(308);
        row.setRaw_data(rawData);
        return row;
    }
}
