/*
 * Queues video preload requests and hands them to TTVideoEngine once onModelInited has been called
 * and buffering allows it, while keeping counters and timestamps for a statistics event. Public
 * calls turn each StreamBean into a PreloadTask through createPreloadItem and then queue it:
 * pending items always start on a drain, and waiting items start only when canStartPreload is set.
 * preloadVideoDirect skips the queues and submits at once. Most state changes run in coroutines
 * launched on this object's scope, so they run on its executor rather than on the caller's thread.
 * preloadInternal is the only place that adds engine tasks: it drops vids already in flight and
 * wires the callback that updates counters and tracking lists.
 */
package com.alvabex.tv.plugin.library.player.preloader

import android.os.SystemClock
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.concurrent.TTExecutors
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.AppLogV3Helper
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory
import com.alvabex.tv.plugin.library.player.common.NetClientProvider
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.preloader.listener.PreloadCallback
import com.alvabex.tv.plugin.library.player.preloader.listener.PreloadChecker
import com.alvabex.tv.plugin.library.player.preloader.resolution.ResolutionSelector
import com.alvabex.tv.plugin.utils.KillProcessEnum
import com.alvabex.tv.plugin.utils.ProcessUtils
import com.ss.android.videoshop.data.VideoUrlDepend
import com.ss.ttvideoengine.IPreLoaderItemCallBackListener
import com.ss.ttvideoengine.PreloaderVidItem
import com.ss.ttvideoengine.PreloaderVidItemListener
import com.ss.ttvideoengine.PreloaderVideoModelItem
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.model.VideoInfo
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

object VideoPreloadManager : CoroutineScope {
    @JvmField val instance = this

    private const val TAG = "VideoPreloadManager"

    /**
     * SupervisorJob keeps one failed launched block from cancelling the scope or later launches;
     * the dispatcher wraps the executor from getSerialThreadPool, which runs every launched block
     * here.
     */
    private val scopeContext = SupervisorJob() + TTExecutors.getSerialThreadPool().asCoroutineDispatcher()

    /**
     * Vids handed to the engine and not yet finished; preloadInternal refuses any vid found here,
     * and the engine callbacks remove it on success, cancel or failure.
     */
    private val preloadingVids = CopyOnWriteArrayList<String?>()
    /**
     * Filled by preloadVideos and emptied by the next continuePendingPreload that runs after
     * onModelInited.
     */
    private val pendingPreloadVideos: Queue<PreloadTask> = LinkedBlockingQueue()
    /**
     * Filled by addWaitingPreloadVideos; entries are polled off one by one as startWaitingPreloads
     * submits them.
     */
    private val waitingPreloadVideos: Queue<PreloadTask> = LinkedBlockingQueue()
    /**
     * Set only by onModelInited; while false, nothing is submitted and both queues keep their
     * items.
     */
    private var modelInited = false
    /**
     * Set by setVideoBufferEnough and launchPreloadTask, cleared by setVideoBufferNotEnough and
     * clearAllPreloadItems; when true, new pending items drain immediately.
     */
    private val isVideoBufferEnough = AtomicBoolean(false)
    /**
     * Vids accepted for preload, used only for statistics: it drives the null and duplicate
     * counters, its size is reported as try_preload_sum and is added to cancelPreloadNum when the
     * queue is cleared.
     */
    private val preloadingVidQueue = LinkedBlockingQueue<String>()
    /**
     * SystemClock.elapsedRealtime per vid when it is first queued; built with a size of 10, like
     * the two maps below.
     */
    private val waitStartTimes = LruTimeMap<String?, Long?>(10)
    /**
     * Time each vid was handed to the engine.
     */
    private val preloadStartTimes = LruTimeMap<String, Long>(10)
    /**
     * Time each vid's success callback was handled.
     */
    private val preloadSuccessTimes = LruTimeMap<String, Long>(10)
    /**
     * Read once when the object is created, so later settings changes do not switch the statistics
     * on or off.
     */
    private val preloadEnabled = PluginSettings.inst().mVideoPreloadSetting.preloadStatSetting().enable()
    /**
     * Checkers registered while the buffer is not yet enough.
     */
    private val readyListeners = LinkedBlockingQueue<PreloadChecker?>()
    /**
     * Written only inside launched blocks, so writes are ordered with the success callback block
     * that reads it.
     */
    private var preloadListener: PreloadCallback? = null
    /**
     * This counter and the five below are reported by reportAndReset and zeroed after each report.
     */
    private val preloadSuccessNum = AtomicInteger(0)
    private val cancelPreloadNum = AtomicInteger(0)
    private val vidNullNum = AtomicInteger(0)
    private val preloadFailNum = AtomicInteger(0)
    private val callbackCancelNum = AtomicInteger(0)
    private val vidContainsNum = AtomicInteger(0)
    /**
     * Used only as has_played_video in the report.
     */
    private var hasPlayedVideo = false
    /**
     * Set directly by setCanStartPreload and read by each drain to decide whether the waiting
     * queue starts.
     */
    private val canStartPreload = AtomicBoolean(false)

