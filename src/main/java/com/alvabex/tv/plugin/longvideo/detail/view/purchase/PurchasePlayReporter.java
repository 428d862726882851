/*
 * Sends a purchase-play report for an episode whose attribute has any known attribute bit. It
 * posts the album id, episode id and a fixed report type to a configured URL, on a new background
 * thread.
 */
package com.alvabex.tv.plugin.longvideo.detail.view.purchase;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils;

import java.util.HashMap;
import java.util.Map;

public final class PurchasePlayReporter {
    public static void reportPurchasePlay(final Episode episode, final String albumId) {
        // A null episode, or one with no known attribute bit, sends nothing and starts no thread.
        if (episode != null && AlbumAttributeUtils.hasAnyKnownAttributeBit(episode.attribute)) {
            // The episode id is read on the calling thread, so the background thread only uses the
            // captured string.
            final String episodeId = String.valueOf(episode.getEpisode_id());
            new ThreadPlus() {
                @Override
                public void run() {
                    UrlBuilder builder = new UrlBuilder(TvConstants.TV_LONG_VIDEO_PURCHASE_PLAY_REPORT_URL);
                    Map<String, String> params = new HashMap();
                    params.put("album_id", albumId);
                    params.put("episode_id", episodeId);
                    params.put("play_report_type", "2");
                    try {
                        // The empty catch swallows every failure, so the caller gets no result or
                        // error from the report.
                        NetworkUtilsCompat.executePost(1024000, builder.getUrl(), params);
                    } catch (Exception e) {
                    }
                }
            }.start();
        }
    }
}
