package com.alvabex.tv.plugin.videolayer.playcontrol.cards

import android.content.Context
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.feed.event.CategorySelectEvent
import com.alvabex.tv.plugin.common.business.videolayer.base.PlayerLayerCommand
import com.alvabex.tv.plugin.common.business.videolayer.event.PlaySettingChangeEvent
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.utility.PremiumStreamChecker
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.PopVideoBoardButton
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.playback.TextureLayoutHelper
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.service.playback.ExtendedFeedView
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.player.TvStreamScene as AbsPlayerScene
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.tv.plugin.videolayer.playcontrol.PlayControlReporter
import com.alvabex.tv.plugin.videolayer.playcontrol.UnifiedPlayControlLayout
import com.alvabex.tv.plugin.widget.FocusedTextView
import com.alvabex.utility.ContextUtils
import com.ss.android.messagebus.MessageBus
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

class PlayControlItemHolder(itemView: View, val context: Context, private val itemType: Int, val playControlLayout: UnifiedPlayControlLayout): RecyclerView.ViewHolder(itemView), WeakHandler.IHandler {

    private val titleView: FocusedTextView = itemView.findViewById(R.id.item_btn_list_title)
    private val container: LinearLayout = itemView.findViewById(R.id.item_btn_list_content)

    private var fillScreen = computeFillScreen()
    private var streamBean: StreamBean? = playControlLayout.streamBean
    private val videoLayer: BaseVideoLayer? = playControlLayout.getVideoLayer()
    private val playerService: StreamSceneFactory = PluginServiceLocator.obtainService(StreamSceneFactory::class.java)

    init {
        when (itemType) {
            VIDEO_SCALE_CARD -> {
                titleView.text = "画面比例"
                addButtons(listOf(
                    AbsPluginApplication.getInst().resources.getString(R.string.force_fullscreen),
                    AbsPluginApplication.getInst().resources.getString(R.string.origin_scale)
                ), itemType)
                container.getChildAt(0).isActivated = fillScreen
                container.getChildAt(1).isActivated = !fillScreen
                ViewShakeHelper.setDirectionalKeyListener(container.getChildAt(0), false, false, true, false)
                ViewShakeHelper.setDirectionalKeyListener(container.getChildAt(1), false, false, false, true)
                bindFillScreenListeners()
            }
            SKIP_START_END_CARD -> {
                titleView.text = "跳过片头片尾"
                addButtons(listOf(
                    AbsPluginApplication.getInst().resources.getString(R.string.no_skip),
                    AbsPluginApplication.getInst().resources.getString(R.string.auto_skip)
                ), itemType)
                container.getChildAt(0).isActivated = !VideoPlayHelper.instance.skipStartEnable
                container.getChildAt(1).isActivated = VideoPlayHelper.instance.skipStartEnable
                ViewShakeHelper.setDirectionalKeyListener(container.getChildAt(0), false, false, true, false)
                ViewShakeHelper.setDirectionalKeyListener(container.getChildAt(1), false, false, false, true)
                bindSkipListeners()
            }
            MORE_CARD -> {
                titleView.text = "更多"
                val items: MutableList<String> = ArrayList()
                if (shouldShowHomeButton()) {
                    items.add(AbsPluginApplication.getInst().resources.getString(R.string.main_page))
                }
                items.add(AbsPluginApplication.getInst().resources.getString(R.string.feed_back))
                if (!ChannelUtils.isContentReportHidden()) {
                    items.add(AbsPluginApplication.getInst().resources.getString(R.string.content_report))
                }
                addButtons(items, itemType)
                bindMoreListeners()
            }
            else -> {}
        }
    }

    private fun addButtons(strings: List<String>, type: Int) {
        when (type) {
            VIDEO_SCALE_CARD -> {
                strings.forEach{
                    val btn = PopVideoBoardButton(context)
                    btn.setDesc(it)
                    btn.refreshBackground(PremiumStreamChecker.isPremiumStream(streamBean))
                    val layoutParams = LinearLayout.LayoutParams(
                        VUIUtils.dp2px(130f),
                        VUIUtils.dp2px( 42f)
                    )
                    // 设置marginRight
                    layoutParams.rightMargin = VUIUtils.dp2px( 18f)
                    container.addView(btn, layoutParams)
                }
            }
            SKIP_START_END_CARD -> {
                strings.forEach{
                    val btn = PopVideoBoardButton(context)
                    btn.setDesc(it)
                    btn.refreshBackground(PremiumStreamChecker.isPremiumStream(streamBean))
                    val layoutParams = LinearLayout.LayoutParams(
                        VUIUtils.dp2px(130f),
                        VUIUtils.dp2px(42f)
                    )
                    // 设置marginRight
                    layoutParams.rightMargin = VUIUtils.dp2px(18f)
                    container.addView(btn, layoutParams)
                }
            }
            MORE_CARD -> {
                strings.forEachIndexed { index: Int, s: String ->
                    addButton(index, strings.size, s)
                }
            }
            else -> {}
        }
    }

