/*
 * Keeps the cast receiver's playlist and the position of the current video in it, and moves
 * through that list on manual next/previous requests and when a video completes. Lists from the
 * sender arrive through updatePlayList, which drops entries lacking a video id or target
 * resolution, merges them by one of five modes, trims the list to the configured maximum and
 * prefetches covers for the next four items. These list edits, index moves and trims run inside
 * ThreadHelper.runOnMainThread blocks. Next, previous and list updates are ignored until
 * setContinuousPlay, which startPlayList calls, stores a non-null value. As a player listener, the
 * object reports the first matching render after startPlayList to the host sink proxy, and it
 * persists the guide and cast-count preferences.
 */
package com.alvabex.tv.plugin.cast_sink.biz.list

import android.content.Context
import com.facebook.drawee.drawable.ScalingUtils
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.aidl.cast.PlayInfoProxy
import com.alvabex.tv.aidl.cast.extramodel.ExtraResolutionInfo
import com.alvabex.tv.plugin.cast_sink.aidl_impl.HostSinkProxyImpl
import com.alvabex.tv.plugin.cast_sink.biz.CastDebugLogger
import com.alvabex.tv.plugin.cast_sink.biz.SinkVideoPlayerControllerProxy
import com.alvabex.tv.plugin.cast_sink.biz.playinfo.PlayInfoController
import com.alvabex.tv.plugin.cast_sink.biz.pre.PreloadManager
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.cast_sink.biz.storage.CastSinkPrefs
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.cast_sink.biz.utils.showDebugToast
import com.alvabex.tv.plugin.cast_sink.biz.utils.showToast
import com.alvabex.tv.plugin.cast_sink.biz.utils.delegate.LazyInitVar
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.ttvideoengine.model.VideoRef
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue

//投屏列表播放辅助类
object CastListPlayHelper: IVideoPlayListener.Stub() {
    private var continuousPlay: Int? = null //连续投屏开关，为 null 时不处理列表播放
    /**
     * Set only by onGuideShown and held for this process; unlike showGuide, it is not written to
     * CastSinkPrefs.
     */
    var guideShown: Boolean = false  //当前是否显示了引导页
        private set

    private var playMode = 0 //播放模式，未播放的时候默认是0, 1 for next, 2 for pre
    /**
     * Cleared by startPlayList and set by onRenderStart, so only the first matching render after a
     * start is reported to the host.
     */
    private var hasFirstRender = false
    /**
     * Position of the current item in playList. Readers go through getOrNull, so an empty list or
     * an out-of-range index yields null instead of throwing.
     */
    private var playIndex = 0
    private var playList = mutableListOf<PlayInfoProxy>()
    /**
     * Id of the item that an automatic playNext switched to. onRenderStart compares it with the
     * rendered id to report whether the switch was automatic, then clears it.
     */
    private var lastVideoId: String? = null

    /**
     * Held weakly so this singleton does not keep the context alive; videoContext becomes null
     * once the context is collected or after bindContext(null).
     */
    private var contextRef: WeakReference<Context>? = null
    private var firstPlay = true

    /**
     * Trims playList to CastSettings.listPlayMaxListSize on the main thread. It drops entries from
     * the front after appends and from the back after a prepend.
     */
    private fun adjustPlayList(dropFront: Boolean = true) {
        ThreadHelper.runOnMainThread {
            val realSize = playList.size
            if (dropFront) {
                // Trims from the front only when the current item is within the last max-size
                // entries, so playIndex stays in range; e.g. size 30, max 20, index 15 keeps items
                // 10..29 and playIndex is shifted back by 10 so it still points at the same video.
                if (realSize - playIndex <= getMaxPlayListSize() && realSize > getMaxPlayListSize()) {
                    playIndex -= realSize - getMaxPlayListSize()
                    playList = playList.subList(realSize - getMaxPlayListSize(), realSize)
                }
            } else {
                // Back trimming keeps the first max-size entries only when the current item lies
                // inside them. E.g. size 30, max 20, index 5 keeps items 0..19 with the index
                // unchanged, while index 25 leaves the list untrimmed.
                if (playIndex < getMaxPlayListSize() && realSize > getMaxPlayListSize()) {
                    playList = playList.subList(0, getMaxPlayListSize())
                }
            }
        }
    }

    /**
     * Manual next/previous reset this to 0 and automatic advances do not; onRenderStart increments
     * it after each report.
     */
    private var renderStartCount = 0 //首帧渲染计数，随切换结果回传给手机端
    /**
     * Null when the list is empty or playIndex is out of range.
     */
    val currentPlayInfo: PlayInfoProxy?
        get() = playList.getOrNull(playIndex)

