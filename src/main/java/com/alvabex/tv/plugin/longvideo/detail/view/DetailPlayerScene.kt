/*
 * Runs a full-screen long-video player for one album and episode, read from the launching intent's
 * extras. DetailPresenter is created in onCreate with this scene as its view; requests go out
 * through requestPage, and results come back through the LongVideoDetailView2 callbacks
 * (showEpisodeList, showVideoInfoWithProgress, showVideoInfo). Those callbacks bind the episode,
 * rebuild the purchase tip layer and start playback through applyPlayPermission. The episode block
 * parsed on first load is shared state that next-episode lookup, log_pb lookup and the
 * play-control episode list all read. The inner VideoPlayListener reacts to player events, and a
 * completed video posts a DetailReloadEvent that tryReloadDetailPage turns into an auto-next
 * request.
 */
package com.alvabex.tv.plugin.longvideo.detail.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.mira.Mira
import com.bytedance.scene.navigation.OnBackPressedListener
import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.api.x30_b
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ALog
import com.alvabex.hostcommon.proxy.utils.MonitorVideo
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.tvbase.common.AppStartReport
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent
import com.alvabex.tv.plugin.common.business.longvideo.event.PlaceholderEvent
import com.alvabex.tv.plugin.common.business.longvideo.playback.applyPlayPermission
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.BlockParser
import com.alvabex.tv.plugin.library.block.StreamBeanConverter
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.TipListBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.AppLogV3Helper
import com.alvabex.utility.CollectionUtils2
import com.alvabex.tv.plugin.library.common.utility.video.WatchTimeStore
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.longvideo.base.SharedDataHolder
import com.alvabex.tv.plugin.longvideo.detail.presenter.DetailPresenter
import com.alvabex.tv.plugin.longvideo.detail.view.purchase.PurchasePlayReporter
import com.alvabex.tv.plugin.longvideo.detail.view.purchase.PurchaseReportParams
import com.alvabex.tv.plugin.longvideo.feed.manager.SkipOpeningHelper
import com.alvabex.tv.plugin.longvideo.layer.PurchaseLayer
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseApi
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseListener
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.tv.plugin.widget.TvKeyEventFrameLayout
import com.jupiter.builddependencies.util.ImportantLog
import com.ss.android.messagebus.MessageBus
import com.ss.android.messagebus.Subscriber
import com.ss.android.videoshop.api.IFullScreenChangeCallback
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.command.IVideoLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.controller.VideoController
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.android.videoshop.pref.VideoPref
import com.ss.ttvideoengine.model.VideoInfo
import com.ss.ttvideoengine.utils.Error
import org.json.JSONObject

class DetailPlayerScene : TvBaseScene, OnBackPressedListener, LongVideoDetailView2 {
    private var rootView: TvKeyEventFrameLayout? = null
    private var mediaView: SimpleMediaView? = null

    private var albumId: String? = null
    private var fromGid: String? = null
    private var episodeId: String? = null
    private var enterFrom: String? = null
    private var queryScene: String? = null
    private var logPb: String? = null
    private var filterExtra: String? = null
    private var categoryName: String? = null
    /**
     * Cover URL from the intent extras; when non-empty it is used as the player subtitle in place
     * of the album cover and is passed to the purchase layer.
     */
    private var deepCoverUrl = ""
    private var albumTitle: String? = null

    /**
     * Cached id list from the last showEpisodeList call; while non-null, requestPage reuses it
     * instead of calling loadProductList again, and onSeekRangeChanged resets it to null.
     */
    private var idList: List<String>? = null

    /**
     * Episode block chosen from block_list on the first load (autoPlayType 0); findNextEpisodeId,
     * getNextEpisodeTitle, getLogPbOfEpisode and the play-control list all read it, and stay
     * empty-handed while it is null.
     */
    private var block: Block? = null

    private var album: Album? = null
    private var episode: Episode? = null
    private var attribute: Long = 0
    /**
     * Id of the episode after the bound one in block, or -1 when there is none; it is recomputed
     * in bindEpisode and handed to the auto-skip-ending check on every progress update.
     */
    private var nextEpisodeId: Long = -1

    /**
     * Set to true when a page request with autoPlayType 0 is issued, and set back to false once
     * its response arrives; reloadIfNeeded repeats the request while it is still true.
     */
    private var needReload = false

    private var videoContext: VideoContext? = null
    private var presenter: DetailPresenter? = null
    /**
     * Tips of the bound episode keyed by tipId; updateTipLayers rebuilds it, and hasTip reads it.
     */
    private val tipMap = HashMap<String, TipListBean>()
    private var isPreview = false
    /**
     * isPreview and canPlayFull are always opposites after bindEpisode, except that a 5003 tip
     * later forces canPlayFull to false as well.
     */
    private var canPlayFull = true
    private var rankInBlock = 0
    /**
     * Initial seek from the intent; it is only copied into the episode on page-level refreshes and
     * is reset to 0 by tryReloadDetailPage so later episodes start fresh.
     */
    private var startSeekPosition: Long = 0
    private var intent: Intent? = null

    constructor(intent: Intent) : this() {
        this.intent = intent
    }

    constructor() : super()

    private var videoPlayListener: IVideoPlayListener? = null
    private var accountListener: x30_b? = null
    /**
     * Decides in onVideoCompleted whether auto-next may run; it is true when bit 2 or bit 18 is
     * set on the album or episode.
     */
    private var isVipRequired = false

