/*
 * Builds and runs the request for one page of a category's video stream and turns the reply into
 * StreamBean items. getStream gathers client_extra on the calling thread. On subscription, on the
 * async scheduler, it adds paging, mode, ad and player parameters, sends a GET, parses the JSON
 * with one of two parsers and delivers the list on the main thread. Two pieces of per-category
 * state carry over between calls: the server_extra from each reply is sent back on later load-more
 * requests, and a 0/1 ad pattern of the last delivered list is sent as front_item_type on the next
 * request for that category.
 */
package com.alvabex.tv.plugin.feed.repository;

import android.text.TextUtils;

import com.bytedance.retrofit2.SsResponse;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException;
import com.alvabex.tv.plugin.app.framework.leak.RequestMonitor;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiRequest;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.feed.utils.FeedDeduplicator;
import com.alvabex.tv.plugin.common.business.feed.utils.StreamParser;
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController;
import com.alvabex.tv.plugin.feed.category.utils.watch.InvalidWatchStrategy;
import com.alvabex.tv.plugin.feed.home.FeedLaunchManager;
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager;
import com.alvabex.tv.plugin.library.block.FeedAdParser;
import com.alvabex.tv.plugin.library.common.model.CategoryBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.resp.StreamJson;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager;
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams;
import com.alvabex.tv.plugin.library.player.playback.VolumeCrescendoController;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory;
import com.alvabex.tv.plugin.service.playercomponent.PlayerStatsReporter;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.utility.JsonUtils2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the maps below, an instance keeps no per-request state, so one instance can serve
 * pages of many categories; only frontItemTypes is tied to the instance itself.
 */
public class StreamRepository {

    private final String tag = getClass().getSimpleName();

    /**
     * These two maps are static and shared by every instance, keyed by category. frontItemTypes is
     * per instance. All of them are synchronized, as writes happen on the async thread.
     */
    private final static Map<String, String> serverExtras = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Filled only by a first refresh that delivers items, and read at most once per entry:
     * getStream removes the entry when it falls back to it, and consults it only when this
     * instance's frontItemTypes has nothing for the category.
     */
    private static Map<String, String> persistedFrontItemTypes = Collections.synchronizedMap(new HashMap<String, String>());
    private Map<String, String> frontItemTypes = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Read once when the instance is created, so a change to the setting only affects new
     * instances; it gates both sending and saving front_item_type.
     */
    boolean addFrontItemTypeInStream = PluginSettings.inst().mAddFrontItemTypeInStream.enable();
    /**
     * Obtained at construction and used both in getStream's eager part and inside the
     * subscription.
     */
    PlayerStatsReporter streamService = PluginServiceLocator.obtainService(PlayerComponentFactory.class).getEventHandler();