    private fun addButton(index: Int, total: Int, s: String) {
        val btn = LayoutInflater.from(context).inflate(R.layout.layout_ui_common_button, null) as CommonButton
        btn.setDescString(s)
        btn.showFocusEffect(PremiumStreamChecker.isPremiumStream(streamBean))
        container.addView(btn, index)
        val layoutParams = LinearLayout.LayoutParams(
            VUIUtils.dp2px(130f),
            VUIUtils.dp2px(42f)
        )
        // 设置marginRight
        layoutParams.rightMargin = VUIUtils.dp2px(18f)
        btn.layoutParams = layoutParams
        if(index == 0) {
            if(index == total - 1) {
                ViewShakeHelper.setDirectionalKeyListener(container.getChildAt(index), false ,true, true, true)
            }else{
                ViewShakeHelper.setDirectionalKeyListener(container.getChildAt(index), false ,true, true, false)
            }
        }else {
            if(index == total - 1) {
                ViewShakeHelper.setDirectionalKeyListener(container.getChildAt(index), false ,true, false, true)
            }else{
                ViewShakeHelper.setDirectionalKeyListener(container.getChildAt(index), false ,true, false, false)
            }
        }
    }

    override fun handleMsg(msg: Message?) {
        if (msg?.what == 39321) {
            videoLayer?.execCommand(PlayerLayerCommand(100))
        }
    }

    fun refresh()
    {
        streamBean = playControlLayout.streamBean
        when (itemType) {
            VIDEO_SCALE_CARD -> {
                updateFillScreenState()
                PlayControlReporter.reportControlPanelModuleShow("fillscreen")
                PlayControlReporter.reportAspectRatio("force_fullscreen", 0)
                PlayControlReporter.reportAspectRatio("origin_ratio", 0)
            }
            SKIP_START_END_CARD -> {
                updateSkipState()
                PlayControlReporter.reportControlPanelModuleShow("skip")
                PlayControlReporter.reportSkip("no_skip", 0)
                PlayControlReporter.reportSkip("auto_skip", 0)
            }
            MORE_CARD -> {
                PlayControlReporter.reportControlPanelModuleShow("more")
                if (shouldShowHomeButton()) {
                    PlayControlReporter.reportMoreClick("home", 0)
                }
                PlayControlReporter.reportMoreClick("error_report", 0)
                PlayControlReporter.reportMoreClick("content_report", 0)
            }
        }
        refreshButtonBackgrounds()
   }

    private fun refreshButtonBackgrounds(){
        for (i in 0 until container.childCount) {
            val v = container.getChildAt(i)
            if (v is CommonButton) {
                v.showFocusEffect(PremiumStreamChecker.isPremiumStream(streamBean))
            }
            if (v is PopVideoBoardButton) {
                v.refreshBackground(PremiumStreamChecker.isPremiumStream(streamBean))
            }
        }
    }

    fun updateFillScreenState(){
        val curFillScreen = computeFillScreen()
        if(container.childCount >= 2) {
            if(curFillScreen!=fillScreen){
                container.getChildAt(0).isActivated = curFillScreen
                container.getChildAt(1).isActivated = !curFillScreen
            }
        }
    }

    fun updateSkipState(){
        if(container.childCount >= 2) {
            val newSkipStartEnable = VideoPlayHelper.instance.skipStartEnable
            if(newSkipStartEnable!=container.getChildAt(1).isActivated){
                container.getChildAt(0).isActivated = !VideoPlayHelper.instance.skipStartEnable
                container.getChildAt(1).isActivated = VideoPlayHelper.instance.skipStartEnable
            }
        }
    }

