/*
 * Builds two long-video requests, the filter library and the channel index, as observables that
 * run a blocking GET on the async scheduler and deliver results to the main-thread scheduler. Each
 * emitter first checks connectivity, then adds query parameters including the teenager-mode flag
 * and player parameters. It parses the body with the shared Gson instance and turns each failure
 * into onError with a short message. fetchFilterResponse also falls back to the bundled asset
 * response and updates FilterCache for later readers.
 */
package com.alvabex.tv.plugin.longvideo.filter.repository;

import android.content.Context;
import android.text.TextUtils;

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
import com.alvabex.tv.plugin.app.framework.leak.RequestMonitor;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.library.common.model.ChannelSearchCategoryBean;
import com.alvabex.tv.plugin.library.common.model.SubvXgLvideoBean;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.library.player.drm.DrmChecker;
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams;
import com.alvabex.tv.plugin.longvideo.filter.LVFilterException;
import com.alvabex.tv.plugin.longvideo.filter.cache.FilterCache;
import com.alvabex.tv.plugin.longvideo.filter.response.LVFilterResponse;
import com.alvabex.tv.plugin.longvideo.response.LongVideoIndexResponse;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerDialogController;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;

import java.util.Map;

public class FilterRepository {

    String tag;
    final TeenagerDialogController teenagerService;
    {
        this.tag = getClass().getSimpleName();
        // Resolved when the repository is constructed, so TeenagerService must be registered with
        // the locator by then; its isShowing state is read again on each request.
        this.teenagerService = PluginServiceLocator.obtainService(TeenagerService.class).getDialogController();
    }