    /**
     * Creates the presenter before anything can call requestPage, ties it to the scene lifecycle
     * and joins the MessageBus so DetailReloadEvent reaches tryReloadDetailPage.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = DetailPresenter(this)
        lifecycle.addObserver(presenter!!)
        MessageBus.register(this)

        PluginServiceLocator.obtainService(IPluginPurchaseApi::class.java)?.tryInitPurchaseSDK(
            AbsPluginApplication.getInst(), null
        )

        // When IPTV purchase is enabled, logs the installed purchase plugin version once per scene
        // creation.
        if (IptvPurchaseChecker.isIptvPurchaseEnabled()) {
            val version = Mira.getInstalledPluginVersion("com.alvabex.tv.plugin.purchase")

            AppLogV3Helper.logEventV3("iptv_purchase") {
                putInt("version", version)
                putString("page", "DetailPlayerScene")
            }
        }
    }

    /**
     * The layout root must be a TvKeyEventFrameLayout, because the cast fails otherwise; the
     * player and listeners are set up here, before onActivityCreated issues the first request.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.search_player, container, false)
        rootView = view as TvKeyEventFrameLayout
        mediaView = view.findViewById(R.id.scene_player)
        initPlayer()
        initListeners()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstance: Bundle?) {
        // Reads the launch parameters; a missing string such as episode_id stays null, while
        // category_name, log_pb and deep_cover_url default to empty strings.
        val bundle = intent!!.extras
        if (bundle != null) {
            albumId = bundle.getString("album_id")
            episodeId = bundle.getString("episode_id")
            queryScene = bundle.getString("query_scene")
            rankInBlock = bundle.getInt("lv_rank_in_block")
            filterExtra = bundle.getString("filter_extra")
            categoryName = bundle.getString("category_name", "")
            logPb = bundle.getString("log_pb", "")
            fromGid = bundle.getString("from_gid")
            startSeekPosition = bundle.getLong("start_seek_position")
            enterFrom = bundle.getString("enter_from")

            deepCoverUrl = bundle.getString("deep_cover_url", "")

            // The long extra takes priority; the string extra is only a fallback, and a value that
            // does not parse, such as "abc", leaves the start position at 0.
            if (startSeekPosition == 0L) {
                val strPos = bundle.getString("video_start_pos", "0")
                var startPos: Long = 0
                try {
                    startPos = strPos.toLong()
                } catch (e: Exception) {
                }
                startSeekPosition = startPos
            }

            if (bundle.getBoolean("should_set_category")) {
                AppStartReport.setPageSource("subv_xg_lvideo_tv")
            }
            // 监听返回键
            navigationScene?.addOnBackPressedListener(this, this)
            super.onViewCreated(view, savedInstance)
        }
    }

    private fun initPlayer() {
        // The video context is per activity; the play listener is registered on it here and
        // unregistered in onDestroyView.
        videoContext = VideoContext.getVideoContext(activity)
        videoPlayListener = VideoPlayListener()
        videoContext!!.registerVideoPlayListener(videoPlayListener)
    }

    private fun initListeners() {
        // Leaving full screen closes the whole scene, because the player has no non-full-screen
        // view of its own.
        mediaView?.setFullScreenChangeCallback(object : IFullScreenChangeCallback {
            override fun onExitFullScreen() {
                navigationScene?.pop()
            }
        })

        // For account events of type 0 or 1 only, marks the page for refresh when the bound
        // episode carries a known attribute bit or bit 18; refreshIfNeeded acts on the mark in
        // onResume.
        accountListener = object : x30_b {
            override fun onReceiveAccountEvent(bdAccountEvent: BDAccountEvent) {
                if (bdAccountEvent.type != 0 && bdAccountEvent.type != 1) {
                    return
                }

                if (episode != null && (AlbumAttributeUtils.hasAnyKnownAttributeBit(episode?.attribute) || AlbumAttributeUtils.hasAttributeBit18(episode?.attribute))) {
                    SharedDataHolder.getSharedData().put("need_refresh_page", true)
                }
            }
        }

        // The listener is handed to the account delegate for the application context.
        BDAccountDelegate.instance(applicationContext).a(accountListener)
    }

    /**
     * Chooses how to load the page. When overrideAccount is set and IPTV purchase is enabled, the
     * id list is fetched first if there is none, or the cached list goes through showEpisodeList.
     * Otherwise the album is loaded directly. Passing false always reaches loadAlbum, which is how
     * showEpisodeList falls back without looping.
     */
    private fun requestPage(refreshType: Int, autoPlayType: Int, overrideAccount: Boolean) {
        if (overrideAccount && IptvPurchaseChecker.isIptvPurchaseEnabled()) {
            if (idList == null) {
                presenter!!.loadProductList(albumId, refreshType, autoPlayType)
            } else {
                showEpisodeList(idList, refreshType, autoPlayType)
            }
        } else {
            presenter!!.loadAlbum(
                albumId,
                episodeId,
                autoPlayType,
                queryScene,
                refreshType,
                false,
                0
            )
        }
    }

