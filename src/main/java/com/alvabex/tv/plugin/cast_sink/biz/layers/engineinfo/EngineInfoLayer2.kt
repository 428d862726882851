/*
 * Shows a debug text overlay of playback engine details for the current stream, 400 dp wide and
 * full height. The event handler and the delayed-message handler both call updateEngineInfo to
 * rebuild the text; some events clear it instead. Stream data is read from the "streamBean" entry
 * of the play entity's bundle on each call, so the text reflects whatever bean is attached at that
 * moment. The TextView must be created in onCreateView before any event touches it.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.engineinfo

import android.content.Context
import android.graphics.Color
import android.os.Message
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.cast_sink.biz.layers.CastVideoLayerType
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.cast_sink.biz.SinkVideoPlayerControllerProxy
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

internal class EngineInfoLayer2 : BaseVideoLayer(){
    private lateinit var textView: TextView

    private lateinit var rootView: FrameLayout

    override fun getZIndex(): Int {
        return CastVideoLayerType.LAYER_TYPE_ENGINE_INFO.ordinal
    }

    /**
     * The same list instance is returned by getSupportEvents on every call.
     */
    private val supportedEvents = arrayListOf(112, 102, 101, 300 , 201)

    override fun onCreateView(context: Context?, inflater: LayoutInflater?): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
        if (context == null) {
            return super.onCreateView(context, inflater)
        }

        // The root is kept across view creation, and its TextView is replaced on each call.
        if (!this::rootView.isInitialized) {
            rootView = FrameLayout(context)
        }
        // Clearing first keeps exactly one TextView in the root when the view is created again.
        rootView.removeAllViews()

        textView = TextView(context)
        rootView.addView(textView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        )

        // The width is 400 dp converted to pixels for this device, and the height fills the
        // parent.
        val layoutParams = RelativeLayout.LayoutParams(
            UIUtils.dip2Px(context, 400f).toInt(),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return mutableListOf(Pair(rootView, layoutParams))
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportedEvents
    }

    override fun handleMsg(msg: Message?) {
        super.handleMsg(msg)
        // Delayed refresh scheduled after event 201
        if (msg?.what == 10001) {
            // Engine info is read when the message fires, not when it was scheduled.
            updateEngineInfo(videoStateInquirer.engineInfo)
        }
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        when (event?.type) {
            112 -> {
                // The timestamp is set before the text is built so the first-frame delta uses it.
                getStreamBean()?.businessModel?.render_start_time = System.currentTimeMillis()
                updateEngineInfo(videoStateInquirer.engineInfo)
            }
            102,101 -> {
                // Cancelling the pending refresh keeps a scheduled update from refilling the text
                // after it was cleared.
                textView.text = ""
                handler.removeMessages(10001)
            }
            201 -> {
                // Removing before sending leaves one pending refresh at most: events 201 at 0 s
                // and 3 s give a single refresh at 8 s.
                handler.removeMessages(10001)
                handler.sendEmptyMessageDelayed(10001, 5000)
            }
        }
        // Every event, handled or not, is still passed to the base layer.
        return super.handleVideoEvent(event)
    }

    private fun updateEngineInfo(engineInfo: String?) {
        val videoPlayInfo: String? = getStreamBean()?.video_play_info

        // A null engine info gives text made only of the appended lines.
        val payInfoBuilder = StringBuilder(engineInfo ?: "")
        payInfoBuilder.append("\n\t感知首帧=")
            .append(getStreamBean()?.businessModel?.let { it.render_start_time- it.video_start_time }?:0L)
            .append("\n\t是否加密HLS流=")
            .append(if (isHlsEncrypted()) "是" else "否")
            .append("\n\t是否DRM视频=")
            .append(if (isDrm()) "是" else "否")
            .append("\n\t是否开启engine复用=")
            .append(if (PluginSettings.inst().mVideoEngineReuse.enable()) "是" else "否")
            .append("\n\t是否VideoModel=")
            .append(if (videoPlayInfo.isNullOrEmpty()) "否" else "是")
            .append("\n\t投屏协议=")
            .append(SinkVideoPlayerControllerProxy.instance.getPlayInfo()?.eventInfo?.protocol)
            .append("\n\t透传业务参数=")
            .append(ThreadHelper.getBusinessExtra()?.toString() ?: "")
            .append("\n\turl=")
            .append(SinkVideoPlayerControllerProxy.instance.getPlayInfo()?.targetResolutionInfo()?.url ?: "")
            .append("\n\t清晰度=")
            .append(SinkVideoPlayerControllerProxy.instance.getPlayInfo()?.targetResolutionInfo()?.showResolution ?: "")
            .append("\n\t投屏插件=")
            .append("lelink")


        // Color and size are applied again on every update.
        textView.text = (payInfoBuilder)
        textView.setTextColor(Color.RED)
        textView.textSize = 10f
    }

    private fun isHlsEncrypted(): Boolean {
        // The stream counts as encrypted HLS only when its play key token is non-empty; a missing
        // bean or token gives false.
        return !TextUtils.isEmpty(getStreamBean()?.getPlay_key_token())
    }

    private fun isDrm(): Boolean {
        // A missing bean, model or flag compares unequal to true and yields false.
        return getStreamBean()?.businessModel?.isDrm == true
    }


    private fun getStreamBean(): StreamBean? {
        // The safe cast returns null when the bundle, the entry or its type is missing.
        return playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
    }
}
