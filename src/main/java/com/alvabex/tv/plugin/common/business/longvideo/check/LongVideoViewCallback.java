/*
 * Callback contract for a refresh request, a VIP status change and loaded play information, whose
 * signature matches LongVideoPlayerView.onPlayInfoLoaded.
 */
package com.alvabex.tv.plugin.common.business.longvideo.check;

import com.alvabex.tv.plugin.library.common.model.TipListBean;

import java.util.Map;

import org.json.JSONObject;

public interface LongVideoViewCallback {
    void onRefresh();

    void onVipChanged(Boolean isVip);

    void onPlayInfoLoaded(String codecInfo, String videoid, Map<String, TipListBean> tipListBeans, JSONObject jsonObject, String host);
}