    private fun bindFillScreenListeners() {
        for (i in 0 until container.childCount){
            container.getChildAt(i)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if(!v.isActivated) {
                        v.isActivated = true
                        container.getChildAt(1-i).isActivated = false

                        fillScreen = i==0
                        playControlLayout.setIsFillScreen(fillScreen)
                        if (!isLongVideo()) {
                            TextureLayoutHelper.setTextureLayoutEnabled(fillScreen)
                        }
                        val textureLayout = if (fillScreen) 1 else 0
                        streamBean?.businessModel?.textureLayout = textureLayout
                        playControlLayout.simpleMediaView?.apply {
                            layerHostMediaLayout?.setTextureLayout(textureLayout)
                            if(isPaused) play()
                        }
                        if (i==0) PlayControlReporter.reportAspectRatio("force_fullscreen", 1)
                        else PlayControlReporter.reportAspectRatio("origin_ratio", 1)
                        MessageBus.post(PlaySettingChangeEvent(playControlLayout.getCurSpeed(), textureLayout))

                        v?.post(object : Runnable {
                            override fun run() {
                                playControlLayout.showControl()
                            }
                        })
                    }
                }
            })

        }
    }

    private fun bindSkipListeners(){
        // 第一个按钮
        container.getChildAt(0)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(!v.isActivated){
                    VideoPlayHelper.instance.skipStartEnable = false
                    v.isActivated = true
                    container.getChildAt(1).isActivated=false
                    SharedPrefHelper.getInstance().putBoolean(
                        "player_config", "skip_start_end_enable", false)
                    PlayControlReporter.reportSkip("no_skip", 1)
                }

            }
        })


        // 第二个按钮
        container.getChildAt(1)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(!v.isActivated){
                    VideoPlayHelper.instance.skipStartEnable = true
                    v.isActivated = true
                    container.getChildAt(0).isActivated=false
                    VideoPlayHelper.instance.skipStartShowToast = true
                    SharedPrefHelper.getInstance().putBoolean(
                        "player_config", "skip_start_end_enable", true)
                    PlayControlReporter.reportSkip("auto_skip", 1)
                }
            }
        })
    }

    private fun bindMoreListeners() {
        for (i in 0 until container.childCount) {
            val btn = container.getChildAt(i) as CommonButton

            if( btn.getTextView().text == AbsPluginApplication.getInst().resources.getString(R.string.main_page) ){
                btn.setIconRes(R.drawable.icon_play_control_homepage)
                btn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // 切换回首页
                        openCategoryPage()
                        PlayControlReporter.reportMoreClick("home", 1)
                    }
                })
            }else if( btn.getTextView().text == AbsPluginApplication.getInst().resources.getString(R.string.feed_back) ){
                btn.setIconRes(R.drawable.icon_play_control_feedback)
                btn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (PluginSettings.inst().mIadInFeed.enable()) {
                            VideoContext.findVideoContext(context)?.notifyEvent(
                                CommonLayerEvent(
                                    10153
                                )
                            )
                        }
                        // 跳转反馈页面
                        PluginServiceLocator.obtainService(IMineService::class.java).goUserFeedbackActivity(context)
                        PlayControlReporter.reportMoreClick("error_report", 1)
                    }
                })
            }else if( btn.getTextView().text == AbsPluginApplication.getInst().resources.getString(R.string.content_report) ){
                btn.setIconRes(R.drawable.icon_play_control_content_report)
                btn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (PluginSettings.inst().mIadInFeed.enable()) {
                            VideoContext.findVideoContext(context)?.notifyEvent(
                                CommonLayerEvent(
                                    10153
                                )
                            )
                        }
                        playControlLayout.showControl()
                        videoLayer?.notifyEvent(
                            CommonLayerEvent(
                                10093,
                                PlayControlReporter.getTriggerAction()
                            )
                        )
                        PlayControlReporter.reportMoreClick("content_report", 1)
                    }
                })
            }
        }
    }

    private fun openCategoryPage() {
        val feedView =
            PluginServiceLocator.obtainService(FeedView::class.java)
        var categoryId = feedView.getSelectedIndex()
        if (categoryId < 0) {
            categoryId = 1
        }
        MessageBus.post(CategorySelectEvent(categoryId))
        val activity = ContextUtils.getActivity(context)
        if (!playerService.canEnter(activity)) {
            val fullScreen = VideoContext.getVideoContext(context).isFullScreen
            val fullScreenNow = VideoContext.getVideoContext(context).isFullScreen
            if (!fullScreen || fullScreenNow) {
                VideoContext.getVideoContext(context).notifyEvent(
                    CommonLayerEvent(
                        10131
                    )
                )
            }
        }
        PluginServiceLocator.obtainService(FeedView::class.java)?.run {
            val feedsIntent = buildHomeIntent(context)
            feedsIntent.putExtra("category_id", getSelectedCategory())
            context.startActivity(feedsIntent)
        }

        val isExtendedFeedView = activity is ExtendedFeedView
        if (!isExtendedFeedView) {
            activity.finish()
        }
        if (isExtendedFeedView) {
            val feedActivity = activity as ExtendedFeedView
            if (feedActivity.currentScene is AbsPlayerScene) {
                (feedActivity.currentScene as AbsPlayerScene).onLoadComplete()
            }
        }
    }

    private fun shouldShowHomeButton(): Boolean {
        return if (streamBean?.businessModel?.isRadicalIncentive == true) {
            false
        } else {
            val categoryCondition =
                "xg_tv_feed" != streamBean?.businessModel?.category_name &&
                        TvConstants.CATEGORY_IMMERSIVE_TAB != streamBean?.businessModel?.category_name
            categoryCondition
        }
    }

    fun isLongVideo(): Boolean {
        val liteTheater = streamBean?.businessModel?.videoType
        return liteTheater == 2
    }

    fun computeFillScreen(): Boolean {
        return if (isLongVideo()) videoLayer?.playEntity?.playSettings?.textureLayout == 1
        else TextureLayoutHelper.getTextureLayoutEnabled()
    }

    companion object {
        const val SKIP_START_END_CARD = 22
        const val VIDEO_SCALE_CARD = 21
        const val MORE_CARD = 23
    }

}