    init {
        // 添加进程被杀的回调
        ProcessUtils.addProcessKilledCallback(object : ProcessUtils.ProcessKilledCallback {
            override fun onProcessKilled(kpe: KillProcessEnum?) {
                // Called directly on whichever thread delivers the kill callback, not on this
                // scope.
                reportAndReset()
            }
        })
    }

    /**
     * Keyed by string through putResolution and removeResolution, and passed only to
     * selectResolution for videoType 1.
     */
    private val resolutionCache = ConcurrentHashMap<String, Resolution>()

    override val coroutineContext: CoroutineContext
        get() = scopeContext

    /**
     * If the buffer is not yet enough, the queued items wait for the next setVideoBufferEnough or
     * launchPreloadTask.
     */
    fun onModelInited() {
        modelInited = true
        Logger.d(TAG, "mMdlInited = $modelInited")
        if (isVideoBufferEnough.get()) {
            continuePendingPreload()
        }
    }

    /**
     * 已初始化时直接预下载，不经过等待队列
     * */
    fun preloadVideoDirect(streamBean: StreamBean, isFullScreen: Boolean) {
        launch {
            // When not ready, initDataLoader is called and the item goes to the pending queue
            // through preloadVideo. modelInited is only set by onModelInited, so the item waits
            // for that call and a drain.
            if (!modelInited) {
                // 未初始化时先初始化，再走普通预下载流程
                Logger.d(TAG, "preloadVideoDirect mMdlInited")
                PreloadManager.getInstance().initDataLoader()
                preloadVideo(streamBean, isFullScreen)
            } else {
                // When ready, the item is submitted at once without either queue; a null item,
                // from an unsupported videoType, ends the block.
                val preloadItem = createPreloadItem(streamBean, isFullScreen) ?: return@launch
                preloadInternal(preloadItem)
                // Same bookkeeping as the queued paths: a vid seen for the first time gets a queue
                // timestamp, while a null vid or a repeat only increments a counter.
                if (preloadEnabled) {
                    if (preloadItem.videoId != null && !preloadingVidQueue.contains(preloadItem.videoId)) {
                        preloadingVidQueue.put(preloadItem.videoId)
                        Logger.d(TAG, "preloadVideoDirect:" + preloadItem.videoId)
                        waitStartTimes.put(preloadItem.videoId, SystemClock.elapsedRealtime())
                    } else if (preloadItem.videoId == null) {
                        vidNullNum.incrementAndGet()
                    } else if (preloadingVidQueue.contains(preloadItem.videoId)) {
                        vidContainsNum.incrementAndGet()
                    }
                }
            }
        }
    }

    fun preloadVideo(streamBean: StreamBean, isFullScreen: Boolean) {
        // A single bean is wrapped in a list so it shares the batch path.
        preloadVideos(mutableListOf(streamBean), isFullScreen)
    }


