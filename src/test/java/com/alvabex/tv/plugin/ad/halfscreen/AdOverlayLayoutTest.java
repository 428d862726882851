/*
 * Builds an ad overlay layout straight from the application context at a TV-sized landscape
 * configuration. It checks that a card shown after clearCard is attached to the layout again. The
 * ad server setup is the same as in the player tests.
 */
package com.alvabex.tv.plugin.ad.halfscreen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AdOverlayLayoutTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void cardShownAgainAfterClearCardIsOnScreen() {
        AdOverlayLayout layout = new AdOverlayLayout(RuntimeEnvironment.getApplication(), null);
        FeedAdInfoBean first = new FeedAdInfoBean();
        first.setType(1);
        layout.showCard(first, new StreamBean());
        // Clearing between two showCard calls is the case under test. The second card must end up
        // on screen rather than stay detached.
        layout.clearCard();

        FeedAdInfoBean second = new FeedAdInfoBean();
        second.setType(1);
        layout.showCard(second, new StreamBean());

        // The card is read at child index 1, and its parent must be this very layout.
        View card = layout.getChildAt(1);
        assertNotNull(card);
        assertSame(layout, card.getParent());
    }
}
