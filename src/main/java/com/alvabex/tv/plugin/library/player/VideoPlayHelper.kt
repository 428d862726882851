/*
 * Prepares and starts playback of short (type 1), long (type 2) and small (type 3) StreamBeans on
 * a SimpleMediaView, and can pre-render a video on a spare engine. The play* overloads all lead
 * into playVideo. playVideo picks an engine factory and a reuse mode, then settles
 * config.resolution from stored preferences, auto-selection, the downgrade controllers and a login
 * cap. It then binds directly, or, when ChannelUtils.isHebei() is true, fetches a play address
 * first and binds from PlayAddressSubscriber. bindLayers adds and removes overlay layers per type,
 * copies fields into the PlaybackController, fills the PlayEntity bundle with switches and the
 * start position, and calls container.play(). Resolution and skip-start state live in object
 * fields loaded from preferences on first access, and playRouteInfo is one-shot state cleared
 * after it is used.
 */
package com.alvabex.tv.plugin.library.player

import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.bytedance.dataplatform.app_framework.Experiments
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.lightrx.Subscriber
import com.alvabex.storage.file.EnvironmentUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingBean
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager
import com.alvabex.tv.plugin.app.framework.settings.DeviceUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.StreamBeanConverter.deepVideoToStreamBean
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.DeepVideoInfoResponse
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.common.utility.crashdata.CrashDataHelper
import com.alvabex.tv.plugin.library.common.utility.video.CoverImageLoader
import com.alvabex.tv.plugin.library.common.utility.video.WatchTimeStore
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory
import com.alvabex.tv.plugin.library.common.widget.ImageBackgroundHelper
import com.alvabex.tv.plugin.library.player.playback2.PlaybackStateListener
import com.alvabex.tv.plugin.library.player.common.NetClientProvider
import com.alvabex.tv.plugin.library.player.common.PlaybackController
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.data.VideoUrlRepository
import com.alvabex.tv.plugin.library.player.engine.LongVideoEngineFactory
import com.alvabex.tv.plugin.library.player.engine.ShortVideoEngineFactory
import com.alvabex.tv.plugin.library.player.engine.SmallVideoEngineFactory
import com.alvabex.tv.plugin.library.player.event.CacheDirEvent
import com.alvabex.tv.plugin.library.player.event.PlayerEventKeys
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager
import com.alvabex.tv.plugin.library.player.playback.ResolutionSwitcher
import com.alvabex.tv.plugin.library.player.playback.SceneNameMapper
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.library.player.resolution.ResolutionDowngradeController
import com.alvabex.tv.plugin.library.player.resolution.ResolutionSelector
import com.alvabex.tv.plugin.library.player.resolution.ResolutionStrategy
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils
import com.alvabex.tv.plugin.library.player.provider.PlayerProvider
import com.alvabex.tv.plugin.library.player.report.PlayerSettingsReporter
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.tv.plugin.video.VideoUtils
import com.ss.android.videoshop.api.IVideoEngineFactory
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.controller.VideoController
import com.ss.android.videoshop.controller.WasuVideoControllerCategory
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.android.videoshop.pref.VideoPref
import com.ss.android.videoshop.settings.PlaySettings
import com.ss.android.videoshop.utils.VideoUIUtils
import com.ss.ttm.player.PlaybackParams
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.model.VideoModel
import com.ss.ttvideoengine.net.TTVNetClient
import org.json.JSONException
import org.json.JSONObject

/**
 * A single shared instance. Its init block and property initializers run once, in declaration
 * order, on first access, so the preference reads and the resolution_selected event in
 * loadLandResolution happen at that moment.
 */
object VideoPlayHelper {
    /**
     * Exposes the object as a static field, so Java callers can write VideoPlayHelper.instance
     * instead of INSTANCE.
     */
    @JvmField val instance = this
    init {
        // Registers a PlayerSettingsReporter with DeviceUtils before the fields below are
        // initialized, because Kotlin runs init blocks and property initializers in declaration
        // order.
        DeviceUtils.setLowDeviceListener(PlayerSettingsReporter())
    }

    /**
     * Log tag under which bindLayers records the final resolution. Callers can read it, but only
     * this object can reassign it.
     */
    var videoCostTag = "video_cost"
        private set

    /**
     * Fetched from the service locator once, at object init. The layer set and the command helper
     * below come from it, so the locator must already hold a PlayerProvider when this object is
     * first used.
     */
    private val videoShopPlayService: PlayerProvider =
        PluginServiceLocator.obtainService(PlayerProvider::class.java)
    /**
     * Supplies every layer instance and layer key that playVideo and bindLayers add, look up or
     * remove.
     */
    private val videoShopCustomLayer = videoShopPlayService.playerConfig
    /**
     * Queried for isPaused, isPlaying and isMuted to decide which optional layers are added.
     */
    private val videoShopHelper = videoShopPlayService.playerCommands

    /**
     * Landscape resolution. playVideo copies it into config for long videos in auto-select mode,
     * and playDeepVideo puts it in the config it builds.
     */
    var landResolution: Resolution = loadLandResolution()

    /**
     * Takes only the value landResolution has at init. Reassigning landResolution later leaves
     * this field unchanged, so the two can diverge.
     */
    var shortVideoResolution: Resolution =
        landResolution

    /**
     * Portrait resolution. It applies to vertical videos when partitioned proportions are on, and
     * to small videos without their own resolution switch when that mode is off.
     */
    var portraitResolution: Resolution = loadPortraitResolution()

    /**
     * Both skip-start flags are read from the player_config store once, at init. Nothing else in
     * this object reads them; callers read or overwrite them directly.
     */
    var skipStartEnable = loadSkipStartEnable()

    var skipStartShowToast = loadSkipStartShowToast()

    var playRouteInfo: CacheDirEvent? = null

    /**
     * Returns false when the key has never been written.
     */
    private fun loadSkipStartEnable(): Boolean {
        return SharedPrefHelper.getInstance().getBoolean("player_config", "skip_start_end_enable", false);
    }

    /**
     * Unlike skipStartEnable, this defaults to true when the key is unset.
     */
    private fun loadSkipStartShowToast(): Boolean {
        return SharedPrefHelper.getInstance().getBoolean("player_config", "skip_start_show_toast", true);
    }

