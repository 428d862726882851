/*
 * Draws a debug overlay on the video player: a 400 dp wide vertical column with small red text
 * listing the engine info string and details of the current stream. handleVideoEvent drives it.
 * Event 201 schedules message 10001 five seconds later on the layer handler, and handleMsg turns
 * that message into a refresh. Events 101 and 102 clear the text and cancel the refresh, 112
 * stamps the render start time and refreshes at once, and -9999 uploads a debug record whose
 * subscription onUnregister cancels. Stream details are read again on each use from the play
 * entity's bundle.
 */
package com.alvabex.tv.plugin.video.videolayers.engineinfo

import android.content.Context
import android.graphics.Color
import android.os.Message
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.LogFeedbackUploader
import com.alvabex.tv.plugin.video.VideoUtils
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.ILayerHost
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class EngineInfoLayer : BaseVideoLateInitLayer() {
    /**
     * Written here and also read and written through EngineInfoLayerRootViewReference.
     */
    internal lateinit var rootView: LinearLayout
    private lateinit var textView: TextView

    /**
     * Returned by getSupportEvents; 300 and 601 have no branch in handleVideoEvent and only reach
     * the superclass.
     */
    private val supportEvents = arrayListOf<Int>(
        112,
        102,
        101,
        300,
        601,
        201,
        -9999
    )

    var subscription: Subscription? = null

    /**
     * rootView is created once and kept across calls, but each call adds a fresh TextView to it
     * and points textView at the newest one.
     */
    override fun onCreateView(context: Context?, inflater: LayoutInflater?): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
        if (context == null) return super.onCreateView(context, inflater)
        if (!::rootView.isInitialized) {
            rootView = LinearLayout(context)
            rootView.orientation = LinearLayout.VERTICAL
        }
        textView = TextView(context)
        rootView.addView(textView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return mutableListOf(Pair(rootView, RelativeLayout.LayoutParams(UIUtils.dip2Px(context, 400.0f).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)))
    }

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_ENGINE_INFO.ordinal
    }

    /**
     * textView is lateinit and set only in onCreateView, so initLayer runs before it is written.
     */
    private fun updateVideoInfo(debugInfo: String?) {
        initLayer()
        val textBuilder = StringBuilder(debugInfo ?: "")
        textBuilder.append("\n\t感知首帧=")
        // Time from video start to render start, e.g. 1500 - 1200 = 300; 0 when there is no stream
        // or business model.
        val delay = getStreamBean()?.businessModel?.let {
            it.render_start_time - it.video_start_time
        } ?: 0L
        textBuilder.append(delay)
        textBuilder.append("\n\t是否加密HLS流=")
        textBuilder.append(if (isEncryptHLS()) "是" else "否")
        textBuilder.append("\n\t是否DRM视频=")
        textBuilder.append(if (isDrm()) "是" else "否")
        textBuilder.append("\n\t是否开启engine复用=")
        textBuilder.append(if (PluginSettings.inst().mVideoEngineReuse.enable()) "是" else "否")
        textBuilder.append("\n\t是否VideoModel=")
        textBuilder.append(if (isVideoModel(getStreamBean())) "是" else "否")
        textBuilder.append("\n\t标题=")
        textBuilder.append(getStreamBean()?.title)
        textBuilder.append("\n\tgid=")
        textBuilder.append(getStreamBean()?.group_id)
        textBuilder.append("\n\tvid=")
        textBuilder.append(getStreamBean()?.video_id)
        textBuilder.append("\n\tlog_id=")
        textBuilder.append(getStreamBean()?.businessModel?.logId)
        textView.text = textBuilder
        textView.setTextColor(Color.RED)
        textView.textSize = 10f
    }

    /**
     * True only for a stream that has a video id and either play info or a video model, and whose
     * business model was created less than mVideoModelValidTime ago. For example, a model created
     * 2000 ms ago gives true with a limit of 3000 and false with a limit of 1500.
     */
    private fun isVideoModel(streamBean: StreamBean?): Boolean {
        if (streamBean == null || TextUtils.isEmpty(streamBean.video_id) || (TextUtils.isEmpty(streamBean.video_play_info) && streamBean.businessModel?.videoModel == null)) {
            return false
        }
        return streamBean.businessModel?.let { System.currentTimeMillis() - it.createTimeMillis < PluginSettings.inst().mVideoModelValidTime.get() } ?: false
    }

    private fun isEncryptHLS(): Boolean {
        return !TextUtils.isEmpty(getStreamBean()?.play_key_token)
    }

    private fun isDrm(): Boolean {
        // == true turns a missing stream or business model into false.
        return getStreamBean()?.businessModel?.isDrm == true
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportEvents
    }

    override fun handleMsg(msg: Message?) {
        super.handleMsg(msg)
        // 10001 is the delayed engine info refresh scheduled on event 201
        if (msg?.what == 10001) {
            val videoStateInquirer = getVideoStateInquirer()
            updateVideoInfo(videoStateInquirer.engineInfo)
        }
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        when (event?.type) {
            // Removing before sending keeps at most one refresh pending, so a repeat restarts the
            // wait: events at 0 s and 3 s give one refresh at 8 s.
            201 -> {
                handler.removeMessages(10001)
                handler.sendEmptyMessageDelayed(10001, 5_000)
            }
            102,
            101 -> {
                // The inited check avoids touching textView before onCreateView has assigned it.
                if (inited()) {
                    textView.text = ""
                }
                handler.removeMessages(10001)
            }
            // render start
            112 -> {
                // Stored before the refresh so that the delay line uses this render time.
                getStreamBean()?.businessModel?.render_start_time = System.currentTimeMillis()
                val videoStateInquirer = getVideoStateInquirer()
                updateVideoInfo(videoStateInquirer.engineInfo)
            }
            -9999 -> {
                val videoStateInquirer = getVideoStateInquirer()
                postDebugInfo(videoStateInquirer?.currentPosition ?: 0)
            }
        }
        return super.handleVideoEvent(event)
    }

    private fun getStreamBean(): StreamBean? {
        return this.playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
    }

    override fun onUnregister(host: ILayerHost?) {
        super.onUnregister(host)
        if (subscription?.isUnsubscribed == false) {
            subscription?.unsubscribe()
        }
    }

    /**
     * Uploads key-value pairs, sending nulls as empty text and the position in whole seconds by
     * integer division, e.g. 65432 → 65. When videoType is 3 the duration is also divided by 1000
     * and the portrait player type is reported; otherwise the duration goes as stored with the
     * landscape type.
     */
    private fun postDebugInfo(position: Int) {
        getStreamBean()?.let { streamBean ->
            subscription = LogFeedbackUploader.uploadDebugInfo(
                "group_id", streamBean.group_id.toString(),
                "log_id", streamBean.businessModel.logId ?: "",
                "title", streamBean.title ?: "",
                "vid", streamBean.video_id ?: "",
                "cur_time", "${position / 1000}秒",
                "total_time",
                "${if (streamBean.businessModel.videoType == 3) streamBean.video_duration / 1000 else streamBean.video_duration}秒",
                "drm", if (isDrm()) "1" else "0",
                "video_type", streamBean.businessModel.videoType.toString(),
                "player", if (streamBean.businessModel.videoType == 3) VideoUtils.getPortPlayerType().toString() else VideoUtils.getLandPlayerType().toString()
            )
        }
    }
}
