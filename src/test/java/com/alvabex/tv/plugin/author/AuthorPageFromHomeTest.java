package com.alvabex.tv.plugin.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.ad.radical.activity.RadicalTaskPageTest;
import com.alvabex.tv.plugin.author.view.AuthorActivity;
import com.alvabex.tv.plugin.author.view.AuthorScene;
import com.alvabex.tv.plugin.author.view.interact.InteractListAdapter;
import com.alvabex.tv.plugin.author.view.interact.InteractivePageActivity;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.home.view.CategoryPageFromHomeTest;
import com.alvabex.tv.plugin.feed.home.view.FeedListFromHomeTest;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.feed.home.view.FeedPlayControlTest;
import com.alvabex.tv.plugin.feed.home.view.HomeActivity;
import com.alvabex.tv.plugin.feed.home.view.HomeActivityStartTest;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.widget.EmptyView;
import com.alvabex.tv.plugin.live.EcommerceRoomFromHomeTest;
import com.alvabex.tv.plugin.live.LivePageFromLinkTest;
import com.alvabex.tv.plugin.search.SearchActivity;
import com.alvabex.tv.plugin.search.SearchFromHomeTest;
import com.alvabex.tv.plugin.search.presentation.adapter.SearchHotAdapter;
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayListAdapter;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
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
 * The author page: on a channel whose server settings show authors (the host hands them over), the home screen's
 * search entry opens the search screen, whose hot authors the server answers; OK on the first (RIGHT across the keys,
 * DOWN the hot list) opens the author page, which shows the author's name from the server's profile and the author's
 * videos from its video list. On a TV screen the focus opens on the first card, the arrows walk the cards (DOWN into
 * the list's second page, whose last row ends in the "no more" line) and OK plays the focused card's video.
 * With the all-works page on (author_page_enable), the play layer's author button opens it: it plays the video it was
 * opened from and lists the author's videos once each, DOWN plays the next, OK goes full screen, BACK brings the panels
 * back with the focus on the row and a second BACK closes it; for an author with no videos the focus stands on 重试,
 * whose OK asks again. 精选's 全部作品, a card of the play panel's 全部作品 row (opening on that card's video; RIGHT to
 * the row's end joins the author's older videos) and OK on the small-video tab's playing card open it too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthorPageFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @After
    public void authorDisplayOff() throws Exception {
        PluginSettings.inst().updateSettingsFromServer(new JSONObject("{\"channel_ui_config\":{\"enable_author_display\":0,\"author_page_enable\":0}}"));
    }

    @Test
    public void hotAuthorOfSearchOpensTheAuthorPage() throws Exception {
        // A TV has no touch screen: its windows open out of touch mode (native graphics open them in it, as a phone)
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Intent searchIntent = SearchFromHomeTest.searchIntent();
        PluginSettings.inst().updateSettingsFromServer(new JSONObject("{\"channel_ui_config\":{\"enable_author_display\":1}}"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        View root = FeedNavigationTest.focusWindow(search.getWindow().getDecorView());
        RecyclerView hotList = search.findViewById(R.id.hot_rv_list);
        int row = -1;
        for (int i = 0; i < 50 && row < 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            SearchHotAdapter adapter = (SearchHotAdapter) hotList.getAdapter();
            for (int j = 0; adapter != null && j < adapter.getGeneralItemCount() && row < 0; j++) {
                row = adapter.getGeneralItemType(j) == 102 ? j : -1;
            }
        }
        for (int i = 0; i < 6; i++) { // across the keys to the hot list
            SearchFromHomeTest.press(search, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        for (int i = 0; i < 5 && !SearchFromHomeTest.focusedText(root).contains("搞笑频道 A"); i++) { // down to the authors
            SearchFromHomeTest.press(search, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue(SearchFromHomeTest.focusedText(root).contains("搞笑频道 A"));
        SearchFromHomeTest.press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(AuthorActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<AuthorActivity> controller = Robolectric.buildActivity(AuthorActivity.class, started).setup();
        AuthorActivity page = controller.get();
        View pageRoot = page.getWindow().getDecorView();
        for (int i = 0; i < 50 && find(pageRoot, "搞笑 · 第 1 条视频") == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(page.getCurrentScene() instanceof AuthorScene);
        TextView name = page.findViewById(R.id.tv_author);
        assertEquals("搞笑频道 A", name.getText().toString());
        assertTrue(name.isShown());
        FeedNavigationTest.focusWindow(pageRoot);
        assertEquals("搞笑 · 第 1 条视频", focusedTitle(pageRoot)); // the focus opens on the first card
        // the focused card's ring, left of its zoomed cover, is drawn (from the second frame: the first takes the
        // card's clipping off), and goes when the focus moves on
        View first = pageRoot.findFocus();
        int ringY = first.findViewById(R.id.card_cover_Layout).getHeight() / 2;
        FeedNavigationTest.drawnColor(first, -16, ringY);
        int ring = FeedNavigationTest.drawnColor(first, -16, ringY);
        TextView label = first.findViewById(R.id.card_right_top_label); // its corner word has room in its label
        assertEquals("最新", label.getText().toString());
        assertTrue(label.getWidth() - label.getPaint().measureText("最新") >= 16);
        FeedNavigationTest.press(pageRoot, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("搞笑 · 第 6 条视频", focusedTitle(pageRoot));
        assertTrue(FeedNavigationTest.contrast(ring, FeedNavigationTest.drawnColor(first, -16, ringY)) >= 3);
        FeedNavigationTest.press(pageRoot, KeyEvent.KEYCODE_DPAD_DOWN);
        FeedNavigationTest.press(pageRoot, KeyEvent.KEYCODE_DPAD_DOWN);
        String third = focusedTitle(pageRoot); // the third row, on the second page of the list
        assertEquals("搞笑 · 第 46 条视频", third);
        FeedNavigationTest.press(pageRoot, KeyEvent.KEYCODE_DPAD_DOWN); // no row below: the list ends in its no-more line
        assertEquals(third, focusedTitle(pageRoot));
        View noMore = find(page.findViewById(R.id.rv_author_video_list), "没有更多视频了");
        EcommerceRoomFromHomeTest.assertInside(noMore, noMore.getRootView());
        FeedNavigationTest.press(pageRoot, KeyEvent.KEYCODE_DPAD_CENTER);
        SimpleMediaView player = null;
        for (int i = 0; i < 50 && (player == null || !player.isPlaying()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            HomeActivityStartTest.createSurfaces(pageRoot);
            player = VideoContext.getVideoContext(page).getSimpleMediaView();
        }
        assertTrue(player != null && player.isPlaying());
        assertEquals(third, ((StreamBean) player.getPlayEntity().getBusinessModel()).getTitle());
        controller.pause().stop().destroy(); // back leaves the page
    }

    @Test
    public void authorButtonOfThePlayLayerOpensTheAuthorsAllWorks() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        PluginSettings.inst().updateSettingsFromServer(new JSONObject("{\"channel_ui_config\":{\"author_page_enable\":1}}"));
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        View window = FeedPlayControlTest.playingFeed(home);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER); // the play layer
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a single OK counts once no second one follows
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(R.id.btn_layer_author_page_label, window.findFocus().getId());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // no double OK
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = RadicalTaskPageTest.nextStarted(home.getApplication(), InteractivePageActivity.class.getName());
        homeController.pause().stop(); // the page covers home

        ActivityController<InteractivePageActivity> controller = Robolectric.buildActivity(InteractivePageActivity.class, started).setup();
        InteractivePageActivity page = controller.get();
        View pageRoot = FeedNavigationTest.focusWindow(page.getWindow().getDecorView());
        assertEquals("推荐 · 第 1 条视频", playing(page)); // the entered video plays
        RecyclerView list = page.findViewById(R.id.interact_list_recycler);
        List<StreamBean> videos = ((InteractListAdapter) list.getAdapter()).getStreamList();
        listsWhatWasAnswered(page); // the halves around it: none newer, the older page
        for (int i = 0; i < videos.size(); i++) { // its author's (every fifth of the feed), newest first, each once
            assertEquals("推荐 · 第 " + (1 + 5 * i) + " 条视频", videos.get(i).getTitle());
        }
        SearchFromHomeTest.press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("推荐 · 第 6 条视频", playing(page));
        SearchFromHomeTest.press(page, KeyEvent.KEYCODE_DPAD_CENTER); // full screen
        SearchFromHomeTest.press(page, KeyEvent.KEYCODE_BACK); // the panels come back
        assertTrue(page.findViewById(R.id.interact_right_view).isShown() && !page.isFinishing());
        TextView row = pageRoot.findFocus().findViewById(R.id.interact_list_item_title); // the focus on its row
        assertEquals("推荐 · 第 6 条视频", row.getText().toString());
        SearchFromHomeTest.press(page, KeyEvent.KEYCODE_BACK);
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void anAuthorWithoutVideosShowsRetry() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        PluginSettings.inst().updateSettingsFromServer(new JSONObject("{\"channel_ui_config\":{\"author_page_enable\":1}}"));
        InteractivePageActivity page = LivePageFromLinkTest.openScreen("sslocal://author/enter_author?author_id=1", InteractivePageActivity.class);
        View window = page.getWindow().getDecorView();
        EmptyView empty = page.findViewById(R.id.empty_view);
        for (int i = 0; i < 30 && !empty.getEmptyBtn().isShown(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(find(empty, "网络加载失败") != null);
        assertEquals(empty.getEmptyBtn(), window.findFocus()); // the focus on 重试
        assertEquals("重试", empty.getEmptyBtn().getTextView().getText().toString());
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        for (int i = 0; i < 5 && empty.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // the key's tasks, before any answer
        }
        assertTrue(!empty.isShown() && page.findViewById(R.id.loading_view).isShown()); // it asks again
        for (int i = 0; i < 30 && !empty.getEmptyBtn().isShown(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(empty.getEmptyBtn(), window.findFocus()); // answered nothing again, 重试 again
    }

    /** The title of the video the page plays, once it plays (waiting up to 5 s). */
    private static String playing(Activity page) throws InterruptedException {
        SimpleMediaView player = null;
        for (int i = 0; i < 50 && (player == null || !player.isPlaying()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            HomeActivityStartTest.createSurfaces(page.getWindow().getDecorView());
            player = VideoContext.getVideoContext(page).getSimpleMediaView();
        }
        return player == null || !player.isPlaying() ? null : ((StreamBean) player.getPlayEntity().getBusinessModel()).getTitle();
    }

    /** The title on the focused card. */
    private static String focusedTitle(View window) {
        return ((TextView) window.findFocus().findViewById(R.id.card_title)).getText().toString();
    }

    /** The first shown text view under the view whose text contains the text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void allWorksOfTheFeedListOpensTheAuthorsAllWorks() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        PluginSettings.inst().updateSettingsFromServer(new JSONObject("{\"channel_ui_config\":{\"author_page_enable\":1}}"));
        HomeActivity home = CategoryPageFromHomeTest.openTab(8); // 精选
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_DOWN); // its first card
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_RIGHT); // the video
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_DOWN); // the buttons under it
        View button = home.getWindow().getDecorView().findFocus();
        assertEquals(R.id.btn_all_product, button.getId());
        TextView word = button.findViewById(R.id.tv_text); // the setting's word, shown whole
        assertEquals("全部作品", word.getText().toString());
        assertTrue(word.isShown() && word.getWidth() >= word.getPaint().measureText("全部作品"));
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = RadicalTaskPageTest.nextStarted(home.getApplication(), InteractivePageActivity.class.getName());

        ActivityController<InteractivePageActivity> controller = Robolectric.buildActivity(InteractivePageActivity.class, started).setup();
        InteractivePageActivity page = controller.get();
        View pageRoot = FeedNavigationTest.focusWindow(page.getWindow().getDecorView());
        assertEquals("精选 · 第 1 条视频", playing(page)); // the entered video plays
        TextView row = pageRoot.findFocus().findViewById(R.id.interact_list_item_title); // the focus on its row
        assertEquals("精选 · 第 1 条视频", row.getText().toString());
        listsWhatWasAnswered(page);
        controller.pause().stop().destroy();
    }

    @Test
    public void allWorksRowOfThePlayPanelListsTheAuthorsVideosAndOpensThePage() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        PluginSettings.inst().updateSettingsFromServer(new JSONObject("{\"channel_ui_config\":{\"author_page_enable\":1}}"));
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        View window = FeedPlayControlTest.playingFeed(home);
        String playing = playing(home);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER); // the play panel
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a single OK counts once no second one follows
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_DOWN); // the 全部作品 row, on the playing video's card
        assertEquals(playing, focusedTitle(window));
        View row = (View) window.findFocus().getParent().getParent();
        assertEquals("全部作品", ((TextView) row.findViewById(R.id.item_video_list_title)).getText().toString());
        PlayListAdapter rowCards = (PlayListAdapter) ((RecyclerView) window.findFocus().getParent()).getAdapter();
        List<StreamBean> cards = List.copyOf(rowCards.getItems());
        for (int i = 0; i < 15; i++) { // RIGHT to the row's end, where the older page joins
            SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        String ask = LocalApiServer.AUTHOR_VIDEO_LIST_PATH + "?load_more=0&to_user_id=" + cards.get(0).getUser_info().getUserId();
        JSONArray first = answered(ask + "&max_behot_time=" + (cards.get(0).getBehot_time() + 1));
        JSONArray next = answered(ask + "&max_behot_time=" + first.getJSONObject(first.length() - 1).getLong("behot_time"));
        List<String> titles = new ArrayList<>();
        for (JSONArray page : List.of(first, next)) {
            for (int i = 0; i < page.length(); i++) {
                titles.add(page.getJSONObject(i).getString("title"));
            }
        }
        for (int i = 0; i < 50 && rowCards.getItems().size() < titles.size(); i++) { // the older page's answer
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // the row's cards: what the server answered its two asks (the first page, then the older), once each
        assertEquals(titles, rowCards.getItems().stream().map(StreamBean::getTitle).collect(Collectors.toList()));
        for (int i = 0; i < 15 && !playing.equals(focusedTitle(window)); i++) { // back to the playing video's card
            SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(cards.get(1).getTitle(), focusedTitle(window));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // no double OK
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = RadicalTaskPageTest.nextStarted(home.getApplication(), InteractivePageActivity.class.getName());
        homeController.pause().stop(); // the page covers home

        ActivityController<InteractivePageActivity> controller = Robolectric.buildActivity(InteractivePageActivity.class, started).setup();
        InteractivePageActivity page = controller.get();
        View pageRoot = FeedNavigationTest.focusWindow(page.getWindow().getDecorView());
        assertEquals(cards.get(1).getTitle(), playing(page));
        assertEquals(cards.get(1).getTitle(), ((TextView) pageRoot.findFocus().findViewById(R.id.interact_list_item_title)).getText().toString());
        List<StreamBean> videos = ((InteractListAdapter) ((RecyclerView) page.findViewById(R.id.interact_list_recycler)).getAdapter()).getStreamList();
        for (int i = 0; i < cards.size(); i++) { // the row held the author's videos, newest first, as the page lists them
            assertEquals(videos.get(i).getTitle(), cards.get(i).getTitle());
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void smallVideoAuthorEntryOpensTheAuthorsAllWorks() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        PluginSettings.inst().updateSettingsFromServer(new JSONObject("{\"channel_ui_config\":{\"author_page_enable\":1}}"));
        HomeActivity home = CategoryPageFromHomeTest.openTab(12); // 小视频
        assertEquals("小视频 · 第 3 条视频", FeedListFromHomeTest.waitPlaying(home, "小视频 · 第 3 条视频"));
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_DOWN); // onto its card, which opens its author's all works
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SearchFromHomeTest.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = RadicalTaskPageTest.nextStarted(home.getApplication(), InteractivePageActivity.class.getName());

        ActivityController<InteractivePageActivity> controller = Robolectric.buildActivity(InteractivePageActivity.class, started).setup();
        InteractivePageActivity page = controller.get();
        View pageRoot = FeedNavigationTest.focusWindow(page.getWindow().getDecorView());
        assertEquals("小视频 · 第 3 条视频", playing(page)); // the entered video plays
        listsWhatWasAnswered(page);
        assertTrue(SearchFromHomeTest.focusedText(pageRoot).startsWith("小视频 · 第 3 条视频")); // the focus on its row
        controller.pause().stop().destroy();
    }

    /**
     * The page's list starts with the titles the server answers its first two asks for the author's list, as the page
     * sends them around the entered video's time: the newer half, then the older. A later page joins once a scroll stops.
     */
    private static void listsWhatWasAnswered(Activity page) throws Exception {
        Intent started = page.getIntent();
        long time = started.getLongExtra("bundle_interact_author_from_max_behot_time", 0);
        String ask = LocalApiServer.AUTHOR_VIDEO_LIST_PATH + "?tab=tv_inner_all&to_user_id="
                + started.getStringExtra("bundle_interact_author_id");
        List<String> titles = new ArrayList<>();
        for (String half : new String[] {"&load_more=1&max_behot_time=" + time + "&min_behot_time=" + (time + 1),
                "&load_more=0&max_behot_time=" + (time + 1) + "&min_behot_time=" + time}) {
            JSONArray data = answered(ask + half);
            for (int i = 0; i < data.length(); i++) {
                titles.add(data.getJSONObject(i).getString("title"));
            }
        }
        List<StreamBean> videos = ((InteractListAdapter) ((RecyclerView) page.findViewById(R.id.interact_list_recycler)).getAdapter()).getStreamList();
        assertEquals(titles, videos.stream().map(StreamBean::getTitle).collect(Collectors.toList()).subList(0, titles.size()));
    }

    /** The videos the local server answers the ask (a path with its query) for an author's list. */
    private static JSONArray answered(String ask) throws Exception {
        try (InputStream in = new URL("http://" + System.getProperty("alvabex.api.host") + ask).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        }
    }
}
