/*
 * Fetches long-video detail, episode and purchase data through LongVideoService and feeds the
 * results back into the stream held by StreamManager. Every request passes the shared callback,
 * whose onVideoInfoLoadedAt turns a response into a StreamBean, links it to the playing bean's
 * neighbours and then plays it or appends it to a stream list. Episode lists go onEpisodesLoaded,
 * orderAuth, PurchaseAuthListener and back into loadLongVideoDetail, so authorization results
 * return to the same callback. refreshStream decides, from force, VIP trial state, a change in
 * loggedIn or needsRefresh, whether to redo the purchase layer and detail. State lives in the
 * object: authorizedIds, currentBean and lastLoggedIn.
 */
package com.alvabex.tv.plugin.feed.category.stream.utils

import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker
import com.alvabex.tv.plugin.common.business.longvideo.check.LongVideoViewCallback
import com.alvabex.tv.plugin.common.business.longvideo.purchase.PurchaseHelper
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.stream.StreamManager
import com.alvabex.tv.plugin.library.block.StreamBeanConverter
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseService
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttvideoengine.utils.Error
import org.json.JSONObject

/**
 *  沉浸式流中的长视频处理
 */
object LongVideoStreamHelper {
    /**
     * Episode ID list from the latest onEpisodesLoaded; onPlayProgress resets it to null.
     */
    private var authorizedIds: MutableList<String>? = null
    /**
     * Set from outside; when it shares album_id with a freshly loaded bean in the long stream, its
     * episode_id and category_name become that bean's from_gid and from_category_name.
     */
    var currentBean: StreamBean? = null
    /**
     * Value of loggedIn at the last refresh that went ahead, starting as false; refreshStream
     * refreshes whenever the current value differs.
     */
    private var lastLoggedIn = false