    fun preloadVideos(streamBeanList: List<StreamBean>, isFullScreen: Boolean) {

        Logger.i(TAG, "preloadVideo,方便断点")
        launch {
            streamBeanList.forEach {
                // Beans whose videoType has no resolution branch give null and are skipped without
                // counting.
                val preloadItem = createPreloadItem(it, isFullScreen)
                if (preloadItem != null) {
                    pendingPreloadVideos.add(preloadItem)
                    Logger.d(TAG, "mPendingPreloadVideo.addVideo: vid = " + preloadItem.videoId)
                    if (preloadEnabled) {
                        if (preloadItem.videoId != null && !preloadingVidQueue.contains(preloadItem.videoId)) {
                            preloadingVidQueue.put(preloadItem.videoId)
                            waitStartTimes.put(preloadItem.videoId, SystemClock.elapsedRealtime())
                            Logger.d(TAG, "preloadVideo:" + preloadItem.videoId)
                        } else if (preloadItem.videoId == null) {
                            vidNullNum.incrementAndGet()
                        } else if (preloadingVidQueue.contains(preloadItem.videoId)) {
                            vidContainsNum.incrementAndGet()
                        }
                    }
                }
            }
            // Drains right away only when buffering allows; the drain is launched as a new block,
            // so it runs after this one finishes adding.
            if (isVideoBufferEnough.get()) {
                continuePendingPreload()
            }
        }
    }


    /**
     * Runs on the caller's thread, not the scope. Items stay queued until canStartPreload is set
     * and a drain or setCanStartPreload starts them.
     */
    fun addWaitingPreloadVideos(
            list: List<StreamBean>?,
            isFullScreen: Boolean
    ) {
        list?.forEach {
            val preloadItem = createPreloadItem(it, isFullScreen)
            if (preloadItem != null) {
                waitingPreloadVideos.add(preloadItem)
                val videoId = preloadItem.videoId
                Logger.d(TAG, "mWaitingPreloadVideo.addWaitingPreloadVideo: vid = $videoId")
                if (preloadEnabled) {
                    if (videoId != null && !preloadingVidQueue.contains(videoId)) {
                        preloadingVidQueue.put(videoId)
                        waitStartTimes.put(videoId, SystemClock.elapsedRealtime())
                        Logger.d(
                                TAG,
                                "preloadVideo:$videoId"
                        )
                    } else if (videoId == null) {
                        vidNullNum.incrementAndGet()
                    } else if (preloadingVidQueue.contains(videoId)) {
                        vidContainsNum.incrementAndGet()
                    }
                }
            }
        }

    }


