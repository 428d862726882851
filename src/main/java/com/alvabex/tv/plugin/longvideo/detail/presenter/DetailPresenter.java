/*
 * Loads long-video album details through LongVideoRepository and pushes results, loading states
 * and errors to a LongVideoDetailView2. A queryType 0 load also fires a parallel queryType 3
 * request unless noRetry is set. The two requests share the initialFailed and refreshFailed flags,
 * so the error view appears only once both have failed. Responses for Wasu-SDK albums wait for
 * that SDK to initialise before reaching the view. Player errors re-fetch through
 * retryWithRefreshedToken, capped per token by lastToken and retryCount, and loadProductList
 * fetches purchase products and reports timing to the purchase service.
 */
package com.alvabex.tv.plugin.longvideo.detail.presenter;

import android.os.SystemClock;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse;
import com.alvabex.tv.plugin.library.common.utility.analytics.PluginEventLogger;
import com.alvabex.tv.plugin.longvideo.detail.remote.LongVideoRepository;
import com.alvabex.tv.plugin.longvideo.detail.view.LongVideoDetailView2;
import com.alvabex.tv.plugin.longvideo.response.LongVideoProductListBean;
import com.alvabex.tv.plugin.mvp.BasePresenter;
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseApi;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.wasusdk.protocol.WasuSdkOperations;

import org.json.JSONObject;

public class DetailPresenter extends BasePresenter {
    private LongVideoRepository repository;
    LongVideoDetailView2 detailView;
    /**
     * Failure flags for the queryType 0 and queryType 3 requests of one load; each request's
     * onError reads both.
     */
    boolean initialFailed;
    boolean refreshFailed;
    /**
     * Last extraParams given to requestAlbumInfo, reused by retryWithRefreshedToken, which takes
     * none of its own.
     */
    private JSONObject extraParams;
    /**
     * When true, a queryType 0 load sends no parallel queryType 3 request and its own failure
     * shows the error at once.
     */
    private boolean noRetry = false;

    public DetailPresenter(LongVideoDetailView2 detailView) {
        this.detailView = detailView;
        this.repository = new LongVideoRepository();
    }

    public DetailPresenter(LongVideoDetailView2 detailView, boolean noRetry) {
        this.detailView = detailView;
        this.repository = new LongVideoRepository();
        this.noRetry = noRetry;
    }

    /**
     * Delegates with an empty liveRoomInfo and no extraParams.
     */
    public void loadAlbum(String albumId, String episodeId, int queryType, String queryScene, int refreshType, boolean needRefreshProgress, int logFrom) {
        loadAlbumWithExtra(albumId, episodeId, queryType, queryScene, refreshType, needRefreshProgress, "", logFrom);
    }

    public void loadAlbumWithExtra(String albumId, String episodeId, int queryType, String queryScene, int refreshType, boolean needRefreshProgress, String liveRoomInfo, int logFrom) {
        this.requestAlbumInfo(albumId, episodeId, queryType, queryScene, refreshType, (JSONObject)null, needRefreshProgress, liveRoomInfo, logFrom);
    }

    public void loadAlbumWithParams(String albumId, String episodeId, int queryType, String queryScene, int refreshType, JSONObject extraParams, boolean needRefreshProgress, int logFrom) {
        this.requestAlbumInfo(albumId, episodeId, queryType, queryScene, refreshType, extraParams, needRefreshProgress, "", logFrom);
    }

