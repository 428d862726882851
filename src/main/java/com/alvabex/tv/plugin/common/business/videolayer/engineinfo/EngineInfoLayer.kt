/*
 * Shows a red debug text panel on top of the video, listing the player engine's info string
 * followed by details of the current stream, and can upload those details as a debug report. Video
 * events drive it: one event fills the panel at once, another schedules a refresh five seconds
 * later through the layer handler's message 10001, two others clear it, and another uploads the
 * report. The panel is built in onCreateView and filled by updateVideoInfo, which calls initLayer
 * before touching textView. A long press on the text copies a link built from the stream's group
 * id.
 */
package com.alvabex.tv.plugin.common.business.videolayer.engineinfo

import android.content.Context
import android.graphics.Color
import android.os.Message
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.lightrx.Subscription
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.LogFeedbackUploader
import com.alvabex.tv.plugin.library.common.utility.ClipboardUtil
import com.alvabex.tv.plugin.video.VideoUtils
import com.ss.android.videoshop.api.stub.SimpleVideoStateInquirer
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.ILayerHost
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class EngineInfoLayer: BaseVideoLateInitLayer() {

    /**
     * handleVideoEvent has branches only for 201, 112, 102, 101 and -9999; 300 and 601 are
     * subscribed but only reach the base class.
     */
    private val supportEvents = arrayListOf(
        112, 102, 101, 300,
        601, 201, -9999
    )

    /**
     * Measured in dp and converted to pixels in onCreateView; the panel always fills the parent's
     * height.
     */
    private val engineInfoViewWidth = 400.0f //引擎信息面板的宽度

    private lateinit var rootView: LinearLayout

    private lateinit var textView: TextView

    /**
     * Overwritten on every upload, so onUnregister can only cancel the most recent one.
     */
    var subscription: Subscription? = null

    override fun onCreateView(context: Context?, inflater: LayoutInflater?): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
        // Without a context nothing is built and the base class result is returned.
        context ?: return super.onCreateView(context, inflater)

        // The root container is built once and kept for later calls, and a new TextView is created
        // on every call, replacing the previous one.
        if (!this::rootView.isInitialized) {
            rootView = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }
        }

        textView = TextView(context).apply {
            // The listener returns the click handler's result, so a stream without a group id
            // leaves the long press unconsumed.
            setOnLongClickListener {
                onReleaseInfoLongClick()
            }
        }

        // Clearing first drops the TextView from an earlier call so only the new one is shown.
        rootView.removeAllViews()
        rootView.addView(textView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        return mutableListOf(
            Pair(
                rootView,
                RelativeLayout.LayoutParams(
                    UIUtils.dip2Px(context, engineInfoViewWidth).toInt(),
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            )
        )
    }

    private fun onReleaseInfoLongClick(): Boolean {
        // A null group id gives a null string through the safe call, so this returns false without
        // copying.
        if (getStreamBean()?.group_id?.toString().isNullOrEmpty()) return false
        ClipboardUtil.copyText(context, "", "www.video-site.example/${getStreamBean()?.group_id}?cqc_enter_from=tv")
        ToastUtils.showCenterToast(context, "复制成功", Toast.LENGTH_SHORT)
        return true
    }

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_ENGINE_INFO.ordinal
    }

    private fun updateVideoInfo(info : String?) {
        initLayer()
        // A null engine info string starts the text empty; every detail is then appended on its
        // own tab-indented line.
        val strBuilder = StringBuilder(info ?: "")
        strBuilder.append("\n\t片源=${if (getStreamBean()?.isWasuSdk()==true) "wasu" else "西瓜"}")
        // The first-frame figure is render_start_time minus video_start_time, e.g. 1500 − 1000 =
        // 500, or 0 when there is no business model.
        strBuilder.append("\n\t感知首帧=${getStreamBean()?.businessModel?.run { render_start_time - video_start_time } ?: 0}")
        strBuilder.append("\n\t是否加密HLS流=${if (isEncryptHLS()) "是" else "否"}")
        strBuilder.append("\n\t是否DRM视频=${if (isDrm()) "是" else "否"}")
        strBuilder.append("\n\t是否开启engine复用=${engineReuse()}")
        strBuilder.append("\n\t是否VideoModel=${if(isVideoModel(getStreamBean())) "是" else "否"}")
        strBuilder.append("\n\t标题=${getStreamBean()?.title}")
        strBuilder.append("\n\tgid=${getStreamBean()?.group_id}")
        strBuilder.append("\n\tvid=${getStreamBean()?.video_id}")
        strBuilder.append("\n\tlog_id=${getStreamBean()?.businessModel?.logId}")
        textView.setText(strBuilder)
        textView.setTextColor(Color.RED)
        textView.setTextSize(10F)
    }

    private fun engineReuse(): String{
        // The inquirer's own reuse flag wins; only other inquirer types fall back to the plugin
        // setting.
        return if (videoStateInquirer is SimpleVideoStateInquirer) {
            if ((videoStateInquirer as? SimpleVideoStateInquirer)?.isEngineReuse() == true) "是" else "否"
        } else if (PluginSettings.inst().mVideoEngineReuse.enable()) "是" else "否"
    }

    private fun isVideoModel(bean: StreamBean?) : Boolean {
        // False for a null bean, an empty video id, or when there is neither play info nor a video
        // model.
        if(bean == null || bean.video_id.isNullOrEmpty() || (bean.video_play_info.isNullOrEmpty() && bean.businessModel?.videoModel==null)) return false
        // A missing creation time also returns false. Example: created 3000 ms ago with a valid
        // time of 5000 gives true; exactly 5000 gives false.
        val createTime = System.currentTimeMillis() - (bean.businessModel?.createTimeMillis ?: return false)
        val validTime = PluginSettings.inst().mShortVideoModelValidTime.get()
        return createTime < validTime
    }

    private fun isEncryptHLS(): Boolean {
        return getStreamBean()?.play_key_token.isNullOrEmpty().not()
    }

    private fun isDrm():Boolean{
        return getStreamBean()?.businessModel?.isDrm == true
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportEvents
    }

    override fun handleMsg(msg: Message?) {
        super.handleMsg(msg)
        // 10001 is the delayed refresh that handleVideoEvent schedules.
        if (msg?.what == 10001) {
            updateVideoInfo(videoStateInquirer.engineInfo)
        }
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        when (event?.type) {
            201 -> {
                //5秒后刷新引擎信息
                handler.removeMessages(10001)
                handler.sendEmptyMessageDelayed(10001, 5 * 1000L)
            }
            112 -> {
                getStreamBean()?.let {
                    // Stamping the render time here makes the first-frame figure in the following
                    // update end at this moment.
                    it.businessModel?.render_start_time = System.currentTimeMillis()
                }
                updateVideoInfo(videoStateInquirer.engineInfo)
            }
            102,
            101 -> {
                // The text view may not exist yet, so it is only cleared once the layer is
                // initialized; the pending refresh is cancelled either way.
                if (inited()) {
                    textView.text = ""
                }
                handler.removeMessages(10001)
            }
            -9999 -> {
                postDebugInfo(videoStateInquirer?.currentPosition ?: 0)
            }
        }
        // Every event still goes to the base class, whichever branch ran.
        return super.handleVideoEvent(event)
    }

    private fun getStreamBean(): StreamBean? {
        // Null when the bundle is missing or holds no StreamBean under that key.
        return playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
    }

    override fun onUnregister(host: ILayerHost?) {
        super.onUnregister(host)
        if (subscription?.isUnsubscribed == false) {
            subscription?.unsubscribe()
        }
    }

    private fun postDebugInfo(currentPosition: Int) {
        getStreamBean()?.let { video ->
            val duration = if (video.businessModel?.videoType == 3) video.video_duration / 1000 else video.video_duration
            // Arguments alternate key then value; cur_time uses integer division, so 65500 is
            // reported as 65.
            subscription = LogFeedbackUploader.uploadDebugInfo(
                "group_id", "${video.group_id}",
                "log_id", "${video.businessModel?.logId ?: ""}",
                "title", "${video.title ?: ""}",
                "vid", "${video.video_id ?: ""}",
                "cur_time", "${currentPosition / 1000}秒",
                "total_time", "${duration}秒",
                "drm", if (isDrm()) "1" else "0",
                "video_type", "${video.businessModel?.videoType ?: ""}",
                "player", if (video.businessModel?.videoType == 3) "${VideoUtils.getPortPlayerType()}" else "${VideoUtils.getLandPlayerType()}"
            )
        }
    }
}
