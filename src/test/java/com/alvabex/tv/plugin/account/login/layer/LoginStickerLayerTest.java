/*
 * Robolectric test that drives home to a full-screen feed video and starts login through
 * LoginService with a guide asking for the sticker shape. It then presses OK on the sticker's
 * button. It checks four things: the sticker shows after its fade-in, its button is focused and
 * legible, the press hides it and runs the button's click, and PopViewManager no longer holds it.
 */
package com.alvabex.tv.plugin.account.login.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.feed.guide.ScreenGuideManager;
import com.alvabex.tv.plugin.feed.home.view.CategoryPageFromHomeTest;
import com.alvabex.tv.plugin.feed.home.view.FeedListFromHomeTest;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.pop.protocol.PopViewManager;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.ss.android.videoshop.context.VideoContext;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The login guide's sticker over a full-screen video, with the pop view manager on (its default). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LoginStickerLayerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Another test class in the same JVM may already have started a server and set the
        // property. Checking first lets this class reuse that server instead of starting a second
        // one.
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    /**
     * The native graphics mode on this method lets drawnColor and readsOn sample real drawn
     * pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void okOnTheStickerShownThroughThePopManagerPressesItsLoginButtonAndFreesTheQueue() throws Exception {
        // a user who has seen the new-user screen guides, which outrank the sticker in the pop queue
        ScreenGuideManager.Companion.markUpDownNewUser();
        ScreenGuideManager.Companion.markReturnNewUser();
        ScreenGuideManager.Companion.markMenuNewUser();
        ScreenGuideManager.Companion.markDoubleClickOk();
        ScreenGuideManager.Companion.markLongPressOk();
        HomeActivity home = CategoryPageFromHomeTest.openTab(8);
        View window = home.getWindow().getDecorView();
        // waitPlaying returns the title that is playing. Comparing it with the title passed in
        // confirms the wait ended on that video and not on another.
        assertEquals("精选 · 第 1 条视频", FeedListFromHomeTest.waitPlaying(home, "精选 · 第 1 条视频"));
        // DOWN moves the focus onto the playing card first, so the OK that follows reaches the
        // card and opens it full screen.
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER); // the card playing: full screen
        assertTrue(VideoContext.getVideoContext(home).isFullScreen());
        // The layer is looked up by the enum's ordinal, so the ordinal must match the one the
        // layer was registered under. The cast throws ClassCastException if a different layer is
        // found there.
        LoginStickerLayer sticker = (LoginStickerLayer) VideoContext.getVideoContext(home).getSimpleMediaView()
                .getLayer(IVideoLayerType.LAYER_TYPE_LOGIN_STICKER.ordinal());
        // The service locator hands back the same PopViewManager the sticker was queued in, which
        // the final check relies on.
        PopViewManager popViews = PluginServiceLocator.obtainService(PopViewManager.class);

        // These two keys mark the login request as coming from the login guide and ask for the
        // sticker shape, not some other login screen.
        JSONObject guide = new JSONObject().put("is_from_login_guide", true).put("login_guide_shape", "sticker");
        PluginServiceLocator.obtainService(LoginService.class).startLoginWithSource(home, guide, null, false);
        // Advancing the main looper one second lets the fade-in finish before isShowing is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // its fade-in
        assertTrue(sticker.isShowing());

        // The sticker's views sit in the activity's window, so a lookup from the decor view finds
        // the button.
        CommonButton button = window.findViewById(R.id.btn_login_sticker);
        assertEquals("立即登录", button.getDescString().toString());
        FeedNavigationTest.drawnColor(button, 0, 0); // the first frame; the second is judged
        // This samples at half the button's width and 4 px from its top.
        assertTrue(FeedNavigationTest.readsOn(button.getTextView(), button, button.getWidth() / 2, 4));
        assertEquals(button, window.findFocus()); // kept while the window blocks the views behind
        // The key goes to the window and reaches the focused button asserted just above.
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(sticker.isShowing());
        // the button's click ran: it keeps the params it handed to login, which a close clears
        assertTrue(((LoginStickerLayer2) button.getParent().getParent()).extraParams.has("login_guide_real_show_duration"));
        // This shows that dismissing the sticker through its button also removed it from the pop
        // queue.
        assertFalse(popViews.contains(sticker));
    }
}
