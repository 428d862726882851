package com.alvabex.tv.plugin.ad.radical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.ad.radical.RadicalIncentiveManager;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.mine.MineFromHomeTest;
import com.alvabex.tv.plugin.mine.history.HistoryFromHomeTest;
import com.alvabex.tv.plugin.lynx.page.TVLynxActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The membership task page, as the top bar's experience-time button opens it: it shows its cards, with the focus on
 * the membership card; the incentive card answers that there is no award today, its dimmed words reading on the card;
 * OK on the membership card opens the Lynx page; UP reaches the buy button, plainly focused beside the exit
 * button (each word on its box with room), and it opens the purchase scene, which lists what the server says this
 * device bought (nothing).
 * On a TV screen the title, subtitle and the membership card's label show, and in the purchase scene the empty hint
 * lies in the window and RIGHT from the tab row reaches the login button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadicalTaskPageTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void taskPageShowsCardsAndBuyOpensPurchaseScene() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV has no touch screen
        Application app = RuntimeEnvironment.getApplication();
        // What the top bar's experience-time button does on OK.
        RadicalIncentiveManager.INSTANCE.openUrl(app, "top_tab");
        RadicalTaskActivity activity = Robolectric.buildActivity(RadicalTaskActivity.class,
                nextStarted(app, RadicalTaskActivity.class.getName())).setup().get();
        View window = FeedNavigationTest.focusWindow(activity.getWindow().getDecorView());
        ShadowLooper.idleMainLooper();
        View vipCard = activity.findViewById(R.id.radical_task_vip_card);
        assertTrue(vipCard.isShown() && vipCard.isFocused() && activity.findViewById(R.id.radical_task_incentive_card).isShown());
        assertTrue(HistoryFromHomeTest.shows(vipCard, "会员中心"));
        for (int id : new int[] {R.id.radical_task_title, R.id.radical_task_sub_title}) {
            TextView text = activity.findViewById(id);
            assertTrue(text.isShown() && text.getHeight() > 0 && text.getText().length() > 0);
        }

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(app.getString(R.string.radical_task_no_award_today), ShadowToast.getTextOfLatestToast());
        assertTrue(vipCard.isFocused());
        // the incentive card's words, dimmed in white_30 as no award is left, read on the card
        View card = activity.findViewById(R.id.radical_task_incentive_card);
        FeedNavigationTest.drawnColor(card, card.getWidth() - 6, 6);
        int box = FeedNavigationTest.drawnColor(card, card.getWidth() - 6, 6);
        for (int id : new int[] {R.id.radical_task_vip_incentive_title, R.id.radical_task_incentive_card_subtitle, R.id.radical_task_incentive_card_desc}) {
            TextView word = activity.findViewById(id);
            assertTrue(word.isShown() && FeedNavigationTest.contrast(word.getCurrentTextColor(), box) >= 3);
        }

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent lynx = nextStarted(app, TVLynxActivity.class.getName());
        assertTrue(lynx != null && String.valueOf(lynx.getData()).startsWith("sslocal://lynx_page?url="));

        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_UP);
        View buy = activity.findViewById(R.id.radical_task_buy_btn);
        View exit = activity.findViewById(R.id.radical_task_exit_app);
        assertTrue(buy.isFocused() && MineFromHomeTest.wordReadsWithRoom(buy) && MineFromHomeTest.wordReadsWithRoom(exit));
        assertTrue(FeedNavigationTest.contrast(MineFromHomeTest.look(buy), MineFromHomeTest.look(exit)) >= 3);
        // each one's zoomed box is drawn whole, its outer side too
        assertTrue(MineFromHomeTest.drawnWhole(buy));
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(exit.isFocused() && MineFromHomeTest.drawnWhole(exit));
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_LEFT);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        TextView hint = null;
        for (int i = 0; i < 30 && (hint == null || !hint.isShown()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            hint = activity.findViewById(R.id.tv_purchase_long_video_empty_hint);
        }
        assertTrue(hint != null && hint.isShown());
        assertEquals(app.getString(R.string.mine_lvideo_purchase_not_has_valid), hint.getText().toString());
        int[] at = new int[2];
        hint.getLocationInWindow(at);
        assertTrue(at[1] >= 0 && at[1] + hint.getHeight() <= window.getHeight());
        View login = activity.findViewById(R.id.tv_recommend_login);
        for (int i = 0; i < 3 && !login.isFocused(); i++) {
            FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertTrue(login.isFocused() && login.getWidth() > 0 && ((TextView) login).getText().length() > 0);
    }

    /** The last activity started for the class named, after draining those started before it. */
    public static Intent nextStarted(Application app, String className) {
        Intent found = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }
}