    /**
     * The item before the current one; null at index 0.
     */
    val previousPlayInfo: PlayInfoProxy?
        get() = playList.getOrNull(playIndex - 1)

    val playListSize: Int
        get() = playList.size

    /**
     * Only the value 1 counts as on; 0 means switched off on the sender, and null means list play
     * is not handled at all.
     */
    fun isContinuousPlayOn(): Boolean {
        return continuousPlay == 1
    }

    /**
     * Looked up again on each access from the weakly held context.
     */
    private val videoContext: VideoContext?
        get() = contextRef?.get()?.let{ VideoContext.findVideoContext(it)}

    fun bindContext(context: Context?) {
        contextRef = context?.let { WeakReference(it) }
    }

    private fun getMaxPlayListSize(): Int {
        return CastSettings.listPlayMaxListSize
    }

    /**
     * isAuto = true 表示播放结束后自动续播，此时不隐藏引导
     */
    fun playNext(isAuto: Boolean = false) {
        // Checks run in this order: with no continuous-play value the call returns silently, a
        // manual call dismisses the guide, a disabled feature shows the "no more content" tip, and
        // an off setting asks the user to enable it on the phone.
        if(!hasContinuousPlayValue()){
            return
        }
        if(!isAuto) dismissGuide()

        if(!CastSettings.listPlayEnabled) {
            showMoreTip(true)
            return
        }

        if(continuousPlay == 0) {
            showContinuousPlayTip()
            return
        }
        ThreadHelper.runOnMainThread {
            if (playIndex + 1 < playList.size) {
                playIndex += 1
                val playInfo = currentPlayInfo
                if(playInfo != null) {
                    showDebugToast("Try play next. playListSize=${playList.size}, index=$playIndex")
                    // An automatic advance records the target id so onRenderStart reports it as
                    // auto-switched; a manual one restarts the render count at 0.
                    if(isAuto) {
                        lastVideoId = playInfo.videoId
                    }else{
                        renderStartCount = 0
                    }
                    playMode = 1
                    firstPlay = false
                    CastDebugLogger.CastSinkLogger.e(
                        "CastListPlayHelper",
                        "playNext, playListSize=${playList.size}, index=$playIndex, playInfo=$playInfo",
                    )
                    SinkVideoPlayerControllerProxy.instance.play(PlayInfoController(playInfo), true)
                }
            } else {
                // At the end of the list the tip is rate limited, so rapid repeated presses change
                // it from "loading more content" to "no more content". An automatic advance at the
                // end also exits playback.
                showMoreTip()
                if(isAuto) SinkVideoPlayerControllerProxy.instance.exit("auto_quit")
            }
        }
    }

    /**
     * Uses the same gating as playNext, except that the guide is dismissed on every call that
     * passes the null check and there is no automatic mode.
     */
    fun playPre() {
        if(!hasContinuousPlayValue()){
            return
        }
        dismissGuide()
        if(!CastSettings.listPlayEnabled) {
            showMoreTip(true)
            return
        }
        if(continuousPlay == 0) {
            showContinuousPlayTip()
            return
        }
        ThreadHelper.runOnMainThread {
            // At the first item the "no more content" tip is shown directly, without the rate
            // limit.
            if (playIndex -1 >= 0) {
                playIndex -= 1
                val playInfo = currentPlayInfo
                if(playInfo != null) {
                    showDebugToast("Try play pre. playListSize=${playList.size}, index=$playIndex")
                    // Stepping back restarts the render count, as a manual next does.
                    renderStartCount = 0
                    playMode = 2
                    firstPlay = false
                    CastDebugLogger.CastSinkLogger.e(
                        "CastListPlayHelper",
                        "playPre, playListSize=${playList.size}, index=$playIndex, playInfo=$playInfo",
                    )
                    SinkVideoPlayerControllerProxy.instance.play(PlayInfoController(playInfo), true)
                }
            } else {
                showMoreTip(true)
            }
        }
    }

    /**
     * Null makes playNext, playPre and updatePlayList return at once. 0 keeps the list but makes
     * next/previous show the enable tip, and 1 allows switching.
     */
    fun setContinuousPlay(value: Int?)  {
        continuousPlay = value
        showDebugToast("continuousPlay update to $value")
    }

