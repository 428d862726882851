/*
 * Runs StreamParser on hand-built rows under Robolectric with a plain Application. One row comes
 * from a stream response and one from a hot topic, and neither row's JSON content carries a log_pb
 * field. Each case checks that the row still becomes a StreamBean with the expected fields set.
 */
package com.alvabex.tv.plugin.common.business.feed.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.resp.StreamJson;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamParserTest {

    @Test
    public void openApiItemWithoutLogPbIsStillParsedAndMarked() {
        StreamJson.DataBean row = new StreamJson.DataBean();
        // The content has no log_pb field, and cell_type 0 is given inside the content rather than
        // on the row.
        row.setContent("{\"cell_type\":0,\"group_id\":123,\"title\":\"A video\",\"video_id\":\"v123\"}");
        StreamJson json = new StreamJson();
        json.setHas_more(true);
        json.setData(Collections.singletonList(row));

        // The fourth argument is the category name and comes back on the business model; for this
        // category the test expects the item to be marked as a forced open-API insert.
        List<StreamBean> streams = StreamParser.parseStreams("home", "123", 0L, "open_api", json, "", false);

        assertEquals(1, streams.size());
        assertTrue(streams.get(0).businessModel.isOpenApiForceInsert);
        assertEquals("open_api", streams.get(0).businessModel.category_name);
    }

    @Test
    public void hotTopicSmallVideoWithoutLogPbIsKept() {
        StreamJson.DataBean row = new StreamJson.DataBean();
        // Here the cell type is set on the row and not in the content, and the video id sits
        // inside a nested video object.
        row.setCellType(321);
        row.setContent("{\"group_id\":7,\"video\":{\"video_id\":\"v7\"}}");
        HotTopic topic = new HotTopic();
        topic.setHot_video_list(Collections.singletonList(row));

        // The result is read back from the topic's stream bean list, which parseHotTopic fills in
        // place.
        StreamParser.parseHotTopic(topic);

        assertEquals(1, topic.getStreamBeanList().size());
        assertEquals("v7", topic.getStreamBeanList().get(0).getVideo_id());
    }
}
