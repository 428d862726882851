/*
 * Loads stream lists for a category and passes the results to a PlayResultCallback view. It can
 * also hand out a one-shot result prepared by a static preload. Each static preload method starts
 * one request, stores the list in preloadedStreams, clears preloadSubscription and wakes threads
 * waiting on lock. For a refresh of the two home categories, loadFeedData takes and clears that
 * result, or waits for it on the async scheduler before dispatching; every other load goes through
 * feedModel. Results reach the view through dispatchLoadSuccess and dispatchLoadFail, which can
 * delay delivery on the main handler. refreshTokenOnError fetches a new token, with a retry count
 * kept per category.
 */
package com.alvabex.tv.plugin.feed.category.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.Subscription;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.lightrx.functions.Consumer;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.common.business.longvideo.report.RefreshTokenRepository;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.category.model.StreamDataModel;
import com.alvabex.tv.plugin.feed.home.FeedLaunchManager;
import com.alvabex.tv.plugin.library.block.StreamDataCache;
import com.alvabex.tv.plugin.library.common.model.RefreshTokenJson;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.mvp.BasePresenter;
import com.alvabex.tv.plugin.mvp.BaseSubscriber;
import com.alvabex.tv.plugin.service.playback.PlayResultCallback;
import com.alvabex.utility.GlobalHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class SVPagePresenter extends BasePresenter {

    //拉取停留的时间
    public static long preloadCostMs = -1L;
    /**
     * Receives load results, the loading and error state, play errors and refreshed tokens; every
     * dispatch path ends in a call on it.
     */
    PlayResultCallback view;
    /**
     * Created lazily on the first call to refreshTokenOnError.
     */
    private RefreshTokenRepository tokenModel;
    private StreamDataModel feedModel;
    /**
     * Counts token refresh attempts for lastCategory; it is reset to 1 when the category changes,
     * and fetching stops once it exceeds 3.
     */
    private int retryCount = 0;
    private String lastCategory;
    /**
     * Non-null while a static preload is in flight, and set back to null by its callbacks and by
     * consumers; loadFeedData reads non-null together with a null preloadedStreams as still
     * running.
     */
    static volatile Subscription preloadSubscription;
    /**
     * One-shot preload result; each consumer reads it and sets it to null so the same list is not
     * handed out twice.
     */
    static volatile List<StreamBean> preloadedStreams;

    /**
     * Monitor shared by the preload callbacks and awaitPreload; notifyAll on it wakes every thread
     * blocked in awaitPreload.
     */
    static final Object lock = new Object();
    /**
     * Reset to false when a preload starts; it is set true on completion or consumption only when
     * mFeedPreloadLockOpt is enabled, and only that mode of awaitPreload reads it.
     */
    static volatile boolean preloadFinished = false;
    /**
     * Starts true; compareAndSet(true, false) lets exactly one caller see true, whether that is a
     * preload method or the first home-category load.
     */
    private static final AtomicBoolean firstLoad = new AtomicBoolean(true);

    public SVPagePresenter(PlayResultCallback view) {
        this.feedModel = new StreamDataModel();
        this.view = view;
    }

    /**
     * 预加载数据，目前是给首页用的
     */
    public static void preloadHomeFeed() {
        // Clearing the flag here means a later loadFeedData gets isFirstTime false, so it uses the
        // plain getStreamData overload and skips the preload fallback check.
        firstLoad.compareAndSet(true, false);
        preloadFinished = false;
        // The request starts at once; preloadSubscription stays non-null until onNext or onError
        // clears it, and loadFeedData uses that to decide whether to wait.
        preloadSubscription = new StreamDataModel().getStreamData("xg_tv_feed", RefreshType.refreshOrdinal, 0L, true).subscribe(new Subscriber<List<StreamBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                preloadSubscription = null;
                // Waiters are woken on failure as well, so awaitPreload returns before its
                // timeout.
                notifyPreloadDone();
            }

            @Override
            public void onNext(List<StreamBean> streams) {
                preloadedStreams = streams;
                preloadSubscription = null;
                notifyPreloadDone();
            }
        });
    }

    public static void preloadHomeData(String category) {
        firstLoad.compareAndSet(true, false);
        preloadFinished = false;
        // The host helper returns no Subscription, so a PreloadTask placeholder is stored; this
        // keeps the in-flight check in loadFeedData working for this path.
        preloadSubscription = (new PreloadOnHostHelper.PreloadTask());
        final long startTime = SystemClock.elapsedRealtime();
        PreloadOnHostHelper.preloadOnHost(category, new PreloadOnHostHelper.PreloadCallback() {
            @Override
            public void onSuccess(List<StreamBean> streams) {
                // State changes and notifyAll happen under lock, so a waiter that checked the
                // state inside the lock cannot miss the wake-up.
                synchronized (lock) {
                    if (PluginSettings.inst().mFeedPreloadLockOpt.enable()) {
                        preloadFinished = true;
                    }
                    preloadedStreams = streams;
                    preloadSubscription = null;
                    // Elapsed time since the call was made; for example, a start at 1000 ms and a
                    // result at 1350 ms records 350.
                    preloadCostMs = SystemClock.elapsedRealtime() - startTime;
                    Logger.i("SVPagePresenter", "preloadHomeDataHost onHost onResult cost = " + preloadCostMs);
                    try {
                        // notifyAll needs the monitor held, and this synchronized block holds it.
                        lock.notifyAll();
                    } catch (Exception e) {
                    }
                }
                // This is called outside the lock. It passes the callback's own list, so a
                // consumer taking preloadedStreams first does not affect it.
                FeedLaunchManager.INSTANCE.onStreamsLoaded(streams);
            }

            @Override
            public void onError(Exception e) {
                // The launch manager is told about the failure with null before the lock is taken,
                // whereas onSuccess tells it after the lock is released.
                FeedLaunchManager.INSTANCE.onStreamsLoaded(null);
                Logger.e("SVPagePresenter", "preloadHomeDataHost onHost error" + e.getMessage());

                synchronized (lock) {
                    if (PluginSettings.inst().mFeedPreloadLockOpt.enable()) {
                        preloadFinished = true;
                    }
                    preloadCostMs = SystemClock.elapsedRealtime() - startTime;
                    Logger.i("SVPagePresenter", "preloadHomeDataHost onHost onError cost = " + preloadCostMs);
                    preloadSubscription = null;
                    try {
                        lock.notifyAll();
                    } catch (Exception E) {

                    }

                }
            }
        });

    }


    /**
     * Follows the same flow as preloadHomeFeed for the immersive tab category, and also records
     * preloadCostMs when the request succeeds.
     */
    public static void preloadImmersiveData() {
        final long startTime = SystemClock.elapsedRealtime();
        firstLoad.compareAndSet(true, false);
        preloadFinished = false;
        preloadSubscription = new StreamDataModel().getStreamData(TvConstants.CATEGORY_IMMERSIVE_TAB, RefreshType.refreshOrdinal, 0L, true).subscribe(new Subscriber<List<StreamBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                preloadSubscription = null;
                notifyPreloadDone();
            }

            @Override
            public void onNext(List<StreamBean> streams) {
                preloadedStreams = streams;
                preloadSubscription = null;
                preloadCostMs = SystemClock.elapsedRealtime() - startTime;
                Logger.i("SVPagePresenter", "preloadImmersiveData cost = " + preloadCostMs);
                notifyPreloadDone();
            }
        });
    }

    /**
     * Shared completion step for the two Subscriber-based preloads; after a failure it passes
     * whatever preloadedStreams already holds.
     */
    public static void notifyPreloadDone() {
        synchronized (lock) {
            if (PluginSettings.inst().mFeedPreloadLockOpt.enable()) {
                preloadFinished = true;
            }
            try {
                lock.notifyAll();
            } catch (Exception e) {
            }
            // Runs while lock is still held, so the launch manager is called with the monitor
            // taken.
            FeedLaunchManager.INSTANCE.onStreamsLoaded(preloadedStreams);
        }
    }

    public static void awaitPreloadLong() {
        awaitPreload(true);
    }

    /**
     * Blocks the calling thread until the preload signals or a timeout passes; in this class it is
     * only called from work subscribed on Schedulers.asyncThread().
     */
    public static void awaitPreload(boolean isLongWait) {
        // With the lock option on, isLongWait is ignored: the call waits up to 30 s unless
        // preloadFinished is already true, and the duration is logged even when no wait happened.
        if (PluginSettings.inst().mFeedPreloadLockOpt.enable()) {
            long startTs = System.currentTimeMillis();
            synchronized (lock) {
                // A single if rather than a loop, so any notifyAll or spurious wake-up ends the
                // wait.
                if (!preloadFinished) {
                    try {
                        lock.wait(30 * 1000L);
                    } catch (Exception e) {
                    }
                }
            }
            long duration = System.currentTimeMillis() - startTs;
            AppLogCompat.onEventV3("feed_lock_time", "total_duration", String.valueOf(duration));
            return;
        }
        // Without the option, the long path waits up to 7 s and the short path up to 5 s.
        if (isLongWait) {
            synchronized (lock) {
                // There is no wait and no log when no preload is running or a non-empty result is
                // already there.
                if (preloadSubscription == null || !CollectionUtils2.isEmpty(preloadedStreams)) {
                    return;
                }
                long startTs = System.currentTimeMillis();

                try {
                    // wait releases lock while blocked, so the preload callback can enter its
                    // synchronized block and call notifyAll.
                    lock.wait(7000L);
                } catch (Exception e) {
                }

                long duration = System.currentTimeMillis() - startTs;
                AppLogCompat.onEventV3("feed_lock_time", "total_duration", String.valueOf(duration));
            }
        } else {
            // The short path also checks inside the lock. A notify between the check and the
            // wait cannot be missed.
            synchronized (lock) {
                if (preloadSubscription == null || !CollectionUtils2.isEmpty(preloadedStreams)) {
                    return;
                }
                long startTs = System.currentTimeMillis();

                try {
                    lock.wait(5000L);
                } catch (Exception e) {
                }

                long duration = System.currentTimeMillis() - startTs;
                AppLogCompat.onEventV3("feed_lock_time", "total_duration", String.valueOf(duration));
            }
        }

    }

    /**
     * Short variant, used by loadAfterPreload.
     */
    public static void awaitPreloadShort() {
        awaitPreload(false);
    }

    public void loadFeedWithExtra(String category, int loadType, long fromPosition, JSONObject extra) {
        loadFeedData(category, loadType, fromPosition, false, extra);
    }

    /**
     * Plain load with no open-API flag and no extra payload.
     */
    public void loadFeed(String category, int loadType, long fromPosition) {
        loadFeedData(category, loadType, fromPosition, false, null);
    }

    // 检查宿主预加载状态，需要时走兜底加载
    private boolean tryPreloadFallback(boolean isFromOpenApi, boolean canPreloadFromHost, boolean isFromCache, boolean isFeedOpenApi
            , final String category, final int loadType) {
        // Returns the helper's result, and loadFeedData stops when it is false; the lambda given
        // to the helper runs fallbackLoad with the same category and loadType.
        return PreloadOnHostHelper.checkPreloadRunning(isFromOpenApi, canPreloadFromHost, isFromCache, isFeedOpenApi, () -> {
            fallbackLoad(category, loadType, isFromOpenApi, isFromCache);

        });
    }

    /**
     * Requests the category through PreloadOnHostHelper and posts the handling of the result to
     * the main handler, so the view is only called on the main thread.
     */
    private void fallbackLoad(final String category, final int loadType, boolean isFromOpenApi, boolean isFromCache) {
        Logger.i("SVPagePresenter", "preloadImmersiveData 兜底处理，重新从预加载的缓存获取数据");
        view.showLoading();
        final long startTime = System.currentTimeMillis();

        PreloadOnHostHelper.preloadOnHost(category, new PreloadOnHostHelper.PreloadCallback() {
            @Override
            public void onSuccess(List<StreamBean> streams) {
                GlobalHandler.getMainHandler().post(() -> reportLoadSuccess(loadType, category, streams, startTime, isFromOpenApi, isFromCache));
            }

            private void reportLoadSuccess(int loadType, String category, List<StreamBean> streams, long startTime, boolean isFromOpenApi, boolean isFromCache) {
                // Only refresh load types write the list into StreamDataCache.
                if (loadType == RefreshType.refreshOrdinal || loadType == RefreshType.refreshClickOrdinal) {
                    StreamDataCache.INSTANCE.putStreamList(category, streams);
                }
                // If the view throws while handling the dispatch, the exception is reported to
                // ExceptionMonitor with the load context instead of escaping the posted runnable.
                try {
                    dispatchLoadSuccess(loadType, category, System.currentTimeMillis() - startTime, streams, null);
                } catch (Exception e) {
                    Map<String, String> extraInfo = new HashMap<>();
                    extraInfo.put("name", "onRequestSuccess");
                    extraInfo.put("isFromOpenApi", isFromOpenApi ? "1" : "0");
                    extraInfo.put("isFirstFresh", isFromCache ? "1" : "0");
                    extraInfo.put("loadtype", String.valueOf(loadType));
                    extraInfo.put("category", category == null ? "category is null" : category);
                    ExceptionMonitor.ensureNotReachHere(e, "checkPreloadOnHostInvokeFallback", extraInfo);
                }
            }

            @Override
            public void onError(Exception e) {
                // The failure event is logged on the callback's thread before the main-thread
                // post.
                AppLogCompat.onEventV3("short_request_fail", "category", category,
                        "msg", "网络异常" + e.getMessage());
                GlobalHandler.getMainHandler().post(() -> reportLoadFail(loadType, startTime, category, isFromOpenApi, isFromCache));
            }

            private void reportLoadFail(int loadType, long startTime, String category, boolean isFromOpenApi, boolean isFromCache) {
                try {
                    dispatchLoadFail(loadType, System.currentTimeMillis() - startTime, category, "网络异常");
                } catch (Exception e) {
                    Map<String, String> extraInfo = new HashMap<>();
                    extraInfo.put("name", "onRequestFail");
                    extraInfo.put("isFromOpenApi", isFromOpenApi ? "1" : "0");
                    extraInfo.put("isFirstFresh", isFromCache ? "1" : "0");
                    extraInfo.put("loadtype", String.valueOf(loadType));
                    extraInfo.put("category", category == null ? "category is null" : category);
                    ExceptionMonitor.ensureNotReachHere(e, "checkPreloadOnHostInvokeFallback", extraInfo);
                }
            }
        });
    }

    /**
     * When mReverseLaunch is enabled, the view calls are posted to the main handler after a delay
     * of mReverseLaunchTime; otherwise they run at once on the caller's thread.
     */
    void dispatchLoadFail(final int loadType, final long cost, final String category, final String message) {
        if (PluginSettings.inst().mReverseLaunch.enable()) {
            GlobalHandler.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.onLoadFail(message, loadType, cost, category);
                    view.showError();
                }
            }, PluginSettings.inst().mReverseLaunchTime.get());
        } else {
            view.onLoadFail(message, loadType, cost, category);
            view.showError();
        }
    }

    /**
     * Follows the same delay rule as dispatchLoadFail; the posted runnable holds the list and
     * extra until it runs.
     */
    void dispatchLoadSuccess(final int loadType, final String category, final long cost, final List<StreamBean> streams, final JSONObject extra) {
        if (PluginSettings.inst().mReverseLaunch.enable()) {
            GlobalHandler.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.onLoadSuccess(streams, loadType, cost, category, extra);
                    view.showError();
                }
            }, PluginSettings.inst().mReverseLaunchTime.get());
        } else {
            view.onLoadSuccess(streams, loadType, cost, category, extra);
            view.showError();
        }
    }

    /**
     * isFromOpenApi only has an effect together with forceRefreshOrdinal, where it can send the
     * call through the preload handling.
     */
    public void loadFeedWithRefresh(String category, int loadType, long fromPosition, boolean isFromOpenApi) {
        loadFeedData(category, loadType, fromPosition, isFromOpenApi, null);
    }

    /**
     * Chooses between handing out a preloaded list, waiting for a running preload, the host
     * fallback and a fresh request through feedModel.
     */
    public void loadFeedData(final String category, final int loadType, final long fromPosition, final boolean isFromOpenApi, final JSONObject extra) {
        final boolean canPreloadFromHost = PreloadOnHostHelper.canPreloadOnHost();
        // For example, forceRefreshOrdinal with isFromOpenApi true gives true; any other load type
        // gives false.
        final boolean isFeedOpenApi = loadType == RefreshType.forceRefreshOrdinal && isFromOpenApi;
        boolean isFirstTime = false;
        // Preload handling applies only to a plain refresh, or to a forced open-API refresh when
        // host preloading is possible.
        if (loadType == RefreshType.refreshOrdinal || (canPreloadFromHost && isFeedOpenApi)) {
            List<StreamBean> streamBeanList = null;
            // Only these two categories take part in preloading; for other categories
            // streamBeanList stays null and control falls through to the request.
            if ("xg_tv_feed".equals(category) || TvConstants.CATEGORY_IMMERSIVE_TAB.equals(category)) {
                isFirstTime = firstLoad.compareAndSet(true, false);
                if (canPreloadFromHost) {
                    synchronized (lock) {
                        // A preload is in flight but has no result yet, so the work passes to
                        // waitPreloadThenLoad, which waits on a background thread.
                        if (preloadSubscription != null && preloadedStreams == null) {
                            waitPreloadThenLoad(category, loadType, extra);
                            return;
                        } else {
                            // Takes the result, which may be null, and clears the shared state so
                            // no later load reuses it.
                            streamBeanList = preloadedStreams;
                            if (PluginSettings.inst().mFeedPreloadLockOpt.enable()) {
                                preloadFinished = true;
                            }
                            preloadSubscription = null;
                            preloadedStreams = null;
                        }
                    }
                } else {
                    // Makes the same decision when host preloading is not possible, but uses
                    // loadAfterPreload with its shorter wait.
                    if (preloadSubscription != null && preloadedStreams == null) {
                        loadAfterPreload(category, extra);
                        return;
                    } else {
                        if (PluginSettings.inst().mFeedPreloadLockOpt.enable()) {
                            synchronized (lock) {
                                preloadFinished = true;
                            }
                        }
                        streamBeanList = preloadedStreams;
                        preloadSubscription = null;
                        preloadedStreams = null;
                    }
                }
            }
            // In both branches a non-empty preloaded list is dispatched as refreshOrdinal with
            // cost 0, whatever loadType was requested; a null or empty list falls through.
            if (!TvConstants.CATEGORY_IMMERSIVE_TAB.equals(category)) {
                if (canPreloadFromHost && isFeedOpenApi) {
                    Logger.i("SVPagePresenter", "preloadFeedData  open api 需要强插新数据，如果有预加载，拿预加载的数据，没有的话，重新请求，不适合从缓存中获取 ");
                }
                if (!CollectionUtils2.isEmpty(streamBeanList)) {
                    Logger.i("SVPagePresenter", "preloadFeedData  不做任何等待 " + category);
                    dispatchLoadSuccess(RefreshType.refreshOrdinal, category, 0, streamBeanList, extra);
                    return;
                }
            } else {
                if (!CollectionUtils2.isEmpty(streamBeanList)) {
                    if (canPreloadFromHost && isFeedOpenApi) {
                        Logger.i("SVPagePresenter", "preloadImmersiveData  open api 需要强插新数据，如果有预加载，拿预加载的数据，没有的话，重新请求，不适合从缓存中获取 ");
                    }
                    Logger.i("SVPagePresenter", "preloadImmersiveData 不做任何等待 " + category);
                    dispatchLoadSuccess(RefreshType.refreshOrdinal, category, 0, streamBeanList, extra);
                    // reportFeedLoadStart only logs for the immersive tab, so it is called only in
                    // this branch.
                    reportFeedLoadStart(category, RefreshType.refreshOrdinal);
                    return;
                }
            }
            // The fallback check needs the setting, the first load, one of the two home categories
            // and host preloading, and it passes isFromCache as true.
            if (PluginSettings.inst().mPreloadFallback.enable()) {
                boolean needCheckPreload = TextUtils.equals("xg_tv_feed", category) || TextUtils.equals(TvConstants.CATEGORY_IMMERSIVE_TAB, category);
                // When tryPreloadFallback returns false, this call stops here and makes no request
                // of its own.
                if (isFirstTime && needCheckPreload && PreloadOnHostHelper.canPreloadOnHost() && !tryPreloadFallback(isFromOpenApi, canPreloadFromHost, true, isFeedOpenApi, category, loadType)) {
                    Logger.i("SVPagePresenter", "preloadImmersiveData 兜底处理，重新从预加载的缓存获取数据  这里流程直接返回" + category);
                    return;
                }
            }
        }
        // Load-more, login-change and the two listed categories load without showing the loading
        // state.
        if (loadType == RefreshType.loadMoreFrontOrdinal
                || loadType == RefreshType.loadMoreOrdinal
                || loadType == RefreshType.loginStatusChangeOrdinal
                || "xg_tv_inner".equals(category)
                || "xg_tv_slide".equals(category)) {

        } else {
            view.showLoading();
        }

        final long startTime = System.currentTimeMillis();

        // The first load uses the getStreamData overload with an extra true argument; later loads
        // use the other overload.
        Observable<List<StreamBean>> request = isFirstTime ? feedModel.getStreamData(category, loadType, fromPosition, true, extra) : feedModel.getStreamData(category, loadType, fromPosition, extra);
        addSubscription(request.subscribe(new BaseSubscriber<List<StreamBean>>(this) {

            @Override
            public void onFinish() {
                view.showError();
            }

            @Override
            public void onFailure(int errorCode, String message, long validTs) {
                // Cost is the time in ms since startTime; for example, a request that fails 120 ms
                // after starting reports 120.
                dispatchLoadFail(loadType, System.currentTimeMillis() - startTime, category, message);
                reportFeedLoadFail(category, loadType, message);
            }

            @Override
            public void onSuccess(List<StreamBean> response, long validTs) {
                // Only refresh load types store the response in StreamDataCache.
                if (loadType == RefreshType.refreshOrdinal || loadType == RefreshType.refreshClickOrdinal) {
                    StreamDataCache.INSTANCE.putStreamList(category, response);
                }
                dispatchLoadSuccess(loadType, category, System.currentTimeMillis() - startTime, response, extra);
                // An empty successful response still reaches the view, but it is logged as a
                // failure with the message list empty.
                if (CollectionUtils2.isEmpty(response)) {
                    reportFeedLoadFail(category, loadType, "list empty");
                } else {
                    reportFeedLoadStart(category, loadType);
                }
            }

        }));
    }

    /**
     * Logs a load-start event only for the immersive tab category; other categories log nothing.
     */
    void reportFeedLoadStart(String category, int loadType) {
        if (TvConstants.CATEGORY_IMMERSIVE_TAB.equals(category)) {
            AppLogCompat.onEventV3("xsg_feed_load", "status", "1", "loadType",
                    loadType + "");
        }
    }

    /**
     * Logs a failure event with its message, only for the immersive tab category.
     */
    void reportFeedLoadFail(String category, int loadType, String msg) {
        if (TvConstants.CATEGORY_IMMERSIVE_TAB.equals(category)) {
            AppLogCompat.onEventV3("xsg_feed_load", "status", "0", "loadType",
                    loadType + "", "msg", msg);
        }
    }


    // category await then load
    public void waitPreloadThenLoad(final String category, final int loadType, final JSONObject extra) {
        // Waits with awaitPreloadLong on the async scheduler, then on the main thread takes and
        // clears the preloaded list under lock before dispatching it.
        view.showLoading();
        Logger.i("SVPagePresenter", "preloadImmersiveData onHost 进入等待预加载" + category);
        final long startTime = System.currentTimeMillis();
        addSubscription(Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Subscriber o) {
                waitForPreload((Subscriber<? super Object>) o);
            }

            private void waitForPreload(Subscriber<? super Object> subscriber) {
                Logger.i("SVPagePresenter", "preloadImmersiveData onHost 进入等待预加载 tryWaitPreloadTaskFinish" + category);
                awaitPreloadLong(); //等待预加载
                Logger.i("SVPagePresenter", "preloadImmersiveData onHost 进入等待预加载 tryWaitPreloadTaskFinish cost " + (System.currentTimeMillis() - startTime));
                // The null value only signals that the wait has ended, and accept ignores it.
                subscriber.onNext(null);


            }
        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                List<StreamBean> streamBeanList;
                synchronized (lock) {
                    if (preloadSubscription != null) {
                        preloadSubscription = null;
                    }
                    streamBeanList = preloadedStreams;
                    preloadedStreams = null;
                }
                Logger.i("SVPagePresenter", "preloadImmersiveData onHost 进入等待预加载 getStreamListSuccess cost " + (System.currentTimeMillis() - startTime));

                // Delivers with the caller's loadType; a null or empty list after the wait is
                // reported as a failure with cost -1 and an empty message.
                if (!CollectionUtils2.isEmpty(streamBeanList)) {
                    dispatchLoadSuccess(loadType, category, 0, streamBeanList, extra);
                } else {
                    dispatchLoadFail(loadType, -1, category, "");
                }
            }
        }));

    }

    /**
     * Short-wait path used when host preloading is not possible; after the wait it unsubscribes
     * any preload still running and delivers the result as refreshOrdinal.
     */
    public void loadAfterPreload(final String category, final JSONObject extra) {
        view.showLoading();
        addSubscription(Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Subscriber o) {
                waitForPreload((Subscriber<? super Object>) o);
            }

            private void waitForPreload(Subscriber<? super Object> subscriber) {
                awaitPreloadShort(); //等待预加载
                subscriber.onNext(null);
            }
        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                // A preload still running after the wait is unsubscribed and cleared.
                if (preloadSubscription != null) {
                    preloadSubscription.unsubscribe();
                    preloadSubscription = null;
                }
                if (!CollectionUtils2.isEmpty(preloadedStreams)) {
                    dispatchLoadSuccess(RefreshType.refreshOrdinal, category, 0, preloadedStreams, extra);
                    // Cleared after dispatch so the list is handed out only once.
                    preloadedStreams = null;
                } else {
                    dispatchLoadFail(RefreshType.refreshOrdinal, -1, category, "");
                }
            }
        }));
    }

    /**
     * For example, with a new category A the first call sets retryCount to 1, raises it to 2 and
     * fetches; the next two calls raise it to 3 and 4 and fetch; the fourth call sees 4 > 3 and
     * reports the play error.
     */
    public void refreshTokenOnError(String category, final com.ss.ttvideoengine.utils.Error error) {
        // A null category is ignored: nothing is fetched and no error is reported.
        if (category == null) {
            return;
        }
        if (!category.equals(lastCategory)) {
            retryCount = 1;
        }
        if (retryCount > 3) {
            view.onPlayError(error);
            return;
        }
        retryCount++;
        lastCategory = category;
        if (tokenModel == null) {
            tokenModel = new RefreshTokenRepository();
        }

        addSubscription(tokenModel.fetchRefreshToken(category).subscribe(new Subscriber<RefreshTokenJson>() {

            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                // When the token request fails, the original play error is passed to the view.
                view.onPlayError(error);
                ExceptionMonitor.ensureNotReachHere(e, "播放失败，token刷新接口失败");
            }
            @Override
            public void onNext(RefreshTokenJson refreshTokenJson) {
                // A null token result is dropped without telling the view.
                if (refreshTokenJson != null) {
                    view.onTokenRefreshed(refreshTokenJson, category);
                }
            }
        }));
    }
}