    /**
     * type selects the merge: 0 replaces, 1 prepends, 2 appends, 3 drops everything after the
     * current item and then appends, 4 inserts after the current item. Any other value leaves the
     * list as it is but still trims and preloads.
     */
    fun updatePlayList(playList: List<PlayInfoProxy>, type: Int) {
        if(!hasContinuousPlayValue()){
            return
        }

        CastDebugLogger.CastSinkLogger.v("CastListPlayHelper", "updatePlayList() print playList:")
        logPlayList(playList)

        // Entries with an empty video id or target resolution are dropped before merging, so the
        // size in the debug toast below is the filtered count.
        val filteredPlayList = playList.filter { isValidPlayInfo(it) }
        CastDebugLogger.CastSinkLogger.v("CastListPlayHelper", "updatePlayList() print filteredPlayList:")
        logPlayList(filteredPlayList)

        //在主线程更新列表
        ThreadHelper.runOnMainThread {
            when (type) {
                0 -> {  //替换整个列表，并定位到当前播放的视频
                    val videoId = currentPlayInfo?.videoId
                    this.playList = filteredPlayList.toMutableList()
                    // The current video keeps its place by id. If the new list lacks that id, or
                    // nothing was current, the index falls back to the first item.
                    playIndex = indexOfVideoId(this.playList, videoId)
                    if(playIndex < 0) playIndex = 0
                }

                1 -> {  //往前插入
                    this.playList.addAll(0, filteredPlayList)
                    // Shifting by the prepended count keeps the index on the same video; e.g.
                    // index 2 with 3 new items becomes 5.
                    playIndex+=filteredPlayList.size
                }

                2 -> {  //往后插入
                    this.playList.addAll(filteredPlayList)
                }

                3 -> {
                    //移除当前位置之后的内容，再追加
                    while(this.playList.size-1 > playIndex) {
                        this.playList.removeAt(this.playList.size-1)
                    }
                    this.playList.addAll(filteredPlayList)
                }

                4 -> {  //在当前位置之后插入
                    // When the current item is the last one, or the list is shorter than the index
                    // suggests, the items are appended at the end instead.
                    if(this.playList.size - 1 > playIndex) {
                        this.playList.addAll(playIndex+1, filteredPlayList)
                    } else {
                        this.playList.addAll(filteredPlayList)
                    }
                }
            }
            // A prepend trims from the back so the newly added front items survive; every other
            // type trims from the front.
            if(type == 1) {
                adjustPlayList(false)
            } else {
                adjustPlayList()
            }

            //只预加载当前位置之后的4个，避免过多的预加载请求
            val checkPreloadPlayInfoList = this.playList.filterIndexed { i, _ ->
                playIndex + 1 <= i && playIndex + 4 >= i
            }
            preloadCovers(checkPreloadPlayInfoList)
        }

        //通知播放列表已更新
        videoContext?.notifyEvent(CommonLayerEvent(10018))

        showDebugToast("playList updated, listSize=${filteredPlayList.size}, type=$type")
    }

    /**
     * A resumed start only clears hasFirstRender. A fresh start also applies the sender's extra
     * play info, resets the mode, flags and current video id, and counts the cast.
     */
    fun startPlayList(playInfo: PlayInfoProxy, isResumeStart: Boolean) {
        hasFirstRender = false
        if(!isResumeStart) {
            // Without extra play info, the list and the continuous-play setting stay as they were,
            // but the resets below still happen.
            playInfo.extraPlayInfo?.run {
                // Applied before any list update, since updatePlayList ignores calls while the
                // setting is null.
                setContinuousPlay(continuousPlay)
                // A positive keepPlayList keeps the existing list and only selects or inserts this
                // video. Otherwise the list is replaced by this single item, and the index becomes
                // 0.
                if(keepPlayList > 0) {
                    ThreadHelper.runOnMainThread {
                        val videoIndex = indexOfVideoId(playList, playInfo.videoId) //该视频在列表中的位置
                        // A video already in the list is selected; otherwise it is inserted after
                        // the current item.
                        if(videoIndex >= 0) {
                            playIndex = videoIndex
                        } else {
                            // On the main thread updatePlayList inserts at once; the index is then
                            // looked up, so it points at the inserted video even in an empty list,
                            // and a skipped insert leaves it as it was.
                            updatePlayList(mutableListOf(playInfo), 4)
                            val insertedIndex = indexOfVideoId(playList, playInfo.videoId)
                            if(insertedIndex >= 0) playIndex = insertedIndex
                        }
                    }
                } else {
                    updatePlayList(mutableListOf(playInfo), 0)
                }
            }
            playMode = 0
            firstPlay = true
            CastListPlayHelper.currentVideoId = ""
            incrementCastCount()
        }
    }

