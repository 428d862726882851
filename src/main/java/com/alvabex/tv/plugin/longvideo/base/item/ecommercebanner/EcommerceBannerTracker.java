/*
 * Builds analytics events for the live e-commerce banner and sends each one through
 * AppLogCompat.onEventV3 as a JSONObject of params. All state is static and shared by every
 * caller. Three first-call flags drive is_cold_start. focusedCell is set by setFocusedCell and
 * read when a click is tracked, and promotionProvider supplies the current promotion for click
 * events. Values are read from the cell's stream bean; if filling the params throws, filling
 * stops, but the event is still sent with whatever was put so far.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner;

import android.os.SystemClock;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.ecommerce.promotion.model.Promotion;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.model.LiveBean;

import org.json.JSONObject;

public class EcommerceBannerTracker {

    /**
     * Each flag stays true until its track method first reaches the line that clears it, so
     * is_cold_start is 1 only for that first event while this class stays loaded.
     */
    private static boolean isFirstFocus = true;
    private static boolean isFirstClick = true;
    private static boolean isFirstReturn = true;
    private static LVideoCell focusedCell;
    /**
     * Source of getCurPromotion for click events; until setPromotionProvider is called it is null
     * and the sku fields are left out.
     */
    private static EcommerceBannerView promotionProvider;

    public static void setPromotionProvider(EcommerceBannerView pp) {
        promotionProvider = pp;
    }

    public static void trackBannerShow(LVideoCell cell) {
        if (cell == null) {
            return;
        }
        JSONObject params = new JSONObject();
        // A null anywhere in the stream bean chain throws here; the empty catch swallows it and
        // banner_show is still sent with the fields put before the failure.
        try {
            params.put("category_name", cell.liveCell.getStreamBean().businessModel.category_name);
            params.put("is_live_banner", "1");
            params.put("anchor_id", cell.liveCell.getStreamBean().liveBean.getAnchorId());
            params.put("room_id", cell.liveCell.getStreamBean().liveBean.getRoomId());
        } catch (Exception e) {

        }
        AppLogCompat.onEventV3("banner_show", params);
    }

    public static void trackBannerFocus(LVideoCell cell) {
        if (cell == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("category_name", cell.liveCell.getStreamBean().businessModel.category_name);
            params.put("live_id", cell.liveCell.getStreamBean().liveBean.getRoomId());
            params.put("live_title", cell.liveCell.getStreamBean().liveBean.getRoomTitle());
            // Room status 2 maps to 1 and every other status to 0; orientation 2 likewise maps
            // is_horizontal to 1.
            params.put("live_status",
                cell.liveCell.getStreamBean().liveBean.getRoomStatus() == 2 ? 1 : 0);
            params.put("is_horizontal",
                cell.liveCell.getStreamBean().liveBean.getStreamOrientation() == 2 ? 1 : 0);
            params.put("line_order", cell.lineOrder);
            // The flag is cleared only if every put above succeeded, so a first event that fails
            // early leaves the next one reported as cold start too.
            params.put("is_cold_start", isFirstFocus ? 1 : 0);
            isFirstFocus = false;
        } catch (Exception e) {
        }
        AppLogCompat.onEventV3("banner_focus", params);
    }

    public static void trackBannerClick(LVideoCell cell) {
        if (cell == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("category_name", cell.liveCell.getStreamBean().businessModel.category_name);
            params.put("live_id", cell.liveCell.getStreamBean().liveBean.getRoomId());
            params.put("live_title", cell.liveCell.getStreamBean().liveBean.getRoomTitle());
            params.put("live_status",
                cell.liveCell.getStreamBean().liveBean.getRoomStatus() == 2 ? 1 : 0);
            params.put("is_horizontal",
                cell.liveCell.getStreamBean().liveBean.getStreamOrientation() == 2 ? 1 : 0);
            params.put("line_order", cell.lineOrder);
            params.put("is_cold_start", isFirstClick ? 1 : 0);
            isFirstClick = false;
            if (promotionProvider != null) {
                Promotion promotion = promotionProvider.getCurPromotion();
                if (promotion != null) {
                    params.put("sku_name", promotion.getTitle());
                    params.put("sku_id", promotion.getPromotionId());
                    params.put("current_price", formatPrice(promotion));
                }
            }
            // This put replaces the live_status set above, so the click event carries 1 only when
            // isSameLive matches this cell with the focused one.
            params.put("live_status", isSameLive(cell) ? 1 : 0);
        } catch (Exception e) {
        }
        AppLogCompat.onEventV3("banner_click", params);
    }

    public static void trackReturnBanner(String category, LiveBean liveBean, long stayDuration) {
        if (liveBean == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("category_name", category);
            params.put("live_id", liveBean.getRoomId());
            params.put("live_title", liveBean.getRoomTitle());
            params.put("live_status", liveBean.getRoomStatus() == 2 ? 1 : 0);
            params.put("is_horizontal", liveBean.getStreamOrientation() == 2 ? 1 : 0);
            params.put("line_order", liveBean.getLineOrder());
            // stayDuration is used as an elapsedRealtime start stamp: a start of 10000 ms with a
            // call at 25000 ms gives stay_duration 15000.
            params.put("stay_duration", SystemClock.elapsedRealtime() - stayDuration);
            params.put("is_cold_start", isFirstReturn ? 1 : 0);
            isFirstReturn = false;
        } catch (Exception e) {
        }
        AppLogCompat.onEventV3("return_banner", params);

    }


    /**
     * Uses the promotion's tag as the price string, falling back to "0" when the promotion or its
     * tag is null.
     */
    private static String formatPrice(Promotion promotion) {
        if (promotion == null) {
            return "0";
        }
        if (promotion.getTag() != null) {
            return promotion.getTag();
        }
        return "0";
    }

    /**
     * Losing focus clears the stored cell whatever cell is passed, so a click tracked afterwards
     * compares against nothing and gets live_status 0.
     */
    public static void setFocusedCell(boolean isFocus, LVideoCell cell) {
        if (isFocus) {
            focusedCell = cell;
        } else {

            focusedCell = null;
        }
    }

    // Same room id, or same non-null anchor id, as the focused cell.
    private static boolean isSameLive(LVideoCell cell) {

        // Any missing link in either cell's chain counts as not the same live.
        if (focusedCell == null || focusedCell.liveCell == null ||
            focusedCell.liveCell.getStreamBean() == null ||
            focusedCell.liveCell.getStreamBean().liveBean == null ||
            cell == null || cell.liveCell == null || cell.liveCell.getStreamBean() == null ||
            cell.liveCell.getStreamBean().liveBean == null) {
            return false;
        }

        // A null anchor id on the clicked cell can only match through the room id.
        return cell.liveCell.getStreamBean().liveBean.getRoomId() ==
            focusedCell.liveCell.getStreamBean().liveBean.getRoomId() ||
            (cell.liveCell.getStreamBean().liveBean.getAnchorId() != null &&
                cell.liveCell.getStreamBean().liveBean.getAnchorId()
                    .equals(focusedCell.liveCell.getStreamBean().liveBean.getAnchorId()));
    }

}