    /**
     * Reads the landscape resolution from preferences, logs the raw stored code, then applies the
     * default and login caps. It has side effects: it may rewrite preferences and it sets
     * ResolutionSelector.enabled.
     */
    fun loadLandResolution(): Resolution {
        // Starts from the stored code, or -1 when nothing has been stored.
        var code = SharedPrefHelper.getInstance()
            .getInt("player_config", "land_video_global_resolution_v2", -1)
        // One-time cleanup behind a remote switch. A stored code of 1 is discarded only while the
        // sp_key_resolution_fix marker is still 0, and the marker is set to 1 right afterwards.
        // Later launches therefore keep whatever code is stored, including a 1 chosen afterwards.
        if (PluginSettings.inst().mPlayerResolutionCacheFix.enable()) {
            val isFix = SharedPrefHelper.getInstance().getInt("player_config", "sp_key_resolution_fix", 0)
            if (code == 1 && isFix == 0) {
                // 修复异常的档位数据
                SharedPrefHelper.getInstance().removeString("player_config", "land_video_global_resolution_v2")
                code = -1;
            }
            SharedPrefHelper.getInstance().putInt("player_config", "sp_key_resolution_fix", 1);
        }
        // Reports the code after the cleanup but before any default replaces it. A JSONException
        // from put is swallowed, and the event is still sent with whatever props holds.
        val props = JSONObject()
        try {
            props.put("resolution", code)
        } catch (e: JSONException) {
        }
        AppLogCompat.onEventV3("resolution_selected", props)

        // When ResolutionStrategy reports the global choice as invalid, the remote default
        // replaces the code. Example: a default of 720, with the downgrade switch on during peak
        // time, becomes 480. Any other default is used as is.
        if (!ResolutionStrategy.isGlobalResolutionValid()) {
            var preDefaultResolution: Int = PluginSettings.inst().mDefaultVideoResolutionV2.get() as Int
            if (PluginSettings.inst().mDowngradeResolution.enable() && VideoUtils.isPeakTime() && preDefaultResolution == 720) {
                preDefaultResolution = 480
            }
            code = preDefaultResolution
        }
        // Auto-selection mode is tied to the code 9999. ResolutionSelector.enabled is rewritten on
        // every call, so it becomes false whenever a fixed code is in effect.
        val landResolution = ResolutionUtils.codeToResolution(code)
        ResolutionSelector.enabled = code == 9999 //自动选档

        // Login cap: on builds with login enabled, a resolution at or above ExtremelyHigh is
        // returned as SuperHigh whenever a() on the account service returns false.
        // ResolutionSelector.enabled was already set from the uncapped code.
        if (landResolution >= Resolution.ExtremelyHigh && HostBuildUtils.isEnableLogin()) {
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            if (!accountService.a()) {
                return Resolution.SuperHigh
            }
        }
        return landResolution
    }

    /**
     * 是否支持长视频会员
     */
    private fun isSupportLvideoVip(): Boolean {
        // Returns true only when login is enabled, server settings and their commonSettings are
        // loaded, the long-video VIP switch is on and the channel is not IPTV. A missing
        // ServerSettingBean or commonSettings gives false.
        if (HostBuildUtils.isEnableLogin()) {
            val serverSetting: ServerSettingBean? =
                ServerSettingManager.getInstance().serverSetting
            if (serverSetting != null && serverSetting.commonSettings != null) {
                val commonSettings: ServerSettingBean.CommonSettingsBean = serverSetting.commonSettings
                return commonSettings.mSupportLvideoVip && !ChannelUtils.isIptv()
            }
        }
        return false
    }

    /**
     * Remote switch that lets bindLayers add the product layer to items that have productInfo and
     * no feed ad.
     */
    private fun isEcTrailerEnabled(): Boolean {
        return PluginSettings.inst().mECTrailerEnable.enable()
    }

    /**
     * Gives the cover URL that bindLayers passes to setAuthKey. It never returns null: the result
     * is an empty string when data is null or no candidate exists.
     */
    fun getCoverUrl(data: StreamBean?): String {
        if (data == null) {
            return ""
        }
        // First large image URL, or null when the list is null or empty. The businessModel!!
        // dereferences below throw if a series or long item has no businessModel.
        val coverUrl: String? = data.large_image_list?.getOrNull(0)?.url;
        // Series episodes prefer the highlighted list image and fall back to the first large
        // image.
        if (StreamTypeUtils.isSeriesEpisode(data)) {
            return data.businessModel!!.hightListImageBean?.url ?: coverUrl.orEmpty()
        } else if (StreamTypeUtils.isLongVideo(data) && data.businessModel!!.totalEpisodes == 1) {
            // A long video with exactly one episode uses the album cover, then the episode cover
            // when the album list yields null or empty. Multi-episode long videos fall through to
            // the generic rules.
            val albumCoverUrl = CoverImageLoader.getCoverUrl(data.businessModel!!.albumCoverList)
            return if (albumCoverUrl.isNullOrEmpty()) {
                CoverImageLoader.getEpisodeCoverUrl(data.businessModel!!.episode)
            } else {
                albumCoverUrl
            }
        } else if (coverUrl.isNullOrEmpty()) {
            // Any other item without a usable large image falls back to the first URL of
            // middle_image, or to an empty string.
            return data.middle_image?.url_list?.getOrNull(0)?.url.orEmpty()
        }
        return coverUrl.orEmpty()
    }

    /**
     * Receives the play address fetched in playVideo and then binds with the arguments captured at
     * construction. Success and failure both end in bindLayers, so the video is set up either way,
     * but only success calls setVideoId.
     */
    private class PlayAddressSubscriber(
        private val controller: PlaybackController,
        private val container: SimpleMediaView,
        private val data: StreamBean,
        private val isDetail: Boolean,
        private val autoPlay: Boolean,
        private val isLong: Boolean,
        private val config: PlayerConfig,
        private val listener: PlaybackStateListener?
    ) : Subscriber<String>() {
        /**
         * Nothing to do on completion, because onNext or onError has already started the bind.
         */
        override fun onCompleted() {}

        /**
         * Logs result 0 and binds without calling setVideoId or setVideoModel on the controller.
         */
        override fun onError(e: Throwable?) {
            AppLogCompat.onEventV3("play_address_monitor", "result", "0")
            VideoPlayHelper.bindLayers(
                controller,
                container,
                data,
                isDetail,
                autoPlay,
                isLong,
                config,
                listener
            )
        }

        override fun onNext(s: String?) {
            onAddressReceived(s)
        }

        fun onAddressReceived(result: String?) {
            var realVideoId = result?.replace("rtsp", "http")
            realVideoId = realVideoId?.trim()

            controller.setVideoId(realVideoId)
            // The logged address is the raw result, before the rewrite.
            AppLogCompat.onEventV3(
                "play_address_monitor", "result", "1",
                "address", result)
            VideoPlayHelper.bindLayers(
                controller,
                container,
                data,
                isDetail,
                autoPlay,
                isLong,
                config,
                listener
            )
        }
    }

    /**
     * Reads the stored portrait code, falling back to the remote portrait default when the key is
     * unset. Unlike the landscape loader, it applies no cleanup, no auto-selection flag and no
     * login cap.
     */
    fun loadPortraitResolution(): Resolution {
        val portraitResolution: Resolution =
            ResolutionUtils.codeToResolution(
                SharedPrefHelper.getInstance().getInt(
                    "player_config", "port_video_global_resolution",
                    PluginSettings.inst().mPortraitVideoResolutionV2.get() as Int
                )
            )
        return portraitResolution
    }

    /**
     * Plays a deep-video record as a list item, never as detail. The record is converted to a
     * StreamBean, its watch time is removed and its saved position popped, and a non-empty
     * coverUrl replaces the large image list with one entry.
     */
    fun playDeepVideo(
        mediaView: SimpleMediaView?,
        data: DeepVideoInfoResponse.DeepVideoInfo,
        autoPlay: Boolean,
        fromCustomChannel: Boolean,
        coverUrl: String
    ) {
        // A null view or an empty video_id ends the call before anything is changed.
        if (mediaView == null || TextUtils.isEmpty(data.video_id))
            return
        val streamBean = deepVideoToStreamBean(data)
        WatchTimeStore.removeWatchTime(streamBean.video_id)
        VideoPref.popVideoPos(streamBean.video_id)
        if (!TextUtils.isEmpty(coverUrl)) {
            val imgBean: ImageListBean = ImageListBean()
            imgBean.url = coverUrl
            streamBean.large_image_list.clear()
            streamBean.large_image_list.add(imgBean)
        }
        // Both configs turn autoPlay off in PlayerConfig and use landResolution. Only the
        // non-custom branch also turns adaptiveBitrate off, which in bindLayers gates the long
        // seek and next-episode layers. The autoPlay argument still reaches the bundle.
        val config =
        if (fromCustomChannel) {
            // block_style 107 marks a custom channel; bindLayers omits the next-episode layer for
            // it and the bundle flags it with is_custom_channel. The first image URL is only
            // written when coverUrl is non-empty.
            streamBean.businessModel!!.block_style = 107
            if (!TextUtils.isEmpty(coverUrl)) {
                (streamBean.large_image_list[0] as ImageListBean).url = coverUrl
            }
            PlayerConfig()
                .withAutoPlay(false)
                .withResolution(landResolution)
        } else {
            PlayerConfig()
                .withAdaptiveBitrate(false)
                .withAutoPlay(false)
                .withResolution(landResolution)
        }
        // isDetail is false here, so fullscreen is not forced and the bundle position is "list".
        playWithConfig(
            mediaView, streamBean, false, autoPlay,config)
    }

