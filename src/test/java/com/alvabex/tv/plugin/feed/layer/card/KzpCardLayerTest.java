/*
 * Parses one long-video stream item from JSON with the feed's own StreamParser Gson, binds it to a
 * KzpCardLayer built on the Robolectric application, and reads back the describe line.
 */
package com.alvabex.tv.plugin.feed.layer.card;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.feed.utils.StreamParser;
import com.alvabex.tv.plugin.library.common.model.StreamBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KzpCardLayerTest {

    @Test
    public void longVideoWithAnEmptyAreaListShowsTypeAndYear() {
        // The area array is empty, yet the expected text holds only the album type name and the
        // year joined by a middle dot, so the empty list must add nothing, not even a separator.
        StreamBean bean = StreamParser.gson.fromJson(
                "{\"cell_type\":0,\"group_id\":123,\"homo_lvideo_info\":"
                        + "{\"title\":\"A film\",\"album_type_name\":\"电影\",\"year\":2020,\"area\":[]}}",
                StreamBean.class);
        KzpCardLayer layer = new KzpCardLayer(RuntimeEnvironment.getApplication());

        layer.setData(bean);

        TextView describe = layer.findViewById(R.id.tv_video_describe);
        assertEquals("电影·2020", describe.getText().toString());
    }
}
