/*
 * Parses one ad item whose raw ad data carries a product name and prices through the feed's Gson,
 * binds its ad bean to a new product card view, and checks the card's name text. A local API
 * server is started once per class unless a host is already set in system properties, so test
 * classes in one JVM reuse the first server.
 */
package com.alvabex.tv.plugin.smallvideo.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean;
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoBean;
import com.alvabex.tv.plugin.smallvideo.model.SmallVideoFeedDeserializer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The small-video page's product card, bound with an ad product as the feed parses it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CommodityDetailCardViewTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Only the first class in a JVM to run this starts a server; later classes find the
        // property set and keep using it.
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void adProductCardShowsTheProductName() {
        // ad_id, ad_button and raw_ad_data.luban_product_info give the item an ad bean with
        // product info; of its fields only the name is checked.
        String json = "{\"cell_type\":0,\"title\":\"视频\",\"group_id\":7,\"ad_id\":\"3\","
                + "\"ad_button\":{\"web_url\":\"https://shop.example/item?id=9\"},"
                + "\"raw_ad_data\":{\"luban_product_info\":{\"name\":\"保温杯\",\"market_price\":59.9,\"discount_price\":39.9}}}";
        SmallVideoBean video = (SmallVideoBean) SmallVideoFeedDeserializer.Companion.getFeedGson()
                .fromJson(json, BaseFeedItemBean.class);

        CommodityDetailCardView card = new CommodityDetailCardView(RuntimeEnvironment.getApplication());
        // The check follows binding directly, with no layout pass or looper idle in between.
        card.setAdProductInfoData(video.getAdBean());

        assertEquals("保温杯", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
    }
}
