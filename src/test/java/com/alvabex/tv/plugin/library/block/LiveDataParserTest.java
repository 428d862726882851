/*
 * Checks that LiveDataParser.parseLiveBean still builds a LiveBean from a room JSON whose owner
 * user_open_id is an explicit null.
 */
package com.alvabex.tv.plugin.library.block;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alvabex.tv.plugin.library.common.model.LiveBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveDataParserTest {

    @Test
    public void roomWhoseOwnerOpenIdIsNullIsStillParsed() {
        // Gson keeps an explicit null as a JsonNull member, so the key is present; the parser has
        // to handle that value, not just a missing key.
        JsonObject room = new Gson().fromJson("{\"id\":7,\"title\":\"R\","
                + "\"owner\":{\"user_open_id\":null,\"nickname\":\"N\"},\"user_count\":42}", JsonObject.class);

        LiveBean bean = LiveDataParser.parseLiveBean(room);

        // A null owner id becomes an empty string, while the nickname and the user_count read as a
        // long still come through.
        assertEquals("", bean.getOwnerId());
        assertEquals("N", bean.getOwnerName());
        assertEquals(42L, bean.getUserCount());
    }
}
