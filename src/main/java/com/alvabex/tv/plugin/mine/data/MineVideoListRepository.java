/*
 * Loads one page of the user's history, liked or favourite videos as an Observable. The list type
 * picks the endpoint before subscription. The request is built and sent only when subscribed, on
 * an async thread, and the result is delivered on the main thread. A parsed MineVideoJson gets the
 * log id read from the response before it is emitted. Every failure path ends in onError, with no
 * onNext.
 */
package com.alvabex.tv.plugin.mine.data;

import com.bytedance.retrofit2.SsResponse;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.resp.MineVideoJson;
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector;
import com.alvabex.tv.plugin.library.common.utility.NetworkStatusUtils;
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams;
import com.alvabex.tv.plugin.service.ad.IAdService;

public class MineVideoListRepository {

    /**
     * @param listType 列表类型
     * @param count count
     * @param contentType content_type
     * @param maxTime max_time
     * @return 返回list
     */
    public Observable<MineVideoJson> fetchMineVideoList(final String listType, final int count, final int contentType, final long maxTime) {
        String requestUrl = null;
        // Only video_history, my_digg and favorite map to an endpoint. Any other value leaves the
        // URL null, and a null listType makes the switch throw NullPointerException.
        switch (listType) {
            case "video_history":
                requestUrl = TvConstants.TV_OTT_HISTORY_VIDEO_URL;
                break;
            case "my_digg":
                requestUrl = TvConstants.TV_OTT_PRAISED_VIDEO_URL;
                break;
            case "favorite":
                requestUrl = TvConstants.TV_OTT_FAVORITE_VIDEO_URL;
                break;
        }
        // The anonymous subscriber can only capture an effectively final copy of the chosen URL.
        final String url = requestUrl;
        return Observable.create(new Observable.OnSubscribe<MineVideoJson>() {
            @Override
            public void call(Subscriber<? super MineVideoJson> subscriber) {
                UrlBuilder builder = new UrlBuilder(url);
                builder.addParam("order", "desc");
                builder.addParam("count", count);
                builder.addParam("format", "json");
                builder.addParam("content_type", contentType);
                // A maxTime of 0 leaves out max_time, so the request has no time bound. Any other
                // value is sent as it is.
                if (0 != maxTime) {
                    builder.addParam("max_time", maxTime);
                }
                //激励广告
                IAdService adService = PluginServiceLocator.obtainService(IAdService.class);
                // The request asks for the incentive-ad label only while an incentive ad is
                // showing.
                if (adService.isIncentiveAdShowing()) {
                    builder.addParam("need_incentive_ad_label", "1");
                }
                PlayerUrlParams.addPlayerParams(builder);

                // The network check comes after the URL is built but before any request is made.
                // When offline, the subscriber gets NetworkDisconnectException at once.
                if (!NetworkStatusUtils.isNetworkAvailable()) {
                    subscriber.onError(new NetworkDisconnectException());
                    return;
                }

                try {
                    final SsResponse<String> response = NetworkUtilsCompat.executeGet2(-1, builder.build(), true, null);
                    // A null response, or a body that Gson parses to null (for example an empty
                    // body), is reported as NetworkResponseException.
                    if (response == null) {
                        subscriber.onError(new NetworkResponseException());
                        return;
                    }
                    MineVideoJson json = GsonParseUtil.gson.fromJson(response.body(), MineVideoJson.class);
                    if (json == null) {
                        subscriber.onError(new NetworkResponseException());
                        return;
                    }
                    // The log id is taken from the response and attached to the parsed result
                    // before it is emitted.
                    json.logId = ProxyDetector.getLogId(response);
                    subscriber.onNext(json);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread());
    }
}
