/*
 * Lazily created singleton that builds Observables, each fetching one page of up to 10 stream
 * items. On subscription it checks the network and builds the request with a fixed category, the
 * teenager-mode flag, the recommend setting, an optional behot-time cursor and the player
 * parameters. It runs the GET on an async thread, then parses the JSON into StreamBean objects,
 * which are delivered on the main thread. The shared hasMore field is updated by each successful
 * response, and callers read it for paging.
 */
package com.alvabex.tv.plugin.player.stream;

import com.bytedance.retrofit2.SsResponse;
import com.google.gson.JsonSyntaxException;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.resp.StreamJson;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector;
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;

import java.util.List;

public class StreamFetcher {
    /**
     * Holds the has_more value of the most recent successful response. It starts false and keeps
     * its last value when a request fails.
     */
    public boolean hasMore;
    String logTag = getClass().getSimpleName();

    private StreamFetcher() {
    }

    /**
     * The holder's class is initialised on the first getInstance call, so the single instance is
     * created lazily, and class initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        static final StreamFetcher INSTANCE = new StreamFetcher();
    }

    public static StreamFetcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * type matters only when behotTime is non-zero; a behotTime of 0 requests the first page with
     * no cursor.
     */
    public Observable<List<StreamBean>> fetchStreams(final int type, final long behotTime) {

        Observable<List<StreamBean>> dataObservable =
                Observable.create(new Observable.OnSubscribe<List<StreamBean>>() {
                    @Override
                    public void call(Subscriber<? super List<StreamBean>> subscriber) {

                        // The network is checked at each subscription, and without it the request
                        // is never built.
                        boolean netAvailable = NetworkStateChecker.isNetworkAvailable();
                        if (!netAvailable) {
                            subscriber.onError(new Exception("no_connection"));
                            return;
                        }
                        String url = TvConstants.TV_OTT_STREAM_URL;
                        UrlBuilder builder = new UrlBuilder(url);
                        builder.addParam("category", "xg_tv_inner");
                        builder.addParam("refer", 1);
                        builder.addParam("count", 10);
                        //通过此开关区分未成年人模式的请求
                        builder.addParam("tv_mode_type", PluginServiceLocator.obtainService(TeenagerService.class).getDialogController().isShowing() ? "1" : "0");
                        builder.addParam("tv_disable_recommend", PersonalRecommendManager.INSTANCE.getPersonalRecommendType());

                        // Example: with behotTime 12345 and type equal to loadMoreFrontOrdinal,
                        // the request carries min_behot_time=12345. Any other type sends
                        // max_behot_time=12345 instead.
                        if (behotTime != 0) {
                            if (type == RefreshType.loadMoreFrontOrdinal) {
                                builder.addParam("min_behot_time", behotTime);
                            } else {
                                builder.addParam("max_behot_time", behotTime);
                            }
                        }

                        // Player parameters go on after the feed parameters and before the URL is
                        // built.
                        PlayerUrlParams.addPlayerParams(builder);
                        SsResponse<String> response;
                        try {
                            response = NetworkUtilsCompat.executeGet2(10 * 1024 * 1000,
                                    builder.build(), true, null);
                            // A missing response or body ends the stream here, before any parsing.
                            if (response == null || response.body() == null) {
                                subscriber.onError(new Exception("网络请求出错"));
                                return;
                            }
                            StreamJson streamJson = GsonParseUtil.gson.fromJson(response.body(),
                                    StreamJson.class);

                            // Success needs non-null data and the exact, case-sensitive message
                            // "success"; anything else reports a data error.
                            if (streamJson.getData() != null && "success".equals(streamJson.getMessage())) {
                                if ("success".equals(streamJson.getMessage())) {
                                    // hasMore is written before onNext, so the value is already in
                                    // place when the main thread sees the list.
                                    hasMore = streamJson.isHas_more();
                                    // The log id from the response is attached before conversion,
                                    // and parsing uses the same category as the request.
                                    streamJson.setLogId(ProxyDetector.getLogId(response));
                                    List<StreamBean> streams = GsonParseUtil.parseFromObject(
                                            "xg_tv_inner",
                                            "", 0L, "", streamJson, "search", false);
                                    subscriber.onNext(streams);
                                    subscriber.onCompleted();
                                }
                            } else {
                                subscriber.onError(new Exception("数据出错"));
                            }

                        } catch (Exception e) {
                            // Only malformed JSON gives the parse-error message. Any other
                            // exception, from the request or from the conversion, becomes the
                            // generic network error, and its cause is dropped.
                            if (e instanceof JsonSyntaxException) {
                                subscriber.onError(new Exception("解析出错"));
                            } else {
                                subscriber.onError(new Exception("网络出错"));
                            }
                        }
                    }

                })
                        .subscribeOn(Schedulers.asyncThread())
                        .observeOn(AndroidSchedulers.mainThread());
        return dataObservable;
    }

}
