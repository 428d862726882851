/*
 * Decides whether an episode may play on a SimpleMediaView and then starts it. A
 * no-argument-checked path, playEpisode, turns an Episode into a StreamBean, wipes any stored
 * resume position and plays it with a fixed PlayerConfig. applyPlayPermission first either shows a
 * forbidden layer (reporting an event and releasing the player) or clears that layer. Then, only
 * when config.lowLatency is set and the episode has a video id, it adjusts duration, cover,
 * resolution and page fields on the StreamBean and plays it. Both steps read and write the same
 * layer type on the view.
 */
@file:JvmName("PlayPermissionHelper")

package com.alvabex.tv.plugin.common.business.longvideo.playback

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker
import com.alvabex.tv.plugin.common.business.longvideo.layer.LongVideoForbiddenLayer
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.StreamBeanConverter.episodeToStreamBean
import com.alvabex.tv.plugin.library.block.StreamBeanConverter.hasNoVideoId
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.video.WatchTimeStore
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.android.videoshop.pref.VideoPref
import com.ss.ttvideoengine.Resolution

/**
 * Returns silently when view or episode is null; isAutoPlay is passed as its own argument while
 * the config itself always has autoPlay off, adaptive bitrate off and the landscape resolution.
 */
fun playEpisode(
    view: SimpleMediaView?, episode: Episode?, isAutoPlay: Boolean,
    blockStyle: Int, cellName: String?,
    rank: Int, logPb: String
) {
    view ?: return
    episode ?: return

    val streamBean = episodeToStreamBean(episode)
    streamBean.businessModel.block_style = blockStyle
    streamBean.businessModel.cell_name = cellName ?: ""
    streamBean.businessModel.rank_in_block = rank
    streamBean.log_pb = GsonParseUtil.gson.fromJson(logPb, LogPbBean::class.java)
    // Watch time, saved position and historyDuration are all cleared for this video id, so
    // playback starts from the beginning instead of resuming.
    WatchTimeStore.removeWatchTime(streamBean.video_id)
    VideoPref.popVideoPos(streamBean.video_id)
    streamBean.historyDuration = 0L
    VideoPlayHelper.playWithConfig(
        view, streamBean, false, isAutoPlay,
        PlayerConfig().withAdaptiveBitrate(false)
            .withAutoPlay(false)
            .withResolution(VideoPlayHelper.landResolution)
    )
}

/**
 * When streamBean is given it is reused instead of converting the episode again, and it is also
 * the source for the empty-play report.
 */
