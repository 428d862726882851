/*
 * Renders one list item as a focusable card and opens playback when the card is clicked.
 * setStreamList links the playable neighbors and stores the list and position. bindStream fills in
 * the cover, title, label and watched percentage for one bean. A click does nothing until
 * bindStream has set the bean, and the scene path also needs setStreamList. A click logs an event
 * and then either pushes a player scene for the whole list at the stored position or, for
 * videoType 2, hands the bean to the long-video service.
 */
package com.alvabex.tv.plugin.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.scene.navigation.NavigationScene
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.feed.utils.ImageBindUtils
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.getCardHoriHeightCover
import com.alvabex.tv.plugin.library.common.ui.getCardHoriWidth
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.common.widget.ChannelCardView
import com.alvabex.tv.plugin.library.common.widget.LeftBottomLabel
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.service.player.PlayerStreamListSource
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.utility.JsonUtil
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class StreamItemView : RelativeLayout {

    /**
     * The card that draws all content. It mirrors this view's state and its children never take
     * focus.
     */
    private lateinit var rootView: ChannelCardView
    private var curBean: StreamBean? = null

    /**
     * Property initializers, including the router lookup, run before this body. rootView is
     * created before any focus event can reach the listener that calls it. setClipChildren(false)
     * lets the card draw outside these bounds.
     */
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        this.context = context
        setFocusableInTouchMode(true)
        initRootView(context)
        bindListeners()
        setClipChildren(false)
    }

    fun getCurBean() = curBean
    /**
     * Held weakly so this view does not keep the scene alive, which means get() can return null by
     * the time of a click.
     */
    private var navigationRef: WeakReference<NavigationScene>? = null
    private val context: Context
    private var sourceType = "unknown"
    /**
     * Index of this item in streamList, passed to the player; it stays -1 until setStreamList
     * runs.
     */
    private var position = -1
    private var streamList: List<StreamBean>? = null
    private val router = PluginServiceLocator.obtainService(
        StreamSceneFactory::class.java
    )

    fun setStreamList(streamList: List<StreamBean>,position: Int) {
        // Writes the links into the beans in place, so every view bound to the same list sees the
        // same links.
        linkStreamBeans(streamList)
        this.streamList = streamList
        this.position = position
    }

    fun bindStream(sourceType:String,dataBean: StreamBean,navigationScene: NavigationScene) {
        this.sourceType = sourceType
        this.navigationRef = WeakReference(navigationScene)
        this.curBean = dataBean
        // For cell type 321 the label is empty and no progress is set. Otherwise a percent of 46
        // shows in the label and sets a progress of 0.46.
        val percent = getPercent(dataBean)
        loadCover(dataBean)
        val leftBottomLabel = LeftBottomLabel(
            4,
            if (dataBean.cell_type != 321) "观看至$percent%" else ""
        )
        rootView.applyLayout(0, false, false, 0, 0, null)
        rootView.bind("", dataBean.title, "", dataBean.businessModel.rtLabel, leftBottomLabel)
        if (dataBean.cell_type != 321) {
            rootView.setProgress(percent / 100.0f)
        }
    }

    private fun bindListeners() {
        onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            rootView.setSelectedState(hasFocus)
        }
        setOnClickListener(clickListener)
    }

    /**
     * The log always carries group_id and group_source as strings, and videoType 2 adds album_id
     * and episode_id.
     */
    private val clickListener =
        View.OnClickListener {
            curBean?.let {curBean->
                val innerObj = JsonUtil.buildJsonObject(
                    "group_id", curBean.group_id.toString(), "group_source", curBean.group_source.toString()
                )
                if (curBean.businessModel.videoType == 2) {
                    JsonUtil.appendToJsonObject(innerObj,"album_id", curBean.businessModel.album_id)
                    JsonUtil.appendToJsonObject(innerObj,"episode_id", curBean.businessModel.episode_id)
                }
                // A sourceType of video_history logs click_video_history, and any other value logs
                // click_video_digg.
                AppLogCompat.onEventV3(if (sourceType == "video_history") "click_video_history" else "click_video_digg", innerObj)
                if (curBean.businessModel.videoType != 2) {
                    // If setStreamList was never called, the click is logged but no scene is
                    // pushed.
                    streamList?.let {streams->
                        router.pushScene(
                            navigationRef?.get(),
                            PlayerStreamListSource(streams, this.position, null)
                        )
                    }

                } else {
                    // Maps the list source to a second name passed with the raw sourceType:
                    // favorite stays favorite, video_history becomes history, and anything else
                    // becomes empty.
                    val source_type = when(sourceType){
                        "favorite"->"favorite"
                        "video_history" ->"history"
                        else ->""
                    }
                    PluginServiceLocator.obtainService(LongVideoService::class.java)
                        .playStream(getContext(), sourceType, curBean, source_type, 0)
                }
            }
        }


    private fun initRootView(context: Context) {
        rootView = ChannelCardView(context)
        this.addView(rootView)
        // The card takes on this view's pressed and focused state, while FOCUS_BLOCK_DESCENDANTS
        // keeps focus on this view instead of the card's children.
        rootView.isDuplicateParentStateEnabled = true
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            rootView.setSelectedState(hasFocus)
        }
    }

    private fun getPercent(dataBean: StreamBean?): Int {
        if (dataBean == null) {
            return 0
        }
        // Position is converted to seconds by integer division, so duration is divided to seconds
        // for cell type 321 and used as stored otherwise.
        val duration = if (dataBean.cell_type == 321) dataBean.video_duration / 1000 else dataBean.video_duration
        val currentPosition =
            PlayProgressHelper.resolveStartPosition(dataBean) / 1000
        // A start position under one second truncates to 0 and reports 100 percent.
        if (currentPosition == 0L) {
            return 100
        }
        // The ratio, capped at 1, is formatted to two decimals and scaled to a percentage. For
        // example, 0.4567 becomes ".46", which gives 46.
        val format = DecimalFormat("#.00", DecimalFormatSymbols(Locale.US))
        val progress = format.format((currentPosition.toFloat() / duration).coerceAtMost(1f))
        var percent = 0
        try {
            // A ratio of 1 or more, or a zero duration, formats as "1.00", which gives 100.
            percent = Math.round(progress.toFloat() * 100)
            // A nonzero position that rounds to 0 still shows at least 1: a ratio of 0.004 formats
            // as .00 and is raised to 1.
            if (percent == 0 && currentPosition != 0L) {
                percent = 1
            }
        } catch (e: Exception) {
        }
        return percent
    }

    private fun loadCover(dataBean: StreamBean?) {
        dataBean?.let {
            val cellType = it.cell_type
            // Cell type 0 and the fallback bind at card width and cover height; 321 uses its own
            // binder with the arguments shown.
            when (cellType) {
                0 -> ImageBindUtils.bindLongVideoImage(
                    dataBean,
                    rootView.mAivCover,
                    getCardHoriWidth(),
                    getCardHoriHeightCover()
                )
                321 -> ImageBindUtils.bindSmallVideoImage(
                    dataBean,
                    rootView.mAivCover,
                    3,
                    0
                )
                else -> ImageBindUtils.bindImage(
                    dataBean,
                    rootView.mAivCover,
                    getCardHoriWidth(),
                    getCardHoriHeightCover()
                )
            }
        }
    }

    /**
     * For each video or small-video bean, scans backward and forward to the nearest bean of that
     * kind and skips all others. For [V0, A, V2], V0's next is V2, V2's previous is V0, and A is
     * untouched. A link is written only when a neighbor is found, so an end item keeps any link it
     * held before. The worst case is quadratic in the list size.
     */
    private fun linkStreamBeans(streamList: List<StreamBean>) {
        streamList.indices.forEach { index ->
            if (StreamTypeUtils.isVideoOrSmallVideo(streamList[index])) {
                for (preIndex in index - 1 downTo 0) {
                    if (StreamTypeUtils.isVideoOrSmallVideo(streamList[preIndex])) {
                        streamList[index].preStreamBean = streamList[preIndex]
                        break
                    }
                }
                for (nextIndex in index + 1 until streamList.size) {
                    if (StreamTypeUtils.isVideoOrSmallVideo(streamList[nextIndex])) {
                        streamList[index].nextStreamBean = streamList[nextIndex]
                        break
                    }
                }
            }
        }
    }
}
