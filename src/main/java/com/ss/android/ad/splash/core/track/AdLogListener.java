package com.ss.android.ad.splash.core.track;

import android.view.View;

import java.util.List;

import org.json.JSONObject;

/**
 * 点击、展示、跳过等上报回调
 */
public interface AdLogListener {

    /**
     * @param view 广告的显示view
     * @param adId 广告的ad id
     * @param nativeClickTrackUrlList 点击事件的链接
     * @param label 点击事件的Label
     * @param isClickButton 是否是按钮点击
     */
    void sendClickLog(View view,long adId, List<String> nativeClickTrackUrlList, String label,
                             boolean isClickButton, long creativeId, JSONObject extra);

    /**
     * @param view 广告的显示view
     * @param adId 广告的ad id
     * @param nativeImpressionTrackUrlList 创意的展示链接
     * @param label 展示事件的Label
     */
    void sendShowLog(View view,long adId, List<String> nativeImpressionTrackUrlList, String label,
                                boolean b, long cid, JSONObject extra);

    /**
     * @param view 广告的显示view
     * @param adId 广告的ad id
     * @param urls 创意的跳过url列表
     * @param label 跳过事件的Label
     */
    void sendSkipLog(View view,long adId, List<String> urls, String label,
                                boolean b, long cid, JSONObject extra);

    /**
     * @param view 广告的显示view
     * @param adId 广告的ad id
     * @param nativeConversionTrackUrlList 播放完成链接
     * @param label 播放完成的事件的Label
     */
    void sendPlayOverLog(View view,long adId, List<String> nativeConversionTrackUrlList, String label,
                                boolean b, long cid, JSONObject extra);
}
