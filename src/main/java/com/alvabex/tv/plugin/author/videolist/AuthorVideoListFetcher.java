/*
 * Builds the author video list URL, runs the GET and parses the body into AuthorVideoListJson for
 * a lightrx subscriber. Both public methods wrap requestVideoList in an Observable that subscribes
 * on Schedulers.asyncThread and observes on the Android main thread. The paging variant first adds
 * two extra query parameters. requestVideoList emits either onNext followed by onCompleted, or a
 * single onError. Before emitting, it stamps each returned bean with category, log id, user and
 * digg fields.
 */
package com.alvabex.tv.plugin.author.videolist;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.retrofit2.SsResponse;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.library.common.model.resp.AuthorVideoListJson;
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector;
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;

public class AuthorVideoListFetcher {

    private static final String TAG = "x30_a";

    private String offset = "0";
    private String cursor = "0";

    public Observable<AuthorVideoListJson> fetchVideoList(final String ownerId, final int refreshType, final long behotTime, final String orderType) {
        return Observable.create(new Observable.OnSubscribe<AuthorVideoListJson>() {

            @Override
            public void call(Subscriber<? super AuthorVideoListJson> subscriber) {
                UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_OTT_AUTHOR_VIDEO_LIST_URL);
                requestVideoList(urlBuilder, subscriber, ownerId, orderType, behotTime);
            }
        }).subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AuthorVideoListJson> fetchVideoListPage(final String ownerId, final int refreshType, final long behotTime,
                                                              final long minTime, final String orderType, final int loadMore) {
        return Observable.create(new Observable.OnSubscribe<AuthorVideoListJson>() {

            @Override
            public void call(Subscriber<? super AuthorVideoListJson> subscriber) {
                UrlBuilder urlBuilder = new UrlBuilder(TvConstants.TV_OTT_AUTHOR_VIDEO_LIST_URL);
                // These are added before the shared parameters that requestVideoList appends.
                urlBuilder.addParam("min_behot_time", minTime);
                urlBuilder.addParam("load_more", loadMore);
                requestVideoList(urlBuilder, subscriber, ownerId, orderType, behotTime);
            }
        }).subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    void requestVideoList(UrlBuilder urlBuilder, Subscriber<? super AuthorVideoListJson> subscriber,
                          final String ownerId, final String orderType, final long behotTime) {
        // With a null subscriber or builder nothing is emitted, so the stream neither completes
        // nor errors.
        if (subscriber == null || urlBuilder == null) {
            return;
        }

        urlBuilder.addParam("to_user_id", ownerId);
        urlBuilder.addParam("isBackground", "false");
        // next_offset is always sent as "0". Position is carried by max_behot_time and, for pages,
        // by min_behot_time and load_more.
        urlBuilder.addParam("next_offset", "0");
        // Tab mapping: null or empty becomes "video", and any value starting with "tv_inner" (for
        // example "tv_inner_hot") becomes "tv_inner_all". Anything else, such as "hotsoon", is
        // sent unchanged.
        if (TextUtils.isEmpty(orderType)) {
            urlBuilder.addParam("tab", "video");
        } else if (orderType.startsWith("tv_inner")) {
            urlBuilder.addParam("tab", "tv_inner_all");
        } else {
            urlBuilder.addParam("tab", orderType);
        }
        urlBuilder.addParam("max_behot_time", behotTime);
        // Sends "1" while TeenagerService's dialog controller reports it is showing, and "0"
        // otherwise. This is checked on every request.
        urlBuilder.addParam("tv_mode_type", PluginServiceLocator.obtainService(TeenagerService.class).getDialogController().isShowing() ? "1" : "0");
        PlayerUrlParams.addPlayerParams(urlBuilder);

        try {
            String response;
            SsResponse<String> ssResponse = NetworkUtilsCompat.executeGet2(1024 * 100, urlBuilder.build(), true, null);
            // A missing response or body fails with onError before any parsing.
            if (ssResponse == null || ssResponse.body() == null) {
                subscriber.onError(new Exception("网络请求出错, 无返回值"));
                return;
            } else {
                response = ssResponse.body();
            }

            AuthorVideoListJson resultJson = GsonParseUtil.gson.fromJson(response, AuthorVideoListJson.class);
            // Only a message of exactly "success" is accepted; a null parse result or any other
            // message becomes an error.
            if (resultJson != null && "success".equals(resultJson.getMessage())) {
                String logId = ProxyDetector.getLogId(ssResponse);
                // A null data list throws here, and the catch below turns it into the generic
                // error.
                for (int i=0; i<resultJson.getData().size(); i++) {
                    StreamBean streamBean = resultJson.getData().get(i);
                    streamBean.businessModel.category_name = "author";
                    streamBean.businessModel.logId = logId;
                    // user card cell
                    if (streamBean.getCell_type() == 49) {
                        // A fresh UserInfoBean replaces any existing user_info. follow is set true
                        // only when relation.isFollowing() is 1 and false for other values. It
                        // stays at its default when the user or relation is missing.
                        UserInfoBean userInfoBean = new UserInfoBean();
                        if (streamBean.getUser() != null && streamBean.getUser().getRelation() != null) {
                            userInfoBean.follow = streamBean.getUser().getRelation().isFollowing() == 1 ? true : false;
                        }
                        streamBean.setUser_info(userInfoBean);
                    }
                    if (streamBean.actionControl != null) {
                        // Copies getTvBanDigg() into banDigg; beans without actionControl keep
                        // their existing banDigg.
                        streamBean.banDigg = streamBean.actionControl.getTvBanDigg();
                    }
                }
                subscriber.onNext(resultJson);
                subscriber.onCompleted();
            } else {
                subscriber.onError(new Exception("网络请求出错,结果空"));
            }
        } catch (Exception e) {
            // Any exception, including one thrown while stamping beans, is reported with a fixed
            // message. The original exception is only logged, not passed to the subscriber.
            subscriber.onError(new Exception("网络请求出错3"));
            Logger.e(TAG, "fetchFeedInfo: fetch info from network failed : " + e.getMessage());
        }
    }
}