    /**
     * Scans linearly from start and returns the first matching index, so with duplicate ids the
     * earliest one wins; a null id or no match gives -1.
     */
    private fun indexOfVideoId(list: List<PlayInfoProxy>, videoId: String?, start: Int = 0): Int {
        if(videoId == null) {
            return -1
        }
        for(i in start until list.size) {
            if(list.getOrNull(i)?.videoId == videoId) {
                return i
            }
        }
        return -1
    }

    private fun logPlayList(list: List<PlayInfoProxy>) {
        list.forEach {
            CastDebugLogger.CastSinkLogger.e("CastListPlayHelper", it.toString())
        }
    }

    /**
     * Returns the first extra-resolution entry whose name equals resolution, or null when there is
     * no list or no match.
     */
    private fun findExtraResolutionInfo(item: PlayInfoProxy, resolution: String?): ExtraResolutionInfo? {
        item.extraPlayInfo?.extraResolutionInfoList?.forEach {
            if(it.resolution == resolution) {
                return it
            }
        }
        return null
    }
    /**
     * A valid entry needs a non-empty video id and a non-empty target resolution; updatePlayList
     * drops every other entry.
     */
    private fun isValidPlayInfo(item: PlayInfoProxy): Boolean {
        if(item.videoId.isEmpty()) {
            return false
        }
        if(item.targetResolution.isEmpty()) {
            return false
        }
        return true
    }

    private fun hasContinuousPlayValue(): Boolean {
        return continuousPlay != null
    }

    /**
     * These values start from CastSinkPrefs. Each method here that changes one also writes the new
     * value back to CastSinkPrefs.
     */
    private val showGuideDelegate = LazyInitVar { CastSinkPrefs.showListPlayGuide }//是否显示引导
    private val castCountDelegate = LazyInitVar { CastSinkPrefs.castCount }
    private val lastGuideShowTimeDelegate = LazyInitVar { CastSinkPrefs.lastListPlayShowTime } // show time of guide view

    var showGuide: Boolean by showGuideDelegate
        private set
    var castCount: Int by castCountDelegate
        private set
    var lastGuideShowTime: Long by lastGuideShowTimeDelegate


    private fun incrementCastCount() {
        // The in-memory count is raised first and then persisted, once per fresh startPlayList.
        castCount++
        CastSinkPrefs.castCount = castCount
    }

    private fun dismissGuide() {
        // The preference is written only while the guide is still flagged, so repeated
        // next/previous presses do not rewrite it.
        if(showGuide) {
            showGuide = false
            CastSinkPrefs.showListPlayGuide = showGuide
        }
    }

    fun onGuideShown(time: Long) {
        guideShown = true
        // show time of guide view
        lastGuideShowTime = time
        CastSinkPrefs.lastListPlayShowTime = lastGuideShowTime
    }

    private fun showContinuousPlayTip() {
        if (DebugUtils.isDebugMode()) {
            showDebugToast("请在手机开启连续投屏功能\n[debug]playListSize=${playList.size}, index=$playIndex, continuousPlay=$continuousPlay, listPlayEnabled=${CastSettings.listPlayEnabled}")
        } else {
            showToast("请在手机开启连续投屏功能")
        }
    }

    /**
     * Times of end-of-list tips, oldest first; isRateLimited prunes old entries from the head.
     */
    private val clickTimestamps: ConcurrentLinkedQueue<Long> = ConcurrentLinkedQueue<Long>()

    /**
     * isBeginning shows "no more content" directly. Otherwise the text is "loading more content"
     * until the rate limit trips, then "no more content". Every call records its time after the
     * check.
     */
    private fun showMoreTip(isBeginning: Boolean = false) {
        var isRateLimited = false
        if (!isBeginning) {
            isRateLimited = isRateLimited(
                clickTimestamps,
                CastSettings.listPlayToastIntervalParam1,
                CastSettings.listPlayToastIntervalParam2
            )
        }
        val tipContent = if (isBeginning || isRateLimited) "没有更多内容了~" else "正在加载更多内容~"
        if (DebugUtils.isDebugMode()) {
            showDebugToast("$tipContent[debug]playListSize=${playList.size}, index=${playIndex}, continuousPlay=$continuousPlay, listPlayEnabled=${CastSettings.listPlayEnabled}")
        } else {
            showToast(tipContent)
        }
        clickTimestamps.add(System.currentTimeMillis())
        CastDebugLogger.CastSinkLogger.d("CastListPlayHelper", "add element, size=${clickTimestamps.size}")
    }

