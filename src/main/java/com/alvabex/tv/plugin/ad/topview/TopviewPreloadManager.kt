/*
 * Preloads ad videos into the TTVideoEngine disk cache and records in TopviewAdCache which ads and
 * cache keys are ready. preloadAd decides for each ad whether to skip it, store it directly, reuse
 * an existing cache file or queue a PreloaderVideoModelItem. That item's callback writes the ad
 * and its cache key into TopviewAdCache once data arrives, and isPreloaded answers from that
 * cache. The first call that finds the data loader running subscribes CacheCleanConsumer to a
 * timer, which either wipes everything or drops expired ads through removeExpiredCache. State kept
 * across calls lives in this object: the resolution and size read once from settings, a
 * data-loader retry counter and a flag that limits the cleaner to one subscription.
 */
package com.alvabex.tv.plugin.ad.topview

import android.os.Build
import com.bytedance.article.common.monitor.stack.ExceptionMonitor
import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.storage.file.EnvironmentUtils
import com.alvabex.tv.plugin.ad.live.LiveBeanCache
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.topview.cache.TopviewAdCache
import com.alvabex.tv.plugin.common.business.ad.topview.data.TopviewAdBean
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.ImagePrefetchRetrier
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.utility.GlobalHandler
import com.ss.ttvideoengine.DataLoaderHelper
import com.ss.ttvideoengine.PreloaderFilePathListener
import com.ss.ttvideoengine.PreloaderVideoModelItem
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.model.VideoInfo
import com.ss.ttvideoengine.model.VideoModel
import com.ss.ttvideoengine.model.VideoRef
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object TopviewPreloadManager {
    /**
     * Read once when the object is first used: a setting of 0 picks ExtremelyHigh, and any other
     * value or a missing one picks SuperHigh. The same resolution later selects the video info
     * whose value becomes the cache key.
     */
    private var resolution = PluginSettings.inst().mTopviewUseResolution.get()?.let { if (it == 0) Resolution.ExtremelyHigh else Resolution.SuperHigh } ?: Resolution.SuperHigh
    /**
     * The setting is in megabytes and is converted to bytes, e.g. 10 gives 10 × 1024 × 1024 =
     * 10485760.
     */
    private var preloadSize = PluginSettings.inst().mTopviewPreloadSize.get()!!.toInt() * 1024 * 1024L
    /**
     * Returns early when the ad is live, the network is down, or a stored copy of the ad still has
     * a cache file. Otherwise it reuses an existing file or queues a download. When the data
     * loader is not ready, it restarts the loader and calls itself again after 5 seconds.
     */
    fun preloadAd(ad:TopviewAdBean){
        //是否直播
        if(ad.videoModelJson!!.isEmpty()){
            // An empty video model marks a live ad. Only when an open id is present are the live
            // info fetched and the ad stored, and in neither case is a video preloaded.
            if(ad.userOpenId.isNotEmpty()) {
                LiveBeanCache.instance.fetchLiveBean(ad.userOpenId, true)
                TopviewAdCache.instance.addPreloadAd(ad)
            }
            return
        }

        // This model is parsed only to get the video id and the cache key for the chosen
        // resolution; the download itself uses a separate model built from the same JSON.
        val jsonObject = JSONObject(ad.videoModelJson!!)
        val videoModel = VideoModel()
        val videoRef = VideoRef()
        videoRef.extractFields(jsonObject)
        videoRef.setValue(2, videoRef.mVideoId)
        videoModel.videoRef = videoRef

        // Preview mode left from an earlier call is undone first, so stored preview data does not
        // carry over into a normal preload.
        if (TopviewAdCache.instance.isPreviewEnabled()) {
            TopviewAdCache.instance.clearPreloadData()
            TopviewAdCache.instance.setPreviewEnabled(false)
        }
        // With an ignore setting on for this adType, the ad is stored, and so reported by
        // isPreloaded, before any data is cached; the method still goes on to attempt the
        // download.
        if (PluginSettings.inst().mTopviewIgnorePreloadStatus.enable() && ad.adType == 0) {
            AppLogCompat.onEventV3("topview_ignore_preload", JSONObject().put("ad_id", ad.adId))
            TopviewAdCache.instance.addPreloadAd(ad)
        } else if (PluginSettings.inst().mFeedAdIgnorePreloadStatus.enable() && ad.adType == 1) {
            AppLogCompat.onEventV3("topview_ignore_preload", JSONObject().put("ad_id", ad.adId))
            TopviewAdCache.instance.addPreloadAd(ad)
        } else if (ad.isPreview) {
            TopviewAdCache.instance.clearCachedKeys()
            TopviewAdCache.instance.clearPreloadData()
            TopviewAdCache.instance.addPreloadAd(ad)
            TopviewAdCache.instance.setPreviewEnabled(true)
            Logger.e(TAG,"预览数据，直接存储")
        }
        if (!NetworkStateChecker.isNetworkAvailable()) {
            AppLogCompat.onEventV3("topview_net_break", JSONObject())
            Logger.e(TAG,"网络失效")
            return
        }

        //如果已经预缓存则直接使用原来的key
        val preloadData = TopviewAdCache.instance.getPreloadData()
        // If this ad id was stored before with a key whose file still has bytes on disk, nothing
        // more is done. A stored ad whose file is gone falls through and is preloaded again.
        if (preloadData?.has(ad.adId) == true) {
            val cachedAd = GsonProvider.getGson().fromJson(preloadData.getString(ad.adId), TopviewAdBean::class.java)
            if (cachedAd != null && cachedAd.preloadKey.isNotEmpty() && TTVideoEngine.getCacheFileSize(cachedAd.preloadKey) > 0) {
                return
            }
        }

        val dataLoader = DataLoaderHelper.getDataLoader()
        // Both the loader and the preload manager must report started; otherwise the retry branch
        // below runs.
        if (dataLoader.isRunning() && PreloadManager.getInstance().isDataLoaderStarted) {
            // A ready loader resets the shared retry counter, so later failures count from zero.
            failCount = 0
            // The interval subscription is made once, on the first successful preload call. The
            // first run is after 5 minutes, then every setting
            // value × 60 minutes, e.g. a setting of 2 gives a run every 120 minutes.
            if (!cleanerStarted) {
                cleanerStarted = true
                Observable.interval(
                    5, (PluginSettings.inst().mTopviewPreloadCleanInterval.get()!!
                        .toLong()) * 60, TimeUnit.MINUTES
                ).subscribeOn(Schedulers.asyncThread()).subscribe(
                    CacheCleanConsumer
                )
            }
            try {
                val itemModel = PreloadManager.getInstance().convertToVideoModel(
                    StreamBean().apply {
                        video_id = videoRef.mVideoId
                        video_play_info = ad.videoModelJson
                    })
                // The item asks for preloadSize bytes at the chosen resolution, with P2P turned
                // off and a priority level of 10000.
                val pvi = PreloaderVideoModelItem(itemModel, resolution, preloadSize, null)
                pvi.mForbidP2p = true
                pvi.setPriorityLevel(10000)
                // On API 19 and below, or when the outside-cache setting is off, files go to the
                // path that CachePathProvider builds; otherwise the engine chooses the path.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT || !PluginSettings.inst().mTopviewCachedOutside.enable()) {
                    pvi.setFilePathListener(CachePathProvider)
                }
                // The listener branches on the callback's key. One branch stores adType 1 ads as
                // soon as URL info arrives, another records the finished key on the ad and stores
                // it, and the remaining branches only log or send an event.
                pvi.setCallBackListener {
                    if (it == null) {
                        return@setCallBackListener
                    }
                    when (it.key) {
                        1 -> {
                            val list = it.usingUrlInfos
                            if (list != null && list.isNotEmpty()) {
                                Logger.e(TAG, "URL信息回调 ${(list[0] as VideoInfo).toBashJsonObject()}")
                                if (ad.adType == 1) {
                                    TopviewAdCache.instance.addPreloadAd(ad)
                                }
                            }
                        }

                        2 -> {
                            try {
                                val info = it.preloadDataInfo
                                if (info != null) {
                                    AppLogCompat.onEventV3("topview_preload_success", JSONObject().put("video_model_json", ad.videoModelJson).put("ad_id", ad.adId))
                                    Logger.e(TAG, "预加载成功, Key=${info.mKey}")
                                    // The key is recorded in the key list, so the cleaner can
                                    // remove its file, and on the ad, so a later preloadAd call
                                    // for the same id can return early.
                                    TopviewAdCache.instance.addCachedKey(info.mKey)
                                    ad.preloadKey = info.mKey
                                    TopviewAdCache.instance.addPreloadAd(ad)
                                } else {
                                    Logger.e(TAG, "预加载失败, ProgressInfo为NULL")
                                }
                            } catch (e: Throwable) {
                                Logger.e(TAG, "error", e)
                            }
                        }

                        5 -> {
                            Logger.e(TAG, "预加载取消")
                        }

                        3 -> {
                            Logger.e(TAG, "预加载失败")
                            AppLogCompat.onEventV3("topview_preload_fail", JSONObject().put("video_model_json", ad.videoModelJson).put("ad_id", ad.adId).put("extra", it.preloadError?.toString()))
                        }
                    }
                }
                //不重复添加缓存
                val key = videoModel.getVideoInfo(resolution).getValueStr(15)
                // An existing file for the key is adopted without a new download, with the same
                // bookkeeping as a finished preload.
                if (0 < TTVideoEngine.getCacheFileSize(key)) {
                    Logger.e(TAG, "缓存已经存在了 ${TTVideoEngine.getCacheFileSize(key)}")
                    TopviewAdCache.instance.addCachedKey(key)
                    ad.preloadKey = key
                    TopviewAdCache.instance.addPreloadAd(ad)
                    AppLogCompat.onEventV3("topview_already_exist", JSONObject().put("ad_id", ad.adId))
                    return
                } else {

                    Logger.e(TAG, "开始预加载")
                    //删除任务重新放进去
                    TTVideoEngine.removeCacheFile(key)
                    // The task is queued on the main thread. The listener captured ad, so its
                    // callbacks update this same bean.
                    GlobalHandler.getMainHandler().post(Runnable {
                        AppLogCompat.onEventV3("topview_start_preload", JSONObject().put("ad_id", ad.adId))
                        TTVideoEngine.addTask(pvi)
                    })

                }

            } catch (t: Throwable) {
                // Any error while building or queuing the task is logged, reported and swallowed,
                // so nothing is thrown from this block.
                Logger.e(TAG, "预加载失败", t)
                AppLogCompat.onEventV3("topview_preload_fail", JSONObject().put("video_model_json",ad.videoModelJson).put("ad_id", ad.adId).put("extra", t.message))
                ExceptionMonitor.ensureNotReachHere(t,"Topview preload fail!")
            }

        } else {
            // DataLoader not ready: restart it and retry later
            failCount++
            if (failCount >= 5) {
                // Trace: calls one to four raise the count to 1 through 4, and each schedules a
                // retry 5 s later. The fifth consecutive failure reaches 5, reports the event,
                // resets the count and stops, about 20 s after the first try.
                AppLogCompat.onEventV3("topview_dataloader_init_failed", JSONObject())
                failCount = 0
                return
            }
            // The loader is re-initialised before the delayed retry, and the retry re-runs every
            // check from the start with the same ad.
            PreloadManager.getInstance().initDataLoader()
            GlobalHandler.getMainHandler().postDelayed({
                preloadAd(ad)
            }, 5000L)
        }
    }

    /**
     * Subscribed to the cleaning interval; the tick count it receives is passed on but not used.
     */
    object CacheCleanConsumer :
        Consumer<Long?> {
        override fun accept(t: Long?) {
            cleanCache(t)
        }

        /**
         * With clear-all on, every stored ad and every recorded cache file is removed; otherwise
         * only ads past their expiry are removed.
         */
        fun cleanCache(t: Long?) {
            if (PluginSettings.inst()
                    .mTopviewClearAllCache.enable()
            ) {
                try {
                    //删除所有预加载数据
                    TopviewAdCache.instance.clearPreloadData()
                    // Files are deleted before the key list is cleared, because the list supplies
                    // the keys of the files to delete.
                    TopviewAdCache.instance.getCachedKeys()?.forEach {
                        TTVideoEngine.removeCacheFile(it)
                    }
                    TopviewAdCache.instance.clearCachedKeys()
                } catch (e: Throwable) {
                    Logger.e(TAG, "error in remove", e)
                }

            } else {
                removeExpiredCache()
            }
        }
    }

    /**
     * Each stored ad is parsed back from its JSON string. An ad whose expiredTime is earlier than
     * now, e.g. 1000 against any later clock, loses its cache file, its stored entry and its key.
     * An error stops the walk and is reported.
     */
    fun removeExpiredCache() {
        try {
            // As in preloadAd, preview data is dropped as a whole rather than checked for expiry.
            if (TopviewAdCache.instance.isPreviewEnabled()) {
                TopviewAdCache.instance.clearPreloadData()
                TopviewAdCache.instance.setPreviewEnabled(false)
            }
            val preloadData = TopviewAdCache.instance.getPreloadData()
            preloadData?.keys()?.forEach {
                val ad = GsonProvider.getGson().fromJson(preloadData.optString(it), TopviewAdBean::class.java)
                //过期则删除
                if (System.currentTimeMillis() > ad.expiredTime) {
                    AppLogCompat.onEventV3("topview_clean_success", JSONObject().put("ad_id", ad.adId))
                    ad?.preloadKey?.also {
                        TTVideoEngine.removeCacheFile(it)
                    }
                    TopviewAdCache.instance.removePreloadAd(it)
                    TopviewAdCache.instance.removeCachedKey(ad.preloadKey)
                }
            }
        } catch (t: Throwable) {
            ExceptionMonitor.ensureNotReachHere(t, "error in remove cache")
            Logger.e(TAG, "error in remove cache!", t)
        }

    }

    /**
     * Used only when preloadAd attaches it. The path is the cache directory plus a value taken
     * from the video info, and the key argument is not used.
     */
    object CachePathProvider : PreloaderFilePathListener {
        override fun cacheFilePath(key: String, videoInfo: VideoInfo): String {
            val fileKey = videoInfo.getValueStr(15)
            val cachePath =
                EnvironmentUtils.getCacheDirectory(AbsPluginApplication.getInst(), false)
            val filePath = "${cachePath.absolutePath}/${fileKey}"
            Logger.e(TAG, filePath)
            return filePath
        }
    }

    /**
     * True once addPreloadAd has run for the id. Several branches do that before any bytes are
     * cached, so this alone does not mean the video file is complete.
     */
    fun isPreloaded(adId: String): Boolean {
        return TopviewAdCache.instance.containsPreloadAd(adId)
    }

    /**
     * 兜底图片预加载
     */
    fun preloadFallbackImages(ad: TopviewAdBean) {
        // The fallback and pause-float images come first, then every live image; the retrier
        // handles fetching and retrying.
        val urlList = mutableListOf(ad.fallbackImage, ad.pauseFloatImageUrl)
        urlList.addAll(ad.liveImageList)
        val retrier = ImagePrefetchRetrier(urlList, object : ImagePrefetchRetrier.RetryListener {
            override fun onImagesReady() {
                Logger.e(TAG, "兜底图片预加载成功")
            }

            override fun onRetryExhausted() {
                Logger.e(TAG, "兜底图片预加载失败")
                // Exhausted retries are only logged and reported as an exception event; no cache
                // state is changed.
                ExceptionMonitor.ensureNotReachHere("Topview兜底图片加载失败")
            }
        })
        retrier.start()
    }

    /**
     * Shared by all ads, so consecutive loader failures for different ads add up toward the limit
     * of 5.
     */
    private var failCount: Int = 0

    /**
     * Set to true once and never reset in this object, so the cleaner interval is subscribed at
     * most once.
     */
    private var cleanerStarted: Boolean = false

    private const val TAG = "TopviewPreloadManager"
}
