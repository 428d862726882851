/*
 * Fetches the first screen of feed stream data for a category on a background thread. It first
 * asks for a response prefetched by the host, recognised by a response header, and checks that
 * response's URL against this plugin's version, the category and any pending open-api content id.
 * If the response fails the check, it can re-request over the network. The body is parsed into
 * StreamBeans, the first video and its cover can be preloaded, and state events are reported. Two
 * static flags are shared by every call: hasPreloaded lets one caller claim the preload, and
 * interceptorRemoved makes the host's cache interceptor removal run once.
 */
package com.alvabex.tv.plugin.feed.category.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.common.homedata.PreloadOnHostUtils320Compat;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.lightrx.Subscription;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException;
import com.alvabex.tv.plugin.app.framework.leak.RequestMonitor;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiRequest;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController;
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager;
import com.alvabex.tv.plugin.feed.repository.StreamRepository;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.resp.StreamJson;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector;
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams;
import com.alvabex.tv.plugin.library.player.preloader.PreloadItem;
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager;
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionDowngradeController;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreloadOnHostHelper {

    private static final String TAG = "DATA_PRE_OnHostHelper";
    /**
     * Response header name; isPreFetchResponse treats the value "1" as a marker that the response
     * came from the host's prefetch cache.
     */
    private static final String KEY_PREFETCH_RESPONSE = "PRE_FETCH_XG";

    /**
     * One-shot claim shared by checkPreloadRunning and preloadOnHost; the first compareAndSet
     * wins, and nothing in this class resets it.
     */
    private static AtomicBoolean hasPreloaded = new AtomicBoolean(false);
    /**
     * Guards removePreloadInterceptor so the host removal runs at most once across every exit path
     * and thread.
     */
    private static AtomicBoolean interceptorRemoved = new AtomicBoolean(false);

    /**
     * Returns true only when the host update version code is at least 32000 and the compat layer
     * reports preload-on-host; any Throwable from the compat call is logged and yields false.
     */
    public static boolean canPreloadOnHost() {
        if(HostApplicationUtils.getUpdateVersionCode() >= 32000){
            try {
                return PreloadOnHostUtils320Compat.isPreloadOnHost();
            } catch (Throwable t){
                Logger.e(TAG, "isPreloadOnHost error " + t.getMessage());
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * 从 Activity 的 intent 中获取 schemaUri
     */
    public static Uri parseSchemaUri(Activity activity) {
        // A null activity or a null intent gives a null result.
        Intent intent = activity == null ? null : activity.getIntent();
        Uri schemaUri = null;
        if (intent != null) {
            String openUrl = intent.getStringExtra("open_url");
            if (Logger.debug()) {
                Logger.d(TAG, "getSchemaUri intent:" + intent.getExtras());
            }
            // The open_url extra is URL-decoded and then parsed, and it takes precedence over the
            // intent data; if parsing throws, the error is logged and the intent data is used
            // instead.
            if (!TextUtils.isEmpty(openUrl)) {
                try {
                    schemaUri = Uri.parse(Uri.decode(openUrl));
                } catch (Exception e) {
                    Logger.e(TAG, "getSchemaUri Uri.parse error" + e.getMessage());
                }
            }
            if (schemaUri == null) {
                schemaUri = intent.getData();
            }
            if (Logger.debug()) {
                Logger.d(TAG, "getSchemaUri schemaUri:" + schemaUri);
            }
        }
        return schemaUri;
    }

    /**
     * 解析 openApi 唤起的 schemaUri，并加入强插请求
     */
    public static void tryInsertOpenApiBean(Uri schemaUri) {

        // Only URIs with the snssdk1840 scheme are accepted; any other scheme, or a null URI, is
        // logged and ignored.
        String scheme = schemaUri == null ? null : schemaUri.getScheme();

        if (schemaUri == null || !TextUtils.equals(scheme, "snssdk1840")) {
            Logger.d(TAG, "tryInsertOpenApiBean schemaUri is error" + schemaUri);
            return;
        }

        String groupId = schemaUri.getQueryParameter("group_id");
        String videoStartPosStr = schemaUri.getQueryParameter("video_start_pos");
        // A missing start position is treated as "0".
        if (TextUtils.isEmpty(videoStartPosStr)) {
            videoStartPosStr = "0";
        }
        String categoryId = schemaUri.getQueryParameter("category_id");
        String categoryName = schemaUri.getQueryParameter("category_name");
        String fromOpenApi = schemaUri.getQueryParameter("from_open_api");
        String contentTypeStr = schemaUri.getQueryParameter("content_type");
        // An absent content_type starts at 0 and a present one starts at 1; parseInt then
        // overrides either value. For example, "2" gives 2, "abc" throws and stays 1, and null
        // throws and stays 0.
        int contentType = contentTypeStr == null ? 0 : 1;
        try {
            contentType = Integer.parseInt(contentTypeStr);
        } catch (Exception e) {

        }
        // With no category_id in the URI, the currently selected home category is used.
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = HomeCategoryManager.INSTANCE.getSelectedCategory();
        }

        // Without a group id nothing is registered, and any request already pending in
        // OpenApiManager is left as it is.
        if (TextUtils.isEmpty(groupId)) {
            // 错误
        } else {
            long videoStartPos = 0;
            try {
                // An unparseable start position falls back to 0.
                videoStartPos = Long.parseLong(videoStartPosStr);
            } catch (Exception e) {

            }
            OpenApiRequest request;
            // For the exit_popup category name, the name itself becomes the request category
            // instead of the category id.
            if ("exit_popup".equals(categoryName)) {
                request = new OpenApiRequest(videoStartPos, groupId, categoryName, contentType);
            } else {
                request = new OpenApiRequest(videoStartPos, groupId, categoryId, contentType);
            }
            // fetchStreamData later reads this pending request and passes it through
            // OpenApiManager.buildRequest.
            OpenApiManager.getInstance().setCurrentRequest(request);
        }

    }

    /**
     * Returns true when the flag was already set, meaning another caller has claimed the preload.
     * Otherwise this call claims the flag, reports state -4 and hands control to the callback. A
     * later preloadOnHost only logs that its claim failed and still fetches.
     */
    public static boolean checkPreloadRunning(boolean needTeenagerSettingCheck, boolean needAuthSdkCheck,
                                              boolean needSplashAdCheck, boolean needifJumpIntoFeedCheck, ProcessCallback callback) {

        //预加载逻辑只执行一次
        boolean running = !hasPreloaded.compareAndSet(false, true);
        if (!running) {
            // Each check is a decimal digit: teenager 1, auth 10, splash ad 100, jump into feed
            // 1000. For example, auth plus jump gives 1010.
            int launchState = 0;
            if (needAuthSdkCheck) {
                launchState += 10;
            }
            if (needSplashAdCheck) {
                launchState += 100;
            }
            if (needifJumpIntoFeedCheck) {
                launchState += 1000;
            }
            if (needTeenagerSettingCheck) {
                launchState += 1;
            }
            reportPreloadState(-4, "由于其他原因,没有在PluginService处执行preloadOnHost", launchState);
            // Without a callback, the host cache interceptor is removed here.
            if (callback != null) {
                callback.onProcess();
            }else {
                removePreloadInterceptor();
            }
        }
        return running;
    }

    /**
     * Sends a "preload_host" event with state, reason and launch_state through the
     * background-thread event API; a JSONException is ignored, so the event may carry only the
     * fields added before it.
     */
    private static void reportPreloadState(int state, String reason, int launchState) {

        JSONObject params = new JSONObject();
        try {
            params.put("state", state);
            params.put("reason", reason);
            params.put("launch_state", launchState);
        } catch (JSONException e) {

        }
        AppLogCompat.onEventV3BackgroundThread("preload_host", params);
    }

    /**
     * 在后台线程请求首刷流数据
     */
    public static void preloadOnHost(final String category, final PreloadCallback callback) {

        // A failed claim is only logged, and the fetch below still runs.
        if (!hasPreloaded.compareAndSet(false, true)) {
            Logger.e(TAG, "preloadOnHost sHasPreloadOnHost set fail");
        }
        // The fetch and every callback run on the ThreadPlus pool thread, not on the caller's
        // thread.
        ThreadPlus.submitRunnable(() -> fetchStreamData(callback, category));
    }


    /**
     * Builds the stream URL, gets a response through executeGetWithCache and parses it. Each
     * return path removes the host interceptor; after executeGetWithCache has removed it, later
     * calls here only log a warning.
     */
    private static void fetchStreamData(PreloadCallback callback, String category) {

        // When offline, no request is made: state -1 is reported and onError receives a
        // NetworkDisconnectException.
        if (!NetworkStateChecker.isNetworkAvailable()) {
            removePreloadInterceptor();
            reportPreloadState(-1, "插件获取数据，网络异常", 0);
            if (callback != null) callback.onError(new NetworkDisconnectException());
            return;
        }
        // refreshType is used only to label the request monitor.
        final int refreshType = RefreshType.refreshOrdinal;
        UrlBuilder builder = new UrlBuilder(TvConstants.TV_OTT_STREAM_URL);
        builder.addParam("category", category);
        builder.addParam("refer", 1);
        builder.addParam("count", 10);
        builder.addParam("tv_disable_recommend", PersonalRecommendManager.INSTANCE.getPersonalRecommendType());
        // tv_mode_type is "1" while the teenager dialog is showing, and "0" otherwise.
        builder.addParam("tv_mode_type", PluginServiceLocator.obtainService(TeenagerService.class).getDialogController().isShowing() ? "1" : "0");

        // Only the immersive tab adds the first-enter mode. Incentive ad parameters also need the
        // in-feed ad setting and an AdService reporting the ad as finished, and the label
        // parameter needs a second setting.
        if (TvConstants.CATEGORY_IMMERSIVE_TAB.equals(category)) {
            builder.addParam("is_first_enter_tv_category", FeedPlayController.mode);
            if (PluginSettings.inst().mIadInFeed.enable()) {
                AdService adService = PluginServiceLocator.obtainService(AdService.class);
                if (adService != null && adService.isAdFinished()) {
                    builder.addParam("need_tv_incentive_ad", 1);
                    if (PluginSettings.inst().mIadOpt.enable()) {
                        builder.addParam("need_incentive_ad_label", "1");
                    }
                }
            }
        }
        // Player parameters are appended too; in debug mode, checkResponseParams compares the
        // response's play_param with PlayerUrlParams.buildPlayParam.
        PlayerUrlParams.addPlayerParams(builder);

        List<StreamBean> singleStreamData = null;

        OpenApiRequest openApiRequest = OpenApiManager.getInstance().getCurrentRequest();

        // startRequest replaces the pending open-api request with the one actually applied to this
        // URL. Its category, group id and start position feed the parse, and its content id is also
        // passed on to the cache check.
        if (openApiRequest != null) {
            openApiRequest = OpenApiManager.getInstance().buildRequest(category, builder, 0, HomeCategoryManager.INSTANCE.resolveCategory(openApiRequest.getCategory()));
        }

        // Without an open-api request, the parse gets start 0 and empty category and content id
        // values.
        long startPosition = 0;
        String categoryId = "";
        String contentIdByOpenApi = "";
        try {

            if (openApiRequest != null) {
                startPosition = openApiRequest.getSourceId();
                categoryId = openApiRequest.getCategory();
                contentIdByOpenApi = openApiRequest.getContentId();
            }
            // markRequestEnd runs once a response arrives, but report runs only after a successful
            // parse, so failures are not reported through the monitor.
            RequestMonitor requestMonitor = new RequestMonitor("/video/app/stream/v51/");
            requestMonitor.putExtra("category_name", category);
            requestMonitor.putExtra("refresh_method", RefreshType.typeToString(refreshType));
            long time = System.currentTimeMillis();

            // null rather than an empty string is passed when there is no open-api request, so a
            // response URL with no content_id matches under TextUtils.equals in
            // checkResponseParams.
            String openId = openApiRequest == null ? null : openApiRequest.getContentId();

            SsResponse<String> response = executeGetWithCache(builder.build(), category, openId);

            Logger.i(TAG, " executeGet cost =" + (System.currentTimeMillis() - time));
            // A null response leads to onError with NetworkResponseException and no state report
            // here.
            if (response == null) {

                removePreloadInterceptor();
                if (callback != null) callback.onError(new NetworkResponseException());
                return;
            } else {
                long parseTime = System.currentTimeMillis();
                requestMonitor.markRequestEnd();
                // The body is parsed by hand with org.json; see parseStreamJson for which entries
                // survive.
                StreamJson result = parseStreamJson(response.body());
                Logger.i(TAG, " executeGet  startParse StreamJson cost =" + (System.currentTimeMillis() - parseTime));
                // A null result or one with no usable data entries counts as a failure, not an
                // empty success.
                if (result != null && result.getData() != null) {
                    // The server extra is stored per category in StreamRepository before the beans
                    // are parsed.
                    result.setLogId(ProxyDetector.getLogId(response));
                    StreamRepository.putServerExtra(category, result.getServerExtra());
                    // The open-api content id, start position and category are passed to the parse
                    // alongside the stream result.
                    singleStreamData = GsonParseUtil.parseFromObject(category, contentIdByOpenApi, startPosition, categoryId, result, "", true);
                    requestMonitor.report();
                    Logger.i(TAG, " executeGet  startParse cost =" + (System.currentTimeMillis() - parseTime));
                    // Only the first bean is preloaded, with the video and cover each gated by
                    // their own setting.
                    if (singleStreamData != null && !singleStreamData.isEmpty()) {
                        if (PluginSettings.inst().mLaunchPlayOpt.enable()) {
                            addPreloadItem(singleStreamData.get(0));
                        }
                        if (PluginSettings.inst().mPreloadCoverOnPlugin.enable()) {
                            String cover = VideoPlayHelper.instance.getCoverUrl(singleStreamData.get(0));
                            if (!TextUtils.isEmpty(cover)) {
                                try {
                                    // Cover prefetch goes into Fresco's bitmap cache; a failure is
                                    // logged and does not affect the callback.
                                    Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(cover), null);
                                } catch (Exception e) {
                                    Logger.e(TAG, "插件内预加载首图失败" + e.getMessage());
                                }
                            }
                        }
                    }

                } else {
                    removePreloadInterceptor();
                    if (callback != null) callback.onError(new NetworkResponseException());
                    return;
                }
                Logger.i(TAG, " executeGet total cost =" + (System.currentTimeMillis() - time));

                // singleStreamData can still be null or empty here if the parse produced nothing,
                // and onSuccess receives it as is.
                if (callback != null) callback.onSuccess(singleStreamData);

            }
            removePreloadInterceptor();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            reportPreloadState(-8, "插件获取数据，网络异常" + e.getMessage(), 0);
            removePreloadInterceptor();
            if (callback != null) callback.onError(e);
        }
    }

    /**
     * When mVideoPreloadSetting.q() is true, the bean is handed to VideoPreloadManager and no
     * PreloadItem is built.
     */
    private static void addPreloadItem(final StreamBean bean) {
        if (PluginSettings.inst().mVideoPreloadSetting.q()) {
            VideoPreloadManager.INSTANCE.preloadVideoDirect(bean, true);
            return;
        }
        VideoModel videoModel = VideoModelFactory.createVideoModel(bean);
        int type = bean.businessModel.videoType;
        Resolution resolution;
        // With the proportion setting, vertical videos use the portrait resolution. Others use the
        // downgrade controller's resolution if it is set, or the short-video resolution. Without
        // the setting, videoType 1 uses the downgrade/short rule, 3 uses portrait and any other
        // type uses short video. For example, type 3 without the setting gives portrait.
        if (PluginSettings.inst().partitionVideoProportion.enable()) {
            if (bean.isVerticalVideo()) {
                resolution = VideoPlayHelper.instance.getPortraitResolution();
            } else {
                resolution = ResolutionDowngradeController.getInstance().getResolution() != null ? ResolutionDowngradeController.getInstance().getResolution()
                        : VideoPlayHelper.instance.getShortVideoResolution();
            }
        } else {
            if (type == 1)
                resolution = ResolutionDowngradeController.getInstance().getResolution() != null ? ResolutionDowngradeController.getInstance().getResolution()
                        : VideoPlayHelper.instance.getShortVideoResolution();
            else if (type == 3)
                resolution = VideoPlayHelper.instance.getPortraitResolution();
            else
                resolution = VideoPlayHelper.instance.getShortVideoResolution();
        }
        PreloadItem task = new PreloadItem();
        task.videoType = bean.businessModel.videoType;
        task.videoId = bean.video_id;
        task.resolution = resolution;
        task.level = 1;
        task.videoModel = videoModel;
        task.playBizToken = bean.getPlay_biz_token();
        task.playAuthToken = bean.getPlay_auth_token();
        final String videoId = bean.video_id;
        Logger.d(TAG, "pre addPreloadItem: videoId=" + task.videoId + " resolution=" + task.resolution + ", level=" + task.level);
        // The item is keyed by video id, and pending preloads are started right away.
        PreloadManager.getInstance().addPreloadItem(videoId, task);
        PreloadManager.getInstance().startPendingPreloads();
    }

    /**
     * Invoked on the background fetch thread; onSuccess may receive a null or empty list.
     */
    interface PreloadCallback {

        void onSuccess(List<StreamBean> streamBeans);

        void onError(Exception e);
    }

    /**
     * Run by checkPreloadRunning when that call claims the preload flag itself.
     */
    interface ProcessCallback {

        void onProcess();
    }

    /**
     * An empty body gives null, and so does malformed JSON, because the constructor throws before
     * result is set. Entries that are not objects or lack a non-empty content are skipped, and
     * data stays null when none remain. For example, [{"content":""},{"content":"x","code":"0"}]
     * yields one DataBean.
     */
    private static StreamJson parseStreamJson(String body) {

        if (TextUtils.isEmpty(body)) {
            return null;
        }
        StreamJson result = null;
        try {
            JSONObject json = new JSONObject(body);
            result = new StreamJson();
            result.setHas_more(json.optBoolean("has_more", false));
            result.setServerExtra(json.optString("server_extra"));
            JSONArray jsonArr = json.optJSONArray("data");
            List<StreamJson.DataBean> dataList = null;
            if (jsonArr != null && jsonArr.length() > 0) {
                dataList = new ArrayList<>();
                int size = jsonArr.length();
                for (int i = 0; i < size; i++) {

                    JSONObject innerData = jsonArr.optJSONObject(i);
                    if (innerData != null) {
                        String content = innerData.optString("content", null);
                        if (!TextUtils.isEmpty(content)) {
                            StreamJson.DataBean dataBean = new StreamJson.DataBean();
                            dataBean.setCode(innerData.optString("code", null));
                            dataBean.setContent(content);
                            dataList.add(dataBean);
                        }
                    }
                }
            }
            if (dataList != null && !dataList.isEmpty()) {
                result.setData(dataList);
            }
        } catch (JSONException e) {
        }

        return result;
    }


    /**
     * No-op Subscription: unsubscribe does nothing and isUnsubscribed always returns false.
     */
    public static class PreloadTask implements Subscription {
        @Override
        public void unsubscribe() {

        }

        @Override
        public boolean isUnsubscribed() {
            return false;
        }
    }

    /**
     * Returns whether the prefetched response URL is legal, plus a state code. A legal URL always
     * reports 2. Otherwise -8 means an empty or unparseable URL, -6 a category mismatch, -7 a
     * content id mismatch and -5 a plugin version mismatch with a matching category.
     */
    private static Pair<Boolean, Integer> checkResponseParams(String realUrl, String category, String contentId) {
        //校验参数是否合法
        boolean isLegal = false;

        int state = -5;


        if (TextUtils.isEmpty(realUrl)) {
            Logger.i(TAG, "checkParams#response 返回的  url 为空 非法");
            state = -8;
            return Pair.create(isLegal, state);
        }
        Uri responseUri = null;
        if (!TextUtils.isEmpty(realUrl)) {
            try {
                responseUri = Uri.parse(realUrl);

                String tvPluginVersion = responseUri.getQueryParameter("tv_plugin_version");
                String responseCategory = responseUri.getQueryParameter("category");
                // The current plugin version code, as a string, must equal the response's
                // tv_plugin_version.
                String tvPluginVersionByRequest = String.valueOf(AbsPluginApplication.getInst().getPluginVersionCode());

                //判断 tv_plugin_version 是否一致
                isLegal = TextUtils.equals(tvPluginVersion, tvPluginVersionByRequest);
                //统一 category
                isLegal &= TextUtils.equals(responseCategory, category);

                if (isLegal) {
                    //强插参数的比较
                    if (PluginSettings.inst().mPreloadCheckOpenApi.enable()) {
                        String responseContentId = responseUri.getQueryParameter("content_id");

                        // TextUtils.equals treats two nulls as equal, so a missing content_id
                        // matches a null content id.
                        isLegal &= TextUtils.equals(responseContentId, contentId);

                        if (isLegal) {
                            state = 2;

                            if (Logger.debug()) {
                                Logger.d(TAG, "responseContentId  = " + responseContentId);
                                Logger.d(TAG, "contentIdByOpenApi   = " + contentId);
                            }
                        } else {
                            state = -7;
                            Logger.i(TAG, "checkParams#response 返回的 uri 强插参数 跟当前sdk的参数不一致");
                            if (Logger.debug()) {
                                Logger.w(TAG, "responseContentId  = " + responseContentId);
                                Logger.w(TAG, "contentIdByOpenApi   = " + contentId);
                            }
                        }
                    } else {
                        // With the content id check turned off, version and category are enough;
                        // the -5 set here becomes 2 in the final return.
                        state = -5;
                        Logger.i(TAG, "checkParams#response 不做强插参数的校验 插件版本合适就可以");
                        isLegal = true;
                    }
                } else {
                    // A category mismatch sets -6 even when the version also differs; a
                    // version-only mismatch keeps the initial -5.
                    if (!TextUtils.equals(responseCategory, category)) {
                        state = -6;
                    }
                    if (Logger.debug()) {
                        Logger.i(TAG, "checkParams#response 返回的 uri参数 跟当前sdk的参数不一致");
                        Logger.i(TAG, "tvPluginVersion response plugin = " + tvPluginVersion);
                        Logger.i(TAG, "tvPluginVersion  request plugin = " + tvPluginVersionByRequest);
                        Logger.i(TAG, "tvPluginVersion  response category= " + responseCategory);
                        Logger.i(TAG, "tvPluginVersion  request category= " + category);
                    }
                }
            } catch (Exception e) {
                Logger.i(TAG, "checkParams#response 返回的  url 解析失败");
                Logger.e(TAG, e.getMessage());
                isLegal = false;
                state = -8;
            }

            // Debug-only diagnostics that log differing play parameters and the time taken; they
            // do not change the result.
            if (DebugUtils.isDebugMode()) {
                if (responseUri != null) {
                    long compareStartTime = SystemClock.elapsedRealtime();
                    String playParamsResponse = responseUri.getQueryParameter("play_param");
                    String playParamsRequest = PlayerUrlParams.buildPlayParam();
                    if (!TextUtils.equals(playParamsResponse, playParamsRequest)) {
                        Logger.i(TAG, "playParamsResponse= " + playParamsResponse);
                        Logger.i(TAG, "playParamsRequest= " + playParamsRequest);
                    }
                    long compareEndTime = SystemClock.elapsedRealtime();
                    Logger.d(TAG, "playParamsCompare cost " + (compareEndTime - compareStartTime));
                }
            }
        }

        // Legal results collapse to state 2 whatever state was set above.
        return Pair.create(isLegal, isLegal ? 2 : state);
    }

    /**
     * True only when the raw response has a PRE_FETCH_XG header whose value is exactly "1"; a null
     * response or raw response gives false.
     */
    private static boolean isPreFetchResponse(SsResponse<String> response) {

        if (response != null) {
            final Header header = response.raw() == null ? null : response.raw().getFirstHeader(KEY_PREFETCH_RESPONSE);
            return header != null && TextUtils.equals(header.getValue(), "1");
        }
        return false;
    }

    /**
     * Only the first call reaches the host; later calls log a warning. Below update version 32000
     * the flag is still set, but no host call is made.
     */
    private static void removePreloadInterceptor() {

        if (interceptorRemoved.compareAndSet(false, true)) {
            if(HostApplicationUtils.getUpdateVersionCode() >= 32000){
                try {
                    PreloadOnHostUtils320Compat.removePreloadCacheInterceptor();
                } catch (Throwable e){
                    Logger.e(TAG, e.getMessage());
                }
            }
        } else {
            Logger.w(TAG, "removePreloadCacheInterceptor 重复" + interceptorRemoved.get());
        }
    }

    /**
     * Sends a "preload_track" event with preload_event 1 and the launch state; unlike
     * reportPreloadState, it uses AppLogNewUtils directly.
     */
    private static void reportPreloadTrack(int launchState) {

        JSONObject json = new JSONObject();
        try {
            json.put("preload_event", 1);
            json.put("launch_state", launchState);
        } catch (JSONException e) {
        }
        AppLogNewUtils.onEventV3("preload_track", json);
    }

    /**
     * Issues one GET carrying the PRE_RETCH_TAKE_XG marker map. If the response carries the
     * prefetch header, it validates and reports the response, and may retry without the marker. An
     * empty URL removes the interceptor and returns null.
     */
    private static SsResponse<String> executeGetWithCache(String buildUrl, final String category, final String contentIdByOpenApi) {


        if (StringUtils.isEmpty(buildUrl)) {
            Logger.i(TAG, "url 为空，不处理任何操作");
            removePreloadInterceptor();
            return null;
        }
        Logger.i(TAG, "尝试从缓存中获取");
        Map<String, String> map = new HashMap<>(16);
        final String key = "PRE_RETCH_TAKE_XG";
        SsResponse<String> ssResponse = null;


        map.put(key, "1");

        ssResponse = NetworkUtilsCompat.executeGet2(10 * 1000 * 1024, buildUrl, true, map);

        String realUrl = null;

        int state = -1;

        //移除拦截器
        removePreloadInterceptor();
        // The interceptor is removed before this check, so any retry below is issued after the
        // removal.
        if (isPreFetchResponse(ssResponse)) {


            // The launch state is 1 when an open-api content id exists, and 0 otherwise; it tags
            // both the track event and the state reports.
            int launchState = !TextUtils.isEmpty(contentIdByOpenApi) ? 1 : 0;
            //预加载的时候进行埋点上报预加载的命中的数据
            reportPreloadTrack(launchState);

            boolean valid = false;
            // Only a successful prefetched response has its final URL validated; an unsuccessful
            // one reports -9.
            if (ssResponse.isSuccessful()) {
                realUrl = ssResponse.raw().getUrl();
                Logger.i(TAG, "从缓存中获取到数据");
                long time = System.currentTimeMillis();
                Logger.i(TAG, "当前插件版本号 = " + String.valueOf(AbsPluginApplication.getInst().getPluginVersionCode()));

                Pair<Boolean, Integer> pair = checkResponseParams(realUrl, category, contentIdByOpenApi);
                valid = pair.first;
                state = pair.second;

                if (!valid) {
                    reportPreloadState(state, "参数检测异常", launchState);
                } else {
                    reportPreloadState(state, "获取成功参数正确", launchState);
                }
                Logger.i(TAG, "从缓存中获取到数据 检测 是否非法 valid =" + valid + " cost = " + (System.currentTimeMillis() - time));
            } else {
                Logger.i(TAG, "从缓存中获取到数据 是不成功的 ");
                reportPreloadState(-9, "ssResponse error 在插件内重新获取", launchState);
            }

            // A re-request without the marker map happens only when mPreloadRetry is enabled;
            // otherwise the prefetched response is returned as is.
            if (!valid) {
                //预请求数据不可用时按配置重新请求
                Logger.e(TAG, "获取预请求的数据失败，重新进行网络请求 ssResponse isSuccessful = " + ssResponse.isSuccessful());
                if (PluginSettings.inst().mPreloadRetry.enable()) {
                    ssResponse = NetworkUtilsCompat.executeGet2(10 * 1000 * 1024, buildUrl, true, null);
                }
            }
        } else {
            // A response without the prefetch header, or a null one, is returned unchanged with no
            // validation or report.
            Logger.i(TAG, "返回结果为空 或者不是从缓存中获取到的 Response" + ssResponse);
        }
        return ssResponse;
    }
}