    public Observable<LVFilterResponse> fetchFilterResponse(String category, int refreshType, long offset, String serverExtra, Context context) {
        return Observable.create(new Observable.OnSubscribe<LVFilterResponse>() {
            @Override
            public void call(Subscriber<? super LVFilterResponse> param) {
                emit((Subscriber)param);
            }

            public void emit(Subscriber<? super LVFilterResponse> subscriber) {
                // Without a connection no URL is built and the error message is no_connection.
                if (!NetworkStateChecker.isNetworkAvailable()) {
                    subscriber.onError(new Exception("no_connection"));
                } else {
                    DrmChecker.logDrmInstall();
                    UrlBuilder builder = new UrlBuilder(TvConstants.TV_OTT_LV_LIBRARY_URL);
                    builder.addParam("category", category);
                    builder.addParam("offset", offset);
                    builder.addParam("format", "json");
                    builder.addParam("refresh_method", RefreshType.typeToString(refreshType));
                    // Sends 1 while the teenager dialog controller reports it is showing,
                    // otherwise 0.
                    builder.addParam("tv_mode_type", teenagerService.isShowing() ? "1" : "0");

                    // The server extra is sent back only when it is non-empty; null and empty both
                    // skip the parameter.
                    if (!TextUtils.isEmpty(serverExtra)) {
                        builder.addParam("tv_server_extra", serverExtra);
                    }

                    PlayerUrlParams.addPlayerParams(builder);
                    try {
                        // The monitor is tagged with category and refresh method. Its end is
                        // marked once a body arrives, and it is reported only on the success path.
                        RequestMonitor monitor = new RequestMonitor(TvConstants.TV_OTT_LV_LIBRARY_URL);
                        monitor.putExtra("category_name", category);
                        monitor.putExtra("refresh_method", RefreshType.typeToString(refreshType));
                        String resultStr = NetworkUtilsCompat.executeGet(1024 * 10 * 1000, builder.build());
                        // A null body is treated as a network failure before any parsing.
                        if (resultStr == null) {
                            subscriber.onError(new Exception("network_error"));
                        } else {
                            monitor.markRequestEnd();
                            // A malformed body makes Gson throw JsonSyntaxException, which the
                            // catch below maps to its own message.
                            LVFilterResponse response = (LVFilterResponse)GsonParseUtil.gson.fromJson(resultStr, LVFilterResponse.class);
                            ChannelSearchCategoryBean categoryBean = response.getChannelSearchCategory();
                            Map<String, SubvXgLvideoBean> subvXgLvideoBeanMap = categoryBean.getSubvXgLvideoBeanMap();
                            // The null test comes first so get and size are never called on a null
                            // map. Any map without an entry for the requested category switches to
                            // the bundled asset response and its category bean, for example one
                            // that holds only other channels.
                            if (subvXgLvideoBeanMap == null ||
                                    subvXgLvideoBeanMap.get(category) == null ||
                                    subvXgLvideoBeanMap.size() == 0) {
                                // 加载本地文件数据
                                response = FilterCache.loadFilterResponse(context);
                                categoryBean = response.getChannelSearchCategory();
                            }
                            // Read before the status checks so that server errors carry it inside
                            // LVFilterException.
                            String tvServerExtra = "";
                            if (response != null) {
                                tvServerExtra = response.getTvServerExtra();
                            }
                            if (response == null) {
                                subscriber.onError(new Exception("network_error"));
                            } else {
                                // A missing base_resp counts as a server error. Only the status
                                // message success counts as success; any other message becomes the
                                // exception text.
                                if (response.getBaseResp() == null) {
                                    subscriber.onError(new LVFilterException("server_error", tvServerExtra));
                                } else if ("success".equals(response.getBaseResp().getStatus_message())) {
                                    String str = tag;
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(category);
                                    stringBuilder.append(" 成功");
                                    // Only ordinary and forced refreshes replace the cached blocks
                                    // and category; other refresh types leave the cache as it was.
                                    if (refreshType == RefreshType.refreshOrdinal ||
                                            refreshType == RefreshType.forceRefreshOrdinal) {
                                        FilterCache.setCachedBlocks(response.getChannelMetaList(), category);
                                        // After the asset fallback this caches the asset's
                                        // category bean, not the server's.
                                        FilterCache.setCachedCategory(categoryBean);
                                    }
                                    monitor.report();
                                    subscriber.onNext(response);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new LVFilterException(response.getBaseResp().getStatus_message(), tvServerExtra));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A Gson syntax error becomes 解析出错; every other exception thrown while
                        // building, requesting or reading the response becomes unknown_error.
                        if (e instanceof JsonSyntaxException) {
                            subscriber.onError(new Exception("解析出错"));
                        } else {
                            subscriber.onError(new Exception("unknown_error"));
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LongVideoIndexResponse> fetchLongVideoIndex(int offset, String channelId, String search_keys) {
        return Observable.create(new Observable.OnSubscribe<LongVideoIndexResponse>() {
            @Override
            public void call(Subscriber<? super LongVideoIndexResponse> param) {
                emit((Subscriber) param);
            }

            public void emit(Subscriber<? super LongVideoIndexResponse> subscriber) {
                if (!NetworkStateChecker.isNetworkAvailable()) {
                    subscriber.onError(new Exception("no_connection"));
                } else {
                    // Unlike the filter request, this one sends no refresh method or server extra,
                    // keeps no request monitor and writes nothing to FilterCache.
                    UrlBuilder builder = new UrlBuilder(TvConstants.TV_OTT_LV_INDEX_URL);
                    builder.addParam("offset", offset);
                    builder.addParam("category", channelId);
                    builder.addParam("search_keys", search_keys);
                    builder.addParam("format", "json");
                    builder.addParam("tv_mode_type", teenagerService.isShowing() ? "1" : "0");

                    // The incentive-ad label is requested only while the ad service reports that
                    // an incentive ad is showing.
                    if (PluginServiceLocator.obtainService(AdService.class).isIncentiveAdShowing()) {
                        builder.addParam("need_incentive_ad_label", "1");
                    }
                    PlayerUrlParams.addPlayerParams(builder);
                    try {
                        String resultStr = NetworkUtilsCompat.executeGet(1024 * 10 * 1000, builder.build());
                        if (resultStr == null) {
                            subscriber.onError(new Exception("network_error"));
                        } else {
                            LongVideoIndexResponse response = (LongVideoIndexResponse) GsonParseUtil.gson.fromJson(resultStr, LongVideoIndexResponse.class);
                            if (response == null) {
                                subscriber.onError(new Exception("network_error"));
                            } else {
                                // An absent or empty cell list is reported as without_video before
                                // base_resp is checked, so an empty page never reaches onNext,
                                // even with a success status.
                                if (response.getCell_list() == null || response.getCell_list().size() == 0) {
                                    subscriber.onError(new Exception("without_video"));
                                } else if (response.getBase_resp() == null) {
                                    subscriber.onError(new Exception("server_error"));
                                } else {
                                    if ("success".equals(response.getBase_resp().getStatus_message())) {
                                        subscriber.onNext(response);
                                        subscriber.onCompleted();
                                    } else {
                                        subscriber.onError(new Exception(response.getBase_resp().getStatus_message()));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (e instanceof JsonSyntaxException) {
                            subscriber.onError(new Exception("解析出错"));
                        } else {
                            subscriber.onError(new Exception("unknown_error"));
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