    var currentVideoId: String = ""


    /**
     * Advances automatically after a video ends; this keeps the guide visible and exits playback
     * at the end of the list.
     */
    override fun onVideoCompleted(
        inquirer: VideoStateInquirer?,
        entity: PlayEntity?
    ) {
        super.onVideoCompleted(inquirer, entity)
        playNext(true)

    }

    /**
     * Drops timestamps older than interval from the head, then compares the remaining count with
     * size; an empty queue gives false. E.g. interval 3000 and size 3 with tips at 0, 1000 and
     * 2000 ms: a call at 2500 ms is limited, while a call at 3500 ms drops the 0 entry and is not.
     */
    private fun isRateLimited(queue: ConcurrentLinkedQueue<Long>, interval: Long, size: Int): Boolean {
        val currentTimestamp = System.currentTimeMillis()
        while (true) {
            val firstTimestamp = queue.peek() ?: return false
            CastDebugLogger.CastSinkLogger.d("CastListPlayHelper", "currentTimeStamp=$currentTimestamp, lastTimeStamp=$firstTimestamp, size=${queue.size}")
            if (currentTimestamp - firstTimestamp > interval) {
                queue.poll()
            } else {
                break
            }
        }
        return queue.size >= size
    }

    override fun onRenderStart(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
        super.onRenderStart(inquirer, entity)
        CastDebugLogger.CastSinkLogger.i("CastListPlayHelper", "onRenderStart, hasFirstRender=$hasFirstRender, curPlayInfo.videoId=${currentPlayInfo?.videoId}, entity?.videoId=${entity?.videoId}")
        // Reports only once per startPlayList and only for the item the list points at; renders of
        // any other id just raise a debug toast.
        if(!hasFirstRender && currentPlayInfo?.videoId == entity?.videoId) {
            hasFirstRender = true
            ThreadHelper.runSafely {
                // Passes the rendered id or "0", the resolution string or empty, whether
                // lastVideoId marks this as an automatic switch, and the current render count.
                HostSinkProxyImpl.getAliveBdLinkSinkProxy()?.sendOnVideoSwitched(entity?.videoId?:"0",
                    (inquirer?.resolution?.toString(VideoRef.TYPE_VIDEO)?:""), entity?.videoId?.run{lastVideoId == entity.videoId} ?: false, renderStartCount)
            }
            // Cleared after the report, so a later manual switch to the same id is not flagged as
            // automatic.
            lastVideoId = null
            renderStartCount++
            //预加载当前视频之后的4个，避免过多的预加载请求
            val checkPreloadPlayInfoList = playList.filterIndexed { i, _ ->
                playIndex + 1 <= i && playIndex + 4 >= i
            }
            preloadCovers(checkPreloadPlayInfoList)
        } else if(currentPlayInfo?.videoId !=  entity?.videoId) {
            showDebugToast("videoId not equal, currentPlayInfo=${currentPlayInfo?.videoId}, played=${entity?.videoId}")
        }
    }

    /**
     * Built from the current item's cover URL plus the width and height of its target-resolution
     * entry. The size is null when no entry matches, and the whole result is null without a
     * current item or cover info.
     */
    val currentCoverInfo: CastCoverParams? get() {
        currentPlayInfo?.let{ playInfo ->
            val resolution = findExtraResolutionInfo(playInfo, playInfo.targetResolution)
            playInfo.extraPlayInfo?.coverInfo?.run {
                return CastCoverParams(this.url, resolution?.width, resolution?.height, ScalingUtils.ScaleType.FIT_CENTER)
            }
        }
        return null
    }

    //预加载封面图
    private fun preloadCovers(list: List<PlayInfoProxy>) {
        // Prefetches each item's cover and blur URL when present, then passes the whole list to
        // PreloadManager.
        list.forEach {
            val coverUrl = it.extraPlayInfo?.coverInfo?.url
            coverUrl?.let{
                AsyncImageView.prefetchUri(coverUrl)
            }
            val avatarUrl = it.extraPlayInfo?.coverInfo?.blurUrl
            avatarUrl?.let{
                AsyncImageView.prefetchUri(avatarUrl)
            }
        }
        PreloadManager.preloadList(list, 1)
    }
}
