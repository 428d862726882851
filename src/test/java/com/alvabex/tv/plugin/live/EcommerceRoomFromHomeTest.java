package com.alvabex.tv.plugin.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.eclive_specific.layer.EcommerceLiveLayer;
import com.alvabex.tv.plugin.eclive_specific.view.CommodityPreviewCardView;
import com.alvabex.tv.plugin.eclive_specific.view.ECommerceRecyclerView;
import com.alvabex.tv.plugin.eclive_specific.view.EcommerceBigCard;
import com.alvabex.tv.plugin.eclive_specific.view.WindowCardView;
import com.alvabex.tv.plugin.feed.home.view.CategoryPageFromHomeTest;
import com.alvabex.tv.plugin.feed.home.view.FeedNavigationTest;
import com.alvabex.tv.plugin.live.view.LiveLayerContainer;
import com.alvabex.tv.plugin.live.view.LiveVideoView;
import com.alvabex.tv.plugin.longvideo.LongVideoFromHomeTest;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

/**
 * An e-commerce room of the live square: DOWN twice from the first room plays the third, which sells goods
 * (room_cart); its room layer loads the room's products from the server and shows the one being explained, and takes
 * the focus, so OK opens the room's goods: the product list and the big card of the product explained, with their
 * covers and the buy button, over the room's own card; BACK leaves them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EcommerceRoomFromHomeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void ecommerceRoomShowsItsProductCard() throws Exception {
        // A TV has no touch screen: its windows open out of touch mode (native graphics open them in it, as a phone)
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        LiveVideoView player = playRoom(3);
        long roomId = player.getPlayingLiveBean().getRoomId();
        assertTrue(player.getPlayingLiveBean().isEcommerceLive());
        CommodityPreviewCardView card = null;
        for (int i = 0; i < 30 && card == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            card = LiveRoomFromHomeTest.find(player, CommodityPreviewCardView.class, null);
        }
        assertNotNull(card);
        String product = "直播间 " + roomId % 1_000_000L + " 好物 1"; // the server's first product of the room
        assertNotNull(LiveRoomFromHomeTest.find(card, TextView.class, product));

        // the room came in with the focus, so OK at once opens the room's goods: the list of its products, focused,
        // under the big card of the one explained
        View window = player.getRootView();
        assertTrue(player.hasFocus());
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        EcommerceBigCard bigCard = LiveRoomFromHomeTest.find(player, EcommerceBigCard.class, null);
        assertNotNull(bigCard);
        assertNotNull(LiveRoomFromHomeTest.find(bigCard, TextView.class, product));
        ECommerceRecyclerView list = LiveRoomFromHomeTest.find(player, ECommerceRecyclerView.class, null);
        assertNotNull(list);
        assertEquals(0, list.getChildAdapterPosition(list.getFocusedChild()));
        // the big card and the focused product show their cover, the big card its buy button, inside the card and the
        // window; the room's own product card hides under the detail
        assertInside(bigCard.findViewById(R.id.iv_commodity), bigCard);
        assertInside(bigCard.findViewById(R.id.btn_purchase_normal), bigCard);
        assertInside(list.getFocusedChild().findViewById(R.id.iv_commodity_unfocus), list.getFocusedChild());
        assertTrue(card.getAlpha() == 0f || !card.isShown());
        // the big card's price reads on its body; the focused product and, UP, the big card show their ring
        TextView price = bigCard.findViewById(R.id.item_live_commodity_card_money_text);
        int priceColor = ((Spanned) price.getText()).getSpans(0, price.length(), ForegroundColorSpan.class)[0].getForegroundColor();
        int chip = FeedNavigationTest.drawnColor(price, price.getWidth() - 2, 4);
        assertTrue(FeedNavigationTest.contrast(priceColor, chip) >= 3);
        Spanned text = (Spanned) price.getText(); // and so does its crossed-out old price
        int was = text.getSpanStart(text.getSpans(0, price.length(), StrikethroughSpan.class)[0]);
        ForegroundColorSpan[] wasColor = text.getSpans(was, was + 1, ForegroundColorSpan.class);
        assertTrue(FeedNavigationTest.contrast(wasColor[wasColor.length - 1].getForegroundColor(), chip) >= 3);
        View goods = list.getFocusedChild().findViewById(R.id.iv_commodity_unfocus);
        int goodsRing = FeedNavigationTest.drawnColor(goods, 1, goods.getHeight() / 2);
        int bigEdge = FeedNavigationTest.drawnColor(bigCard, 1, bigCard.getHeight() / 2);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(bigCard.isFocused());
        assertTrue(FeedNavigationTest.contrast(goodsRing, FeedNavigationTest.drawnColor(goods, 1, goods.getHeight() / 2)) >= 3);
        assertTrue(FeedNavigationTest.contrast(FeedNavigationTest.drawnColor(bigCard, 1, bigCard.getHeight() / 2), bigEdge) >= 3);
        // OK on the big card opens the buy window: its card holds the image, title, price, QR code and scan hint
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        WindowCardView buy = LiveRoomFromHomeTest.find(player, WindowCardView.class, null);
        View buyCard = buy.findViewById(R.id.container);
        assertInside(buyCard, buy);
        for (int id : new int[] {R.id.aiv_main_image, R.id.tv_window_title, R.id.cptv_window_price, R.id.iv_window_qr,
                R.id.tv_scan_hint}) {
            assertInside(buy.findViewById(id), buyCard);
        }
        assertEquals(product, ((TextView) buy.findViewById(R.id.tv_window_title)).getText().toString());
        // its QR code is drawn from the product's short link, which the server makes on a background thread
        ImageView qr = buy.findViewById(R.id.iv_window_qr);
        for (int i = 0; i < 30 && qr.getDrawable() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(qr.getDrawable() != null && qr.getDrawable().getIntrinsicWidth() > 0);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        assertFalse(buy.isShown());
        // a product that can't be bought on TV (status 6): the QR's place in its window says so
        bigCard.getCurrentECEntity().setStatus(6);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        String unsale = buy.getContext().getString(R.string.ec_scan_hint_prohibited);
        assertInside(LiveRoomFromHomeTest.find(buy, TextView.class, unsale), buyCard);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, list.getChildAdapterPosition(list.getFocusedChild()));

        // BACK leaves the goods, as their hint (按, the BACK key's icon, 退出卖场) says, back to the room and its card
        String leave = player.getContext().getString(R.string.commerce_leave_room_hint_suffix);
        TextView hint = LiveRoomFromHomeTest.find(player, TextView.class, leave);
        FeedNavigationTest.drawnColor(hint, 0, 0); // the first frame; the second is judged
        assertTrue(FeedNavigationTest.readsOn(hint, hint, -2, hint.getHeight() / 2)); // on the top strip beside it
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        assertFalse(bigCard.isShown() || list.isShown());
        assertTrue(card.isShown() && card.getAlpha() == 1f);
        // the card, now in status 6, shows 暂未开售 beside its price: each reads on the card drawn under them
        TextView cardNotSale = card.findViewById(R.id.commodity_status);
        TextView cardPrice = card.findViewById(R.id.cptv_commodity_detail_price);
        FeedNavigationTest.drawnColor(card, 0, 0);
        int cardBody = FeedNavigationTest.drawnColor(card, 2, card.getHeight() / 2);
        assertTrue(cardNotSale.isShown() && FeedNavigationTest.contrast(cardNotSale.getCurrentTextColor(), cardBody) >= 3);
        Spanned cardText = (Spanned) cardPrice.getText(); // the price and its crossed-out old price
        int cardWas = cardText.getSpanStart(cardText.getSpans(0, cardText.length(), StrikethroughSpan.class)[0]);
        for (int at : new int[] {0, cardWas}) {
            ForegroundColorSpan[] on = cardText.getSpans(at, at + 1, ForegroundColorSpan.class);
            assertTrue(FeedNavigationTest.contrast(on[on.length - 1].getForegroundColor(), cardBody) >= 3);
        }
        // OK opens them again, the big card now in status 6: its 暂未开售 reads on its box, with room, and clear of the
        // explaining square
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        TextView notSale = bigCard.findViewById(R.id.item_live_commodity_card_status);
        View status = bigCard.findViewById(R.id.commodity_status);
        View square = bigCard.findViewById(R.id.layout_explaining);
        FeedNavigationTest.drawnColor(status, 0, 0); // the first frame; the second is judged
        assertTrue(FeedNavigationTest.readsOn(notSale, status, status.getWidth() - 4, status.getHeight() - 4));
        int[] at = new int[2], ex = new int[2], in = new int[2];
        notSale.getLocationInWindow(at);
        square.getLocationInWindow(ex);
        status.getLocationInWindow(in);
        assertFalse(Rect.intersects(new Rect(at[0], at[1], at[0] + notSale.getWidth(), at[1] + notSale.getHeight()),
                new Rect(ex[0], ex[1], ex[0] + square.getWidth(), ex[1] + square.getHeight())));
        assertTrue(notSale.isShown() && notSale.getPaddingLeft() > 0 && notSale.getPaddingTop() > 0 && at[0] - in[0] >= 16 && at[1] - in[1] >= 16);

        // DOWN to the list and BACK leave the goods for the room, attached by its container: its playing badge shows the
        // label it picks with 播出中 reading on it, the watch count as the setting says, and its product card, in status
        // 6, below the badge's line
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_BACK);
        View badge = player.findViewById(R.id.ll_playing_anim);
        TextView playing = badge.findViewById(R.id.live_playing_text);
        assertTrue(LongVideoFromHomeTest.showsOnBlack(badge, badge.getWidth() - 2, 2)
                && FeedNavigationTest.readsOn(playing, badge, badge.getWidth() - 2, 2));
        assertEquals(PluginSettings.inst().mEnableEcommerceWatchingCount.enable(), badge.findViewById(R.id.tv_live_watch_count).isShown());
        badge.getLocationInWindow(at);
        card.getLocationInWindow(in);
        assertTrue(cardNotSale.isShown() && in[1] >= at[1] + badge.getHeight());
        // once the category bar hides, DOWN plays the next room, which sells nothing: the container takes the e-commerce
        // layer out and detaches it, so the layer releases the room it left and its card lets go of the product, and
        // its user guide, due in 5 s, no longer comes
        for (int i = 0; i < 12 && !player.hasFocus(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        View layer = ((LiveLayerContainer) player.getLiveLayer()).getInnerLayerView();
        boolean[] guided = {false};
        Runnable guide = () -> guided[0] = true;
        Field userGuide = EcommerceLiveLayer.class.getDeclaredField("userGuideRunnable");
        userGuide.setAccessible(true);
        userGuide.set(layer, guide);
        layer.postDelayed(guide, 5000);
        FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 50 && !player.getPlayingLiveBean().getTitle().endsWith(" 4"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(player.getPlayingLiveBean().isEcommerceLive());
        assertNull(card.getCurrentECEntity());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(guided[0]);
    }

    /** The view is shown with a size, inside its holder and the window. */
    public static void assertInside(View view, View holder) {
        int[] at = new int[2];
        int[] in = new int[2];
        view.getLocationInWindow(at);
        holder.getLocationInWindow(in);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(at[0] >= in[0] && at[1] >= in[1] && at[0] + view.getWidth() <= in[0] + holder.getWidth()
                && at[1] + view.getHeight() <= in[1] + holder.getHeight());
        assertTrue(at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= 1920 && at[1] + view.getHeight() <= 1080);
    }

    /** Opens the live square (the fourth tab) from the home screen and moves down to its room n, playing. */
    static LiveVideoView playRoom(int n) throws InterruptedException {
        View window = CategoryPageFromHomeTest.openTab(3).getWindow().getDecorView();
        LiveVideoView player = null;
        for (int room = 1; room <= n; room++) {
            if (room > 1) {
                FeedNavigationTest.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
            }
            for (int i = 0; i < 50 && !(LiveRoomFromHomeTest.roomPlaying(player)
                    && player.getPlayingLiveBean().getTitle().endsWith(" " + room)); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                player = LiveRoomFromHomeTest.find(window, LiveVideoView.class, null);
                if (player != null) {
                    LiveRoomFromHomeTest.createSurfaces(player); // the room's picture view, once laid out
                }
            }
            // The category bar hides after a while and leaves the focus on the live player.
            for (int i = 0; i < 12 && !player.hasFocus(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
        }
        assertEquals("直播 · 直播间 " + n, player.getPlayingLiveBean().getTitle());
        assertTrue(LiveRoomFromHomeTest.roomPlaying(player));
        return player;
    }
}