    /**
     * Shortest entry point: default PlayerConfig, no listener, background reset on.
     */
    fun playSimple(v: SimpleMediaView?, s: StreamBean?, detail: Boolean, autoPlay: Boolean){
        playWithConfig(v, s, detail, autoPlay)
    }

    /**
     * The default argument builds a new PlayerConfig on every call, so the changes playVideo makes
     * to it do not carry over between calls.
     */
    fun playWithConfig(
        c: SimpleMediaView?,
        s: StreamBean?,
        detail: Boolean,
        autoPlay: Boolean,
        config: PlayerConfig = PlayerConfig()
    ) = playWithCallback(c, s, detail, autoPlay, config, null)

    /**
     * Always forwards needResetBackground as true. Only direct callers of playVideo can skip the
     * background reset.
     */
    fun playWithCallback(
        c: SimpleMediaView?,
        s: StreamBean?,
        detail: Boolean,
        autoPlay: Boolean,
        config: PlayerConfig,
        listener: PlaybackStateListener?
    ) {
        playVideo(c, s, detail, autoPlay, config, listener,true)
    }

    /**
     * Sets up the container and the config, then hands off to bindLayers, either directly or after
     * an address fetch. Resolution is decided in several passes, each overwriting the last:
     * auto-selection, then per-type sources, then the login cap. The short-video MP4 downgrade
     * runs after all of them.
     */
    fun playVideo(
        container: SimpleMediaView?, data: StreamBean?,
        isDetail: Boolean, autoPlay: Boolean, config: PlayerConfig,
        listener: PlaybackStateListener?, needResetBackground: Boolean
    ) {
        // onVisible fires before validation, so a listener sees it even when null input or an
        // empty video_id makes the call return without playing. onHidden is called only near the
        // end of bindLayers.
        listener?.onVisible()
        if (container == null || data == null) {
            return
        }
        if (TextUtils.isEmpty(data.video_id)) {
            return
        }
        // Stamps the start time. From here on businessModel must be non-null, because every access
        // uses !!.
        data.businessModel!!.video_start_time = System.currentTimeMillis()
        // Type 2 uses the long-video factory and type 3 the small-video factory; type 1 and any
        // other value keep the short-video factory.
        var videoEngineFactor: IVideoEngineFactory = ShortVideoEngineFactory.getInstance()
        when (data.businessModel!!.videoType) {
            2 -> videoEngineFactor = LongVideoEngineFactory.getInstance()
            3 -> videoEngineFactor = SmallVideoEngineFactory.getInstance()
            else -> {}
        }
        // 设置net client
        container.setTtvNetClient(NetClientProvider.getNetClient() as TTVNetClient)
        container.setVideoEngineFactory(videoEngineFactor)
        // Set on every call, so a reused container never keeps an earlier async-release choice.
        val releaseAsync = PluginSettings.inst().mAsyncRelease.enable()
        if (releaseAsync) {
            container.setAsyncRelease(true)
        } else {
            container.setAsyncRelease(false)
        }

        // Long videos follow the long-video reuse switch unless that setting is explicitly -1;
        // null counts as not -1. Example: a type 2 video with the setting at -1 falls through to
        // the general reuse switch, like short and small videos. bindLayers can still turn reuse
        // off later.
        val lvVideoEngineReuse = PluginSettings.inst().mLVVideoEngineReuse.get() as Int?
        if ((data.businessModel!!.videoType == 2) && (lvVideoEngineReuse == null || lvVideoEngineReuse != -1)) {
            container.setEngineReuse(PluginSettings.inst().mLVVideoEngineReuse.enable())
        } else if (PluginSettings.inst().mVideoEngineReuse.enable()) {
            container.setEngineReuse(true)
        } else {
            container.setEngineReuse(false)
        }
        // The three flags exclude each other, and all are false for an unknown videoType. In that
        // case no type-specific resolution is chosen below.
        val isLong = data.businessModel!!.videoType == 2
        val isShort = data.businessModel!!.videoType == 1
        val isSmall = data.businessModel!!.videoType == 3
        val isPortrait = data.isVerticalVideo

        // Built before the fetch branch, so both the direct path and the exception fallback can
        // set it on the controller.
        val videoModel = VideoModelFactory.createVideoModel(data)
        val controller = videoShopPlayService.getResolutionController(container)

        // In auto-select mode the selector recomputes its choice, the switch is reported with the
        // old and new values, and the result is applied. Short and long configs then copy
        // shortVideoResolution or landResolution, which are read after applyResolution has run.
        if (ResolutionSelector.enabled) {
            val cRe = ResolutionSelector.getCurrentResolution()
            ResolutionSelector.updateResolution()
            ResolutionStrategy.reportResolutionSwitch(cRe, ResolutionSelector.getCurrentResolution(),
                "自动选档", data)
            ResolutionSelector.applyResolution()
            if (isShort) {
                config.resolution = shortVideoResolution
            }
            if (isLong) {
                config.resolution = landResolution
            }
        }

        if (config.adaptiveBitrate) {
            controller.pause()
        }
        if (config.autoPlay) {
            controller.play()
        }
        // Sets the initial start offset from textureLayout. bindLayers assigns it again for each
        // type and uses 0 for small videos.
        config.seekPosition = data.businessModel!!.textureLayout

        // While paused, the small top layer is added only if no layer with layerKeyD is present,
        // so repeated plays do not stack it.
        if (videoShopHelper.isPaused()) {
            if (container.getLayer(videoShopCustomLayer.layerKeyD()) == null) {
                controller.addLayer(videoShopCustomLayer.getSmallTopLayer());
            }
        }

        // With partitioned proportions on, vertical videos always use portraitResolution and skip
        // the downgrade controllers. Horizontal ones follow the else branch's rules, except that
        // small videos without their own switch take shortVideoResolution instead of
        // portraitResolution.
        if (PluginSettings.inst().partitionVideoProportion.enable()) {
            if (isPortrait) {
                config.resolution = portraitResolution
            } else {
                if (isLong) {
                    // A downgrade controller overrides config only when it holds a non-null
                    // resolution. Otherwise the value from auto-selection or from the caller
                    // stays.
                    ResolutionDowngradeController.getLongVideoInstance().resolution?.let { config.resolution = it }
                }
                if (isShort) {
                    ResolutionDowngradeController.getShortVideoInstance().resolution?.let { config.resolution = it }
                }
                if (isSmall) {
                    if(PluginSettings.inst().mEnableSmallVideoResolution.enable()) {
                        ResolutionDowngradeController.getShortVideoInstance().resolution?.let { config.resolution = it } // 小视频和短视频调用同一个档位
                    } else {
                        config.resolution = shortVideoResolution // 横屏档位
                    }

                }
            }
        } else {
            if (isLong) {
                ResolutionDowngradeController.getLongVideoInstance().resolution?.let { config.resolution = it }
            }
            if (isShort) {
                ResolutionDowngradeController.getShortVideoInstance().resolution?.let { config.resolution = it }
            }
            if (isSmall) {
                if(PluginSettings.inst().mEnableSmallVideoResolution.enable()) {
                    ResolutionDowngradeController.getShortVideoInstance().resolution?.let { config.resolution = it } // 小视频和短视频调用同一个档位
                } else {
                    config.resolution = portraitResolution // 小视频按照竖屏档位
                }
            }
        }

        // The login cap runs after every resolution pass, so no source can keep ExtremelyHigh or
        // above while a() returns false. Example: a downgrade controller that yields ExtremelyHigh
        // still ends up as SuperHigh.
        if (config.resolution >= Resolution.ExtremelyHigh && HostBuildUtils.isEnableLogin()) {
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            if (!accountService.a()) {
                config.resolution = Resolution.SuperHigh
            }
        }
        // Reset on every play, before the downgrade attempt below.
        data.businessModel!!.isTriggerDowngradeResolution = false
        // The MP4 downgrade is tried only for short videos outside the immersive page, and only
        // when ResolutionSwitcher allows it for this page and model. It receives config after the
        // login cap.
        if (isShort && ResolutionSwitcher.isMp4BashAllowed(isDetail, videoModel) &&
            !data.isImmersivePagePlay) {
            ResolutionSwitcher.tryDowngradeResolution(container, data, config, videoModel)
        }

        // View changes belong on the main thread. Off the main thread, the same work is posted to
        // the container through ViewBackgroundRunnable: a blurred background for vertical videos,
        // plain black otherwise.
        if (needResetBackground) {
            // 背景异步处理及释放
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                if (isPortrait) {
                    ImageBackgroundHelper.setBlurBackground(data,
                        container.layerHostMediaLayout)
                } else {
                    container.layerHostMediaLayout?.setBackgroundResource(R.color.black_100)
                }
            } else {
                container.post(ViewBackgroundRunnable(isPortrait, data, container))
            }
        }