    private fun createPreloadItem(
            it: StreamBean,
            isFullScreen: Boolean
    ): PreloadTask? {
        val videoModel = VideoModelFactory.createVideoModel(it)
        // This videoType value later picks the size setting, the H265 setting and the engine task
        // tag.
        val preloadCount = it.businessModel.videoType
        val resolution =
                when(preloadCount) {
                    1->{
                        ResolutionSelector.selectResolution(
                                videoModel,
                                isFullScreen,
                                it, resolutionCache
                        )
                    }
                    2->{
                        ResolutionSelector.selectLongVideoResolution(
                                videoModel,
                                it.isVerticalVideo()
                        )

                    }
                    3->{
                        ResolutionSelector.selectDefaultResolution(videoModel,it.isVerticalVideo())
                    }
                    else -> return null

                }
        Logger.i(TAG, resolution?.name)
        // The default comes from mShortVideoPreloadSize for videoType 1 and from
        // mSmallVideoPreloadSize otherwise; it reaches the engine as the item's startTime.
        var startTime =
                if (preloadCount == 1) PluginSettings.inst().mShortVideoPreloadSize.get()
                        .toLong() else PluginSettings.inst().mSmallVideoPreloadSize.get().toLong()
        val preloadItem = PreloadTask()
        preloadItem.resolution = resolution
        preloadItem.sourceUrl = it.play_biz_token
        preloadItem.playToken = it.play_auth_token
        preloadItem.videoId = it.video_id
        preloadItem.videoModel = videoModel
        preloadItem.preloadCount = preloadCount
        preloadItem.errorMessage = it.title

        // Sizing by packet offset applies only when landVideoSoftDecode is false.
        if (!PlayerLocalDefaultSettings.landVideoSoftDecode()) {
            // 优先按百分比配置取包偏移作为预加载大小，取不到再用旧配置
            val offsetRatio = PluginSettings.inst().mPreloadVideoModelWithPacketOffsetNew.get().toDouble() / 100.0
            if (offsetRatio > 0 && videoModel?.getVideoInfo(resolution)?.mPacketOffset?.get(offsetRatio) != null) {
                videoModel?.getVideoInfo(resolution)?.mPacketOffset?.get(offsetRatio)?.let { startTime = it }
            } else {
                // The older setting is used as the lookup key unchanged, so 30 looks up 30.0. A
                // value of 0, or a missing entry, keeps the default size.
                val packetOffset = PluginSettings.inst().mPreloadVideoModelWithPacketOffset.get()
                if (packetOffset != 0) {
                    videoModel?.getVideoInfo(resolution)?.mPacketOffset?.get(packetOffset.toDouble())?.let { startTime = it }
                }
            }
        }
        preloadItem.startTime = startTime

        // When this setting is on, endTime holds the start position resolved by
        // PlayProgressHelper.
        if (PluginSettings.inst().mVideoPreloadSetting.startPositionPreloadSetting().enable()) {
            preloadItem.endTime = PlayProgressHelper.instance.resolveStartPosition(it)
        }

        val businessModel = it.businessModel
        if (PluginSettings.inst().mLongVideoPreloadOpt.enable() && PlayProgressHelper.instance.isLongVideoFirstPlay(
                        it
                )
        ) {
            // On a first play with the long-video option on, this replaces that value with
            // highlightStartTime, or 0 when either is null. Only a positive value is later sent to
            // the engine.
            preloadItem.endTime = businessModel?.highlightStartTime ?: 0L
        }

        return preloadItem
    }


    /**
     * Checkers that already report isPreloadEnabled are dropped before the drain starts.
     */
    fun setVideoBufferEnough() {
        isVideoBufferEnough.set(true)
        Logger.i(TAG, "isVideoBufferEnough is $isVideoBufferEnough")
        removeFinishedListeners()
        continuePendingPreload()
    }

    fun setVideoBufferNotEnough() {
        // Only affects later drains; tasks already handed to the engine are not touched.
        isVideoBufferEnough.set(false)
    }

    private fun continuePendingPreload() {
        launch {
            Logger.i(TAG, "continuePreloadPendingVideo mPendingPreloadVideo.size=" + pendingPreloadVideos.size
                    + " canStartWaitingPreloadVideo=" + canStartPreload.get() +" mWaitingPreloadVideo.size = "+waitingPreloadVideos.size)
            // Before onModelInited the queues are kept so a later drain can start them.
            if (!modelInited) {
                return@launch
            }
            // Pending items always start here, and waiting items only when canStartPreload is set.
            // Pending items are cleared after they are walked and waiting items are taken off as
            // they start, so each item is submitted at most once.
            pendingPreloadVideos.forEach {
                // preloadInternal skips vids already in flight, so a pending duplicate of a
                // running vid is dropped here.
                preloadInternal(item = it)
            }

            if (canStartPreload.get()){
                startWaitingPreloads()
            }
            pendingPreloadVideos.clear()
        }
    }

    // Each waiting item is taken off the queue as it starts.
    private fun startWaitingPreloads() {
        while (true) {
            // poll returns null on an empty queue, which ends the loop; items added from another
            // thread during the loop are also started.
            val waitingItem = waitingPreloadVideos.poll() ?: break
            preloadInternal(item = waitingItem)
        }
    }