    /**
     * Returns a cold Observable. Everything above the return runs immediately on the calling
     * thread, while the request runs only when subscribed, on the async thread, with results on
     * the main thread. refresh picks paging, and initRefresh adds firstRefresh=1 and chooses which
     * front-item-type map is written.
     */
    public Observable<List<StreamBean>> getStream(final String category, final int refresh,
                                                  final long behotTime, final boolean initRefresh, JSONObject clientExtraObj) {

        FeedLaunchManager.INSTANCE.setCoverReady(true);
        final JSONObject clientExtraParams = new JSONObject();
        streamService.buildReport(clientExtraParams);

        FeedAdParser.addAdLogParams(clientExtraParams, category, DyTokenManager.INSTANCE.isAccountAvailable());
        InvalidWatchStrategy.INSTANCE.attachListenModeExtra(category, clientExtraParams);
        // isPlaying is captured here so the same value reaches both setPlaybackFlags calls: this
        // one with true, and the later one on the async thread with false.
        final boolean isPlaying = streamService.isPlaying();
        streamService.setPlaybackFlags(true, isPlaying);
        CategoryBean categoryBean = HomeCategoryManager.INSTANCE.getCategoryBean(category);
        if (categoryBean != null) {
            JsonUtils2.put(clientExtraParams, "category_show_style", categoryBean.categoryStyle);
        }
        if (OpenApiManager.getInstance().isLanding() && category.equals(TvConstants.CATEGORY_IMMERSIVE_TAB)) {
            JsonUtils2.put(clientExtraParams, "xsg_landing_sjb", true);
        }

        // front_item_type comes from the caller's front_item_type_json when that is non-empty.
        // Otherwise it comes from this instance's saved pattern for the category, and only when
        // that is absent from the one-shot persisted entry. Example: with no caller value, no
        // instance entry and a persisted "[0,1]", the request sends "[0,1]" and the persisted map
        // loses that category.
        if (addFrontItemTypeInStream) {
            String frontItemType = "";
            if (clientExtraObj != null && clientExtraObj.has("front_item_type_json")) {
                frontItemType = clientExtraObj.optString("front_item_type_json");
            }
            if (!TextUtils.isEmpty(frontItemType)) {
                JsonUtils2.put(clientExtraParams, "front_item_type", frontItemType);
            } else {
                frontItemType = frontItemTypes.get(category);
                if (frontItemType == null) {
                    frontItemType = persistedFrontItemTypes.remove(category);
                }
                if (!TextUtils.isEmpty(frontItemType)) {
                    JsonUtils2.put(clientExtraParams, "front_item_type", frontItemType);
                }
            }
        }

        // Serialized once here, so every subscription to the returned Observable sends the same
        // client_extra text.
        final String clientExtra = clientExtraParams.toString();

        return Observable
                .create(new Observable.OnSubscribe<List<StreamBean>>() {
                    @Override
                    public void call(Subscriber<? super List<StreamBean>> subscriber) {
                        // Checked at subscription time, not when getStream is called; nothing is
                        // built or sent while offline.
                        if (!NetworkStateChecker.isNetworkAvailable()) {
                            subscriber.onError(new NetworkDisconnectException());
                            return;
                        }
                        final String url = TvConstants.TV_OTT_STREAM_URL;
                        UrlBuilder urlBuilder = new UrlBuilder(url);
                        addClientParams(urlBuilder);
                        // server_extra is echoed back only when paging onward; a plain refresh
                        // starts without it.
                        if (refresh == RefreshType.loadMoreOrdinal || refresh == RefreshType.loadMoreFrontOrdinal) {
                            addServerExtra(category, urlBuilder);
                        }
                        if (!clientExtra.isEmpty()) {
                            urlBuilder.addParam("client_extra", clientExtra);
                        }

                        streamService.setPlaybackFlags(false, isPlaying);
                        urlBuilder.addParam("category", category);
                        urlBuilder.addParam("refer", 1);
                        urlBuilder.addParam("count", 10);
                        // 个性推荐关闭状态
                        urlBuilder.addParam("tv_disable_recommend", PersonalRecommendManager.INSTANCE.getPersonalRecommendType());
                        // 青少年模式
                        urlBuilder.addParam("tv_mode_type", PluginServiceLocator.obtainService(TeenagerService.class).getDialogController().isShowing() ? "1" : "0");

                        // Only the immersive tab gets the first-enter mode. It also gets the
                        // incentive-ad flag when the in-feed ad setting is on and the ad service
                        // reports its ad finished; the label flag additionally needs the second
                        // setting.
                        if (TvConstants.CATEGORY_IMMERSIVE_TAB.equals(category)) {
                            urlBuilder.addParam("is_first_enter_tv_category", FeedPlayController.mode);

                            if (PluginSettings.inst().mIadInFeed.enable()) {
                                AdService adService = PluginServiceLocator.obtainService(AdService.class);
                                if (adService != null && adService.isAdFinished()) {
                                    urlBuilder.addParam("need_tv_incentive_ad", 1);
                                    if (PluginSettings.inst().mIadOpt.enable()) {
                                        urlBuilder.addParam("need_incentive_ad_label", "1");
                                    }
                                }
                            }
                        }
                        // add behot time when one is given
                        if (0 != behotTime) {
                            // Example: behotTime 1700 with loadMoreFront sends
                            // min_behot_time=1700, while any other refresh kind sends
                            // max_behot_time=1700; a zero behotTime sends neither.
                            if (refresh == RefreshType.loadMoreFrontOrdinal) {
                                urlBuilder.addParam("min_behot_time", behotTime);
                            } else {
                                urlBuilder.addParam("max_behot_time", behotTime);
                            }
                        }
                        PlayerUrlParams.addPlayerParams(urlBuilder);

                        OpenApiRequest openApiRequest = OpenApiManager.getInstance().getCurrentRequest();
                        String openApiToken = "";
                        long openApiTimestamp = 0;
                        String openApiLabel = "";
                        OpenApiRequest request = null;
                        // A request is built only while the open-API manager has a current one.
                        // Its source id, content id and category then go into the parser as
                        // timestamp, token and label, and the built request also goes to
                        // deduplication. Without one, the parser gets "", 0 and "", and dedup gets
                        // null.
                        if (openApiRequest != null) {
                            request = OpenApiManager.getInstance().buildRequest(category, urlBuilder,
                                    0, HomeCategoryManager.INSTANCE.resolveCategory(openApiRequest.getCategory()));
                        }
                        if (request != null) {
                            openApiTimestamp = request.getSourceId();
                            openApiToken = request.getContentId();
                            openApiLabel = request.getCategory();
                        }

                        // The monitor is created inside the try, so an exception while timing or
                        // reporting also ends in onError.
                        try {
                            RequestMonitor requestMonitor = new RequestMonitor("/video/app/stream/v51/");
                            requestMonitor.putExtra("category_name", category);
                            requestMonitor.putExtra("refresh_method", RefreshType.typeToString(refresh));
                            if (initRefresh) {
                                urlBuilder.addParam("firstRefresh", 1);
                            }
                            // Blocking GET on the async thread. A null response becomes
                            // NetworkResponseException, and any thrown exception, including a Gson
                            // parse failure, reaches onError through the catch below.
                            SsResponse ssResponse = NetworkUtilsCompat
                                    .executeGet2(10240000, urlBuilder.build(), true, null);
                            requestMonitor.markRequestEnd();
                            if (ssResponse == null) {
                                subscriber.onError(new NetworkResponseException());
                            } else {
                                StreamJson json = GsonParseUtil.gson.fromJson((String) ssResponse.body(), StreamJson.class);
                                // A reply without data is an error rather than an empty list, so
                                // no list is delivered for it.
                                if (json == null || json.getData() == null) {
                                    subscriber.onError(new NetworkResponseException());
                                    return;
                                }

                                json.setLogId(ProxyDetector.getLogId(ssResponse));
                                List<StreamBean> stream;
                                // The setting chooses between two parsers that take the same
                                // arguments.
                                if (PluginSettings.inst().mUserNewFeedGsonParseUtil.enable()) {
                                    stream = StreamParser.parseStreams(category, openApiToken, openApiTimestamp, openApiLabel, json, "", true);
                                } else {
                                    stream = GsonParseUtil.parseFromObject(category, openApiToken, openApiTimestamp, openApiLabel, json, "", true);
                                }
                                // Stored before deduplication, even when the list is empty; an
                                // empty server_extra leaves the category's previous value in
                                // place.
                                putServerExtra(category, json.getServerExtra());
                                // report runs only on this success path; the error paths above
                                // stop after markRequestEnd.
                                requestMonitor.report();
                                // Deduplication is skipped for the xg_tv_inner category only.
                                if (!"xg_tv_inner".equals(category)) {
                                    FeedDeduplicator.removeDuplicates(stream, request, refresh);
                                }
                                // Saved after deduplication, so the pattern matches the list
                                // actually delivered.
                                if (addFrontItemTypeInStream) {
                                    saveFrontItemTypes(category, stream, initRefresh);
                                }
                                subscriber.onNext(stream);
                                subscriber.onCompleted();
                            }
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds tv_client_params only when the rec-params setting is on. The value is a JSON object of
     * display clarity, current volume and global playback speed, the last two as strings. A
     * JSONException drops the whole parameter rather than sending a partial object.
     */
    public void addClientParams(UrlBuilder urlBuilder) {
        if (PluginSettings.inst().mEnableRecParams.enable()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("clarity", com.alvabex.tv.plugin.library.player.resolution.ResolutionStrategy.getDisplaySizes());
                obj.put("volume", VolumeCrescendoController.instance.getCurrentVolume() + "");
                obj.put("speed", PlaybackSpeedManager.getGlobalTrackSpeed() + "");
                urlBuilder.addParam("tv_client_params", obj.toString());
            } catch (JSONException e) {
                // do nothing
            }

        }
    }

    /**
     * Reads the static map, so a server_extra saved by any instance for this category is used.
     */
    void addServerExtra(String category, UrlBuilder urlBuilder) {
        String serverExtra = serverExtras.get(category);
        if (!TextUtils.isEmpty(serverExtra)) {
            urlBuilder.addParam("server_extra", serverExtra);
        }
    }

    /**
     * Static, so it can be called without an instance; the last non-empty value for a category
     * wins.
     */
    public static void putServerExtra(String category, String serverExtra) {
        if (!TextUtils.isEmpty(serverExtra)) {
            serverExtras.put(category, serverExtra);
        }
    }

    /**
     * Encodes the list as a JSON array in list order, with 1 for each item flagged as an
     * e-commerce, feed, normal feed or live ad and 0 otherwise. Example: [video, feed ad, video]
     * becomes "[0,1,0]". persist (the initRefresh flag) sends it to the shared one-shot map,
     * otherwise to this instance's map. A null or empty list writes nothing, so the old pattern
     * stays.
     */
    void saveFrontItemTypes(String category, List<StreamBean> stream, boolean persist) {
        if (stream == null || stream.size() <= 0) {
            return;
        }
        JSONArray value = new JSONArray();
        for (StreamBean streamBean : stream) {
            if (streamBean.isEcommerceAd || streamBean.isFeedAd
                    || streamBean.isNormalFeedAd || streamBean.isLiveAd) {
                value.put(1);
            } else {
                value.put(0);
            }
        }
        if (persist) {
            persistedFrontItemTypes.put(category, value.toString());
        } else {
            frontItemTypes.put(category, value.toString());
        }
    }
}
