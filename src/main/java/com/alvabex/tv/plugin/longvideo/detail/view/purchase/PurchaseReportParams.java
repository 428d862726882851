/*
 * Builds the JSON object of purchase-report parameters for an episode. It first adds rank, entry
 * source, category and the overlay host's current index. It then adds an access_way and
 * is_trial_watch pair chosen from attribute bits. Last, it adds log_pb, combined from the album
 * and episode log_pb strings. The overlay host is looked up once, in a static initializer, and
 * shared by every call.
 */
package com.alvabex.tv.plugin.longvideo.detail.view.purchase;

import android.text.TextUtils;

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker;
import com.alvabex.tv.plugin.common.business.longvideo.purchase.LongVideoReportParams;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory;
import com.alvabex.utility.JsonUtils2;

import org.json.JSONObject;

public final class PurchaseReportParams {

    /**
     * Looked up once when the class is initialized; buildPurchaseParams dereferences it on every
     * call.
     */
    private static PlayerOverlayHost playerOverlayHost;

    static {
        playerOverlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
    }

    public static JSONObject buildPurchaseParams(Episode episode) {
        // A null episode gives null rather than an empty object, so callers must handle a null
        // result.
        if (episode == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        JsonUtils2.putPairs(
                jsonObject,
                "rank_in_block",
                String.valueOf(episode.businessModel.rank_in_block),
                "enter_from",
                PluginServiceLocator.obtainService(PlayerComponentFactory.class).resolveUrl(episode.businessModel.category_name),
                "category_name",
                episode.businessModel.category_name,
                "vip_status",
                String.valueOf(playerOverlayHost.getCurrentIndex()));
        // The branches are tried in order: the episode's bit-2 attribute wins over its bit-18
        // attribute. Only when neither is set does the business model's attribute mark access as
        // free. In the first two branches, is_trial_watch is 0 when vip_play_control is 1 and 1
        // for any other value.
        if (AlbumAttributeUtils.hasAttributeBit2(Long.valueOf(episode.attribute))) {
            JsonUtils2.putPairs(
                    jsonObject,
                    "access_way",
                    "single",
                    "is_trial_watch",
                    String.valueOf(episode.vip_play_control != 1 ? 1 : 0));
        } else if (AlbumAttributeUtils.hasAttributeBit18(Long.valueOf(episode.attribute))) {
            // Whether the current channel is the IPTV VIP channel picks vip_iptv or vip_ott.
            JsonUtils2.putPairs(
                    jsonObject,
                    "access_way",
                    IptvPurchaseChecker.isIptvVipChannel() ? "vip_iptv" : "vip_ott",
                    "is_trial_watch",
                    String.valueOf(episode.vip_play_control != 1 ? 1 : 0));
        } else if (AlbumAttributeUtils.hasAttributeBit2(Long.valueOf(episode.businessModel.attribute)) || AlbumAttributeUtils.hasAttributeBit18(Long.valueOf(episode.businessModel.attribute))) {
            // If none of the three branches matches, access_way and is_trial_watch are left out of
            // the object.
            JsonUtils2.putPairs(jsonObject, "access_way", "free", "is_trial_watch", "0");
        }
        // log_pb is added only when the album log_pb is non-empty; both log_pb strings are
        // parsed as JSON before being combined.
        if (!TextUtils.isEmpty(episode.businessModel.log_pb_album)) {
            JsonUtils2.put(
                    jsonObject,
                    "log_pb",
                    LongVideoReportParams.buildReportParams(episode.businessModel.mode, JsonUtils2.parseJsonObject(episode.businessModel.log_pb_album), JsonUtils2.parseJsonObject(episode.getLog_pb()), episode.businessModel.from_gid));
        }
        return jsonObject;
    }
}