        try {
            // On this channel the play URL comes from VideoUrlRepository, keyed by episode_id for
            // long videos and by group_id otherwise. setVideoModel is not called in this path, and
            // the subscriber binds once the address arrives.
            if (ChannelUtils.isHebei()) {
                val groupId = if (data.businessModel!!.videoType == 2) {
                    data.businessModel!!.episode_id
                } else {
                    data.group_id
                }
                VideoUrlRepository
                    .fetchPlayUrl(groupId.toString(), data.businessModel!!.videoType)
                    .subscribe(PlayAddressSubscriber(
                        controller, container, data,
                        isDetail, autoPlay, isLong, config, listener
                    ))
            } else {
                controller.setVideoModel(videoModel)
                bindLayers(controller, container, data, isDetail, autoPlay, isLong, config, listener)
            }
        } catch (e: Throwable) {
            // Any exception, whether from the channel check, the fetch or the subscribe call,
            // falls back to the model-based path, so the video is still bound.
            controller.setVideoModel(videoModel)
            bindLayers(controller, container, data, isDetail, autoPlay, isLong, config, listener)
        }
    }

    /**
     * Final setup stage, shared by the direct path and the subscriber. It chooses overlay layers
     * for the video type, pushes playback fields into the controller, builds the PlayEntity bundle
     * and calls container.play(). With mLayerOpt on, each type's main layers are added only while
     * a marker layer is absent, so a reused container is not given duplicates.
     */
    private fun bindLayers(
        controller: PlaybackController,
        container: SimpleMediaView,
        data: StreamBean,
        isDetail: Boolean,
        autoPlay: Boolean,
        isLong: Boolean,
        config: PlayerConfig,
        listener: PlaybackStateListener?
    ) {
        when (data.businessModel!!.videoType) {
            1 -> { // 短视频
                // With long-video VIP support, short videos also get the long bottom-control and
                // top-control layers.
                if (isSupportLvideoVip()) {
                    controller.addLayer(videoShopCustomLayer.getLongBottomControlLayer())
                    controller.addLayer(videoShopCustomLayer.getLongTopControlLayer())
                }
                // Removes any layerKeyW layer left on a reused container.
                container.removeLayer(videoShopCustomLayer.layerKeyW())
                controller.setCoverUrl(SceneNameMapper.getShortSceneName(data))
                if (PluginSettings.inst().mLayerOpt.enable()) {
                    // If a layer with layerKeyA is present, this whole block is skipped. Volume is
                    // added only when layerKeyY is absent and the device is not low-end.
                    // needSeekHint replaces adding the title bar with removing the layerKeyZ
                    // layer. The e-commerce layer is added only while videoShopHelper reports
                    // playing.
                    if (container.getLayer(videoShopCustomLayer.layerKeyA()) == null) {
                        if (container.getLayer(videoShopCustomLayer.layerKeyY()) == null && !PlayerLocalDefaultSettings.isLowerDevice()) {
                            controller.addLayer(videoShopCustomLayer.getVolumeLayer())
                        }
                        if (PluginSettings.inst().mEnableKzpLayer.enable()) {
                            controller.addLayer(videoShopCustomLayer.getKzpLayer())
                        }
                        if (config.needSeekHint) {
                            container.removeLayer(videoShopCustomLayer.layerKeyZ())
                        } else {
                            controller.addLayer(videoShopCustomLayer.getTitleBarLayer())
                        }
                        controller.addLayer(videoShopCustomLayer.getProgressLayer())
                        if (videoShopHelper.isPlaying()) {
                            controller.addLayer(videoShopCustomLayer.getEcommerceLayer())
                        }
                        controller.addLayer(videoShopCustomLayer.getLongBottomLayer())
                    }
                } else {
                    // Without mLayerOpt the same set is added with no marker check, and here the
                    // Kzp layer is added without consulting its switch.
                    if (container.getLayer(videoShopCustomLayer.layerKeyY()) == null && !PlayerLocalDefaultSettings.isLowerDevice()) {
                        controller.addLayer(videoShopCustomLayer.getVolumeLayer())
                    }
                    controller.addLayer(videoShopCustomLayer.getKzpLayer())
                    if (config.needSeekHint) {
                        container.removeLayer(videoShopCustomLayer.layerKeyZ())
                    } else {
                        controller.addLayer(videoShopCustomLayer.getTitleBarLayer())
                    }
                    controller.addLayer(videoShopCustomLayer.getProgressLayer())
                    if (videoShopHelper.isPlaying()) {
                        controller.addLayer(videoShopCustomLayer.getEcommerceLayer())
                    }
                    controller.addLayer(videoShopCustomLayer.getLongBottomLayer())
                }
                // The feed ad banner is added once when the item carries feedAdInfoBean. Otherwise
                // it is removed, so a reused container does not keep an earlier ad.
                if (data.feedAdInfoBean != null) {
                    /** 追加 卡片广告banner  */
                    if (container.getLayer(videoShopCustomLayer.layerKeyC()) == null) {
                        controller.addLayer(videoShopCustomLayer.getFeedAdLayer())
                    }
                } else {
                    container.removeLayer(videoShopCustomLayer.layerKeyC())
                }

                // 展示视频作者层
                if (data.businessModel!!.is_author_page) {
                    // The author layer appears only on an author page while muted. In every other
                    // case any existing one is removed.
                    if (videoShopHelper.isMuted()) {
                        controller.addLayer(videoShopCustomLayer.getAuthorLayer())
                    } else {
                        container.removeLayer(videoShopCustomLayer.layerKeyJ())
                    }
                } else {
                    container.removeLayer(videoShopCustomLayer.layerKeyJ())
                }

                // The product layer needs the trailer switch, productInfo and no feed ad, so an
                // item never gets the feed ad banner and the product layer from this code
                // together.
                if (isEcTrailerEnabled() && data.feedAdInfoBean == null && data.productInfo != null) {
                    if (container.getLayer(videoShopCustomLayer.layerKeyB()) == null) {
                        controller.addLayer(videoShopCustomLayer.getProductLayer())
                    }
                } else {
                    container.removeLayer(videoShopCustomLayer.layerKeyB())
                }
                config.seekPosition = data.businessModel!!.textureLayout

            }
            2 -> {   //长视频
                // For long videos the VIP layers are the top-control and top layers. The
                // bottom-control layer is added regardless.
                if (isSupportLvideoVip()) {
                    controller.addLayer(videoShopCustomLayer.getLongTopControlLayer())
                    controller.addLayer(videoShopCustomLayer.getLongTopLayer())
                }
                controller.addLayer(videoShopCustomLayer.getLongBottomControlLayer())
                controller.setTitle("longvideo")
                controller.setCoverUrl(SceneNameMapper.getLongSceneName(data))
                if (PluginSettings.inst().mLayerOpt.enable()) {
                    // layerKeyF is the marker for long videos. The long seek layer needs
                    // adaptiveBitrate without dropFrames; the next-episode layer also needs
                    // block_style other than 107, page_id 0 and no hevc.
                    if (container.getLayer(videoShopCustomLayer.layerKeyF()) == null) {
                        if (config.hardwareDecode) {
                            controller.addLayer(videoShopCustomLayer.getLongProgressLayer())
                        }
                        controller.addLayer(videoShopCustomLayer.getLongBottomLayer())
                        if (config.adaptiveBitrate) {
                            if (!config.dropFrames) {
                                controller.addLayer(videoShopCustomLayer.getLongSeekLayer())
                            }
                            if (!config.dropFrames && data.businessModel!!.block_style != 107 && data.page_id == 0L && !config.hevc) {
                                //自定义频道没有下一集
                                controller.addLayer(videoShopCustomLayer.getNextEpisodeLayer())
                            }
                        }
                    }
                } else {
                    if (config.hardwareDecode) {
                        controller.addLayer(videoShopCustomLayer.getLongProgressLayer())
                    }
                    controller.addLayer(videoShopCustomLayer.getLongBottomLayer())
                    if (config.adaptiveBitrate) {
                        if (!config.dropFrames) {
                            controller.addLayer(videoShopCustomLayer.getLongSeekLayer())
                        }
                        if (!config.dropFrames && data.businessModel!!.block_style != 107 && data.page_id == 0L && !config.hevc) {
                            //自定义频道没有下一集
                            controller.addLayer(videoShopCustomLayer.getNextEpisodeLayer())
                        }
                    }
                }

                // dropFrames mode adds the volume layer (same guard as above), the progress layer
                // and the search layer, and it also forces the long stream layer below.
                if (config.dropFrames) {
                    if (container.getLayer(videoShopCustomLayer.layerKeyY()) == null && !PlayerLocalDefaultSettings.isLowerDevice()) {
                        controller.addLayer(videoShopCustomLayer.getVolumeLayer())
                    }
                    controller.addLayer(videoShopCustomLayer.getProgressLayer())
                    controller.addLayer(videoShopCustomLayer.getSearchLayer())
                }
                // Search autoplay outside detail gets a progress layer even without dropFrames.
                if (data.businessModel!!.isFromSearchAutoPlay && !isDetail) {
                    controller.addLayer(videoShopCustomLayer.getProgressLayer())
                }
                if (data.businessModel!!.isInLongStream || config.dropFrames) {
                    controller.addLayer(videoShopCustomLayer.getLongStreamLayer())
                }
                // Long videos never keep the feed ad banner.
                container.removeLayer(videoShopCustomLayer.layerKeyC())
                config.seekPosition = data.businessModel!!.textureLayout

                if (isEcTrailerEnabled() && data.feedAdInfoBean == null && data.productInfo != null) {
                    if (container.getLayer(videoShopCustomLayer.layerKeyB()) == null) {
                        controller.addLayer(videoShopCustomLayer.getProductLayer())
                    }
                } else {
                    container.removeLayer(videoShopCustomLayer.layerKeyB())
                }
            }
            3 -> {        //小视频
                // Small videos start at 0 in config. Their real start position is set on the
                // PlayEntity later in this method.
                controller.setTitle("littlevideo")
                controller.setCoverUrl(SceneNameMapper.getSmallSceneName(data))
                container.removeLayer(videoShopCustomLayer.layerKeyW())
                config.seekPosition = 0

                if (PluginSettings.inst().mLayerOpt.enable()) {
                    // layerKeyE guards the bottom layer, and layerKeyI guards the progress set.
                    // Without showProgress, the layerKeyH layer is removed instead.
                    if (container.getLayer(videoShopCustomLayer.layerKeyE()) == null) {
                        controller.addLayer(videoShopCustomLayer.getSmallBottomLayer())
                    }
                    if (config.showProgress) {
                        if (container.getLayer(videoShopCustomLayer.layerKeyI()) == null) {
                            if (container.getLayer(videoShopCustomLayer.layerKeyY()) == null && !PlayerLocalDefaultSettings.isLowerDevice()) {
                                controller.addLayer(videoShopCustomLayer.getVolumeLayer())
                            }
                            controller.addLayer(videoShopCustomLayer.getTitleBarLayer())
                            controller.addLayer(videoShopCustomLayer.getInfoLayer())
                            controller.addLayer(videoShopCustomLayer.getProgressLayer())
                            if (videoShopHelper.isPlaying()) {
                                controller.addLayer(videoShopCustomLayer.getEcommerceLayer())
                            }
                        }
                    } else {
                        container.removeLayer(videoShopCustomLayer.layerKeyH())
                    }
                } else {
                    controller.addLayer(videoShopCustomLayer.getSmallBottomLayer())
                    if (config.showProgress) {
                        if (container.getLayer(videoShopCustomLayer.layerKeyY()) == null && !PlayerLocalDefaultSettings.isLowerDevice()) {
                            controller.addLayer(videoShopCustomLayer.getVolumeLayer())
                        }
                        controller.addLayer(videoShopCustomLayer.getTitleBarLayer())
                        controller.addLayer(videoShopCustomLayer.getInfoLayer())
                        controller.addLayer(videoShopCustomLayer.getProgressLayer())
                        if (videoShopHelper.isPlaying()) {
                            controller.addLayer(videoShopCustomLayer.getEcommerceLayer())
                        }
                    } else {
                        container.removeLayer(videoShopCustomLayer.layerKeyH())
                    }
                }
                // 追加 卡片广告banner
                if (data.feedAdInfoBean != null) {
                    if (container.getLayer(videoShopCustomLayer.layerKeyC()) == null) {
                        controller.addLayer(videoShopCustomLayer.getFeedAdLayer())
                    }
                } else {
                    container.removeLayer(videoShopCustomLayer.layerKeyC())
                }

                // 小视频展示视频作者层
                if (data.businessModel!!.is_author_page) {
                    if (videoShopHelper.isMuted()) {
                        controller.addLayer(videoShopCustomLayer.getAuthorLayer())
                    } else {
                        container.removeLayer(videoShopCustomLayer.layerKeyJ())
                    }
                } else {
                    container.removeLayer(videoShopCustomLayer.layerKeyJ())
                }

                if (isEcTrailerEnabled() && data.feedAdInfoBean == null && data.productInfo != null) {
                    if (container.getLayer(videoShopCustomLayer.layerKeyB()) == null) {
                        controller.addLayer(videoShopCustomLayer.getProductLayer())
                    }
                } else {
                    container.removeLayer(videoShopCustomLayer.layerKeyB())
                }
            }
            else -> {}
        }

        // The ad titles override the per-type titles. When both conditions hold,
        // ecommerce_normal_feed_ad wins because it is set last.
        if (data.isTopview || data.isFeedAd) {
            controller.setTitle("topView_feed_ad")
        }
        if (data.isEcommerceAd || data.isNormalFeedAd) {
            controller.setTitle("ecommerce_normal_feed_ad")
        }

        // Runs before the controller setters, so whatever it leaves in config is what
        // setResolution and the later calls read.
        ResolutionStrategy::applyBandwidthStrategy.invoke(data, config)

        // Each setter copies one field of data or config into the controller before resume().
        // setResolution gets the fully resolved value, and setTag keeps the whole StreamBean.
        controller.setPosterUrl(data.title)
        controller.setMuted(false)
        controller.setSubtitleUrl(data.video_id)
        controller.setAuthKey(getCoverUrl(data))
        controller.setVideoIdAndSource(data.play_auth_token, data.play_biz_token)
        controller.setCdnHost(data.play_key_token)
        controller.setResolution(config.resolution)
        controller.setBitrates(PlayerEventKeys.primaryKeyCodes)
        controller.setDefinitions(PlayerEventKeys.secondaryKeyCodes)
        controller.setProgress(config.loopCount)
        controller.setStartPosition(config.seekPosition)
        controller.setTag(data)
        controller.resume()
        Logger.d(videoCostTag, "${config.resolution}")

        // With mLayerOpt on, API levels below O (26) get setHideHostWhenRelease(false).
        if (PluginSettings.inst().mLayerOpt.enable()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                container.setHideHostWhenRelease(false)
            }
        }
        val playEntity = container.playEntity
        // Items with tv_wasu_info use WASU_VIDEO_TYPE, player type 2 when an OS player or soft
        // decode is set for landscape (else 1), the index URL and a definition mapped from
        // config.resolution. Engine reuse is then turned off, overriding playVideo's choice.
        if (data.tv_wasu_info != null) {
            playEntity.bundle.putInt("use_video_type", VideoController.WASU_VIDEO_TYPE)
            val playerType = if (PlayerLocalDefaultSettings.landVideoOSPlayer() || PlayerLocalDefaultSettings.landVideoSoftDecode()) 2 else 1
            playEntity.bundle.putInt("wasu_video_player_type", playerType)
            playEntity.videoUrl = data.tv_wasu_info!!.index
            playEntity.definition = WasuVideoControllerCategory.changeResolutionToClarity(config.resolution).toString()
            container.setEngineReuse(false)
        } else {
            playEntity.bundle.putInt("use_video_type", VideoController.XSJ_VIDEO_TYPE)
        }
        System.out.println("PlayerHelper putInt use_video_type " + (data.tv_wasu_info != null))

        // Reuses the entity's bundle when one exists, else creates a new one. Either way it is
        // attached by playEntity.bundle = bundle further down.
        val bundle: Bundle = playEntity.bundle ?: Bundle()
        // Without keepScreenOn, the layerKeyG layer is removed.
        if (!config.keepScreenOn) {
            container.removeLayer(videoShopCustomLayer.layerKeyG())
        }
        // Caller extras go in first, so any later put with the same key, such as autoPlay or
        // position, replaces the caller's value.
        val extras = config.extras
        if (extras != null && !extras.isEmpty) {
            bundle.putAll(extras)
        }

        // The following keys carry remote switches to the player: these two as Int values, the
        // rest as enable() booleans.
        bundle.putInt("surface_holder_set_null", PluginSettings.inst().mEnableSurfaceNull.get() as Int)
        bundle.putInt("video_play_after_surface_predraw", PluginSettings.inst().mVideoAfterPreDraw.get() as Int)

        bundle.putBoolean("check_prepared", PluginSettings.inst().mSlideImageDismiss2.enable())
        bundle.putBoolean("stop_by_engine", PluginSettings.inst().mStopByEngine.enable())
        // When the pre-draw switch is on and the landscape ratio check between the new entity and
        // the container returns true, engine reuse is turned off for this play.
        if (PluginSettings.inst().mVideoAfterPreDraw.enable() && VideoUIUtils.ratioResolutionLandscape(
                VideoUIUtils.getNewLandscape(playEntity),
                VideoUIUtils.getOldLandscape(container)
            )) {
            Logger.i("surface_reuse", "surface not reuse")
            container.setEngineReuse(false)
        }
        bundle.putBoolean("surface_reuse", PluginSettings.inst().mSurfaceReuse.enable())
        bundle.putBoolean("ignore_set_os_payer_playback_params",
            PluginSettings.inst().mIgnoreSetSystemOSPlayerPlaybackParams.enable())
        bundle.putBoolean("giveback_codec_early", PluginSettings.inst().mGivebackCodecEarly.enable())
        bundle.putBoolean("open_simple_pre_render", PluginSettings.inst().mOpenSimplePreRender.enable())
        bundle.putBoolean("refresh_surface", PluginSettings.inst().mRefreshSurface.enable())
        bundle.putBoolean("check_surface_size", PluginSettings.inst().mCheckSurfaceSize.enable())
        bundle.putBoolean("set_mask_info_listener_before_release_or_stop",
            PluginSettings.inst().mSetMaskInfoListenerBeforeReleaseOrStop.enable())
        bundle.putBoolean("use_second_frame",PluginSettings.inst().mVideoSecondFrame.enable())
        bundle.putBoolean("release_bug_fix", PluginSettings.inst().mLayerOpt2.enable())
        bundle.putBoolean("watch_duration_opt", PluginSettings.inst().mWatchDurationOpt.enable())
        // position is "detail" or "list"; long repeats isLong.
        bundle.putString("position", if (isDetail) "detail" else "list")
        bundle.putBoolean("autoPlay", autoPlay)
        bundle.putSerializable("streamBean", data)
        bundle.putBoolean("long", isLong)
        bundle.putBoolean("show_slide_tip", data.businessModel!!.isShowSlideTip)
        // is_trial_watch is true for every value of lv_vip_play_control except 1. duration is
        // video_duration times 1000, the same scale fillStartPosition uses when comparing against
        // millisecond positions.
        bundle.putBoolean("is_trial_watch", data.businessModel!!.lv_vip_play_control != 1)
        bundle.putLong("duration", data.video_duration * 1000)

        // Read into a local, copied, then cleared, so routing info reaches exactly one bundle. A
        // null minSize or maxSize is written as -1 under fromGid or toGid.
        val routeInfo = playRouteInfo
        if (routeInfo != null) {
            bundle.putString("dir", routeInfo.directory)
            bundle.putLong("fromGid", if (routeInfo.minSize != null) routeInfo.minSize!! else -1L)
            bundle.putLong("toGid", if (routeInfo.maxSize != null) routeInfo.maxSize!! else -1L)
            playRouteInfo = null
        }

        // Ad flags are written only when true; a missing key stands for false.
        if (data.isTopview) {
            bundle.putBoolean("is_topview", true)
        }
        if (data.isFeedAd) {
            bundle.putBoolean("is_feed_ad", true)
        }
        if (data.isEcommerceAd) {
            bundle.putBoolean("is_ecommerce_ad", true)
        }
        if (data.isNormalFeedAd) {
            bundle.putBoolean("is_normal_feed_ad", true)
        }
        // block_style 103 or -1 sets is_deep_video. 107 sets is_custom_channel, the value
        // playDeepVideo assigns for custom channels.
        if (data.businessModel!!.block_style == 103 || data.businessModel!!.block_style == -1) {
            bundle.putBoolean("is_deep_video", true)
        }
        if (data.businessModel!!.block_style == 107) {
            bundle.putBoolean("is_custom_channel", true)
        }
        // real_duration is written only when a known album attribute bit is set and play control
        // is not 1. The value is truncated to Int.
        if (AlbumAttributeUtils.hasAnyKnownAttributeBit(data.businessModel!!.lv_attribute)
            && data.businessModel!!.lv_vip_play_control != 1) {
            bundle.putInt("real_duration", data.businessModel!!.lv_real_duration.toInt())
        }
        if (data.businessModel!!.isAntiAddictionVideo) {
            bundle.putBoolean("is_anti_addiction_video", true)
        }

        // Small videos with isFromLynxAutoPlay get an explicit start position. All others have
        // keep-position turned off on their play settings.
        if (data.businessModel!!.videoType == 3) {
            if (data.businessModel!!.isFromLynxAutoPlay) {
                playEntity.setStartPosition(PlayProgressHelper.resolveStartPosition(data))
            } else {
                val playSettings: PlaySettings = playEntity.playSettings?: PlaySettings.Builder().build()
                playSettings.setKeepPosition(false)
                playEntity.setPlaySettings(playSettings)
            }
        }

        // Outside the immersive page, long videos drop the layerKeyX layer.
        if (isLong) {
            if (!data.isImmersivePagePlay) {
                container.removeLayer(videoShopCustomLayer.layerKeyX())
            }
        }
        // The start position and start toast are filled in before the bundle is attached on the
        // next line.
        fillStartPosition(playEntity, data, bundle)
        playEntity.bundle = bundle

        // showControls can only make the container visible; nothing here hides it.
        if (config.showControls) {
            container.visibility = View.VISIBLE
        }

        // 加速播放 及 全局倍速设置
        var playBackParams = container.playBackParams
        // Existing playback params are reused and only their speed changes. The speed is the
        // global track speed when PlaybackSpeedManager allows it for this item, else 1.0. The same
        // object becomes both the current and the pre-play params.
        if (playBackParams == null) {
            playBackParams = PlaybackParams()
        }

        val val_ = if (PlaybackSpeedManager.isSpeedChangeSupported(data)){
            Logger.i(PlaybackSpeedManager.getTag(), "canChangeSpeed")
            PlaybackSpeedManager.getGlobalTrackSpeed()
        } else{
            Logger.i(PlaybackSpeedManager.getTag(), " isTopViewAndAd = ${PlaybackSpeedManager.isAdStream(data)} landVideoOSPlayer()=${
                PlayerLocalDefaultSettings.landVideoOSPlayer()
            } landVideoSoftDecode()=${PlayerLocalDefaultSettings.landVideoSoftDecode()} isDownToSoftDecode=${
                PlayerLocalDefaultSettings.isDownToSoftDecode()
            }")
            1.0f // TopView和广告视频不参与倍速播放 竖屏使用软解码不参与倍速播放
        }
        playBackParams.setSpeed(val_)
        container.playBackParams = playBackParams
        container.playBeforePlayBackParams = playBackParams


        // Counterpart to onVisible in playVideo. It fires before play starts.
        listener?.onHidden()
        // Records the video id for crash data and marks the preload manager as having played a
        // video.
        CrashDataHelper.saveVideoId(data.video_id)
        VideoPreloadManager.setHasPlayedVideo(true)
        // The H265 experiment value is applied only when the OS player and own-player H265 are
        // both active for this type. A value of 0 or more goes to the landscape setting for types
        // 1 and 2, and to the portrait setting otherwise. A negative value, or the inactive case,
        // sets both to -1, and all of this happens before play().
        if (PlayerLocalDefaultSettings.isUseOSPlayer(data.businessModel!!.videoType) && PlayerLocalDefaultSettings.ownPlayerUseH265(
                data.businessModel!!.videoType)) {
            val sub = Experiments.getOSPlayerH265Experiment(true)
            if (sub >= 0) {
                if (data.businessModel!!.videoType == 1 || data.businessModel!!.videoType == 2) {
                    PlayerLocalDefaultSettings.setLandOsPlayerUseH265ByExperiment(sub)
                } else {
                    PlayerLocalDefaultSettings.setPortVideoOsPlayerUse265ByExperiment(sub)
                }
            } else {
                PlayerLocalDefaultSettings.setLandOsPlayerUseH265ByExperiment(-1)
                PlayerLocalDefaultSettings.setPortVideoOsPlayerUse265ByExperiment(-1)
            }
        } else {
            PlayerLocalDefaultSettings.setLandOsPlayerUseH265ByExperiment(-1)
            PlayerLocalDefaultSettings.setPortVideoOsPlayerUse265ByExperiment(-1)
        }
        // relatedStartSeekPos is reset to 0 once play has been started.
        container.play()
        data.businessModel!!.relatedStartSeekPos = 0

        // Detail plays enter fullscreen unless already in it.
        if (isDetail && !container.isFullScreen()) {
            container.enterFullScreen()
        }
        // Counts every bind of this StreamBean object, replays included.
        data.businessModel!!.playbackTimes = data.businessModel!!.playbackTimes + 1

    }



    /**
     * 多引擎的情况下，提前准备播放
     */
    fun prepareMultiEngine(data: StreamBean?, inquirer: VideoStateInquirer?) {
        // Prepares a video on another engine through the inquirer without touching any container.
        // It returns early without an inquirer, with simple pre-render off, or without a
        // businessModel.
        if (inquirer == null) {
            return
        }
        if (!PluginSettings.inst().mOpenSimplePreRender.enable()) {
            Logger.e("EnginePoolManager", "tryPrepareVideoWithMultiEngine return 1")
            return
        }
        if (data == null || data.businessModel == null) {
            return
        }
        // Only short videos on land player type 0 and small videos on port player type 0 qualify,
        // each behind its own switch. Long and unknown types never do.
        val canPrepare = when (data.businessModel!!.videoType) {
            1 ->
                PluginSettings.inst().mShortVideoMultiEnginePrepare.enable()
                        && VideoUtils.getLandPlayerType() == 0

            3 ->
                PluginSettings.inst().mSmallVideoMultiEnginePrepare.enable()
                        && VideoUtils.getPortPlayerType() == 0
            else -> false
        }
        if (!canPrepare) {
            Logger.e("EnginePoolManager", "tryPrepareVideoWithMultiEngine return")
            return
        }
        // Logged at error level under EnginePoolManager on this path too, so every outcome shows
        // up in the same log stream.
        Logger.e("EnginePoolManager", "tryPrepareVideoWithMultiEngine ")
        val videoId = data.video_id
        val videoModel: VideoModel? = VideoModelFactory.createVideoModel(data)
        // A new PlayEntity carries the same three tokens that bindLayers gives the controller: the
        // biz token as ptoken, the auth token as authorization and the key token as the HLS DRM
        // token.
        val playEntity = PlayEntity()
        playEntity.bundle = Bundle()
        playEntity.videoId = videoId
        playEntity.videoModel = videoModel
        playEntity.ptoken = data.play_biz_token
        playEntity.authorization = data.play_auth_token
        playEntity.ttHlsDrmToken = data.play_key_token

        // key_set_surface comes from its own prepare switch.
        playEntity.bundle.putBoolean("key_set_surface", PluginSettings.inst().mPrepareSetSurface.enable())
        val bundle = playEntity.bundle
        // fillStartPosition also runs here, so preparing updates the saved position in VideoPref
        // and businessModel.start_posi for this item.
        fillStartPosition(playEntity, data, bundle)
        inquirer.prepare(playEntity)
    }

    /**
     * 计算起播位置及起播提示
     */
    private fun fillStartPosition(playEntity: PlayEntity, data: StreamBean?, bundle: Bundle) {
        // Only video or long-video items get a start position. Others return before anything is
        // written.
        if (data == null) {
            return
        }
        if (!StreamTypeUtils.isVideo(data) && !StreamTypeUtils.isLongVideo(data)) {
            return
        }
        // Positions are in milliseconds. threshold has the same unit, since it is compared with
        // video_duration * 1000.
        var initStartPosition = PlayProgressHelper.resolveStartPosition(data)
        // Trial watches keep the resolved position and show the continue text only on a repeat
        // play past highlightStartTime. Other items keep it only when it is more than threshold
        // from both ends, and reach the !! that needs this setting. Example with threshold 10000
        // and a 600 s video: 5000 and 595000 reset to 0; 300000 is kept, with text unless it is
        // the first play.
        val threshold = PluginSettings.inst().mLongVideoReplayFromStartTime.get() as Int?
        val title = if (PlayProgressHelper.isTrailWatchPlay(data)) {
            if (!PlayProgressHelper.isLongVideoFirstPlay(data) && initStartPosition > data.businessModel!!.highlightStartTime) {
                PlayProgressHelper.getContinueWatchText(initStartPosition)
            } else {
                ""
            }
        } else if (initStartPosition > threshold!! && data.video_duration * 1000 - initStartPosition > threshold) {
            if (!PlayProgressHelper.isLongVideoFirstPlay(data)) {
                PlayProgressHelper.getContinueWatchText(initStartPosition)
            } else {
                ""
            }
        } else {
            initStartPosition = 0
            ""
        }

        // Starts with the title computed above; later checks may clear it.
        var startToastText: CharSequence = title
        val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity())
        // If the top activity's player has finished and its bundle holds this same video_id as a
        // trial watch, the replay starts at 0 with no toast. The opening and ending marks from the
        // model's seekTs are handed over in the bundle.
        if (videoContext != null && videoContext.simpleMediaView != null &&
            videoContext.simpleMediaView.isPlayCompleted()) {
            // 当前播放完成是不是准备播放的视频
            val playEntity1: PlayEntity? = videoContext.playEntity
            val oldData = if (playEntity1 != null && playEntity1.bundle != null) playEntity1.bundle.getSerializable("streamBean") as? StreamBean else null
            val isSameVideoId = oldData?.video_id.equals(data.video_id)
            if (isSameVideoId && data.businessModel?.isTrailWatch == true) {
                val seekTs = videoContext.simpleMediaView?.videoStateInquirer?.videoModel?.videoRef?.seekTs
                // seekTs values are in seconds and are scaled before truncating, so 12.7 becomes
                // 12700 ms. -1 marks an opening or ending that is absent.
                val opening = seekTs?.getValueFloat(0)?.times(1000)?.toLong() ?: -1L // s -> ms
                val ending = seekTs?.getValueFloat(1)?.times(1000)?.toLong() ?: -1L
                bundle.putLong("opening", opening)
                bundle.putLong("ending", ending)
                startToastText = ""
                initStartPosition = 0 // 不需要恢复播放进度
            }
        }
        // A position of 0 or less clears the saved progress for the id. Any positive value is
        // stored under it.
        if (initStartPosition <= 0) {
            VideoPref.popVideoPos(data.video_id)
        } else {
            VideoPref.pushVideoProgress(data.video_id, initStartPosition)
        }
        // start_posi holds whole seconds as text: 125500 ms becomes "125".
        data.businessModel!!.start_posi = (initStartPosition / 1000).toString()

        // The toast is suppressed when play is disabled for the item or when the current entity's
        // bundle marks a successful purchase.
        startToastText = if (data.businessModel?.isDisablePlayVideo ?: false) {
            ""
        } else if (videoContext != null && videoContext.playEntity != null && videoContext.playEntity.bundle != null
            && videoContext.playEntity.bundle.getBoolean("is_purchase_success")) {
            // 购买成功后播放
            ""
        } else {
            startToastText
        }
        bundle.putCharSequence("render_start_toast", startToastText)
        // The toast is always allowed on half screen.
        bundle.putBoolean("render_start_toast_on_half_screen", true)

        // Long videos also get the position set on the PlayEntity, with keep-position turned off
        // on its settings.
        if (StreamTypeUtils.isLongVideo(data)) {
            playEntity.startPosition = initStartPosition.toLong()
            val playSettings: PlaySettings = playEntity.playSettings?: PlaySettings.Builder().build()
            playSettings.setKeepPosition(false)
            playEntity.setPlaySettings(playSettings)
        }
    }

    /**
     * Starts a probe thread only when the CDN type setting is exactly 2. Null and any other value
     * do nothing.
     */
    fun startMemoryProbe() {
        val cdnType = PluginSettings.inst().mVideoDataLoaderCDNType.get() as Int?
        if (cdnType != null && cdnType == 2) {
            EngineMemoryProbeThread().start()
        }
    }

    /**
     * Runs once on a background thread. It computes free external cache space in MB (bytes divided
     * by 1024 twice) and the available memory value divided by 1024, logs both, and hands them to
     * the engine with synchronous integer settings.
     */
    internal class EngineMemoryProbeThread : ThreadPlus() {
        override fun run() {
            // 本地磁盘可用空间, 单位M
            val currentDiskSize = (EnvironmentUtils.getExternalCacheAvalilableSize() / 1024 / 1024).toInt()
            // 剩余内存大小, 单位M
            val currentMemorySize = PlayerLocalDefaultSettings.getAvailableMemory(AbsPluginApplication.getInst().applicationContext).toInt() / 1024
            Logger.d("PCDN", "currentDiskSize=" + currentDiskSize + ", currentMemorySize=" + currentMemorySize)
            TTVideoEngine.setIntValueSync(2103, currentDiskSize)
            TTVideoEngine.setIntValueSync(2105, currentMemorySize)
        }
    }

    /**
     * Posted by playVideo when it runs off the main thread. It repeats the main-thread background
     * work on the UI thread, using the data and container captured when it was posted.
     */
    private class ViewBackgroundRunnable(
        private val isPortrait: Boolean,
        private val data: StreamBean,
        private val container: SimpleMediaView
    ) : Runnable {
        override fun run() {
            if (isPortrait) {
                ImageBackgroundHelper.setBlurBackground(data,
                    container.layerHostMediaLayout)
            } else {
                container.layerHostMediaLayout?.setBackgroundResource(R.color.black_100)
            }
        }
    }



}