    public void requestAlbumInfo(String albumId,
                                 String episodeId,
                                 int queryType,
                                 String queryScene,
                                 int refreshType,
                                 JSONObject extraParams,
                                 boolean needRefreshProgress,
                                 String liveRoomInfo,
                                 int logFrom) {
        // Tears down the current player before each album request, including the nested queryType
        // 3 one.
        if (detailView != null) {
            detailView.onPlayerDestroyed();
        }

        this.extraParams = extraParams;

        // queryType 为 0 时同时发起一次 queryType 为 3 的请求
        if (queryType == 0 && !noRetry) {
            // Reset here, and refreshFailed in the nested call, so a new pair of requests starts
            // without flags left by an earlier load.
            this.initialFailed = false;
            // The queryType 3 request is subscribed before this call's own queryType 0 request;
            // the nested call skips this branch because its queryType is 3.
            this.requestAlbumInfo(albumId, episodeId, 3, queryScene, refreshType, extraParams, needRefreshProgress, liveRoomInfo, logFrom);
        } else if (queryType == 3) {
            this.refreshFailed = false;
        }

        // queryType 3 requests run alongside another request, so only other types touch the
        // loading indicator.
        if (queryType != 3 && refreshType == RefreshType.refreshOrdinal) {
            detailView.showLoading();
        }

        if (queryType != 3 && refreshType == RefreshType.refreshAlbumOrdinal) {
            detailView.setLoading(false);
            detailView.showLoading();
        }

        // Wall-clock start captured by the subscriber so every outcome reports elapsed
        // milliseconds to the view.
        long startTime = System.currentTimeMillis();
        this.addSubscription(repository.fetchLongVideoInfo(albumId, episodeId, queryType, queryScene, extraParams, liveRoomInfo, logFrom)
                .subscribe(new Subscriber<LongVideoInfoResponse>() {
        @Override
        public void onCompleted() { }

            public void onNext(LongVideoInfoResponse response) {
                this.handleResponse(response);
            }

            public void onError(Throwable throwable) {
                if (queryType == 0) {
                    initialFailed = true;
                } else if (queryType == 3) {
                    refreshFailed = true;
                }

                // 两个并行请求都失败，或是其他类型的请求失败时才展示错误
                if ((initialFailed && refreshFailed) || (queryType == 0 && noRetry) || (queryType != 0 && queryType != 3)) {
                    // Example: a failing type 3 sets only refreshFailed and shows nothing; when
                    // type 0 then fails both flags are true, so whichever fails second shows the
                    // error.
                    detailView.showError();
                    // The exception type picks the reason string: no_network, empty_error, or
                    // load_error for anything else.
                    if (throwable instanceof NetworkDisconnectException) {
                        detailView.showEpisodeInfo("no_network", System.currentTimeMillis() - startTime, queryType, refreshType);
                    } else if (throwable instanceof NetworkResponseException) {
                        detailView.showEpisodeInfo("empty_error", System.currentTimeMillis() - startTime, queryType, refreshType);
                    } else {
                        detailView.showEpisodeInfo("load_error", System.currentTimeMillis() - startTime, queryType, refreshType);
                    }
                }

                // Logged on every failure, including one whose error display was held back while
                // its partner request was pending.
                AppLogCompat.onEventV3("long_detail_request_fail", new String[]{"album_id", albumId, "episode_id", episodeId, "query_type", "" + queryType, "query_scene", queryScene, "msg", throwable.toString()});
            }

            public void handleResponse(LongVideoInfoResponse  response) {
                // Wraps delivery so it can run either now or from the Wasu SDK init callback.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        dispatchResponse(response, startTime, queryType, refreshType, needRefreshProgress);
                    }
                };

                Album album = response != null ? response.getAlbum() : null;
                // A null response or an album not flagged isWasuSdk is delivered directly.
                if (album == null || !album.isWasuSdk()) {
                    runnable.run();

                } else {
                    // With the Wasu SDK channel disabled the response is dropped and the view
                    // shows its empty state.
                    if (ChannelUtils.isWasuSdkEnabled()) {
                        WasuSdkOperations service = PluginServiceLocator.obtainService(WasuSdkOperations.class);
                        // initSdk reports a Boolean; runAfterWasuCheck delivers the response only
                        // when it is true.
                        service.
                            initSdk(AbsPluginApplication.getInst(), (aBoolean) -> this.runAfterWasuCheck(runnable, aBoolean));
                    } else {
                        detailView.showEmpty();
                        PluginEventLogger.logEnsurePluginUse("com.alvabex.tv.plugin.wasusdk", "fail", "detail2-" + detailView.getClass().getSimpleName());
                    }
                }
            }

            private void dispatchResponse(LongVideoInfoResponse response, long startTime, int queryType, int refreshType, boolean needRefreshProgress) {
                detailView.showError();
                // Each successful response carries its own queryType and elapsed time, so the view
                // gets one call per request of a pair.
                detailView.showVideoInfoWithProgress(response, System.currentTimeMillis() - startTime, queryType, refreshType, needRefreshProgress);
            }

            private void runAfterWasuCheck(Runnable runnable, Boolean result) {
                if (result) {
                    PluginEventLogger.logEnsurePluginUse("com.alvabex.tv.plugin.wasusdk", "success", "detail-" + detailView.getClass().getSimpleName());
                    runnable.run();
                } else {
                    detailView.showEmpty();
                    PluginEventLogger.logEnsurePluginUse("com.alvabex.tv.plugin.wasusdk", "fail", "detail-" + detailView.getClass().getSimpleName());
                }
            }
        }));
    }

    /**
     * Re-requests album info after a player error, passing episodeId as the token argument and no
     * live room info.
     */
    public void onPlayerError(String albumId, String episodeId, int queryType, String queryScene,  final com.ss.ttvideoengine.utils.Error error, int logFrom) {
        this.retryWithRefreshedToken(albumId, episodeId, queryType, queryScene, error, "", logFrom);
    }

    private void retryWithRefreshedToken(String albumId, final String token, int queryType, String queryScene, final
    com.ss.ttvideoengine.utils.Error error, String liveRoomInfo, int logFrom) {
        if (detailView != null) {
            detailView.onPlayerDestroyed();
        }

        // A token different from the previous call restarts the count at 1. Example: three calls
        // with one token send requests at retryCount 1, 2 and 3; the fourth finds 4 and sends
        // nothing.
        if (!token.equals(lastToken)){
            retryCount = 1;
        }

        if (retryCount <= 3) {
            retryCount++;
            lastToken = token;
            // Reuses extraParams from the last requestAlbumInfo call.
            addSubscription(repository.fetchLongVideoInfo(albumId, token, queryType, queryScene, extraParams, liveRoomInfo, logFrom)
                    .subscribe(new Subscriber<LongVideoInfoResponse >() {
                        @Override
                        public void onNext(LongVideoInfoResponse response) {
                            this.handleRefreshedResponse(response);
                        }

                        @Override
                        public void onCompleted() {
                            detailView.showError();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // The original player error is shown, not the fetch error, which goes
                            // to ExceptionMonitor instead.
                            detailView.showPlayError(error);
                            ExceptionMonitor.ensureNotReachHere(throwable, "长视频token过期，刷新信息失败");
                        }

                        public void handleRefreshedResponse(LongVideoInfoResponse response) {
                            // The refreshed response goes straight to showVideoInfo, without the
                            // Wasu SDK check used for album loads.
                            detailView.showVideoInfo(response);
                        }
                    }));
        }

    }

    /**
     * Fetches an album's product list and hands it to the view along with rangeStart and rangeEnd,
     * which pass through unchanged.
     */
    public void loadProductList(String albumId, final int rangeStart, final int rangeEnd) {
        if (detailView != null) {
            detailView.onPlayerDestroyed();
        }

        // elapsedRealtime is monotonic, so the reported duration ignores wall-clock changes.
        final long startTime = SystemClock.elapsedRealtime();
        detailView.showLoading();
        detailView.setLoading(false);
        this.addSubscription(repository.fetchProductList(albumId)
                .subscribe(new Subscriber<LongVideoProductListBean>() {
                    @Override
                    public void onCompleted() {
                        // Success is reported on completion with the elapsed time; the purchase
                        // service may be absent, hence the null check.
                        IPluginPurchaseApi api = PluginServiceLocator.obtainService(IPluginPurchaseApi.class);
                        if (api != null) {
                            api.sendGetProductListEvent(true, albumId, SystemClock.elapsedRealtime() - startTime);
                        }
                    }

                    @Override
                    public void onNext(LongVideoProductListBean response) {
                        this.handleProductList(response);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        IPluginPurchaseApi api = PluginServiceLocator.obtainService(IPluginPurchaseApi.class);
                        if (api != null) {
                            api.sendGetProductListEvent(false, albumId, SystemClock.elapsedRealtime() - startTime);
                        }
                        // On failure the view still receives the requested range, without a
                        // product list.
                        detailView.onSeekRangeChanged(rangeStart, rangeEnd);
                    }

                    public void handleProductList(LongVideoProductListBean response) {
                        detailView.showEpisodeList(response.getProductList(), rangeStart, rangeEnd);
                    }
                }));
    }

    /**
     * Token of the last retry and how many attempts it has used, kept across
     * retryWithRefreshedToken calls.
     */
    private String lastToken;
    private int retryCount = 0;
}