    private fun removeFinishedListeners() {
        val iterator = readyListeners.iterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            // Null entries and checkers whose isPreloadEnabled is false stay in the queue.
            if (listener != null && listener.isPreloadEnabled) {
                //调用完预下载的移除
                iterator.remove()
            }
        }
    }

    private fun preloadInternal(item: PreloadTask) {
        val videoId = item.videoId
        Logger.d(TAG, "preloadInternal mMdlInited = " + modelInited + " contains:"+preloadingVids.contains(videoId))
        if (!modelInited) {
            return
        }
        // A null vid is tracked like any other, so a second item with a null vid is skipped while
        // the first is still in flight.
        if (preloadingVids.contains(videoId)) {
            return
        }
        preloadingVids.add(videoId)
        if (preloadEnabled && videoId != null) {
            preloadStartTimes.put(videoId,SystemClock.elapsedRealtime())
        }

        // Each branch launches its state changes into this scope instead of running them on the
        // calling thread. Key 2 takes the path logged as success; keys 5 and 3 free the vid and
        // increment the callback-cancel and fail counters; any other key is ignored.
        val listener: IPreLoaderItemCallBackListener =
                IPreLoaderItemCallBackListener { preLoaderItemCallBackInfo ->
                    when (preLoaderItemCallBackInfo?.key) {
                        2 -> {
                            Logger.d(TAG, "PreloadVideo success. vid: ${item.videoId}")
                            item.priority = PreloadTask.PRIORITY_HIGH
                            launch {
                                preloadListener?.onPreloadError(item.videoId)
                                preloadingVids.remove(item.videoId)
                                // Only this branch also removes the vid from preloadingVidQueue,
                                // so cancelled or failed vids still count toward try_preload_sum.
                                preloadingVidQueue.remove(item.videoId)
                                preloadSuccessNum.incrementAndGet()
                                val vid = item.videoId
                                if (vid!=null) {
                                    preloadSuccessTimes.put(vid,SystemClock.elapsedRealtime())
                                }
                            }
                        }
                        5 -> {
                            launch {
                                preloadingVids.remove(item.videoId)
                                callbackCancelNum.incrementAndGet()
                            }
                        }
                        3 -> {
                            launch {
                                preloadingVids.remove(item.videoId)
                                preloadFailNum.incrementAndGet()
                            }
                        }
                    }
                }

        // With a video model the item is built from the model. Without one, a vid-based item gets
        // the auth token, a network client and a listener that supplies the token and the URL.
        if (item.videoModel != null) {
            val vidItem =
                    PreloaderVideoModelItem(item.videoModel, item.resolution, item.startTime, null)
            vidItem.setCallBackListener(listener)
            vidItem.mForbidP2p = !PluginSettings.inst().mEnablePreloadUsePCDN.enable()
            val endTime = item.endTime
            // Only a positive endTime becomes the millisecond offset; the vid-based branch below
            // never uses endTime.
            if (endTime != null && endTime > 0) {
                vidItem.mPreloadMilliSecondOffset = endTime
                Logger.d(TAG, "startCachePos=$endTime")
            }
            // The tag is the videoType as text, for example "1".
            vidItem.setTag(item.preloadCount.toString())
            TTVideoEngine.addTask(vidItem)
            Logger.d(TAG, "addTask. vid: ${item.videoId}")
        } else {
            // H265 follows the same videoType split as the size: 1 uses the land setting, any
            // other value uses the port setting.
            val isOpenH265 = if (item.preloadCount == 1) {
                PlayerLocalDefaultSettings.isLandVideoOpenH265()
            } else {
                PlayerLocalDefaultSettings.isPortVideoOpenH265()
            }
            val vidItem = PreloaderVidItem(item.videoId, item.resolution, item.startTime, isOpenH265)
            vidItem.setAuthorization(item.playToken)
            vidItem.setTag(item.preloadCount.toString())
            vidItem.setNetworkClient(NetClientProvider())
            // Version 1 when a play token exists, 0 otherwise. apiString receives the version and
            // builds the URL from the vid and sourceUrl, which holds the bean's play_biz_token.
            vidItem.mApiVersion = if (item.playToken != null) 1 else 0
            vidItem.setFetchEndListener { _, _ ->
                Logger.d(TAG, "fetchEnd")
            }
            vidItem.setListener(object : PreloaderVidItemListener {
                override fun authString(s: String, apiVersion: Int): String? {
                    return item.playToken
                }

                override fun apiString(map: MutableMap<String, String>, videoId: String, apiVersion: Int): String {
                    return VideoUrlDepend.urlWithVideoId(apiVersion, videoId, item.sourceUrl, map)
                }

                override fun onUsingUrlInfos(list: MutableList<out VideoInfo>) {

                }
            })
            vidItem.setCallBackListener(listener)
            vidItem.mForbidP2p = !PluginSettings.inst().mEnablePreloadUsePCDN.enable()
            TTVideoEngine.addTask(item.videoId, vidItem)
            Logger.d(TAG, "addTask by vid, vid = ${item.videoId}")
        }
    }

    /**
     * Drops queued work and resets the buffer flag and listener. It does not cancel engine tasks
     * or clear preloadingVids, whereas cancelAllPreloadTasks does both.
     */
    fun clearAllPreloadItems() {
        launch {
            Logger.d(TAG, "clearAllPreloadItems mPendingPreloadVideo.size = " + pendingPreloadVideos.size)
            waitingPreloadVideos.clear()
            // Read before the clear below, so the counter grows by the number of vids still
            // tracked.
            cancelPreloadNum.addAndGet(preloadingVidQueue.size)
            pendingPreloadVideos.clear()
            preloadingVidQueue.clear()
            isVideoBufferEnough.set(false)
            preloadListener = null
        }
    }

    fun setPreloadListener(preloadListener: PreloadCallback?) {
        // Set inside the scope so the write is ordered with the callback blocks that read it.
        launch {
            this@VideoPreloadManager.preloadListener = preloadListener
        }
    }

    fun cancelAllPreloadTasks() {
        // Before onModelInited, preloadInternal has submitted nothing, and the queues are kept
        // rather than cleared.
        if (!modelInited) {
            return
        }
        launch {
            Logger.d(TAG, "cancelAllPreloadTasks mPendingPreloadVideo.size = " + pendingPreloadVideos.size)
            waitingPreloadVideos.clear()
            cancelPreloadNum.addAndGet(preloadingVidQueue.size)
            preloadingVids.clear()
            pendingPreloadVideos.clear()
            preloadingVidQueue.clear()
            TTVideoEngine.cancelAllPreloadTasks()
        }
    }

    /**
     * Before the buffer is enough, the checker is stored for setVideoBufferEnough to prune; after
     * that it is not stored.
     */
    fun addPreloadReadyListener(listener: PreloadChecker?) {
        if (!isVideoBufferEnough.get()) {
            readyListeners.add(listener)
        } else {
            listener?.isPreloadEnabled
        }

        Logger.d(TAG, "add PreloadReadyListener mMdlInited = " + modelInited
                + " isVideoBufferEnough = " + isVideoBufferEnough.get())
    }

    fun removePreloadReadyListener(listener: PreloadChecker?) {

        readyListeners.remove(listener)
        Logger.d(TAG, "remove PreloadReadyListener")
    }

    fun putResolution(s: String, resolution: Resolution) {
        resolutionCache[s] = resolution
    }

    fun removeResolution(s: String) {
        resolutionCache.remove(s)
    }

    fun reportAndReset() {
        // Sends the event only when preloadEnabled. The counters and preloadingVidQueue are then
        // zeroed, while preloadingVids, both queues and the timestamp maps keep their contents.
        if (preloadEnabled) {
            AppLogV3Helper.logEventV3("preload_data"){
                putInt("try_preload_sum", preloadingVidQueue.size)
                putInt("preloading_sum", preloadingVids.size) //预加载中
                putInt("pending_preload_sum", pendingPreloadVideos.size) // 等待预加载
                putInt("preload_success_num", preloadSuccessNum.get()) //预加载成功
                putInt("cancel_preload_num", cancelPreloadNum.get()) //预加载取消
                putInt("vid_is_null_num", vidNullNum.get()) //vid为null,无法预加载
                putInt("vid_has_contains", vidContainsNum.get()) //vid已经在预加载队列了
                putInt("preload_callback_cancel", callbackCancelNum.get()) //回调取消预加载
                putInt("preload_callback_fail", preloadFailNum.get()) //预加载失败
                putInt("support_preload", if (PluginSettings.inst().mEnableBufferPreload.enable()) 1 else 0)
                putInt("has_played_video", if (hasPlayedVideo) 1 else 0)
            }

            preloadFailNum.set(0)
            callbackCancelNum.set(0)
            preloadSuccessNum.set(0)
            cancelPreloadNum.set(0)
            vidNullNum.set(0)
            vidContainsNum.set(0)
            preloadingVidQueue.clear()
        }
    }

    //等待时间
    fun getWaitingTime(vid: String?): Long {
        // Time from queueing to submission: queued at 1000 ms and submitted at 1250 ms gives 250.
        // The result is 0 when the vid is null or either timestamp is missing.
        if (vid != null && waitStartTimes.get(vid) != null && preloadStartTimes.get(vid) != null) {
            val preloadStartTime = preloadStartTimes.get(vid) ?: 0L
            val waitStartTime = waitStartTimes.get(vid) ?: 0L
            return (preloadStartTime - waitStartTime)
        } else {
            return 0
        }
    }

    //预加载耗时
    fun getPreloadCostTime(vid: String?): Long {
        // Time from submission to success: 1250 and 1900 give 650.
        if (vid != null && preloadSuccessTimes.get(vid) != null && preloadStartTimes.get(vid) != null) {
            val preloadSuccessTime = preloadSuccessTimes.get(vid) ?: 0L
            val preloadStartTime = preloadStartTimes.get(vid) ?: 0L
            return (preloadSuccessTime - preloadStartTime)
        } else {
            return 0
        }
    }

    //当前vid总等待时间
    fun getTotalCostTime(vid: String?): Long {
        // Time from queueing to success, which equals the two above added together when all three
        // timestamps exist: 250 + 650 = 900.
        if (vid != null && preloadSuccessTimes.get(vid) != null && waitStartTimes.get(vid) != null) {
            val preloadSuccessTime = preloadSuccessTimes.get(vid) ?: 0L
            val waitStartTime = waitStartTimes.get(vid) ?: 0L
            return (preloadSuccessTime - waitStartTime)
        } else {
            return 0
        }
    }

    //判断vid是否为等待预下载vid
    fun isWaitingVid(vid: String?): Boolean {
        // True for any vid that got a queue timestamp, whether it has since started, finished or
        // failed.
        return waitStartTimes.get(vid) != null
    }

    fun setHasPlayedVideo(hasPlayedVideo: Boolean?) {
        this.hasPlayedVideo = hasPlayedVideo ?: false
    }

    fun  launchPreloadTask(){
        // Unlike setVideoBufferEnough, this sets the flag and drains without pruning ready
        // checkers.
        Logger.i(TAG, "launchPreloadTask")
        isVideoBufferEnough.set(true)
        continuePendingPreload()
    }

    fun setCanStartPreload(canStartExperiment: Boolean){
        Logger.i(TAG, "canStartPreLoadExperiment = $canStartExperiment")
        // Set at once, outside the scope, so drain blocks already queued on the scope see the new
        // value when they run.
        canStartPreload.set(canStartExperiment)
        // This runs on the serial scope. Waiting items start here only if the buffer is already
        // enough; otherwise the next drain starts them.
        launch {
            if (canStartExperiment&&isVideoBufferEnough.get()&&modelInited){
                startWaitingPreloads()
            }
        }
    }
}
