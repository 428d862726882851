/*
 * Turns a StreamBean or Episode into an ActionInfo, filters it through subclass eligibility hooks,
 * and posts it to a handler on one background thread where the subclass delivers it. Each public
 * entry point checks its input, builds the record with buildInfo (ids, titles, portrait and
 * landscape image URLs and an open URL, then fillPayload) and queues it with sendInfo. A message
 * carries the record's origin as what, and a what of -1 routes to onCancel instead of dispatch.
 * The eligibility hooks and fillPayload run on the caller's thread, while dispatch and onCancel
 * run on the shared thread.
 */
package com.alvabex.tv.plugin.action.broadcast

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.services.apm.api.EnsureManager
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.library.common.model.CoverListBean
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.action.StreamActionHandler
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.utility.QueryBuilder
import com.ss.android.videoshop.context.VideoContext
import java.lang.ref.WeakReference

abstract class BroadcastSender() : WeakHandler.IHandler,
    StreamActionHandler {

    companion object {
        /**
         * Created on first use and shared by every instance in the process; the thread is started
         * once and is never quit in this code.
         */
        private val sharedLooper: Looper by lazy {
            val handlerThread = HandlerThread("actionBroadcastHandlerThread")
            handlerThread.start()
            handlerThread.looper
        }
    }

    private val looper :Looper
    private val handler: Handler

    init {
        // All senders share one handler thread, so reloading senders does not start new threads.
        looper = sharedLooper
        // Each sender gets its own handler on the shared looper, with itself as the message
        // callback.
        handler = WeakHandler(looper, this)
    }

    /**
     * Runs on the shared thread. A message whose obj is not an ActionInfo is dropped. A what of -1
     * goes to onCancel and any other value goes to dispatch, so a record whose origin is -1 would
     * also reach onCancel.
     */
    override fun handleMsg(msg: Message?) {
        val info = msg?.obj as? ActionInfo
        if (info != null) {
            if (-1 == msg.what) {
                onCancel(info)
            }else {
                dispatch(info)
            }
        }
    }

    protected abstract fun isEligible(data: Any): Boolean

    protected abstract fun dispatch(info: ActionInfo)

    protected open fun shouldNotify(data: Any): Boolean {
        return false
    }

    protected open fun onCancel(info: ActionInfo) {}

    protected abstract fun isSupportedType(playbackType: Int): Boolean

    protected abstract fun isEligibleForPlayback(data: Any): Boolean

    protected abstract fun isEligibleForHistory(data: Any): Boolean

    /**
     * Minimum watchedDuration before showStreamPanel sends a record. Type 1 gives 60000. Type 2
     * gives 10000 on a passthrough channel and 60000 otherwise. Type 3 gives 10000. Any other type
     * gives Long.MAX_VALUE, which no smaller duration reaches.
     */
    open fun getWatchThreshold(info: ActionInfo): Long {
        when (info.playback.type) {
            1 -> {
                return 60 * 1000
            }

            2 -> {
                if (ChannelUtils.isPassthroughChannel()) {
                    return 10 * 1000
                }
                return 60 * 1000
            }

            3 -> {
                return 10 * 1000
            }
        }
        return Long.MAX_VALUE
    }

    protected abstract fun fillPayload(info: ActionInfo, data: Any)

    /**
     * The origin travels as Message.what so that handleMsg can tell a cancel (-1) from a normal
     * record.
     */
    protected fun sendInfo(info: ActionInfo) {
        val message = Message.obtain()
        message.what = info.playback.origin
        message.obj = info
        handler.sendMessage(message)
    }

    /**
     * Returns false when there is no context or the weak reference has been cleared. For example,
     * type 3 with a watchedDuration of 12000 meets the 10000 threshold and returns true, while
     * type 1 with the same duration falls short of 60000.
     */
    protected open fun isWatchedEnough(info: ActionInfo): Boolean {
        val videoContext = info.playback.videoContextRef?.get()
        if (videoContext != null) {
            val current = videoContext.watchedDuration
            if (current >= getWatchThreshold(info)) {
                return true
            }
        }
        return false
    }

    /**
     * Origin is set first because buildOpenUrl reads it. Data that is neither a StreamBean nor an
     * Episode gets only the origin and default fields before fillPayload.
     */
    private fun buildInfo(data: Any, origin: Int, context: Context?): ActionInfo {
        val videoContext = VideoContext.findVideoContext(context)
        val info = ActionInfo()
        info.playback.origin = origin
        if (data is StreamBean) {
            // For a StreamBean, the id is the group id and the type comes from videoType. The
            // album title is used only for videoType 2; otherwise the item title is used, or an
            // empty string.
            info.payload.id = data.group_id.toString()
            info.payload.albumTitle =
                if (data.businessModel.videoType == 2) data.businessModel.album_title else (data.title
                    ?: "")
            info.payload.title = data.title ?: ""
            // The portrait cover and the landscape image both search large_image_list first and
            // then the album cover list.
            info.payload.coverUrl =
                pickPortraitUrl(data.large_image_list, data.businessModel.albumCoverList)
            info.payload.imageUrl =
                pickLandscapeUrl(data.large_image_list, data.businessModel.albumCoverList)
            // isEmpty covers both null and empty, since pickLandscapeUrl can return the first
            // image's null url. The middle image is the last fallback. If its url is also null, a
            // diagnostic with the channel, ids and titles is reported, and any exception from
            // reporting is swallowed so that building continues.
            if (TextUtils.isEmpty(info.payload.imageUrl) && data.middle_image != null) {
                info.payload.imageUrl = data.middle_image.url
                if (data.middle_image.url == null) {
                    try {
                        EnsureManager.ensureNotReachHere("actionbroadcast error: ${HostApplicationUtils.getChannel()}|${data.businessModel.album_id.toString()}|${data.businessModel.episode_id.toString()}|${data.title}|${data.businessModel.album_title}|${data.businessModel.albumTypeStr}")
                    } catch (_: Exception) {

                    }
                }
            }
            info.playback.type = data.businessModel.videoType
            // Built after type is set, because buildOpenUrl chooses the path from type.
            // fillPayload runs later, so changes it makes to type or id do not reach openUrl.
            info.payload.openUrl = buildOpenUrl(info)
            info.playback.videoContextRef =
                if (videoContext != null) WeakReference<VideoContext>(videoContext) else null
        } else if (data is Episode) {
            // An Episode is keyed by album id and always typed 2. It searches the album cover list
            // before its own cover list, the reverse of the StreamBean order.
            info.payload.id = data.album_id.toString()
            info.payload.albumTitle = data.businessModel.album_title
            info.payload.title = data.title
            info.payload.coverUrl =
                pickPortraitUrl(data.businessModel.albumCoverList, data.cover_list)
            info.payload.imageUrl = pickLandscapeUrl(data.businessModel.albumCoverList, data.cover_list)
            info.playback.type = 2
            info.payload.openUrl = buildOpenUrl(info)
            info.playback.videoContextRef =
                if (videoContext != null) WeakReference<VideoContext>(videoContext) else null
        }
        fillPayload(info, data)
        return info
    }

    override fun trySendCollectBroadcast(
        origin: Int,
        data: Any?,
        extra: Int?,
        playbackList: ArrayList<StreamBean>?,
        context: Context?
    ) {

        // Records without an id, or streams without a title, are dropped before the subclass is
        // asked.
        if (null == data) return
        if (data is StreamBean && (0L == data.group_id || null == data.title)) return

        if (data is Episode && 0L == data.album_id) return

        if (!isEligible(data)) return

        val info = buildInfo(data, origin, context)
        info.playback.origin = origin
        if (null != playbackList) {
            // Copied so that later changes to the caller's list do not alter the queued record.
            info.playback.streamList = ArrayList(playbackList)
        }


        sendInfo(info)
    }

    override fun showStreamPanel(context: Context?, origin: Int, data: StreamBean?) {
        if (null == data) return
        if (0L == data.group_id || null == data.title) return

        var info: ActionInfo? = null
        // The record is sent only when it is playback-eligible and has been watched past
        // getWatchThreshold.
        if (isEligibleForPlayback(data)) {
            info = buildInfo(data, origin, context)
            if (isWatchedEnough(info)) {
                info.playback.origin = origin
                sendInfo(info)
            }
        }

        // Independent of the send above: when the subclass asks for it, a message with what -1 is
        // queued so that onCancel runs on the handler thread, reusing the record if one was built.
        if (shouldNotify(data)) {
            val notifyInfo = info ?: buildInfo(data, origin, context)
            val message = Message.obtain()
            message.what = -1
            message.obj = notifyInfo
            handler.sendMessage(message)
        }
    }

    override fun sendStreamEvent(
        origin: Int,
        data: StreamBean?,
        playbackType: Int,
        playbackList: ArrayList<StreamBean>?
    ) {
        // Origin 30 carries no item. The record holds only the origin, the given type and a copy
        // of the list, with default payload fields, and it is sent only for a supported type.
        if (30 == origin) {
            // 不针对单条数据，只带上类型和列表
            if (isSupportedType(playbackType)) {
                val info = ActionInfo()
                info.playback.origin = origin
                info.playback.type = playbackType
                if (null != playbackList) {
                    info.playback.streamList = ArrayList(playbackList)
                }
                sendInfo(info)
            }
        } else if (null != data && 0L != data.group_id && null != data.title && isEligibleForHistory(
                data
            )
        ) {
            val info = buildInfo(data, origin, null)
            info.playback.origin = origin
            sendInfo(info)
        }
    }

    /**
     * Unlike getWatchThreshold, types 1 and 2 both give 60000 here with no channel check. Type 3
     * gives 10000, and null data or any other type gives Long.MAX_VALUE.
     */
    override fun getRecordedTime(data: StreamBean?): Long {

        var threshold = Long.MAX_VALUE
        if (null != data) {
            when (data.businessModel.videoType) {
                1, 2 -> threshold = 60 * 1000
                3 -> threshold = 10 * 1000
            }
        }

        return threshold
    }

    /**
     * Type 2 opens the detail page by album_id, while types 1 and 3 open play_video by group_id,
     * with type 3 adding a fixed category_id. Origins 1, 2 and 21 set enter_from to favourite and
     * all others to history. For example, type 1 with id 123 and origin 2 gives the play_video URL
     * with group_id 123 and enter_from favourite. Other types set no base URL.
     */
    private fun buildOpenUrl(info: ActionInfo): String {
        val urlBuilder = QueryBuilder()
        when (info.playback.type) {
            2 -> {
                urlBuilder.setBaseUrl("snssdk${AppStateUtils.getAppId()}://detail/enter_detail")
                urlBuilder.addParam("album_id", info.payload.id)
            }

            3 -> {
                urlBuilder.setBaseUrl("snssdk${AppStateUtils.getAppId()}://home/play_video")
                urlBuilder.addParam("category_id", "xg_tv_smallvideo")
                urlBuilder.addParam("group_id", info.payload.id)
            }

            1 -> {
                urlBuilder.setBaseUrl("snssdk${AppStateUtils.getAppId()}://home/play_video")
                urlBuilder.addParam("group_id", info.payload.id)
            }
        }
        when (info.playback.origin) {
            1, 2, 21 -> urlBuilder.addParam("enter_from", "favourite")
            else -> urlBuilder.addParam("enter_from", "history")
        }
        return urlBuilder.build()
    }

    /**
     * Returns the url of the first entry that is strictly taller than wide (vertical) or strictly
     * wider than tall (landscape). Square entries and other element types never match, and a null
     * or empty list gives null.
     */
    private fun pickCoverUrl(list: List<Any?>?, vertical: Boolean): String? {
        if (list.isNullOrEmpty()) return null
        list.forEach {
            when (it) {
                is ImageListBean -> {
                    if (vertical) {
                        if (it.width < it.height) return it.url
                    } else {
                        if (it.width > it.height) return it.url
                    }
                }

                is CoverListBean -> {
                    if (vertical) {
                        if (it.width < it.height) return it.url
                    } else {
                        if (it.width > it.height) return it.url
                    }
                }
            }
        }
        return null
    }

    /**
     * Searches the lists in the order given. If none has a landscape entry, it falls back to the
     * first element of the first list only, whose url may be null, and otherwise returns an empty
     * string.
     */
    private fun pickLandscapeUrl(vararg lists: List<Any?>?): String? {
        lists.forEach {
            if (null != it) {
                val url = pickCoverUrl(it, false)
                if (null != url) return url
            }
        }

        val firstImg = lists.getOrNull(0)?.getOrNull(0)
        when (firstImg) {
            is ImageListBean -> {
                return firstImg.url
            }

            is CoverListBean -> {
                return firstImg.url
            }
        }

        return ""
    }

    /**
     * Runs the same search for a portrait entry, but the fallback never returns null, because a
     * missing url becomes an empty string.
     */
    private fun pickPortraitUrl(vararg lists: List<Any?>?): String {
        lists.forEach {
            if (null != it) {
                val url = pickCoverUrl(it, true)
                if (null != url) return url
            }
        }

        val firstImg = lists.getOrNull(0)?.getOrNull(0)
        when (firstImg) {
            is ImageListBean -> {
                return firstImg.url ?: ""
            }

            is CoverListBean -> {
                return firstImg.url ?: ""
            }
        }

        return ""
    }
}