internal fun applyPlayPermission(
    context: Context, view: SimpleMediaView?, episode: Episode?,
    config: PlayerConfig,
    call: SecondaryPageResponse? = null, streamBean: StreamBean? = null
) {
    episode ?: return
    view ?: return
    // An episode without a video id takes the forbidden path even if config.reportEnabled is
    // false, and it can never reach the playback branch below.
    val isIllegalVideo = hasNoVideoId(episode)
    if (config.reportEnabled || isIllegalVideo) {
        // The forbidden layer is added at most once per view, and the VideoContext is bound to
        // this view only when the layer is newly added.
        if (view.getLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_FORBIDDEN.ordinal) == null) {
            val forbiddenLayer = LongVideoForbiddenLayer()
            view.addLayers(forbiddenLayer)

            VideoContext.getVideoContext(context).apply {
                simpleMediaView = view
                layerHostMediaLayout = view.layerHostMediaLayout
            }
        }
        when {
            isIllegalVideo -> {
                reportEmptyPlay(episode, streamBean)
                // Both branches send the same event code 10010; only the text differs: a fixed
                // string here, the episode's play_forbidden_desc below.
                view.notifyEvent(
                    CommonLayerEvent(
                        10010,
                        "\u4e13\u8f91\u5df2\u4e0b\u7ebf\uff0c\u8bf7\u60a8\u89c2\u770b\u5176\u4ed6\u7cbe\u5f69\u5185\u5bb9"
                    )
                )
            }
            else -> {
                AppLogCompat.onEventV3(
                    "ban_page_show", "reason",
                    episode.play_forbidden_reason.toString(), "text",
                    episode.play_forbidden_desc
                )

                view.notifyEvent(CommonLayerEvent(10010, episode.play_forbidden_desc))
            }
        }
        // The player is released, then the view and its layer root are forced visible so the
        // forbidden layer's message stays on screen.
        view.release()
        UIUtils.setViewVisibility(view, View.VISIBLE)
        UIUtils.setViewVisibility(view.layerHostMediaLayout.layerRoot, View.VISIBLE)
    } else {
        // Permitted path: the view is shown and any forbidden layer left by an earlier call is
        // dropped.
        UIUtils.setViewVisibility(view, View.VISIBLE)
        view.removeLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_FORBIDDEN.ordinal)
    }
    // Without lowLatency nothing is played here; the only other effect is going full screen for an
    // IPTV VIP channel with a muted config.
    if (config.lowLatency && !isIllegalVideo) {
        // Runs again even when reportEnabled just added the layer, so in that case the layer is
        // removed and the video plays anyway.
        view.removeLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_FORBIDDEN.ordinal)
        val theStreamBean = streamBean ?: episodeToStreamBean(
            episode
        )
        // 限制时长并清除断点续播位置
        if (AlbumAttributeUtils.hasAnyKnownAttributeBit(episode.attribute)
            && episode.vip_play_control == 0
        ) {
            // Example: with a known attribute bit and vip_play_control 0, a duration of 900
            // becomes 360, while 200 stays 200.
            if (theStreamBean.video_duration > 360L) {
                theStreamBean.video_duration = 360L
            }
            VideoPref.popVideoPos(theStreamBean.video_id)
        }
        theStreamBean.businessModel.queryScene = config.title
        val nonNullSubtitle = config.subtitle

        // A non-empty subtitle is used as an image url: it replaces the whole large image list
        // with one entry and sets block_style to -1.
        if (!TextUtils.isEmpty(nonNullSubtitle)) {
            theStreamBean.businessModel.block_style = -1
            val imageListBean = ImageListBean()
            imageListBean.url = nonNullSubtitle
            theStreamBean.large_image_list.clear()
            theStreamBean.large_image_list.add(imageListBean)
        }
        // 仅当播放的是同一视频时沿用之前的清晰度
        val resolution =
            if (theStreamBean.video_id == (view.playEntity?.bundle?.getSerializable("streamBean") as? StreamBean)?.video_id)
                (view.playEntity?.bundle?.getSerializable("resolution") as? Resolution)
            else null

        // The stored resolution is read once and then removed, so a later call finds none unless
        // it is stored again.
        view.playEntity?.bundle?.remove("resolution")
        var setResolution = resolution
        // Fallback is the landscape resolution, switched to portrait only when the
        // partition-proportion setting is enabled and the stream is vertical.
        if (setResolution == null) {
            setResolution = VideoPlayHelper.landResolution
            if (PluginSettings.inst().partitionVideoProportion
                    .enable() && theStreamBean.isVerticalVideo
            ) {
                setResolution = VideoPlayHelper.portraitResolution
            }
        }
        // The caller's PlayerConfig is changed in place and keeps this resolution and autoPlay
        // false after the call.
        config.resolution = setResolution
        config.autoPlay = false
        // This runs after the subtitle step, so forceSoftware overrides block_style -1 with 107.
        if (config.forceSoftware) {
            theStreamBean.businessModel.block_style = 107
        }
        // Only ever sets the flag to true; a true value already on the bean is never reset.
        if (config.background) {
            theStreamBean.businessModel.forbidKeyCodeUpAndDownInControlLayer =
                config.background
        }
        call?.run {
            theStreamBean.page_id = pageId
            theStreamBean.page_type = pageType
            theStreamBean.page_title = pageTitle
            theStreamBean.businessModel.from_category_name = category
        }

        // muted and preload fill the two boolean slots that playEpisode fills with false and
        // isAutoPlay.
        VideoPlayHelper.playWithConfig(
            view, theStreamBean, config.muted, config.preload, config
        )
    } else if (IptvPurchaseChecker.isIptvVipChannel() && config.muted) {
        view.enterFullScreen()
    }
}

/**
 * Returns null for a null view and Unit otherwise; the layer is removed only when it is present.
 */
fun removeForbiddenLayer(view: SimpleMediaView?): Unit? = view?.let {
    if (it.getLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_FORBIDDEN.ordinal) != null) {
        it.removeLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_FORBIDDEN.ordinal)
    }
}

internal fun applyPlayPermission(
    context: Context, view: SimpleMediaView?, episode: Episode?,
    config: PlayerConfig,
) = applyPlayPermission(context, view, episode, config, null, null)

/**
 * All four fields come from streamBean when it is given; otherwise they come from the episode,
 * using the album title in place of the stream title.
 */
private fun reportEmptyPlay(episode: Episode, streamBean: StreamBean?) {
    val title: String?
    val logPbAlbum: String?
    val category: String?
    val logId: String?
    if (streamBean != null) {
        title = streamBean.title
        logPbAlbum = streamBean.businessModel.log_pb_album
        category = streamBean.businessModel.category_name
        logId = streamBean.businessModel.logId
    } else {
        title = episode.businessModel.album_title
        logPbAlbum = episode.businessModel.log_pb_album
        category = episode.businessModel.category_name
        logId = episode.businessModel.logId
    }
    AppLogCompat.onEventV3(
        "vid_empty_play", "title",
        title, "info", logPbAlbum,
        "category_name", category,
        "log_id", logId
    )
}