    /**
     * First load: needReload is raised so that a resume before the response arrives repeats the
     * request.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        needReload = true
        requestPage(RefreshType.refreshOrdinal, 0, true)
    }

    /**
     * With a non-empty id list, asks the purchase API for order authorization and loads the album
     * with that result. A null or empty list falls back to a plain loadAlbum through requestPage
     * with overrideAccount false.
     */
    override fun showEpisodeList(idList: List<String>?, refreshType: Int, autoPlayType: Int) {
        if (this.idList != idList) {
            this.idList = idList
        }
        if (idList?.isNotEmpty() == true) {
            PluginServiceLocator.obtainService(IPluginPurchaseApi::class.java)?.orderAuth(
                AbsPluginApplication.getInst(),
                idList,
                albumId,
                object : IPluginPurchaseListener<JSONObject> {
                    override fun onResult(result: JSONObject?) {
                        handleOrderResult(result as JSONObject?)
                    }

                    fun handleOrderResult(result: JSONObject?) {
                        presenter!!.loadAlbumWithParams(
                            albumId,
                            episodeId,
                            autoPlayType,
                            queryScene,
                            refreshType,
                            result,
                            false,
                            0
                        )
                    }
                },
            )
        } else {
            requestPage(refreshType, autoPlayType, false)
        }
    }

    /**
     * Drops the cached id list so the next request with overrideAccount set fetches a fresh one,
     * then reloads the album directly.
     */
    override fun onSeekRangeChanged(refreshType: Int, autoPlayType: Int) {
        idList = null
        requestPage(refreshType, autoPlayType, false)
    }

    /**
     * Page-level refreshes (refreshOrdinal, refreshAlbumOrdinal) take album state from the
     * response and rebind only when the episode id differs from the bound one. Episode-level
     * refreshes go straight to playEpisode. Any other refresh type is ignored.
     */
    override fun showVideoInfoWithProgress(
        data: LongVideoInfoResponse?,
        startPosition: Long,
        autoPlayType: Int,
        refreshType: Int,
        isFromProduct: Boolean,
    ) {
        if (autoPlayType == 0) {
            needReload = false
        }
        if (refreshType == RefreshType.refreshOrdinal || refreshType == RefreshType.refreshAlbumOrdinal) {
            // data must be non-null for page-level refreshes; a missing album or episode ends the
            // call without touching state.
            val album = data!!.album
            if (album == null) {
                return
            }
            val episode = data.episode ?: return

            // An empty log_pb from the intent is replaced by the album's value; a non-empty one is
            // kept.
            if (logPb!!.isEmpty()) {
                logPb = album.log_pb
            }
            albumId = album.album_id.toString()
            albumTitle = album.title
            attribute = album.attribute.toLong()

            this.album = album
            // Page-level refreshes compute the VIP flag from both album and episode, whereas
            // playEpisode only checks the episode.
            isVipRequired = AlbumAttributeUtils.hasBit2ForAlbumOrEpisode(album, episode)
                    || AlbumAttributeUtils.hasBit18ForAlbumOrEpisode(album, episode)

            if (autoPlayType == 0) { //首次加载
                // The block is parsed only on the first load, so later episode refreshes keep
                // using the first block and its order.
                block = BlockParser.instance.findEpisodeBlock(data.block_list)
                if (data.album != null && data.album!!.release_status == 1) {
                    if (block != null) {
                        val cells = block!!.cells
                        //已上线专辑且区块样式为 4 时，翻转剧集顺序
                        if (cells != null && !cells.isEmpty() && block!!.style == 4) {
                            cells.reverse()
                        }
                    }
                }
            }

            // Skips rebinding and replaying when the same episode comes back, for example on a
            // page refresh after resume; resetState clears episode to force a rebind.
            if (this.episode == null || this.episode?.episode_id != episode.episode_id) {
                // bindEpisode must run before the config is built, because it sets isPreview and
                // canPlayFull, which the config reads; a 5003 tip there also turns lowLatency off.
                bindEpisode(episode, refreshType)

                //开始播放
                val config = PlayerConfig()
                config.muted = true
                config.preload = false
                config.title = queryScene ?: ""
                // The subtitle is the intent's cover URL when set, otherwise the album cover URL,
                // and an empty string if both are null.
                config.subtitle =
                    (if (TextUtils.isEmpty(deepCoverUrl)) (if (album != null) LVImageBindUtils.getAlbumCoverUrl(
                        album
                    ) else null) else deepCoverUrl) ?: ""
                config.reportEnabled = isPreview
                config.lowLatency = canPlayFull
                config.forceSoftware = false

                // The front-patch ad is only set up on page-level loads; playEpisode does not call
                // it.
                loadFrontPatchAd(episode)
                applyPlayPermission(sceneContext!!, mediaView, episode, config)
            }
        } else if (refreshType == RefreshType.refreshEpisodeOrdinal
            || refreshType == RefreshType.refreshEpisodeAutoOrdinal
        ) {
            if (data == null) {
                return
            }
            val episode = data.episode ?: return
            playEpisode(episode, refreshType)
        }
    }

