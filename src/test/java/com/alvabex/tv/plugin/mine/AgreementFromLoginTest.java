/*
 * Drives the login screen with D-pad keys to the privacy link, opens the agreement page that the
 * link starts, and checks which web pages its two tabs load and how focus moves between them. Key
 * presses, window focus and text-reading checks come from helpers in other test classes.
 * Robolectric shadows capture the started intent and each WebView's last loaded URL. Both URLs
 * must begin with the local API host's h5 paths, so the host set up in startServer decides what is
 * expected.
 */
package com.alvabex.tv.plugin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.account.login.LoginFromHomeTest;
import com.alvabex.tv.plugin.account.login.view.MobileLoginActivity;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.mine.history.HistoryFromHomeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * DOWN over the login screen's keypad and get-code button reaches the agreement checkbox, RIGHT its links; OK on
 * the privacy link opens the agreement page on its privacy tab, whose page is the API host's privacy
 * address; the user agreement tab holds the user agreement's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgreementFromLoginTest {
    /**
     * The host property is shared across the JVM, so a server started by an earlier test class is
     * reused.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void privacyLinkShowsThePrivacyPage() throws Exception {
        MobileLoginActivity login = LoginFromHomeTest.openLogin();
        View window = login.getWindow().getDecorView();
        // At most ten DOWN presses, stopping once the checkbox has focus; the cap keeps a layout
        // where DOWN never reaches it from looping forever, and the focus checks that follow then
        // fail.
        for (int i = 0; i < 10 && window.findFocus().getId() != R.id.agreement_checkbox; i++) {
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN); // over the keypad and get-code to the checkbox
        }
        // Two RIGHT presses move focus from the checkbox along its links to the privacy link.
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.tv_account_privacy, window.findFocus().getId());
        TextView link = (TextView) window.findFocus(); // its word reads on its focused box
        assertTrue(FeedNavigationTest.readsOn(link, link, 3, link.getHeight() / 2));
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        // getNextStartedActivity returns the intent that the OK press started; a null intent is
        // compared as a null class name, so the assertion reports it instead of throwing.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(UserPrivacyActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        // The captured intent itself builds the agreement activity, so whatever it carries reaches
        // the page.
        UserPrivacyActivity agreement = Robolectric.buildActivity(UserPrivacyActivity.class, started).setup().get();
        MineFromHomeTest.idle(5);
        View privacy = agreement.findViewById(R.id.view_mine_privacy);
        assertEquals(View.VISIBLE, privacy.getVisibility());
        // The expected prefix is built from the same system property the server set, so the check
        // holds whatever host the server got.
        String api = "http://" + System.getProperty("alvabex.api.host");
        String shown = shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl();
        // startsWith up to the "?" lets the query parameters vary, and the URL itself is the
        // failure message.
        assertTrue(shown, shown.startsWith(api + "/h5/privacy?"));
        String user = shadowOf((WebView) agreement.findViewById(R.id.view_mine_user).findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(user, user.startsWith(api + "/h5/user_agreement?"));

        // Once the page's window has focus, the privacy tab button holds it.
        View page = FeedNavigationTest.focusWindow(agreement.getWindow().getDecorView());
        assertTrue(agreement.findViewById(R.id.btn_privacy).isFocused());
        assertTrue(HistoryFromHomeTest.shows(page, "隐私政策") && HistoryFromHomeTest.shows(page, "用户协议"));
        // LEFT from the privacy tab moves focus to the user tab; isShown then confirms that the
        // user page shows and the privacy page no longer does.
        FeedNavigationTest.press(page, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(agreement.findViewById(R.id.btn_user).isFocused());
        assertTrue(agreement.findViewById(R.id.view_mine_user).isShown() && !privacy.isShown());
    }
}
