package com.alvabex.tv.plugin.videolayer.event

import android.text.TextUtils
import com.bytedance.sdk.account.induce.KeyValue
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.common.impression.ImpressionHelper
import com.alvabex.impression.IImpressionRecorder
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.purchase.LongVideoReportParams
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.StreamExtraUtils
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.player.event.CacheDirEvent
import com.alvabex.tv.plugin.library.player.playback.EnergySavingTracker
import com.alvabex.tv.plugin.library.player.resolution.ResolutionStrategy
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.search.ISearchService
import com.alvabex.tv.plugin.videolayer.invalidwatch.AudioOnlyStrategy
import com.alvabex.tv.plugin.videolayer.invalidwatch.InvalidWatchStrategy
import com.alvabex.tv.plugin.videolayer.invalidwatch.LowerResolutionStrategy
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.utils.TimeUtils
import org.json.JSONObject

class DetailEnterReporter {

    /**
     * This field is volatile, so writes from one thread are visible to readers on others.
     */
    @Volatile
    private var lastEventTime: Long = 0
    private var cachedParams: JSONObject? = null
    private var impressionHolder: ImpressionItemHolder? = null
    private var impressionRecorder: IImpressionRecorder? = null
    /**
     * The search service is looked up once on first access and then reused.
     */
    private val searchService: ISearchService? by lazy {
        PluginServiceLocator.obtainService(ISearchService::class.java)
    }
    /**
     * The overlay host is looked up once, when the reporter is constructed.
     */
    private var mPlayService: PlayerOverlayHost? =
        PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)

    fun reportFullscreenEvent(
        playEntity: PlayEntity?,
        fullScreen: Boolean,
        code: Int,
        eventLayerLis: EventLayer
    ) {
        try {
            if (playEntity != null && playEntity.bundle != null) {
                val bundle = playEntity.bundle
                val profileTab = bundle.getString("profile_tab")
                if (bundle.getSerializable("streamBean") != null && bundle.getSerializable(
                        "streamBean"
                    ) is StreamBean
                ) {
                    val streamBean = bundle.getSerializable("streamBean") as StreamBean

                    // Style-107 items entering fullscreen are reported here and return early.
                    // Exiting fullscreen for the same style falls through to the generic path
                    // below.
                    if (streamBean.businessModel.block_style == 107 && fullScreen) {
                        val params = JsonUtils2.buildJsonObject(
                            "position", "detail",
                            "article_type", "video",
                            "enter_full_type", "click",
                            "enter_from", EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                            "category_name", streamBean.businessModel.category_name
                        )
                        // Code 8 tags the event with the fullscreen voice command.
                        // resetVoiceCommand then receives the same code.
                        if (code == 8) {
                            params.put("voice_command", "fullScreen")
                        }
                        if (streamBean.log_pb != null) {
                            JsonUtils2.appendJsonObject(
                                params,
                                "impr_id", streamBean.log_pb.impr_id,
                                "group_id", streamBean.log_pb.group_id,
                                "group_source", streamBean.log_pb.group_source,
                                "author_id", streamBean.log_pb.author_id,
                                "is_following",
                                if (null != streamBean.user_info && streamBean.user_info
                                        .isFollow()
                                ) "1" else "0",
                                "is_ad_event", streamBean.log_pb.is_ad_event,
                                "impr_type", streamBean.log_pb.impr_type
                            )
                        }
                        // This check is always true inside this branch, because the branch
                        // condition already requires fullScreen.
                        if (fullScreen) {
                            // The operate event runs before the hot-insert fields are added, so it
                            // receives params without them.
                            reportOperateEvent(
                                "operate_enter_fullscreen",
                                streamBean,
                                params,
                                null,
                                fullScreen
                            )
                        }
                        addHotInsertParams(
                            streamBean,
                            null,
                            params,
                            fullScreen
                        )
                        AppLogCompat.onEventV3("enter_fullscreen", params)
                        eventLayerLis.resetVoiceCommand(code)
                        return
                    }

                    // Items with videoType 2 send no enter/exit fullscreen event on this path.
                    if (streamBean.businessModel.videoType == 2) {
                        return
                    }

                    val params = JsonUtils2.buildJsonObject(
                        "position", "detail",
                        "article_type", "video",
                        "item_id", streamBean.group_id.toString(),
                        if (fullScreen) "enter_full_type" else "exit_full_type",
                        if (streamBean.businessModel.isDoubleOKEnterFullScreen) "click_list_ok" else "click"
                    )
                    // profile_tab is added only when the bundle carries it.
                    profileTab?.let {
                        JsonUtils2.putValue(
                            params,
                            "profile_tab", it
                        )
                    }
                    if (code == 8) {
                        params.put("voice_command", "fullScreen")
                    }
                    JsonUtils2.putValue(
                        params,
                        "anti_addiction",
                        if (streamBean.businessModel.isAntiAddictionVideo) 1 else 0
                    )
                    addHotInsertParams(
                        streamBean,
                        null,
                        params,
                        fullScreen
                    )
                    // With no log_pb, a null value is passed.
                    JsonUtils2.putValue(
                        params,
                        "log_pb",
                        streamBean.log_pb?.toJsonObject()
                    )
                    if (fullScreen) {
                        reportOperateEvent(
                            "operate_enter_fullscreen",
                            streamBean,
                            params,
                            null,
                            fullScreen
                        )
                    }
                    // Only the hot-news category adds the source field.
                    if (streamBean.businessModel.category_name == "xg_tv_hotnews") {
                        JsonUtils2.putValue(
                            params,
                            "source",
                            streamBean.businessModel.hotTopicSceneEnterFullScreenSource
                        )
                    }
                    AppLogCompat.onEventV3(
                        if (fullScreen) "enter_fullscreen" else "exit_fullscreen",
                        params
                    )
                    eventLayerLis.resetVoiceCommand(code)
                    // Clearing this flag after reporting keeps one double-OK entry from tagging
                    // later fullscreen events.
                    streamBean.businessModel.isDoubleOKEnterFullScreen = false
                }
            }
        } catch (throwable: Throwable) {
            // Throwables are rethrown unchanged, so callers see the original failure.
            throw throwable
        }
    }

    fun reportPlayPauseEvent(
        playEntity: PlayEntity?,
        videoStateInquirer: VideoStateInquirer,
        pause: Boolean,
        toastCode: Int
    ) {
        try {
            if (playEntity != null && playEntity.bundle != null) {
                val bundle = playEntity.bundle
                // "detail" is used when the bundle has no position.
                val position = bundle.getString("position", "detail")
                if (bundle.getSerializable("streamBean") != null && bundle.getSerializable(
                        "streamBean"
                    ) is StreamBean
                ) {
                    val streamBean = bundle.getSerializable("streamBean") as StreamBean
                    // The percent is derived from position over duration by TimeUtils.
                    val posPercentage = TimeUtils.timeToFloatPercent(
                        videoStateInquirer.currentPosition,
                        videoStateInquirer.duration
                    )
                    // For videoType 2, episode_id fills group_id, item_id and highlight_id. Series
                    // episodes get is_highlight "1" and all other items "2".
                    if (streamBean.businessModel.videoType == 2) {
                        val params = JsonUtils2.buildJsonObject(
                            "position", position,
                            "enter_from", if (streamBean.businessModel.category_name == "related") "click_related" else "click_category",
                            "category_name", streamBean.businessModel.category_name,
                            "rank_in_block", streamBean.businessModel.rank_in_block.toString(),
                            "group_id", streamBean.businessModel.episode_id.toString(),
                            "item_id", streamBean.businessModel.episode_id.toString(),
                            "percent", posPercentage.toString(),
                            "is_fullscreen",
                            EventParamUtils.getFullScreenFlag(
                                streamBean,
                                videoStateInquirer
                            ),
                            "highlight_id", streamBean.businessModel.episode_id.toString(),
                            "is_highlight", if (StreamTypeUtils.isSeriesEpisode(streamBean)) "1" else "2"
                        )
                        // Only toast codes 1, 6 and 7 are voice commands. They add "pause" or
                        // "replay" depending on the direction.
                        if (toastCode == 1 || toastCode == 6 || toastCode == 7) {
                            params.put("voice_command", if (pause) "pause" else "replay")
                        }

                        // A malformed log_pb_album string or a missing log_pb throws here. The
                        // exception is swallowed, and the event is still sent without log_pb.
                        try {
                            if (!TextUtils.isEmpty(
                                    streamBean.businessModel.log_pb_album as CharSequence?
                                )
                            ) {
                                val albumLogJo = LongVideoReportParams.buildReportParams(
                                    streamBean.businessModel.mode,
                                    JSONObject(streamBean.businessModel.log_pb_album),
                                    streamBean.log_pb.toJsonObject(),
                                    streamBean.businessModel.from_gid
                                )
                                params.put("log_pb", albumLogJo)
                            }
                        } catch (ignored: Exception) {
                        }
                        AppLogCompat.onEventV3(if (pause) "pause_video" else "continue_video", params)
                    } else {
                        val params = JsonUtils2.buildJsonObject(
                            "position", position,
                            "item_id", streamBean.group_id.toString(),
                            "percent", posPercentage.toString(),
                            "is_fullscreen",
                            EventParamUtils.getFullScreenFlag(
                                streamBean,
                                videoStateInquirer
                            )
                        )
                        JsonUtils2.putValue(
                            params,
                            "anti_addiction",
                            if (streamBean.businessModel.isAntiAddictionVideo) 1 else 0
                        )
                        if (toastCode == 1 || toastCode == 6 || toastCode == 7) {
                            params.put("voice_command", if (pause) "pause" else "replay")
                        }

                        // A null log_pb throws inside this try, so the event is sent without
                        // log_pb instead of failing.
                        try {
                            params.put("log_pb", streamBean.log_pb.toJsonObject())
                        } catch (ignored: Exception) {
                        }
                        AppLogCompat.onEventV3(if (pause) "pause_video" else "continue_video", params)
                    }

                }
            }
        } catch (throwable: Throwable) {
            throw throwable
        }
    }

    private fun reportOperateEvent(
        eventName: String,
        params: StreamBean,
        playEntity: JSONObject?,
        fullScreen: VideoStateInquirer? = null,
        lowerPosPercent: Boolean? = null
    ) {
        // The event is reported only when the stream carries a tv extra and its front-hot flag is
        // non-zero.
        if (StreamExtraUtils.extractTvExtra(params) != null) {
            val tvExtra = StreamExtraUtils.extractTvExtra(params)
            if (tvExtra == null || tvExtra.isFrontHotItem() != 0) {
                EventReporter.reportEvent(eventName, params, playEntity, fullScreen, lowerPosPercent)
            }
        }
    }

    private fun reportOperateEventFlagged(
        eventName: String,
        params: StreamBean,
        playEntity: JSONObject,
        flag: Boolean,
        borderPlay: Boolean? = null
    ) {
        // This uses the same gating as reportOperateEvent, but sends the flagged variant.
        if (StreamExtraUtils.extractTvExtra(params) != null) {
            val tvExtra = StreamExtraUtils.extractTvExtra(params)
            if (tvExtra == null || tvExtra.isFrontHotItem() != 0) {
                EventReporter.reportFlaggedEvent(eventName, params, playEntity, flag, borderPlay)
            }
        }
    }

    private fun resumeImpression(streamBean: StreamBean) {
        val identity = streamBean.businessModel.category_name
        // Streams without a category name never start an impression.
        if (identity.isNullOrEmpty()) {
            return
        }
        // The recorder is looked up again on each resume and stored, so pauseImpression pauses on
        // the most recently used recorder.
        val recorder = getImpressionRecorder(1, identity)
        val itemHolder: ImpressionItemHolder = getImpressionHolder(streamBean)
        recorder?.resumeImpression(itemHolder)
    }

    private fun pauseImpression() {
        // The holder is cleared only when a recorder exists. Otherwise it is kept and reused by
        // the next resume.
        if (impressionHolder != null) {
            if (impressionRecorder != null) {
                impressionRecorder!!.pauseImpression(impressionHolder!!)
                impressionHolder = null
            }
        }
    }

    private fun getImpressionRecorder(code: Int, key: String): IImpressionRecorder? {
        impressionRecorder = ImpressionHelper.getImpressionRecorder(code, key)
        return impressionRecorder
    }

    private fun getImpressionHolder(streamBean: StreamBean): ImpressionItemHolder {
        // A cached holder is returned as is, even if streamBean is a different item. It is
        // replaced only after pauseImpression clears it.
        if (impressionHolder != null) {
            return impressionHolder!!
        }
        val itemHolder = ImpressionItemHolder()
        val itemId = getItemId(streamBean)
        itemHolder.initImpression(1, itemId, streamBean.title ?: "", "")
        impressionHolder = itemHolder
        return impressionHolder as ImpressionItemHolder
    }

    private fun getItemId(stream: StreamBean): String {
        // For videoType 2, series episodes use episode_id. Others use album_id when group_source
        // is 24, and episode_id otherwise. For all other types, a zero group_id gives an empty
        // string.
        return if (stream.businessModel.videoType == 2) {
            if (StreamTypeUtils.isSeriesEpisode(stream)) {
                stream.businessModel.episode_id.toString()
            } else {
                if (stream.group_source == 24) {
                    stream.businessModel.album_id.toString()
                } else {
                    stream.businessModel.episode_id.toString()
                }
            }
        } else {
             if (stream.group_id != 0L) stream.group_id.toString() else ""
        }
    }

    private fun putPageInfo(json: JSONObject?, stream: StreamBean) {
        try {
            // Page fields are written only when page_id is non-zero. In that case json must be
            // non-null.
            if (stream.page_id != 0L) {
                json!!.put("page_id", stream.page_id)
                json.put("page_type", stream.page_type)
                json.put("page_title", stream.page_title)
                json.put("from_category_name", stream.businessModel.from_category_name)
            }
        } catch (throwable: Throwable) {
            throw throwable
        }
    }

    private fun putDirectionInfo(json: JSONObject, event: CacheDirEvent?) {
        // JSONObject.put with a null value removes the key. So a null event leaves these keys
        // absent rather than set to null.
        json.put("direction", event?.direction)
        json.put("from_gid", event?.fromGid)
        json.put("to_gid", event?.toGid)
    }

    private fun putVipInfo(json: JSONObject, stream: StreamBean?) {
        try {
            // vip_status is filled from the overlay host's currentIndex. It is removed as null
            // when no host was found.
            json.put("vip_status", mPlayService?.currentIndex)
            if (stream != null) {
                // A missing album label is written as an empty string.
                json.put("group_tag", stream.businessModel.album_label ?: "")
                json.put("album_title", stream.businessModel.album_title)
            }
        } catch (throwable: Throwable) {
            throw throwable
        }
    }

    private fun reportImmersiveOverPlay(stream: StreamBean?, videoStateInquirer: VideoStateInquirer?) {
        // Ad streams and calls without a player state bind no login induce options.
        if (stream != null && videoStateInquirer != null && !stream.isEcommerceAd && !stream.isNormalFeedAd) {
            val mLoginService = PluginServiceLocator.obtainService(LoginService::class.java)
            // The cast assumes the setting holds a String; any other type throws
            // ClassCastException here.
            val videoPlaySkipPercent2InvokeLogin = PluginSettings.inst().mVideoPlaySkipPercent2InvokeLogin.get() as String
            val threshold = videoPlaySkipPercent2InvokeLogin.toFloatOrNull()
            // Position and duration are divided as floats. For example, 30000 / 120000 = 0.25;
            // with a threshold of 0.3 that counts as a skip and adds play_skip. With a zero
            // duration the ratio is NaN or infinity, the comparison fails, and the else branch
            // runs. A setting that does not parse as a float also falls through to the else
            // branch.
            if (threshold != null && videoStateInquirer.currentPosition.toFloat() / videoStateInquirer.duration <= threshold && stream.isImmersivePagePlay()) {
                  // watchedDuration is divided by 1000 with integer division, so 45999 becomes 45.
                  mLoginService?.bindInduceOptions("qr_code_login", KeyValue("play_over_vv", 1L), KeyValue("play_over_st", videoStateInquirer.watchedDuration.toLong() / 1000), KeyValue("play_skip", 1L))
                } else if (stream.isImmersivePagePlay()) {
                    mLoginService?.bindInduceOptions("qr_code_login", KeyValue("play_over_vv", 1L), KeyValue("play_over_st", videoStateInquirer.watchedDuration.toLong() / 1000))
                }
            }
        }

    private fun putResolutionInfo(
        stream: StreamBean,
        videoStateInquirer: VideoStateInquirer?,
        json: JSONObject?
    ) {
        try {
            // A null json makes this method a no-op.
            if (json != null) {
                json.put(
                    "is_lower_clarity_custom_label",
                    if (stream.businessModel.shouldDownshiftByCustomInfoLabel) 1 else 0
                )
                json.put(
                    "is_on_process_play_resolution",
                    if (ResolutionStrategy.isSwitchActive()) 1 else 0
                )
                val invalidWatchStrategy =
                    PluginSettings.inst().invalidWatchStrategy.get()
                var resolution: String? = null
                // Both checks must pass for this branch, so it covers every strategy value except
                // 2 and 3, including null. Here the energy-saving flag comes from
                // EnergySavingTracker and is written as the string "1"/"0".
                if ((invalidWatchStrategy == null || invalidWatchStrategy as Int != 2) && (invalidWatchStrategy == null || invalidWatchStrategy as Int != 3)) {
                    json.put(
                        "is_energy_saving_mode",
                        if (EnergySavingTracker.instance.energySavingOn) "1" else "0"
                    )
                    json.put("energy_saving_type", "high_traffic_cutoff")
                    resolution =
                        videoStateInquirer?.resolution?.toString()
                    json.put("origin_resolution", resolution)
                } else {
                    // This branch runs only for strategy 2 or 3. The flag is written as the
                    // integer 1/0, so the same key carries a different JSON type depending on the
                    // branch.
                    json.put(
                        "is_energy_saving_mode",
                        if (PluginServiceLocator.obtainService(
                                FeedView::class.java
                            ).getInvalidWatchManager().isEnergySaving()
                        ) 1 else 0
                    )
                    // Value 2 maps to "audio". Value 3 is the only other value that reaches this
                    // branch, and it maps to "lower_resolution".
                    json.put(
                        "energy_saving_type", if (invalidWatchStrategy as Int == 2)
                            "audio"
                        else
                            "lower_resolution"
                    )
                    val finalInvalidWatchStrategy: InvalidWatchStrategy =
                        if (invalidWatchStrategy as Int == 2)
                            AudioOnlyStrategy.INSTANCE
                        else
                            LowerResolutionStrategy.INSTANCE
                    // The `also` stores the strategy's resolution string in `resolution` while
                    // testing it for null. When the strategy has no resolution, the player's
                    // current resolution is reported instead.
                    if (finalInvalidWatchStrategy.resolution?.toString()
                            .also { resolution = it } != null
                    ) {
                        json.put("origin_resolution", resolution)
                    } else {
                        val videoResolution =
                            videoStateInquirer?.resolution?.toString()
                        json.put("origin_resolution", videoResolution)
                    }
                }
            }
        } catch (throwable: Throwable) {
            throw throwable
        }
    }
}
