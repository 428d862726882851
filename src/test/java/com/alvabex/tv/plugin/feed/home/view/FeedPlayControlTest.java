package com.alvabex.tv.plugin.feed.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.ad.radical.activity.RadicalTaskPageTest;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.utility.ClickDebouncer;
import com.alvabex.tv.plugin.live.EcommerceRoomFromHomeTest;
import com.alvabex.tv.plugin.mine.history.HistoryFromHomeTest;
import com.alvabex.tv.plugin.okpanel.OkPanelFromHomeTest;
import com.alvabex.tv.plugin.search.SearchActivity;
import com.alvabex.tv.plugin.search.SearchFromHomeTest;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

/**
 * OK on the playing feed brings up the play control layer, whose title is the title of the video the player plays;
 * on a TV screen its title, progress bar and played and total times open on screen, the focus on the bar. DOWN reaches
 * its function row, where 点赞 and 收藏 stand as high as 不感兴趣 with their labels in line, all three with an icon left of
 * their label and room in their box, 收藏 favourites the video
 * and RIGHT goes on to the label-less more button, whose OK moves the
 * focus to the 更多 row; after BACK, OK shows the layer again with each button's state, DOWN goes on past the card lists
 * to the 画面比例 card (its focused word dark on the light box), and back UP in the lists (更多推荐, then 全部作品, the
 * playing video's author's videos) RIGHT and OK play the author's next video. Its search button (UP from the progress bar, DOWN back to it) shows the word the
 * server suggests for the playing video, with room in its box, and OK on it opens search with that word's results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class FeedPlayControlTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void okOnThePlayingFeedShowsItsControls() throws Exception {
        // A TV has no touch screen: its windows open out of touch mode (native graphics open them in it, as a phone)
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View window = playingFeed(activity);
        StreamBean playing = (StreamBean) VideoContext.getVideoContext(activity).getPlayEntity().getBusinessModel();

        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        for (int i = 0; i < 50 && shownTitle(window) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        assertEquals("推荐 · 第 1 条视频", playing.getTitle());
        assertEquals(playing.getTitle(), shownTitle(window));
        assertTrue(onScreen(window.findViewById(R.id.menu_title)));
        assertTrue(onScreen(window.findFocus()));
        assertEquals(R.id.progress_bar_pause_layer, window.findFocus().getId());
        assertTrue(onScreen(window.findViewById(R.id.menu_progress_right_cur_time))
                && onScreen(window.findViewById(R.id.menu_progress_right_total_time)));

        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.btn_layer_dislike, window.findFocus().getId());
        assertTrue(lightBox(window.findFocus())); // the focused box is light under its dark word
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.btn_layer_digg, window.findFocus().getId());
        assertTrue(lightBox(window.findFocus()) && !lightBox(window.findViewById(R.id.btn_layer_dislike)));
        CommonButton dislike = window.findViewById(R.id.btn_layer_dislike);
        CommonButton digg = window.findViewById(R.id.btn_layer_digg);
        CommonButton favourite = window.findViewById(R.id.btn_layer_collection);
        assertTrue(digg.getHeight() == dislike.getHeight() && favourite.getHeight() == dislike.getHeight());
        assertEquals(labelY(dislike), labelY(favourite)); // compared unfocused, as focus scales a button
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(favourite, window.findFocus());
        assertEquals(labelY(dislike), labelY(digg));
        for (CommonButton button : new CommonButton[] {dislike, digg, favourite}) { // its icon shows, focused or not
            assertTrue(OkPanelFromHomeTest.iconShows(button.getIconView(), button));
        }
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("已收藏", favourite.getTextView().getText().toString());
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        CommonButton more = window.findViewById(R.id.btn_layer_more_right);
        assertEquals(more, window.findFocus());
        assertTrue(onScreen(more) && onScreen(more.getIconView()));
        for (CommonButton button : new CommonButton[] {dislike, digg, favourite}) { // icon beside the word, unfocused
            EcommerceRoomFromHomeTest.assertInside(button.getIconView(), button);
            int[] icon = new int[2];
            int[] word = new int[2];
            button.getIconView().getLocationInWindow(icon);
            button.getTextView().getLocationInWindow(word);
            assertTrue(icon[0] + button.getIconView().getWidth() <= word[0]);
            assertTrue(roomy(button, button.getIconView()));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // no double OK
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        View row = (View) window.findFocus().getParent().getParent();
        assertEquals("更多", ((TextView) row.findViewById(R.id.item_btn_list_title)).getText().toString());
        assertTrue(onScreen(window.findFocus()));

        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(favourite.isShown());
        assertTrue(window.findFocus() instanceof SimpleMediaView); // back on the player that had it
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // no double OK
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a single OK counts once no second one follows
        assertTrue(favourite.isShown() && favourite.isActivated());
        assertFalse(window.findViewById(R.id.btn_layer_digg).isActivated());

        for (int i = 0; i < 7 && ((View) window.findFocus().getParent()).getId() != R.id.item_btn_list_content; i++) {
            SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        View card = (View) window.findFocus().getParent().getParent();
        assertEquals("画面比例", ((TextView) card.findViewById(R.id.item_btn_list_title)).getText().toString());
        View ratio = window.findFocus(); // its word (原始比例, playing) dark on its light box
        assertTrue(FeedNavigationTest.readsOn(ratio.findViewById(R.id.tv_desc), ratio, ratio.getWidth() / 2, 4));
        View dot = ratio.findViewById(R.id.tv_radio); // and its radio dot plain on the box
        assertTrue(FeedNavigationTest.iconShows(dot, ratio, ratio.getWidth() / 2, 4));

        // Back up to the cards of the playing video's author, the second of which plays with OK.
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("更多推荐", listTitle(window.findFocus()));
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("全部作品", listTitle(window.findFocus()));
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        TextView second = window.findFocus().findViewById(R.id.card_title);
        assertTrue(onScreen(window.findFocus()));
        assertEquals("推荐 · 第 6 条视频", second.getText().toString()); // the author's next video in the feed
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // no double OK
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("推荐 · 第 6 条视频", FeedNavigationTest.waitForTitle("推荐 · 第 6 条视频"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchButtonSearchesThePlayingVideosWord() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = home.get();
        View window = playingFeed(activity);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < 50 && shownTitle(window) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_UP);
        CommonButton search = window.findViewById(R.id.btn_layer_menu_search);
        assertEquals(search, window.findFocus());
        assertEquals("相关搜索：推荐", search.getTextView().getText().toString()); // a word of "推荐 · 第 1 条视频"
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.progress_bar_pause_layer, window.findFocus().getId());
        assertTrue(roomy(search, search.getTextView())); // the word whole inside its box, with room
        SearchFromHomeTest.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(search, window.findFocus());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // no double OK
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = RadicalTaskPageTest.nextStarted(activity.getApplication(), SearchActivity.class.getName());
        home.pause().stop(); // search covers home
        View results = Robolectric.buildActivity(SearchActivity.class, started).setup().get().getWindow().getDecorView();
        for (int i = 0; i < 50 && !HistoryFromHomeTest.shows(results, "推荐 · 第 1 条视频"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(HistoryFromHomeTest.shows(results, "推荐 · 第 1 条视频"));
    }

    /** The home screen's window, focused, once its feed plays with the focus on the playing player. */
    public static View playingFeed(HomeActivity activity) throws InterruptedException {
        ClickDebouncer.isAllowed(); // the OK key's debouncer keeps the last OK of an earlier test's clock
        View window = FeedNavigationTest.focusWindow(activity.getWindow().getDecorView());
        HomeActivityStartTest.waitForFeed();
        HomeActivityStartTest.createSurfaces(window);
        // The category bar hides after a while and leaves the focus on the playing player.
        for (int i = 0; i < 50 && !(window.findFocus() instanceof SimpleMediaView && ((SimpleMediaView) window.findFocus()).isPlaying()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return window;
    }

    /** Whether the view shows whole inside the window. */
    private static boolean onScreen(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        View root = view.getRootView();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && location[0] >= 0 && location[1] >= 0
                && location[0] + view.getWidth() <= root.getWidth() && location[1] + view.getHeight() <= root.getHeight();
    }

    /** Whether the view, drawn, is light at the top middle of its box, above its word. */
    private static boolean lightBox(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int pixel = bitmap.getPixel(view.getWidth() / 2, 2);
        return Color.alpha(pixel) == 255 && Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) > 3 * 128;
    }

    /** Whether the button's first shown part and its word, whole, leave 16 dp of its box on the left and right. */
    private static boolean roomy(CommonButton button, View first) {
        TextView word = button.getTextView();
        int[] box = new int[2], left = new int[2], right = new int[2];
        button.getLocationInWindow(box);
        first.getLocationInWindow(left);
        word.getLocationInWindow(right);
        int room = Math.round(16 * button.getResources().getDisplayMetrics().density);
        return left[0] - box[0] >= room && box[0] + button.getWidth() - right[0] - word.getWidth() >= room
                && word.getPaint().measureText(word.getText().toString()) <= word.getWidth();
    }

    /** The y of the button's label in the window. */
    private static int labelY(CommonButton button) {
        int[] location = new int[2];
        button.getTextView().getLocationInWindow(location);
        return location[1];
    }

    /** The title of the card list whose card holds the focus. */
    private static String listTitle(View focus) {
        View row = (View) focus.getParent().getParent();
        assertTrue(onScreen(focus) && focus.findViewById(R.id.card_title) != null);
        return ((TextView) row.findViewById(R.id.item_video_list_title)).getText().toString();
    }

    /** The text of the control layer's title on screen, if one shows. */
    private static String shownTitle(View view) {
        if (view.getId() == R.id.menu_title && view.isShown() && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String title = shownTitle(((ViewGroup) view).getChildAt(i));
            if (title != null) {
                return title;
            }
        }
        return null;
    }
}