    /**
     * Rebuilds the purchase tip layer for the bound episode. The old layer and tips are always
     * removed first, so an episode without tips leaves no stale layer behind. A layer is only
     * added when the episode has a known attribute bit, is not a preview, and has at least one
     * tip; for duplicate tipIds the later tip wins.
     */
    private fun updateTipLayers() {
        //删除之前的购买浮层
        mediaView?.removeLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal)
        tipMap.clear()
        val needTipLayer = AlbumAttributeUtils.hasAnyKnownAttributeBit(episode?.attribute) && !isPreview
        if (!needTipLayer) {
            return
        }
        val tipList = episode?.tip_list
        if (tipList == null || tipList.isEmpty()) {
            return
        }
        for (tipListBean in tipList) {
            tipMap[tipListBean.tipId] = tipListBean
        }
        if (tipMap.isEmpty()) {
            return
        }
        val purchaseLayer = PurchaseLayer()
        val playerView = mediaView ?: return
        playerView.addLayers(purchaseLayer)
        // The purchase layer receives the cover URL, the tip map, report parameters built from the
        // episode, and the album title.
        purchaseLayer.onPlayInfoLoaded("player", deepCoverUrl, tipMap, PurchaseReportParams.buildPurchaseParams(episode), albumTitle)

        //存在 5003 提示时进入全屏
        if (hasTip("5003")) {
            canPlayFull = false
            if (videoContext != null) {
                videoContext!!.setSimpleMediaView(mediaView)
            }
            if (videoContext != null) {
                videoContext!!.setLayerHostMediaLayout(mediaView?.layerHostMediaLayout)
            }

            mediaView?.release()
            val hostMediaLayout = mediaView?.layerHostMediaLayout
            if (hostMediaLayout != null) {
                val layerRoot = hostMediaLayout.layerRoot
                layerRoot?.setVisibility(View.VISIBLE)
            }

            mediaView?.enterFullScreen()

            purchaseLayer.setShowInFullScreen(true)
        }
    }

    /**
     * Returns false for a null or empty tip id or when there are no tips; otherwise it checks for
     * the key in tipMap.
     */
    private fun hasTip(tipStr: String?): Boolean {
        if (TextUtils.isEmpty(tipStr) || tipMap.isEmpty()) {
            return false
        } else {
            return tipMap.containsKey(tipStr)
        }
    }

    /**
     * Fills the episode's businessModel from scene state and refresh type, then makes it the bound
     * episode. episode is assigned before updateTipLayers because that method reads episode.
     */
    private fun bindEpisode(episode: Episode, refreshType: Int) {
        canPlayFull = StreamBeanConverter.isAlbumOrEpisodePlayable(album, episode)
        isPreview = !canPlayFull

        // This depends on block. On the first load the header block is parsed before binding.
        nextEpisodeId = findNextEpisodeId(episode.episode_id)

        episode.businessModel.log_pb_album = logPb
        episode.businessModel.album_title = albumTitle
        episode.businessModel.attribute = attribute
        episode.businessModel.nextPlayTitle = getNextEpisodeTitle(episode.episode_id)

        if ("lv_homo_detail" == queryScene || refreshType == RefreshType.refreshAlbumOrdinal) {
            episode.businessModel.from_gid = fromGid
        }

        // The mode values map as follows: refreshAlbumOrdinal gives 9, refreshOrdinal gives 2,
        // refreshEpisodeAutoOrdinal gives 5, and every other type gives 3.
        if (refreshType == RefreshType.refreshAlbumOrdinal) {
            episode.businessModel.mode = 9
        } else if (refreshType == RefreshType.refreshOrdinal) {
            episode.businessModel.mode = 2
        } else if (refreshType == RefreshType.refreshEpisodeAutoOrdinal) {
            episode.businessModel.mode = 5
        } else {
            episode.businessModel.mode = 3
        }

        // category_name is recommend_long for album refreshes, the intent's category for the first
        // page load, and related otherwise; from_category_name keeps the intent category for every
        // type except refreshOrdinal.
        if (refreshType == RefreshType.refreshAlbumOrdinal) {
            episode.businessModel.category_name = "recommend_long"
        } else if (refreshType == RefreshType.refreshOrdinal) {
            episode.businessModel.category_name = categoryName
        } else {
            episode.businessModel.category_name = "related"
        }

        if (refreshType != RefreshType.refreshOrdinal) {
            episode.businessModel.from_category_name = categoryName
        }

        // Only page-level refreshes carry the intent's seek position and filter. Episode refreshes
        // take log_pb from the matching block cell, which is empty if not found, and take
        // rank_in_block from the episode's own rank.
        if (refreshType == RefreshType.refreshOrdinal || refreshType == RefreshType.refreshAlbumOrdinal) {
            episode.businessModel.relatedStartSeekPos = startSeekPosition
            episode.businessModel.filterCategory = filterExtra
        } else if (refreshType == RefreshType.refreshEpisodeOrdinal || refreshType == RefreshType.refreshEpisodeAutoOrdinal) {
            episode.log_pb = this.getLogPbOfEpisode(episode.episode_id)
            episode.businessModel.rank_in_block = episode.rank
        }

        this.episode = episode

        updateTipLayers()
    }

    /**
     * Handles DetailReloadEvent from the bus. Show mode 16 switches to the episode in the event,
     * or only goes full screen when it is already the current episodeId. Show mode 18 advances to
     * the block's next episode, or leaves the player when there is none. In both modes a
     * purchase-play report follows, except for the early return.
     */
    @Subscriber
    fun tryReloadDetailPage(event: DetailReloadEvent) {
        startSeekPosition = 0
        if (event.showMode == 16) {
            if (event.album != null) {
                albumId = "" + event.album.album_id
            }
            // Comparing as strings: with episodeId "123" and an event episode 123, the player only
            // enters full screen and returns without a request or report.
            if (event.episode != null) { //判断播放的episodeId是否改变，如果没变，就只进行全屏播放，不刷新页面。
                if (TextUtils.equals(
                        episodeId,
                        "" + event.episode.episode_id
                    )
                ) { //进行全屏播放
                    mediaView?.enterFullScreen()
                    return //不刷新页面
                } else {
                    episodeId = "" + event.episode.episode_id //更新episodeId
                }
            }
            filterExtra = ""
            queryScene = "lv_info_change_episode"
            //直接刷新详情页
            requestPage(RefreshType.refreshEpisodeOrdinal, 2, true)
        } else if (event.showMode == 18) {
            //自动下一集
            filterExtra = ""
            if (event.album != null) {
                albumId = "" + event.album.album_id
            }
            // With cells [101, 102, 103] and the event episode 102, the next request is for 103;
            // for 103 there is no next id, so full screen is exited and the scene is popped. A
            // null event episode requests nothing.
            if (event.episode != null) {
                episodeId = "" + event.episode.episode_id
                val nextEpisodeId = findNextEpisodeId(event.episode.episode_id)
                if (nextEpisodeId > 0) {
                    episodeId = "" + nextEpisodeId
                    queryScene = "lv_info_change_episode"
                    requestPage(RefreshType.refreshEpisodeAutoOrdinal, 2, true)
                } else {
                    mediaView?.exitFullScreen()
                    navigationScene?.pop()
                }
            }
        }
        PurchasePlayReporter.reportPurchasePlay(episode, album?.album_id?.toString())
    }

    /**
     * Returns the title of the cell after the given episode in block, for example 102 in [101,
     * 102, 103] gives 103's title. The last episode, an unknown id, id 0 or a null block give an
     * empty string.
     */
    private fun getNextEpisodeTitle(episodeId: Long): String {
        if (episodeId == 0L) {
            return ""
        }
        var title = ""
        if (block != null) {
            val cells = block!!.cells
            var findIndex = -1
            for (i in cells.indices) {
                val episode: Episode = cells[i].episode
                if (episode.episode_id == episodeId) {
                    findIndex = i
                    break
                }
            }
            if (findIndex >= 0 && findIndex + 1 < cells.size) {
                val episode: Episode = cells[findIndex + 1].episode
                title = episode.title
            }
        }
        return title
    }

    /**
     * Returns the log_pb of the matching block cell, with a null log_pb mapped to an empty string;
     * a null or 0 id, a null block or no match also give an empty string.
     */
    private fun getLogPbOfEpisode(episodeId: Long?): String {
        if (episodeId == null || episodeId == 0L) {
            return ""
        }
        var logPb = ""
        if (block != null) {
            val cells: List<LVideoCell> = block!!.cells
            for (i in cells.indices) {
                val episode: Episode = cells[i].episode
                val id: Long = episode.episode_id
                if (id == episodeId) {
                    logPb = if (episode.log_pb == null) "" else episode.log_pb
                    break
                }
            }
        }
        return logPb
    }

    /**
     * Same walk as getNextEpisodeTitle, but returns the next cell's id. Any non-positive result,
     * including no match, the last cell or a next id of 0, is normalized to -1, so callers test
     * for a value greater than 0.
     */
    private fun findNextEpisodeId(episodeId: Long): Long {
        if (episodeId == 0L) {
            return -1
        }
        var nextEpisodeId: Long = -1
        if (block != null) {
            val cells = block!!.cells
            var findIndex = -1
            for (i in cells.indices) {
                val episode = cells[i].episode
                if (episode.episode_id == episodeId) {
                    findIndex = i
                    break
                }
            }
            if (findIndex >= 0 && findIndex + 1 < cells.size) {
                val episode = cells[findIndex + 1].episode
                nextEpisodeId = episode.episode_id
            }
        }
        return if (nextEpisodeId <= 0) -1 else nextEpisodeId
    }

    /**
     * Teardown order: report purchase play for the bound episode, stop the presenter and ad,
     * unregister the play listener, then release the media view and clear its callbacks and
     * layers.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        PurchasePlayReporter.reportPurchasePlay(episode, album?.album_id?.toString())
        presenter?.unSubscribe()

        adService?.onAdEnd()
        adService = null

        if (videoContext != null) {
            videoContext!!.unregisterVideoPlayListener(videoPlayListener)
        }
        videoPlayListener = null

        mediaView?.release()
        mediaView?.setKeyEventCallback(null)
        mediaView?.setPlayStatusChangeCallback(null)
        mediaView?.setFullScreenChangeCallback(null)
        mediaView?.clearLayers()
        // Detaches the view from the shared video context only if the context still points at this
        // view, leaving another scene's view untouched.
        if (videoContext?.getSimpleMediaView() == mediaView) {
            videoContext?.setSimpleMediaView(null)
            videoContext?.setLayerHostMediaLayout(null)
        }

        videoContext = null
        mediaView = null

        // Persists the helper's skip-start toast flag so it survives the scene.
        SharedPrefHelper.getInstance().putBoolean(
            "player_config",
            "skip_start_show_toast",
            VideoPlayHelper.instance.skipStartShowToast
        )

        MessageBus.post(PlaceholderEvent())

        MessageBus.unregister(this)
    }

    /**
     * Only clears needReload for first loads; nothing is shown.
     */
    override fun showEpisodeInfo(episodeId: String?, startPosition: Long, autoPlayType: Int, refreshType: Int) {
        if (autoPlayType == 0) {
            needReload = false
        }
    }

    /**
     * Releases the current playback and replays only when the response's episode id string equals
     * the requested episodeId; otherwise the player stays released.
     */
    override fun showVideoInfo(info: LongVideoInfoResponse?) {
        mediaView?.release()
        if (episodeId == info?.episode?.episode_id.toString() && info != null) {
            playEpisode(info.episode, RefreshType.refreshEpisodeOrdinal)
        }
    }

    /**
     * Forwards the error to the media view's layers as a CommonLayerEvent with code 10058.
     */
    override fun showPlayError(error: Error?) {
        val event = CommonLayerEvent(10058, error)
        mediaView?.notifyEvent(event)
    }

    /**
     * Plays an episode from an episode-level refresh; only auto-next (refreshEpisodeAutoOrdinal)
     * enables preload. The VIP flag is taken from the episode alone, since no album is passed.
     */
    private fun playEpisode(episode: Episode, refreshType: Int) {
        val preload = refreshType == RefreshType.refreshEpisodeAutoOrdinal

        isVipRequired = AlbumAttributeUtils.hasBit2ForAlbumOrEpisode(
            null,
            episode
        ) || AlbumAttributeUtils.hasBit18ForAlbumOrEpisode(null, episode)

        // Binds the episode before building the config, so reportEnabled and lowLatency reflect
        // this episode's playability and tips.
        bindEpisode(episode, refreshType)

        //开始播放
        val config = PlayerConfig()
        config.muted = true
        config.preload = preload
        config.title = queryScene ?: ""
        config.subtitle = ""

        config.reportEnabled = isPreview
        config.lowLatency = canPlayFull
        config.forceSoftware = false

        applyPlayPermission(sceneContext!!, mediaView, episode, config)
    }

    override fun onStop() {
        super.onStop()
        mediaView?.release()
    }

    /**
     * Resumes playback only for a full, non-preview episode while the teenager lock is off, then
     * handles any pending account-driven refresh and, when the key handler is attached, an
     * unfinished first load.
     */
    override fun onResume() {
        super.onResume()

        if (!isPreview && PluginServiceLocator.obtainService(TeenagerService::class.java)
                .lockController.isLocked.not()
        ) {
            mediaView?.play()
        }
        refreshIfNeeded()
        val sceneKeyHandler = PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
        if (sceneKeyHandler != null && sceneKeyHandler.isAttached) {
            reloadIfNeeded(false)
        }

        AbsPluginApplication.killProcessList.put("order_request", true)
    }

    /**
     * Always consumes the back press by popping this scene.
     */
    override fun onBackPressed(): Boolean {
        navigationScene?.pop()
        return true
    }

    override fun onPlayerDestroyed() {
    }

    override fun setLoading(loading: Boolean) {
    }

    override fun showLoading() {
    }

    override fun showError() {
    }

    override fun showEmpty() {
    }

    override fun hideLoading() {
    }


    /**
     * Runs at most once per mark: the shared flag is cleared before the check. A reload happens
     * only when the content needs bit 2 or bit 18 and either the delegate call returns true, the
     * episode's vip_play_control is 1, or bit 18 is set. Bit 18 alone therefore satisfies both
     * conditions.
     */
    private fun refreshIfNeeded() {
        if (SharedDataHolder.getSharedData().getBoolean("need_refresh_page")) {
            SharedDataHolder.getSharedData().put("need_refresh_page", false)

            val hasAttribute18 = AlbumAttributeUtils.hasBit18ForAlbumOrEpisode(album, episode)
            val needLogin = AlbumAttributeUtils.hasBit2ForAlbumOrEpisode(album, episode)
                    || hasAttribute18

            val isVipOrder = if (BDAccountDelegate.instance(activity)
                    .a()
            ) true else (episode != null && episode!!.vip_play_control == 1)
                    || hasAttribute18

            if (needLogin && isVipOrder) {
                // Clearing the bound episode makes the next showVideoInfoWithProgress rebind and
                // replay even for the same episode id.
                resetState()

                requestPage(RefreshType.refreshOrdinal, 0, true)
            }
        }
    }

    /**
     * Reports purchase play for the outgoing episode before dropping album and episode and
     * restoring the full-play defaults.
     */
    private fun resetState() {
        PurchasePlayReporter.reportPurchasePlay(episode, album?.album_id?.toString())

        album = null
        episode = null
        isPreview = false
        canPlayFull = true
        mediaView?.release()
    }

    /**
     * Sets up the front-patch ad only when both ad settings are enabled and the album's first type
     * is not in the forbidden category set; a missing type becomes null and is looked up as null.
     */
    private fun loadFrontPatchAd(episode: Episode) {
        if (!PluginSettings.inst().mLVFrontPatchAdOpenApi.enable()) {
            return
        }
        if (!PluginSettings.inst().mLVFrontPatchAdEnable.enable()) {
            return
        }

        val albumType = album?.album_type_list?.getOrNull(0)?.toString()
        if (PluginSettings.inst().mLVFrontCategoryForbidden.get()?.contains(albumType) == true) {
            return
        }

        // Any running ad is ended first; the ad controller is obtained once for this media view
        // and reused for later episodes.
        adService?.onAdEnd()
        if (adService == null) {
            adService =
                PluginServiceLocator.obtainService(AdService::class.java)
                    .getSubAdController(mediaView)
        }
        adService?.onAdSelected(StreamBeanConverter.episodeToStreamBean(episode))
    }

    /**
     * Issues a fresh first-load request when forced or when the previous first load has not yet
     * returned; needReload is re-raised so that, until the response arrives, further calls keep
     * retrying.
     */
    fun reloadIfNeeded(forceReload: Boolean) {
        if (forceReload || needReload) {
            needReload = true
            requestPage(RefreshType.refreshOrdinal, 0, true)
        }
    }

    /**
     * Ad controller for the media view, created lazily by loadFrontPatchAd and ended and cleared
     * in onDestroyView.
     */
    private var adService: AdService.AdDialogCallback? = null

    /**
     * 播放监听
     */
    inner class VideoPlayListener : IVideoPlayListener.Stub() {
        /**
         * Stores whether the engine used software decoding, detected by the soft-decode marker
         * text. The text is taken from playerType when mBlockLogicOpt is on and from engineInfo
         * otherwise. The landscape setting is always written; the portrait setting only for
         * streams whose videoType is 3.
         */
        override fun onVideoPlay(inquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
            super.onVideoPlay(inquirer, playEntity)
            val beOn: Boolean = PluginSettings.inst().mBlockLogicOpt.enable()
            if (beOn) {
                if (inquirer != null) {
                    val media = inquirer.playerType
                    if (media != null) {
                        PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(
                            media.contains(
                                "软解"
                            )
                        )
                        val streamBean: StreamBean? = PlayProgressHelper.instance.getStreamBean(playEntity)
                        if (streamBean != null && streamBean.businessModel.videoType == 3) {
                            //竖屏视频存储本条视频使用的解码模式
                            PlayerLocalDefaultSettings.setPortVideoSoftDecodeFromEngineInfo(
                                media.contains(
                                    "软解"
                                )
                            )
                        }
                    }
                }
            } else {
                if (inquirer != null) {
                    val media = inquirer.engineInfo
                    if (media != null) {
                        PlayerLocalDefaultSettings.setLandVideoSoftDecodeFromEngineInfo(
                            media.contains(
                                "软解"
                            )
                        )
                        val streamBean: StreamBean? = PlayProgressHelper.instance.getStreamBean(playEntity)
                        if (streamBean != null && streamBean.businessModel.videoType == 3) {
                            //竖屏视频存储本条视频使用的解码模式
                            PlayerLocalDefaultSettings.setPortVideoSoftDecodeFromEngineInfo(
                                media.contains(
                                    "软解"
                                )
                            )
                        }
                    }
                }
            }
        }

        override fun onProgressUpdate(
            stateInquirer: VideoStateInquirer?,
            videoId: PlayEntity?, playPos: Int, duration: Int,
        ) {
            super.onProgressUpdate(stateInquirer, videoId, playPos, duration)

            // Hands the bound episode, its precomputed next id and a block lookup for later ids to
            // the auto-skip-ending check on each progress tick.
            SkipOpeningHelper.checkAutoSkipEnding(
                episode,
                nextEpisodeId,
                { episodeId ->
                    findNextEpisodeId(episodeId)
                }, videoId, playPos
            )
        }

        /**
         * Reports a size class for the fetched video and then applies the start position; nothing
         * happens when there is no inquirer or no current video info.
         */
        override fun onFetchVideoModel(
            inquirer: VideoStateInquirer?, playEntity: PlayEntity,
            useCache: Boolean,
        ) {
            super.onFetchVideoModel(inquirer, playEntity, useCache)
            if (inquirer == null || inquirer.currentVideoInfo == null) {
                return
            }

            /**
             * 3: 宽 > 1920 且高 > 1080, 1: 仅宽 > 1920, 2: 仅高 > 1080
             */
            var videoSize = 0
            val width = (inquirer.currentVideoInfo as VideoInfo).mVWidth
            val height = (inquirer.currentVideoInfo as VideoInfo).mVHeight
            // Examples: 2560x1440 gives 3, 2560x1080 gives 1 because the height is not above 1080,
            // 1920x1200 gives 2, and 1920x1080 gives 0.
            if (width > 1920 && height > 1080) {
                videoSize = 3
            } else if (width > 1920) {
                videoSize = 1
            } else if (height > 1080) {
                videoSize = 2
            }
            MonitorVideo.monitorDuration("long_video_player", "long_video_player_video_size", videoSize.toFloat())

            SkipOpeningHelper.applyStartPosition(mediaView, inquirer, playEntity, true)
        }

        /**
         * Ignores errors unless this scene's media view is the context's current view and the
         * error belongs to the entity it is playing.
         */
        override fun onError(stateInquirer: VideoStateInquirer, videoId: PlayEntity?, error: Error?) {
            val currentVideoContext = VideoContext.findVideoContext(activity)
            val currentMediaView = mediaView
            if (currentVideoContext == null || currentMediaView == null || !currentVideoContext.isCurrentView(
                    currentMediaView
                )
            ) {
                return
            }

            if (videoId != currentMediaView.playEntity) {
                return
            }

            when {
                // For internal codes 10408 or 50401 on a live context with a video id, the
                // presenter is asked to handle the error with autoPlayType 3 and the default
                // handling in super is skipped; every other error goes to super and is logged.
                error != null && !currentVideoContext.isReleased
                        && !TextUtils.isEmpty(videoId?.videoId)
                        && (error.internalCode == 10408 || error.internalCode == 50401) -> {
                    presenter?.onPlayerError(
                        albumId,
                        episodeId,
                        3,
                        queryScene,
                        error,
                        0
                    )
                    AppLogCompat.onEventV3(
                        "expire_token_refresh",
                        "group_source",
                        episode?.group_source.toString(),
                    )
                }
                else -> {
                    super.onError(stateInquirer, videoId, error)
                    error?.apply {
                        AppLogCompat.onEventV3(
                            "video_play_error", "vid", videoId?.videoId,
                            "url", videoId?.videoUrl,
                            "media_source", if (videoId?.bundle != null && videoId.bundle.getInt(
                                    "use_video_type",
                                    VideoController.XSJ_VIDEO_TYPE,
                                ) == VideoController.WASU_VIDEO_TYPE
                            ) "1" else "0",
                            "msg", this.toString(),
                        )
                        ALog.e("XG_LOG", "video_play_error_msg $this")
                        ImportantLog.e("XG_LOG", "video_play_error_msg $this")
                    }
                }
            }
        }

        /**
         * Keeps the play position on render; an isPaused flag in the bundle pauses once and is
         * then cleared, so later renders play normally.
         */
        override fun onRenderStart(stateInquirer: VideoStateInquirer, playEntity: PlayEntity?) {
            if (playEntity?.bundle != null) {
                playEntity.playSettings.setKeepPosition(true)
                if (playEntity.bundle.getBoolean("isPaused")) {
                    playEntity.bundle.putBoolean("isPaused", false)
                    mediaView?.pause()
                }
            }
            super.onRenderStart(stateInquirer, playEntity)
        }

        /**
         * On release, saves the stored progress for the stream's video id, or removes it if
         * playback had completed; nothing is stored without a video id, a streamBean or a saved
         * progress.
         */
        override fun onVideoReleased(stateInquirer: VideoStateInquirer, playEntity: PlayEntity) {
            super.onVideoReleased(stateInquirer, playEntity)

            val vid = playEntity.videoId
            val streamBean = playEntity.bundle?.getSerializable("streamBean") as? StreamBean
            if (!TextUtils.isEmpty(vid) && streamBean != null) {
                val progress = VideoPref.tryGetVideoProgress(vid)
                progress?.let {
                    if (stateInquirer.isVideoPlayCompleted) {
                        WatchTimeStore.removeWatchTime(streamBean.video_id)
                    } else {
                        WatchTimeStore.saveWatchTime(streamBean.video_id, progress.toLong())
                    }
                }
            }
        }

        /**
         * On completion, drops the stored watch time and resets the start position to 0. Unless a
         * VIP-only episode's stream has lv_vip_play_control 0, it then posts a show-mode 18
         * DetailReloadEvent, which tryReloadDetailPage handles as auto-next.
         */
        override fun onVideoCompleted(stateInquirer: VideoStateInquirer, playEntity: PlayEntity?) {
            super.onVideoCompleted(stateInquirer, playEntity)
            if (playEntity?.bundle != null) {
                val streamBean = playEntity.bundle.getSerializable("streamBean") as StreamBean?
                if (streamBean != null) {
                    WatchTimeStore.removeWatchTime(streamBean.video_id)
                    playEntity.startPosition = 0
                    // Only album_id and episode_id are filled in, which is all the show-mode 18
                    // branch reads from event.episode.
                    val episode = Episode()
                    episode.album_id = streamBean.businessModel.album_id
                    episode.episode_id = streamBean.businessModel.episode_id.toLong()
                    if (isVipRequired && streamBean.businessModel.lv_vip_play_control == 0) {
                        return
                    }
                    MessageBus.post(
                        DetailReloadEvent(
                            activity,
                            18, episode, 0
                        )
                    )
                }
            }
        }

        /**
         * Only PlayControlCommand 1004 is intercepted, to fill the play-control layer's episode
         * list from block before default handling; every path still returns super's result.
         */
        override fun onExecCommand(inquirer: VideoStateInquirer?, videoId: PlayEntity?, command: IVideoLayerCommand): Boolean {
            if (command !is PlayControlCommand || command.getCommand() != 1004) {
                return super.onExecCommand(inquirer, videoId, command)
            }
            val mediaView = mediaView ?: return super.onExecCommand(inquirer, videoId, command)
            val videoLayer = mediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
            if (videoLayer == null) {
                return super.onExecCommand(inquirer, videoId, command)
            }
            if (videoLayer is PlayControlLayer) {
                // A style-4 block gets the past-programmes title and any other block the
                // episode-list title; a null block is still passed to blockToStreamBeans.
                val title = if (block != null && block!!.style == 4) "往期节目" else "选集列表"
                val selectList: List<StreamBean> = StreamBeanConverter.blockToStreamBeans(block)
                // The control view titles the row itself (episode list or past programmes) and
                // drops it for an empty list.
                videoLayer.playControlView.setLongChooseData(selectList)
            }
            return super.onExecCommand(inquirer, videoId, command)
        }
    }
}