    /**
     * Passed to every request below, so all responses converge here whichever method started them.
     */
    private val callback: LongVideoCallback = object : LongVideoCallback.LongVideoCallbackAdapter() {
        override fun onVideoInfoLoadedAt(
            videoInfoResponse: LongVideoInfoResponse?,
            time: Long,
            offset: Int,
            limit: Int
        ) {
            // A null response is dropped, leaving whatever is playing untouched.
            if (videoInfoResponse == null) {
                return
            }
            val curPlayBean = StreamManager.getInstance().currentStreamBean
            val categoryName = StreamManager.getInstance().streamSource
            val streamBean = StreamBeanConverter.longVideoToStreamBean(videoInfoResponse)
            if (streamBean != null) {
                // Unless episodeIncentiveAdControl is 2, and only with the in-feed ad setting on
                // and AdService agreeing, the bean becomes a trial watch with lv_vip_play_control
                // 0; the old values are copied into realTrailWatch and real_lv_vip_play_control
                // first, and reversing that order would lose them.
                if (streamBean.businessModel.episodeIncentiveAdControl != 2 && PluginSettings.inst().mIadInFeed.enable()) {
                    val adService = PluginServiceLocator.obtainService(
                        AdService::class.java
                    )
                    if (adService?.shouldShowAd(null, streamBean) == true) {
                        streamBean.businessModel.canShowIadInFeed = true
                        streamBean.businessModel.realTrailWatch =
                            streamBean.businessModel.isTrailWatch
                        streamBean.businessModel.isTrailWatch = true
                        streamBean.businessModel.real_lv_vip_play_control =
                            streamBean.businessModel.lv_vip_play_control
                        streamBean.businessModel.lv_vip_play_control = 0
                    }
                }
                streamBean.businessModel.videoType = 2
                streamBean.businessModel.category_name = categoryName
                // The new bean takes over the playing bean's neighbours, so moving forward or back
                // from it reaches the same beans as before.
                streamBean.setNextStreamBean(curPlayBean?.nextStreamBean)
                streamBean.setPreStreamBean(curPlayBean?.preStreamBean)

                // In the long stream the new bean replaces playback at once, keeping the playing
                // bean's category rather than streamSource.
                if ("long_stream" == StreamManager.getInstance().currentStreamName) {
                    streamBean.businessModel.isInLongStream = true
                    if (curPlayBean != null) streamBean.businessModel.category_name = curPlayBean.businessModel.category_name
                    if (currentBean != null && currentBean!!.businessModel.album_id == streamBean.businessModel.album_id) {
                        streamBean.businessModel.from_gid = currentBean!!.businessModel.episode_id.toString() + ""
                        streamBean.businessModel.from_category_name = currentBean!!.businessModel.category_name
                    }
                    streamBean.isImmersivePagePlay = true

                    // The top activity's player is released before invokePlay starts the new bean
                    // forward.
                    val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity())
                    videoContext?.simpleMediaView?.release()
                    StreamManager.getInstance().invokePlay(streamBean, true, "forward")
                } else {
                    if (curPlayBean != null) streamBean.businessModel.isLongVideoInStreamFirstPlay = curPlayBean.businessModel.isLongVideoInStreamFirstPlay
                    streamBean.setNextStreamBean(curPlayBean?.nextStreamBean)
                    streamBean.setPreStreamBean(curPlayBean?.preStreamBean)
                    streamBean.isImmersivePagePlay = true
                    // Outside the long stream, only a bean that isSameStreamBy matches to the
                    // playing one is appended to main_stream and played; otherwise it is appended
                    // to the current stream only when an equal bean is already in its list (a null
                    // list gives -1), and nothing plays.
                    if (StreamTypeUtils.isSameStreamBy(curPlayBean, streamBean, true)) {
                        StreamManager.getInstance()
                            .appendStreamBean("main_stream", streamBean)
                        val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity())
                        videoContext?.simpleMediaView?.release()
                        StreamManager.getInstance().invokePlay(streamBean, true, "forward")
                    } else {
                        if (StreamManager.getInstance().currentStreamList?.indexOf(streamBean) ?: -1 >= 0) {
                            StreamManager.getInstance().appendStreamBean(StreamManager.getInstance().currentStreamName, streamBean)
                        }
                    }
                }
            }
        }
        // With no current bean nothing happens. An empty list skips the purchase service and loads
        // detail directly; a null or non-empty list goes to orderAuth, whose listener later loads
        // detail with the same IDs, offset and total.
        override fun onEpisodesLoaded(list: MutableList<String>?, total: Int, offset: Int) {
            val streamBean = StreamManager.getInstance().currentStreamBean ?: return
            if (authorizedIds != list) authorizedIds = list
            val albumId = "${streamBean.businessModel.album_id}"
            val episodeId = "${streamBean.businessModel.episode_id}"
            if (list != null && list.isEmpty()) {
                loadLongVideoDetail(albumId, episodeId, "", offset, total, null)
                return
            }
            val pluginPurchaseService = PluginServiceLocator.obtainService(
                IPluginPurchaseService::class.java
            )
            pluginPurchaseService.orderAuth(
                AbsPluginApplication.getInst(), list, PurchaseAuthListener(albumId, episodeId, offset, total)
            )
        }

        // Re-requests detail for the current bean; position goes into the total argument.
        override fun onPlayProgress(position: Int, offset: Int) {
            val it = StreamManager.getInstance().currentStreamBean
            authorizedIds = null
            if (it != null) {
                loadLongVideoDetail("${it.businessModel.album_id}", "${it.businessModel.episode_id}", "", offset, position, null)
            }
        }

        // The player is released first, then the response runs through onVideoInfoLoadedAt with
        // zero time, offset and limit.
        override fun onVideoInfoLoaded(videoInfoResponse: LongVideoInfoResponse?) {
            val itSimpleMediaView = findMediaView()

            itSimpleMediaView?.release()
            onVideoInfoLoadedAt(
                videoInfoResponse, 0, 0, 0
            )
        }

        override fun onError2(error: Error?) {
            val itSimpleMediaView = findMediaView()
            // Errors reach the current player as a CommonLayerEvent with code 10058 and the error
            // as payload; without a media view the error is lost.
            itSimpleMediaView?.notifyEvent(CommonLayerEvent(10058, error))
        }
    }

    fun reportLoadError(
        albumId: String?,
        episodeId: String?,
        productId: String?,
        offset: Int,
        error: Error?
    ) {
        // Nothing is reported unless all four of albumId, episodeId, productId and error are
        // non-null.
        if (albumId == null || episodeId == null || productId == null || error == null) {
            return
        }
        PluginServiceLocator.obtainService(LongVideoService::class.java).reportLoadError(
            albumId,
            episodeId,
            "",
            3,
            error,
            callback,
            if (PluginSettings.inst().mIadInFeed.enable()) 1 else 0
        )
    }

    fun refreshLongVideo(streamBean: StreamBean?) {
        if (streamBean == null) return
        val episode = streamBean.businessModel?.episode
        val album = streamBean.businessModel?.album
        // Only paid content that has an episode is refreshed.
        if (episode == null || !StreamTypeUtils.isPaidContent(streamBean)) return

        // IPTV purchase mode loads episode detail by episode_id alone; otherwise album and episode
        // detail are loaded through a delegating listener wrapping callback, and a missing album
        // is sent as an empty ID.
        if (IptvPurchaseChecker.isIptvPurchaseEnabled()) {
            PluginServiceLocator.obtainService(LongVideoService::class.java)
                .loadEpisodeDetail(
                    "${episode.episode_id}", RefreshType.refreshOrdinal, 3, callback
                )
        } else {
            PluginServiceLocator.obtainService(LongVideoService::class.java)
                .loadVideoDetail(
                    if (album != null) "${album.album_id}" else "",
                    "${episode.episode_id}",
                    PurchaseHelper.createDelegatingListener(callback),
                    "",
                    3,
                    RefreshType.refreshOrdinal,
                    null,
                    false,
                    if (PluginSettings.inst().mIadInFeed.enable()) 1 else 0
                )
        }
    }

    /**
     * Results arrive in callback.onEpisodesLoaded, which starts authorization.
     */
    fun requestEpisodes(albumId: String?, offset: Int, limit: Int) {
        PluginServiceLocator.obtainService(LongVideoService::class.java)
            .loadEpisodes(albumId, offset, limit, callback)
    }

    fun loadLongVideoDetail(
        albumId: String?, episodeId: String?, productId: String?, offset: Int,
        total: Int, authordExtras: JSONObject?
    ) {
        // A null among the three IDs ends the call quietly; the response comes back through
        // callback.
        if (albumId == null || episodeId == null || productId == null) {
            return
        }
        PluginServiceLocator.obtainService(LongVideoService::class.java)
            .loadVideoDetail(
                albumId,
                episodeId,
                callback,
                "",
                3,
                RefreshType.refreshOrdinal,
                null,
                false,
                if (PluginSettings.inst().mIadInFeed.enable()) 1 else 0
            )
    }

    fun refreshStream(force: Boolean) {
        val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
        val loggedIn = accountService.a()
        val currentStreamBean = StreamManager.getInstance().currentStreamBean
        val longVideoService = PluginServiceLocator.obtainService(
            LongVideoService::class.java
        )
        val list = StreamManager.getInstance().currentStreamList
        // No refresh happens while the top activity is one PlayerOverlayHost supports and the
        // current bean may play video.
        if (PluginServiceLocator.obtainService(PlayerOverlayHost::class.java).isSupportedActivity(
                ActivityStack.getTopActivity()
            ) && currentStreamBean != null && !currentStreamBean.businessModel.isDisablePlayVideo
        ) {
            return
        }
        // True when force is set, when StreamUtils.isVip() holds and the current bean is a trial
        // watch whose lv_attribute passes hasAttributeBit18, when loggedIn differs from
        // lastLoggedIn, or when needsRefresh holds. Example: force false, lastLoggedIn false,
        // loggedIn true gives true; lastLoggedIn then becomes true, so an identical next call
        // returns here.
        val refresh = ((force || StreamUtils.isVip() && currentStreamBean != null && AlbumAttributeUtils.hasAttributeBit18(
            currentStreamBean.businessModel.lv_attribute) &&
                currentStreamBean.businessModel.isTrailWatch) || lastLoggedIn != loggedIn || (longVideoService != null && longVideoService.needsRefresh()))
        if (!refresh) return
        lastLoggedIn = loggedIn
        // Runs for every refresh, even with a null bean or list.
        PurchaseHelper.markLongPurchaseInStream(currentStreamBean, list)
        // Purchase layer and detail are redone only for paid content in the immersive tab
        // category.
        if (currentStreamBean != null && StreamTypeUtils.isPaidContent(currentStreamBean) && TvConstants.CATEGORY_IMMERSIVE_TAB == currentStreamBean.businessModel.category_name) {
            refreshPurchaseLayer()
            refreshLongVideo(currentStreamBean)
        }
    }

    private fun findMediaView(): SimpleMediaView? {
        return VideoContext.getVideoContext(
            ActivityStack.getTopActivity()
        )?.simpleMediaView
    }

    private fun refreshPurchaseLayer() {
        // Only a layer implementing LongVideoViewCallback is told to refresh; any other layer or a
        // missing player is ignored.
        findMediaView()?.getLayer(IVideoLayerType.LAYER_TYPE_LONG_VIDEO_PURCHASE.ordinal)?.let {
            if (it is LongVideoViewCallback) it.onRefresh()
        }
    }
}
