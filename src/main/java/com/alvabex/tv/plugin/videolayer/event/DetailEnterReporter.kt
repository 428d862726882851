package com.alvabex.tv.plugin.videolayer.event

import android.os.SystemClock
import android.text.TextUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.impression.IImpressionRecorder
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.purchase.LongVideoReportParams
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.PlayCounter
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.service.search.PageEntryInfo as ISearchService
import com.alvabex.utility.JsonUtil
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import org.json.JSONObject
import android.content.Context
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.context.VideoContext
import android.util.Log
import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.player.event.CacheDirEvent
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.alvabex.utility.JsonUtils
import com.bytedance.news.common.service.manager.ServiceManager
import java.text.SimpleDateFormat
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.utility.PlayCounter as AutoPlayCountHelper
import com.alvabex.tv.plugin.service.lynx.TvPlayerService
import com.alvabex.tv.plugin.library.common.utility.stats.StatsRegistry
import com.alvabex.tv.plugin.videolayer.history.WatchHistoryUploader
import com.ss.android.videoshop.api.VideoStateInquirerExt
import com.ss.android.videoshop.utils.TimeUtils
import kotlin.jvm.Volatile
import com.bytedance.sdk.account.induce.KeyValue
import com.alvabex.hostcommon.proxy.common.impression.ImpressionHelper
import com.alvabex.tv.plugin.library.common.utility.StreamExtraUtils
import com.alvabex.tv.plugin.library.player.playback.EnergySavingTracker
import com.alvabex.tv.plugin.library.player.resolution.ResolutionStrategy
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.videolayer.invalidwatch.AudioOnlyStrategy
import com.alvabex.tv.plugin.videolayer.invalidwatch.InvalidWatchStrategy
import com.alvabex.tv.plugin.videolayer.invalidwatch.LowerResolutionStrategy
import com.alvabex.tv.plugin.library.common.utility.LaunchSourceHelper
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.videolayer.event.EventParamUtils.toClickEvent
import com.alvabex.tv.plugin.videolayer.event.EventParamUtils.getAuthorId
import com.alvabex.tv.plugin.videolayer.event.EventParamUtils.getFullScreenFlag

/**
 * Keeps state across calls: the entry timestamp, the merge extras produced by resolveExtra, and
 * the impression holder and recorder. stay_time and impression pausing depend on earlier calls
 * made on the same instance, so one reporter has to follow one playback flow for those values to
 * line up.
 */
class DetailEnterReporter {
    // 上次上报时间
    @Volatile
    private var lastReportTime: Long = 0

    private var playService: PlayerOverlayHost = PluginServiceLocator.obtainService(
        PlayerOverlayHost::class.java
    )
    /**
     * Only resolveExtra assigns this, and it resets the field to null before deciding. reportPlay
     * and reportVideoOver read it later in the same call. recordPlayStart and recordPlayOverEvent
     * copy it into a local while holding a lock on this reporter.
     */
    private var commonParams: JSONObject? = null
    /**
     * Created lazily by getImpressionHolder, returned unchanged on every later resume, and set
     * back to null only by pauseImpression.
     */
    private var impressionHolder: ImpressionItemHolder? = null
    /**
     * Overwritten on each getImpressionRecorder lookup, even with null, so pauseImpression uses
     * whichever recorder resumeImpression fetched last.
     */
    private var impressionRecorder: IImpressionRecorder? = null

    /**
     * Looked up through PluginServiceLocator on first access. Only addSearchParams reads it, and
     * only when isAddEnterFromParam is true.
     */
    private val searchService: ISearchService by lazy {
        PluginServiceLocator.obtainService(ISearchService::class.java)
    }
    private val impressionRecorders: MutableMap<String?, IImpressionRecorder?> = LinkedHashMap()

    /**
     * 上报进入播放详情页事件（go_detail / go_detail_auto）
     * @param entity
     * @param inquirer
     */
    fun reportDetailEnter(entity: PlayEntity?, inquirer: VideoStateInquirer?) {
        // Without a bundle the method returns before the timestamp is touched, so a later stay
        // event still measures from the previous entry.
        val payload = entity?.bundle ?: return
        // The entry time is stamped before the bean, inquirer and blockStartEvent checks. Even an
        // entry that sends nothing therefore restarts the stay_time base.
        lastReportTime = SystemClock.elapsedRealtime()
        val autoPlay: Boolean = payload.getBoolean("autoPlay", false)
        val position: String = payload.getString("position", "detail")
        val profile_tab: String? = payload.getString("profile_tab")
        // A missing key or a value of another type yields null, and the whole let block is
        // skipped.
        val streamBean = payload.getSerializable("streamBean") as? StreamBean

        streamBean?.let {
            val stream = it
            // The inquirer check sits inside the let block, after the timestamp update, so a null
            // inquirer skips the event but keeps the new base time.
            if (inquirer == null) {
                return
            }
            // A positive lynxAutoSwitchTime replaces the base time and is then zeroed, so it
            // applies to one entry only. Stay events then measure from that supplied value instead
            // of from this call.
            if (stream.businessModel.lynxAutoSwitchTime > 0) {
                lastReportTime = stream.businessModel.lynxAutoSwitchTime
                stream.businessModel.lynxAutoSwitchTime = 0
            }
            // blockStartEvent suppresses go_detail entirely. By this point lastReportTime and
            // lynxAutoSwitchTime have already been updated.
            if (stream.businessModel.blockStartEvent) {
                return
            }
            // Long videos (videoType 2) get the episode/album payload built on buildStreamParams.
            // Every other videoType, including small videos, goes to the else branch.
            if (stream.businessModel.videoType == 2) {
                val params = buildStreamParams(stream)
                putPageInfo(params, stream)
                putVipInfo(params, stream)
                // For long videos position becomes "detail" unless the bean came from search
                // autoplay. Then the bundle's position is kept, which itself defaults to "detail".
                var position2 = "detail"
                if (stream.businessModel.isFromSearchAutoPlay) {
                    position2 = position
                }
                // Worked values: lv_real_duration 90 gives total_duration "90000". With
                // group_source 24, album_id 7 and episode_id 9, group_id is "7"; with any other
                // source it is "9". is_highlight is "1" only for series episodes, otherwise "2".
                JsonUtil.appendJsonObject(
                    params, *arrayOf(
                        "category_name",
                        stream.businessModel.category_name,
                        "position",
                        position2,
                        "from_category_name",
                        stream.businessModel.from_category_name,
                        "enter_from",
                        EventParamUtils.toClickEvent(stream.businessModel.category_name),
                        "rank_in_block",
                        java.lang.String.valueOf(stream.businessModel.rank_in_block),
                        "video_clarity",
                        inquirer.resolution?.toString(0),
                        "is_fullscreen",
                        EventParamUtils.getFullScreenFlag(stream, inquirer),
                        "enter_from",
                        EventParamUtils.toClickEvent(stream.businessModel.category_name),
                        "total_duration",
                        java.lang.String.valueOf(stream.businessModel.lv_real_duration * 1000),
                        "group_id",
                        java.lang.String.valueOf(
                            if (stream.getGroup_source() == 24) stream.businessModel.album_id else stream.businessModel.episode_id
                        ),
                        "group_source",
                        java.lang.String.valueOf(stream.getGroup_source()),
                        "episode_type",
                        java.lang.String.valueOf(stream.businessModel.episodeType),
                        "highlight_id",
                        java.lang.String.valueOf(stream.businessModel.episode_id),
                        "is_highlight",
                        if (StreamTypeUtils.isSeriesEpisode(stream)) "1" else "2",
                        "from_group_id",
                        stream.businessModel.from_gid,
                        "recommend_type",
                        "recommend_feed"
                    )
                )
                // fromButton -1 leaves from_button out. A value of 1 copies fullScreenFromButton,
                // and any other value reports "list".
                try {
                    if (stream.businessModel.fromButton != -1) {
                        if (stream.businessModel.fromButton == 1) {
                            params.put("from_button", stream.businessModel.fullScreenFromButton)
                        } else {
                            params.put("from_button", "list")
                        }
                    }
                    // child_group_id is added only for positive ids, so 0 or negative values leave
                    // the key out.
                    if (stream.businessModel.childGroupId > 0) {
                        JsonUtil.putValue(params, "child_group_id", stream.businessModel.childGroupId)
                    }
                    // log_pb_album holds JSON text. A parse failure here or in filterCategory
                    // jumps to the empty catch, which skips the remaining puts in this block, but
                    // the event is still sent.
                    if (!TextUtils.isEmpty(stream.businessModel.log_pb_album)) {
                        val isMagicVideo: Int = stream.businessModel.mode
                        val logPbAlbum = JSONObject(stream.businessModel.log_pb_album)
                        val logPb: JSONObject? = stream.getLog_pb()?.toJsonObject()
                        val reportParams = LongVideoReportParams.buildReportParams(
                            isMagicVideo,
                            logPbAlbum,
                            logPb,
                            stream.businessModel.from_gid
                        )
                        params.put("log_pb", reportParams)
                    }
                    // Only the filter_extra member is copied. When it is missing, opt returns null
                    // and org.json's put with a null value removes the key instead of storing it.
                    if (!TextUtils.isEmpty(stream.businessModel.filterCategory)) {
                        val jsonObject = JSONObject(stream.businessModel.filterCategory)
                        val filterExtra = jsonObject.opt("filter_extra")
                        params.put("filter_extra", filterExtra)
                    }
                    // Any product card on the bean marks the entry with the product card entrance
                    // form.
                    if (stream.productInfo != null) {
                        params.put("ecom_entrance_form", "video_product_card")
                    }
                } catch (e: Exception) {
                }
                // count is the PlayCounter count as a string and is attached only to autoplay
                // entries.
                if (autoPlay) {
                    JsonUtil.appendJsonObject(
                        params,
                        "count",
                        PlayCounter.getInstance().getCount().toString()
                    )
                }
                // addSearchParams runs after the generic fields, so for search results it
                // overwrites enter_from with "click_search" and adds search_id, impr_id and
                // impr_type.
                addSearchParams(params, stream)
                // Adds the clarity-downshift and energy-saving fields; see putResolutionInfo for
                // how origin_resolution is chosen.
                putResolutionInfo(stream, inquirer, params)
                // Adds the launch-link fields only when LaunchSourceHelper has a current URI or
                // matches this bean.
                addOpenApiParams(stream, params)
                // The event name is chosen after addCategoryClickParams writes is_category_click
                // and parent_category_name into params. A selected category click forces go_detail
                // even when autoPlay is true; otherwise autoPlay picks go_detail_auto.
                AppLogCompat.onEventV3(
                    if (addCategoryClickParams(params, stream)) {
                        "go_detail"
                    } else {
                        if (autoPlay) "go_detail_auto" else "go_detail"
                    }, params
                )
            } else {
                // The non-long payload uses group_id as item_id. is_following is "1" only when
                // user_info exists and its follow flag is true; a missing user counts as not
                // following.
                val params = JsonUtil.buildJsonObject(
                    "position",
                    position,
                    "article_type",
                    "video",
                    "item_id",
                    java.lang.String.valueOf(stream.group_id),
                    "video_clarity",
                    inquirer.resolution?.toString(0),
                    "is_fullscreen",
                    EventParamUtils.getFullScreenFlag(stream, inquirer),
                    "author_id",
                    stream.getLog_pb()?.getAuthor_id(),
                    "is_following",
                    if (stream.getUser_info() != null && stream.getUser_info()?.follow == true) "1" else "0",
                    "enter_from",
                    EventParamUtils.toClickEvent(stream.businessModel.category_name),
                    "from_category_name",
                    stream.businessModel.from_category_name,
                    "from_group_id",
                    stream.businessModel.from_gid
                )
                // putPageInfo adds page fields only for a non-zero page_id. putVipInfo reads
                // vip_status from mPlayService, not from the bean.
                putPageInfo(params, stream)
                putVipInfo(params, stream)
                // The landing-group and source-category fields are added only when the bean
                // carries hot_info.
                if (if (stream.getHot_info() != null && stream.getHot_info() != null) true else false) {
                    if (!TextUtils.isEmpty(stream.businessModel.from_category_name)) {
                        JsonUtil.putValue(
                            params,
                            "from_category_name",
                            stream.businessModel.from_category_name
                        )
                    }
                    // landing_gid 0 means no landing group, so the key is left out.
                    if (stream.businessModel.landing_group_id != 0L) {
                        JsonUtil.putValue(params, "landing_gid", stream.businessModel.landing_group_id)
                    }
                }
                // profile_tab is copied only when the bundle carried one; the long-video branch
                // never reports it.
                if (profile_tab != null) {
                    JsonUtil.putValue(params, "profile_tab", profile_tab)
                }
                // parent_impr_type is skipped for null or empty values, as checked by
                // TextUtils.isEmpty.
                if (!TextUtils.isEmpty(stream.businessModel.parentImprType)) {
                    JsonUtil.putValue(params, "parent_impr_type", stream.businessModel.parentImprType)
                }
                // A null category_name counts as length 0, so the key is left out instead of being
                // stored as null.
                if ((stream.businessModel.category_name?.length ?: 0) > 0) {
                    JsonUtil.putValue(params, "category_name", stream.businessModel.category_name)
                }
                if (stream.businessModel.childGroupId > 0) {
                    JsonUtil.putValue(params, "child_group_id", stream.businessModel.childGroupId)
                }
                if (stream.productInfo != null) {
                    params.put("ecom_entrance_form", "video_product_card")
                }
                // Hot-topic fields are written before addHotInsertParams, which can then overwrite
                // impr_type for secondary hot inserts and hot pages.
                addHotTopicInfo(stream, params)
                // anti_addiction is present in every non-long entry, as 1 for anti-addiction
                // videos and 0 otherwise.
                if (stream.businessModel.isAntiAddictionVideo) {
                    JsonUtil.putValue(params, "anti_addiction", 1)
                } else {
                    JsonUtil.putValue(params, "anti_addiction", 0)
                }
                // No isFlipNext argument is passed here, so the secondary hot-page list fields
                // (list_name, event_rank and so on) are not added.
                addHotInsertParams(stream, inquirer, params)
                // Runs before log_pb is serialized below. For author pages it changes enter_from
                // on the bean's own log_pb, and that change is already in place when toJsonObject
                // runs.
                addAuthorPageParams(params, stream)
                // A null log_pb on the bean puts null, which leaves the key absent.
                JsonUtil.putValue(params, "log_pb", stream.getLog_pb()?.toJsonObject())
                if (autoPlay) {
                    JsonUtil.appendJsonObject(
                        params,
                        "count",
                        PlayCounter.getInstance().getCount().toString()
                    )
                }
                addSearchParams(params, stream)
                putResolutionInfo(stream, inquirer, params)
                addOpenApiParams(stream, params)
                // speed is sent as the string form of the bean's playback speed.
                JsonUtil.appendJsonObject(params, "speed", stream.businessModel.speed.toString())
                // Entries in the hot-news channel also carry the fullscreen source recorded on the
                // bean.
                if ("xg_tv_hotnews" == stream.businessModel.category_name) {
                    JsonUtil.putValue(
                        params, "source", stream.businessModel.hotTopicSceneEnterFullScreenSource
                    )
                }
                // addEcommerceParams runs last, so for ecommerce ads its entrance form replaces
                // the plain "video_product_card" value set above, and is_other_channel becomes
                // "effective_ad".
                addEcommerceParams(params, stream)
                // Same naming rule as the long branch: a category click wins, then autoPlay picks
                // go_detail_auto.
                AppLogCompat.onEventV3(
                    if (addCategoryClickParams(
                            params,
                            stream
                        )
                    ) "go_detail" else if (autoPlay) "go_detail_auto" else "go_detail", params
                )
            }
        }
    }

    /**
     * 广告内的参数，需要特殊处理
     * @param entity
     * @param streamBean
     */
    private fun resolveExtra(entity: PlayEntity?, streamBean: StreamBean): Boolean {
        // Reset first so a false result never leaves extras from an earlier stream in place.
        // Callers should only read commonParams after this returns true.
        commonParams = null
        // A null entity returns false with commonParams already null.
        entity ?: return false

        // Only the two feed channels qualify. A bean in any other category returns false even if
        // it is an ad.
        if (streamBean.businessModel.category_name.equals("xg_tv_immersive_feed") ||
            streamBean.businessModel.category_name.equals("xg_tv_feed")
        ) {
            // Effective-ad case: a small_immersive_feed entity tagged as an ecommerce normal feed
            // ad, or a bean flagged as ecommerce ad or normal feed ad.
            if ((entity.subTag == "small_immersive_feed" && entity.tag.equals("ecommerce_normal_feed_ad"))
                || streamBean.isEcommerceAd || streamBean.isNormalFeedAd
            ) {
                commonParams = buildEcomExtra(true, streamBean)
                return true
            } else if (entity.tag == "littlevideo" && streamBean.productInfo != null) {
                commonParams = buildEcomExtra(false, streamBean)
                return true
            }
        }
        return false
    }

    /**
     * Builds the extras merged into play and over events. Only is_other_channel differs between
     * the two cases, and enter_from_merge copies the bean's category name, null included.
     */
    private fun buildEcomExtra(isEffectiveAd: Boolean, streamBean: StreamBean): JSONObject {
        return JSONObject().apply {
            put("ecom_group_type", "video")
            put("ecom_entrance_form", "video_product_card")
            put("enter_from_merge", streamBean.businessModel.category_name)
            if (isEffectiveAd) {
                put("is_other_channel", "effective_ad")
            } else {
                put("is_other_channel", "non_effective_ad")
            }
        }
    }

    /**
     * Runs the same entry report as reportDetailEnter on a ThreadPlus worker. It validates and
     * snapshots player state on the calling thread, then builds and sends go_detail or
     * go_detail_auto. Unlike reportDetailEnter it does not check blockStartEvent or apply
     * lynxAutoSwitchTime, and it decides auto versus manual with isAutoPlay instead of the
     * category-click flag.
     */
    fun recordStartEvent(
        playEntity: PlayEntity?,
        videoStateInquirer: VideoStateInquirer?
    ) {
        // Every condition must pass. Any failure returns before the entry time is stamped, so
        // nothing is sent and stay_time keeps its old base.
        if (playEntity?.bundle == null || playEntity.bundle.getSerializable("streamBean") == null
            || playEntity.bundle.getSerializable("streamBean") !is StreamBean || videoStateInquirer == null
        ) {
            return
        }
        // Stamped on the calling thread before the worker starts, so a stay event that follows
        // right away already measures from this entry.
        lastReportTime = SystemClock.elapsedRealtime()
        var isAutoPlay = playEntity.bundle.getBoolean("autoPlay", false)
        var from = playEntity.bundle.getString("position", "detail")
        val profileTab = playEntity.bundle.getString("profile_tab")
        val streamBean = playEntity.bundle.getSerializable("streamBean") as StreamBean
        // Resolution and fullscreen state are read now, because the worker runs later and the
        // player may have changed by then.
        val resolution = videoStateInquirer.resolution?.toString(0) //视频分辨率清晰度

        // Kept as a plain boolean; the worker passes it to the getFullScreenFlag overload that
        // takes a flag instead of an inquirer.
        val isFullScreen = videoStateInquirer.isFullScreen

        // Everything inside runs on the worker thread. The captured vars from and isAutoPlay are
        // reassigned there, not on the caller's side.
        ThreadPlus(Runnable {
            if (streamBean.businessModel.videoType == 2) {
                // Same position rule as reportDetailEnter: "detail" unless the bean came from
                // search autoplay.
                from = if (streamBean.businessModel.isFromSearchAutoPlay) from else "detail"
                val params = buildStreamParams(streamBean)
                // addBaseInfo fills group_id, group_source and category_name only where they are
                // missing. addCardParams then writes cell_name, rank_in_block and block_style with
                // safePut, skipping null values.
                addBaseInfo(params, streamBean)
                addCardParams(params, streamBean)
                // The long-video field list matches reportDetailEnter's, except that clarity and
                // fullscreen come from the snapshots taken before the thread started.
                JsonUtils2.appendJsonObject(
                    params,
                    "category_name", streamBean.businessModel.category_name,
                    "position", from,
                    "from_category_name", streamBean.businessModel.from_category_name,
                    "enter_from", EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                    "rank_in_block", streamBean.businessModel.rank_in_block.toString(),
                    "video_clarity", resolution,
                    "is_fullscreen", EventParamUtils.getFullScreenFlag(streamBean, isFullScreen),
                    "enter_from", EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                    "total_duration",
                    (streamBean.businessModel.lv_real_duration * 1000).toString(),
                    "group_id",
                    (if (streamBean.group_source == 24) streamBean.businessModel.album_id else streamBean.businessModel.episode_id).toString(),
                    "group_source", streamBean.group_source.toString(),
                    "episode_type", streamBean.businessModel.episodeType.toString(),
                    "highlight_id", streamBean.businessModel.episode_id.toString(),
                    "is_highlight", if (StreamTypeUtils.isSeriesEpisode(streamBean)) "1" else "2",
                    "from_group_id", streamBean.businessModel.from_gid,
                    "recommend_type", "recommend_feed"
                )
                // Same guarded extras as the synchronous entry: a JSON parse failure skips the
                // rest of this block but not the event.
                try {
                    if (streamBean.businessModel.fromButton != -1) {
                        if (streamBean.businessModel.fromButton == 1) {
                            params.put("from_button", streamBean.businessModel.fullScreenFromButton)
                        } else {
                            params.put("from_button", "list")
                        }
                    }
                    if (streamBean.businessModel.childGroupId > 0) {
                        JsonUtils2.appendJsonObject(
                            params,
                            "child_group_id",
                            streamBean.businessModel.childGroupId
                        )
                    }

                    // Builds log_pb from the album log JSON, the bean's own log_pb and from_gid
                    // through LongVideoReportParams.
                    if (!TextUtils.isEmpty(streamBean.businessModel.log_pb_album)) {
                        val businessModel = streamBean.businessModel.mode
                        val streamLogPb =
                            JSONObject(streamBean.businessModel.log_pb_album)
                        val episodeLogPb = streamBean.log_pb?.toJsonObject()
                        val fromGid = streamBean.businessModel.from_gid
                        params.put(
                            "log_pb",
                            LongVideoReportParams.buildReportParams(
                                businessModel,
                                streamLogPb,
                                episodeLogPb,
                                fromGid
                            )
                        )
                    }
                    // Copies only filter_extra; a missing member leaves the key out.
                    if (!TextUtils.isEmpty(streamBean.businessModel.filterCategory)) {
                        params.put(
                            "filter_extra",
                            JSONObject(streamBean.businessModel.filterCategory).opt("filter_extra")
                        )
                    }
                    if (streamBean.productInfo != null) {
                        params.put(
                            "ecom_entrance_form",
                            "video_product_card"
                        )
                    }

                } catch (e: Exception) {

                }
                // count is attached only for autoplay. isAutoPlay below treats a count of "0" as a
                // manual play.
                if (isAutoPlay) {
                    JsonUtils2.appendJsonObject(
                        params,
                        "count",
                        PlayCounter.getInstance().count.toString()
                    )
                }
                // These three helpers use putAbsent, so they only fill enter_from,
                // from_category_name, fullscreen, clarity, speed, item_id, author_id and
                // is_following where the lists above left them unset.
                addEventParams(params, streamBean)
                // addPlayerState reads the live inquirer from the worker thread, but only for keys
                // that are still absent.
                addPlayerState(streamBean, videoStateInquirer, params)
                addStreamInfo(streamBean, params)
                // an auto-play entry rejected by this check is reported as a manual one
                if (isAutoPlay(params, streamBean)) {
                    isAutoPlay = false
                }
                // Example: autoPlay true with PlayCounter count 0 and not from search autoplay
                // sends go_detail; the same entry with count 3 sends go_detail_auto.
                AppLogCompat.onEventV3(if (isAutoPlay) "go_detail_auto" else "go_detail", params)
            } else {
                // The non-long payload uses group_id as item_id and the snapshotted clarity and
                // fullscreen values.
                val jsonObject = JsonUtils2.buildJsonObject(
                    "position", from,
                    "article_type", "video",
                    "item_id", streamBean.group_id.toString(),
                    "video_clarity", resolution,
                    "is_fullscreen", EventParamUtils.getFullScreenFlag(streamBean, isFullScreen),
                    "author_id", streamBean.log_pb?.author_id,
                    "is_following", if (streamBean.user_info?.follow == true) "1" else "0",
                    "enter_from", EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                    "from_category_name", streamBean.businessModel.from_category_name,
                    "from_group_id", streamBean.businessModel.from_gid
                )
                // Base and card fields are filled before the hot-info block, so group_source and
                // category_name only appear if the builder left them out.
                addBaseInfo(jsonObject, streamBean)
                addCardParams(jsonObject, streamBean)
                // With hot_info present, event_id, event_app, the source category and a non-zero
                // landing gid are added.
                if (streamBean.hot_info != null) {
                    val hotInfo: HotTopic = streamBean.hot_info
                    JsonUtils2.appendJsonObject(jsonObject, "event_id", hotInfo.hot_id)
                    JsonUtils2.appendJsonObject(jsonObject, "event_app", "aweme")
                    if (!TextUtils.isEmpty(streamBean.businessModel.from_category_name)) {
                        JsonUtils2.appendJsonObject(
                            jsonObject,
                            "from_category_name",
                            streamBean.businessModel.from_category_name
                        )
                    }
                    if (streamBean.businessModel.landing_group_id != 0L) {
                        JsonUtils2.appendJsonObject(
                            jsonObject,
                            "landing_gid",
                            streamBean.businessModel.landing_group_id
                        )
                    }
                }
                // addCommonParams fills from_group_id and log_pb only where they are absent.
                addCommonParams(streamBean, jsonObject)
                // profile_tab appears only when the bundle carried one.
                if (profileTab != null) {
                    JsonUtils2.appendJsonObject(jsonObject, "profile_tab", profileTab)
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.parentImprType)) {
                    JsonUtils2.appendJsonObject(
                        jsonObject,
                        "parent_impr_type",
                        streamBean.businessModel.parentImprType
                    )
                }
                // Checks for null explicitly before reading the length, so an empty or missing
                // category adds nothing.
                if (streamBean.businessModel.category_name != null && streamBean.businessModel.category_name.length > 0) {
                    JsonUtils2.appendJsonObject(jsonObject, "category_name", streamBean.businessModel.category_name)
                }
                if (streamBean.businessModel.childGroupId > 0) {
                    JsonUtils2.appendJsonObject(jsonObject, "child_group_id", streamBean.businessModel.childGroupId)
                }
                if (streamBean.hot_info != null) {
                    JsonUtils2.appendJsonObject(jsonObject, "event_app", "aweme")
                    JsonUtils2.appendJsonObject(jsonObject, "event_id", streamBean.hot_info.hot_id)
                }
                JsonUtils2.appendJsonObject(
                    jsonObject,
                    "anti_addiction",
                    if (streamBean.businessModel.isAntiAddictionVideo) 1 else 0
                )
                // No isFlipNext argument here, so secondary hot pages do not get the list fields.
                addHotInsertParams(streamBean, videoStateInquirer, jsonObject)
                // Adds impr_id, impr_type and parent_impr_type from log_pb and the bean, without
                // replacing values already set.
                addTrackParams(jsonObject, streamBean)
                // log_pb is written only when the bean has one; putting null would leave the key
                // absent anyway.
                JsonUtils2.appendJsonObject(
                    jsonObject,
                    "log_pb",
                    if (streamBean.log_pb != null) streamBean.log_pb.toJsonObject() else null
                )
                if (isAutoPlay) {
                    JsonUtils2.appendJsonObject(
                        jsonObject,
                        "count",
                        PlayCounter.getInstance().count.toString()
                    )
                }
                if (streamBean.productInfo != null) {
                    jsonObject.put(
                        "ecom_entrance_form",
                        "video_product_card"
                    )
                }
                // enter_from and from_category_name are already set by the builder, so
                // addEventParams usually adds nothing here.
                addEventParams(jsonObject, streamBean)
                JsonUtils2.appendJsonObject(
                    jsonObject,
                    "speed",
                    streamBean.businessModel.speed.toString()
                )
                addPlayerState(streamBean, videoStateInquirer, jsonObject)
                addStreamInfo(streamBean, jsonObject)
                // Adds album_id and episode_id only for videoType 2, and only where absent.
                buildDetailParams(jsonObject, streamBean)
                // A count of "0" turns an autoplay entry into a plain go_detail.
                if (isAutoPlay(jsonObject, streamBean)) {
                    isAutoPlay = false
                }


                // The single send point of the non-long branch; it runs on the worker.
                AppLogCompat.onEventV3(if (isAutoPlay) "go_detail_auto" else "go_detail", jsonObject)
            }
        }, "recordStatyStartEventAsync", true).start()
    }

    /**
     * Restarts the stay_time base without sending anything, so the next stay_page measures from
     * this moment.
     */
    fun refreshReportTime() {
        lastReportTime = SystemClock.elapsedRealtime()
    }

    /**
     * Builds the starting payload used by the long-video branches of the entry, stay, play and
     * over reports. It covers access way, trial state, purchase type and the incentive-ad flag,
     * all derived from attribute bits, plus title, speed, trial duration and media source. Callers
     * then append their own fields on top.
     */
    fun buildStreamParams(streamBean: StreamBean): JSONObject {
        val jsonObject = JsonUtils2.buildJsonObject()
        // Only modes 3 and 9 carry from_category_name at this stage; other modes get it later from
        // the caller's list.
        when (streamBean.businessModel.mode) {
            3 -> JsonUtils2.appendJsonObject(
                jsonObject,
                "from_category_name",
                streamBean.businessModel.from_category_name
            )
            9 -> JsonUtils2.appendJsonObject(
                jsonObject,
                "from_category_name",
                streamBean.businessModel.from_category_name
            )
        }
        // lv_attribute with bit2 reports access_way "single". is_trial_watch is "0" when
        // lv_vip_play_control is 1 and "1" for any other control value.
        if (AlbumAttributeUtils.hasAttributeBit2(streamBean.businessModel.lv_attribute)) {
            JsonUtils2.appendJsonObject(
                jsonObject,
                "access_way", "single",
                "is_trial_watch",
                if (
                    streamBean.businessModel.lv_vip_play_control == 1
                ) "0" else "1"
            )
        } else if (
            AlbumAttributeUtils.hasAttributeBit18(streamBean.businessModel.lv_attribute)
        ) {
            // With bit18 instead, access_way is "vip_iptv" when IptvPurchaseChecker reports an
            // IPTV VIP channel, otherwise "vip_ott". The trial rule is the same as above.
            JsonUtils2.appendJsonObject(
                jsonObject,
                "access_way",
                if (IptvPurchaseChecker.isIptvVipChannel()) "vip_iptv" else "vip_ott",
                "is_trial_watch",
                if (
                    streamBean.businessModel.lv_vip_play_control == 1
                ) "0" else "1"
            )
        } else {
            // When neither bit is set on lv_attribute, the result is access_way "free" with
            // is_trial_watch "0", whatever the album attributes hold.
            if (AlbumAttributeUtils.hasAttributeBit2(streamBean.businessModel.lv_album_attribute)
                || AlbumAttributeUtils.hasAttributeBit18(streamBean.businessModel.lv_album_attribute)
            ) {
                JsonUtils2.appendJsonObject(
                    jsonObject,
                    "access_way",
                    "free",
                    "is_trial_watch",
                    "0"
                )
            } else {
                JsonUtils2.appendJsonObject(
                    jsonObject,
                    "access_way",
                    "free",
                    "is_trial_watch",
                    "0"
                )
            }
        }
        // bit18 is checked first, so an episode with both bits reports "vip". Any other known bit
        // reports "video", and no known bit gives an empty string.
        val purchaseType: String = if (AlbumAttributeUtils.hasAttributeBit18(streamBean.businessModel.lv_attribute)) "vip" else if (
            AlbumAttributeUtils.hasAnyKnownAttributeBit(streamBean.businessModel.lv_attribute)
        )
            "video" else ""
        // trial_duration stays "0" unless the episode is a trial and a VideoContext with a media
        // view is found for the top activity.
        var trialWatchDuration = 0
        // This path reads the top activity through ActivityStack, so the value depends on which
        // screen is in front when buildStreamParams runs.
        if (streamBean.businessModel.isTrailWatch) {
            // findVideoContext may return null, for example with no top activity, and the duration
            // then stays 0.
            val videoContext = VideoContext.findVideoContext(
                ActivityStack.getTopActivity() as Context?
            )
            val simpleMediaView = videoContext?.simpleMediaView
            if (simpleMediaView != null) {
                trialWatchDuration = simpleMediaView.watchedDuration
            }
        }
        // Sent as a string; example: a media view reporting 42000 gives "42000".
        JsonUtils2.appendJsonObject(
            jsonObject,
            "trial_duration",
            trialWatchDuration.toString()
        )
        JsonUtils2.appendJsonObject(jsonObject, "purchase_type", purchaseType)
        JsonUtils2.appendJsonObject(jsonObject, "title", streamBean.title)
        JsonUtils2.appendJsonObject(jsonObject, "speed", streamBean.businessModel.speed.toString())
        // Requires a known attribute bit and all three controls from isIncentiveAdEnabled;
        // otherwise "0".
        JsonUtils2.appendJsonObject(
            jsonObject,
            "is_incentive_ad",
            if (
                AlbumAttributeUtils.hasAnyKnownAttributeBit(streamBean.businessModel.lv_attribute)
                && isIncentiveAdEnabled(streamBean)
            ) "1" else "0"
        )
        // "1" only for beans flagged with isWasuSdk, "0" for all others.
        JsonUtils2.appendJsonObject(jsonObject, "media_source", if (streamBean.isWasuSdk) "1" else "0")
        return jsonObject
    }

    /**
     * Example: play control 1, episode control 0 and album control 1 give true. An episode control
     * of 2 turns it off even when the album allows it.
     */
    private fun isIncentiveAdEnabled(bean: StreamBean): Boolean {
        return bean.businessModel.lv_vip_play_control == 1
                && bean.businessModel.episodeIncentiveAdControl != 2
                && bean.businessModel.albumIncentiveAdControl == 1
    }
    private var reportParams: JSONObject? = null
    private var impressionItemHolder: ImpressionItemHolder? = null
    private var playerOverlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)

    /**
     * Sends stay_page or stay_page_auto on a ThreadPlus worker. stay_time is computed on the
     * calling thread as now minus lastReportTime. Example: entry stamped at 10,000 ms and this
     * call at 25,000 ms gives stay_time "15000".
     */
    fun recordStayOverEvent(entity: PlayEntity?, inquirer: VideoStateInquirer?) {
        // Returns before any work when the entity or its bundle is missing.
        val bundle = entity?.bundle ?: return
        inquirer ?: return
        // Measured before the bean checks, but nothing is sent if they fail, and lastReportTime is
        // not reset here.
        val stayTime = SystemClock.elapsedRealtime() - lastReportTime
        val autoPlay = bundle.getBoolean("autoPlay", false)
        var position = bundle.getString("position", "detail")
        val profileTab = bundle.getString("profile_tab")
        val resolution = inquirer.getResolution()
        // Clarity, fullscreen and duration are read on the calling thread so the worker never
        // touches the inquirer for these values.
        val videoClickity = resolution?.toString(0)
        val isFullScreen = inquirer.isFullScreen()
        val duration = inquirer.getDuration().toString()
        // Any value that is not a StreamBean, null included, ends the call.
        if (bundle.getSerializable("streamBean") !is StreamBean) {
            return
        }
        val streamBean = bundle.getSerializable("streamBean") as StreamBean
        // blockOverEvent suppresses the stay event.
        if (streamBean.businessModel.blockOverEvent) {
            return
        }
        // The event is built and sent off the calling thread
        ThreadPlus(Runnable runnable@{
            // Long videos only adjust position here and then fall through to the payload built
            // after this if statement. The else branch sends its own event and returns.
            if (streamBean.businessModel.videoType == 2) {
                // Long videos keep the caller's position only when started by search autoplay
                if (!streamBean.businessModel.isFromSearchAutoPlay) {
                    position = "detail"
                }
            } else {
                // Short payload: author_id comes from log_pb and falls back to user_info's userId;
                // is_following is "1" only for a followed user.
                val logParams: JSONObject = JsonUtils2.buildJsonObject(
                    "position",
                    position,
                    "article_type",
                    "video",
                    "item_id",
                    streamBean.group_id.toString(),
                    "stay_time",
                    stayTime.toString(),
                    "video_clarity",
                    videoClickity,
                    "is_fullscreen",
                    EventParamUtils.getFullScreenFlag(streamBean, isFullScreen),
                    "author_id",
                    streamBean.getLog_pb()?.getAuthor_id() ?: streamBean.getUser_info()?.userId,
                    "is_following",
                    if (streamBean.getUser_info()?.isFollow() == true) "1" else "0",
                    "enter_from",
                    EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                    "from_category_name",
                    streamBean.businessModel.from_category_name,
                    "from_group_id",
                    streamBean.businessModel.from_gid
                )
                // Page and VIP fields come before the hot-info block; putPageInfo can set
                // from_category_name again when page_id is non-zero.
                putPageInfo(logParams, streamBean)
                putVipInfo(logParams, streamBean)
                // Source category and landing gid are added only for hot-topic beans.
                if (streamBean.getHot_info() != null) {
                    if (!TextUtils.isEmpty(streamBean.businessModel.from_category_name)) {
                        JsonUtils2.putValue(logParams, "from_category_name", streamBean.businessModel.from_category_name)
                    }
                    if (streamBean.businessModel.landing_group_id != 0L) {
                        JsonUtils2.putValue(logParams, "landing_gid", streamBean.businessModel.landing_group_id)
                    }
                }
                if (profileTab != null) {
                    JsonUtils2.putValue(logParams, "profile_tab", profileTab)
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.parentImprType)) {
                    JsonUtils2.putValue(logParams, "parent_impr_type", streamBean.businessModel.parentImprType)
                }
                val category = streamBean.businessModel.category_name
                if (!category.isNullOrEmpty()) {
                    JsonUtils2.putValue(logParams, "category_name", streamBean.businessModel.category_name)
                }
                if (streamBean.businessModel.childGroupId > 0) {
                    JsonUtils2.putValue(logParams, "child_group_id", streamBean.businessModel.childGroupId)
                }
                if (streamBean.productInfo != null) {
                    JsonUtils2.appendJsonObject(logParams, "ecom_entrance_form", "video_product_card")
                }
                // Fills enter_from, from_category_name and group_source only where they are still
                // absent.
                addLogParams(streamBean, logParams)
                JsonUtils2.putValue(logParams, "anti_addiction", if (streamBean.businessModel.isAntiAddictionVideo) 1 else 0)
                // Adds impression ids from log_pb without replacing existing values.
                addTrackParams(logParams, streamBean)
                JsonUtils2.putValue(logParams, "log_pb", streamBean.getLog_pb()?.toJsonObject())
                if (autoPlay) {
                    JsonUtils2.appendJsonObject(logParams, "count", PlayCounter.getInstance().count.toString())
                }
                // addEventParams, addPlayerState and addStreamInfo all use putAbsent here.
                // addPlayerState gets the inquirer itself, so any key still missing is read from
                // the live player on the worker.
                addEventParams(logParams, streamBean)
                addPlayerState(streamBean, inquirer, logParams)
                addStreamInfo(streamBean, logParams)
                JsonUtils2.appendJsonObject(logParams, "speed", streamBean.businessModel.speed.toString())
                buildDetailParams(logParams, streamBean)
                // The short branch names the event only by autoPlay; there is no isAutoPlay or
                // category-click check on stay events.
                AppLogCompat.onEventV3(if (autoPlay) "stay_page_auto" else "stay_page", logParams)
                // Leaves the runnable so the long-video payload below is not also built and sent.
                return@runnable
            }
            // Reached only for videoType 2, after position was adjusted at the top of the
            // runnable.
            val videoParams: JSONObject = buildStreamParams(streamBean)
            putPageInfo(videoParams, streamBean)
            putVipInfo(videoParams, streamBean)
            JsonUtils2.appendJsonObject(
                videoParams,
                "position",
                position,
                "category_name",
                streamBean.businessModel.category_name,
                "from_category_name",
                streamBean.businessModel.from_category_name,
                "enter_from",
                EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                "rank_in_block",
                streamBean.businessModel.rank_in_block.toString(),
                "stay_time",
                stayTime.toString(),
                "video_clarity",
                videoClickity,
                "is_fullscreen",
                EventParamUtils.getFullScreenFlag(streamBean, isFullScreen),
                "total_duration",
                duration,
                "group_id",
                (if (streamBean.getGroup_source() == 24) streamBean.businessModel.album_id else streamBean.businessModel.episode_id).toString(),
                "group_source",
                streamBean.getGroup_source().toString(),
                "episode_type",
                streamBean.businessModel.episodeType.toString(),
                "highlight_id",
                streamBean.businessModel.episode_id.toString(),
                "is_highlight",
                if (StreamTypeUtils.isSeriesEpisode(streamBean)) "1" else "2",
                "from_group_id",
                streamBean.businessModel.from_gid,
                "recommend_type",
                "recommend_feed"
            )
            // from_button and the JSON extras follow the same rules as in the entry events. A
            // parse failure skips the remaining puts but not the send.
            try {
                if (streamBean.businessModel.fromButton != -1) {
                    if (streamBean.businessModel.fromButton == 1) {
                        videoParams.put("from_button", streamBean.businessModel.fullScreenFromButton)
                    } else {
                        videoParams.put("from_button", "list")
                    }
                }
                if (streamBean.businessModel.childGroupId > 0) {
                    JsonUtils2.putValue(videoParams, "child_group_id", streamBean.businessModel.childGroupId)
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.log_pb_album)) {
                    videoParams.put("log_pb", LongVideoReportParams.buildReportParams(streamBean.businessModel.mode, JSONObject(streamBean.businessModel.log_pb_album), streamBean.getLog_pb()?.toJsonObject(), streamBean.businessModel.from_gid))
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.filterCategory)) {
                    videoParams.put("filter_extra", JSONObject(streamBean.businessModel.filterCategory).opt("filter_extra"))
                }
                if (streamBean.productInfo != null) {
                    JsonUtils2.appendJsonObject(videoParams, "ecom_entrance_form", "video_product_card")
                }
            } catch (e: Exception) {
            }
            // count is attached only for autoplay.
            if (autoPlay) {
                JsonUtils2.appendJsonObject(videoParams, "count", PlayCounter.getInstance().count.toString())
            }
            // Fills only what the list above left unset; the inquirer is read on the worker for
            // any missing key.
            addEventParams(videoParams, streamBean)
            addPlayerState(streamBean, inquirer, videoParams)
            addStreamInfo(streamBean, videoParams)
            // Long videos also choose the name only by autoPlay.
            AppLogCompat.onEventV3(if (autoPlay) "stay_page_auto" else "stay_page", videoParams)
        }, "recordStayOverEventAsync", true).start()
    }

    /**
     * Works like recordStayOverEvent but builds and sends on the calling thread, reading player
     * values straight from the inquirer. Its short-video branch also sends source for the hot-news
     * channel, which the worker version does not.
     */
    fun recordStayEvent(entity: PlayEntity?, inquirer: VideoStateInquirer?) {
        var position: String
        val bundle = entity?.bundle ?: return
        // stay_time is taken before validation, so it reflects the moment of the call even if
        // checks below fail.
        val stayTime = SystemClock.elapsedRealtime() - lastReportTime
        val autoPlay = bundle.getBoolean("autoPlay", false)
        position = bundle.getString("position", "detail")
        val profileTab = bundle.getString("profile_tab")
        // A non-StreamBean value ends the call before the inquirer is checked.
        if (bundle.getSerializable("streamBean") !is StreamBean) {
            return
        }
        val streamBean = bundle.getSerializable("streamBean") as StreamBean
        // A null inquirer returns without sending and leaves lastReportTime unchanged.
        inquirer ?: return
        // blockOverEvent suppresses the stay event here too.
        if (streamBean.businessModel.blockOverEvent) {
            return
        }
        // Each branch assigns this payload, and the send after the if/else uses it.
        var result: JSONObject
        // videoType 2 takes the long path; everything else uses the short builder.
        if (streamBean.businessModel.videoType == 2) {
            // Same position rule as elsewhere: "detail" unless from search autoplay.
            position = if (streamBean.businessModel.isFromSearchAutoPlay) position else "detail"
            result = buildStreamParams(streamBean)
            putPageInfo(result, streamBean)
            putVipInfo(result, streamBean)
            JsonUtils2.appendJsonObject(
                result,
                "position",
                position,
                "category_name",
                streamBean.businessModel.category_name,
                "from_category_name",
                streamBean.businessModel.from_category_name,
                "enter_from",
                EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                "rank_in_block",
                streamBean.businessModel.rank_in_block.toString(),
                "stay_time",
                stayTime.toString(),
                "video_clarity",
                inquirer.getResolution()?.toString(0),
                "is_fullscreen",
                EventParamUtils.getFullScreenFlag(streamBean, inquirer),
                "total_duration",
                inquirer.getDuration().toString(),
                "group_id",
                (if (streamBean.getGroup_source() == 24) streamBean.businessModel.album_id else streamBean.businessModel.episode_id).toString(),
                "group_source",
                streamBean.getGroup_source().toString(),
                "episode_type",
                streamBean.businessModel.episodeType.toString(),
                "highlight_id",
                streamBean.businessModel.episode_id.toString(),
                "is_highlight",
                if (StreamTypeUtils.isSeriesEpisode(streamBean)) "1" else "2",
                "from_group_id",
                streamBean.businessModel.from_gid,
                "recommend_type",
                "recommend_feed"
            )
            try {
                if (streamBean.businessModel.fromButton != -1) {
                    if (streamBean.businessModel.fromButton == 1) {
                        result.put("from_button", streamBean.businessModel.fullScreenFromButton)
                    } else {
                        result.put("from_button", "list")
                    }
                }
                if (streamBean.businessModel.childGroupId > 0) {
                    JsonUtils2.putValue(result, "child_group_id", streamBean.businessModel.childGroupId)
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.log_pb_album)) {
                    result.put(
                        "log_pb",
                        LongVideoReportParams.buildReportParams(
                            streamBean.businessModel.mode,
                            JSONObject(streamBean.businessModel.log_pb_album),
                            streamBean.getLog_pb()?.toJsonObject(),
                            streamBean.businessModel.from_gid
                        )
                    )
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.filterCategory)) {
                    result.put("filter_extra", JSONObject(streamBean.businessModel.filterCategory).opt("filter_extra"))
                }
                if (streamBean.productInfo != null) {
                    JsonUtils2.appendJsonObject(result, "ecom_entrance_form", "video_product_card")
                }
            } catch (e: Exception) {
            }
            if (autoPlay) {
                JsonUtils2.appendJsonObject(result, "count", PlayCounter.getInstance().count.toString())
            }
            addEventParams(result, streamBean)
            addPlayerState(streamBean, inquirer, result)
            addStreamInfo(streamBean, result)
        } else {
            // The short payload mirrors the worker version, with player values read directly from
            // the inquirer.
            result = JsonUtils2.buildJsonObject(
                "position",
                position,
                "article_type",
                "video",
                "item_id",
                streamBean.group_id.toString(),
                "stay_time",
                stayTime.toString(),
                "video_clarity",
                inquirer.getResolution()?.toString(0),
                "is_fullscreen",
                EventParamUtils.getFullScreenFlag(streamBean, inquirer),
                "author_id",
                streamBean.getLog_pb()?.getAuthor_id() ?: streamBean.getUser_info()?.userId,
                "is_following",
                if (streamBean.getUser_info()?.isFollow() == true) "1" else "0",
                "enter_from",
                EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                "from_category_name",
                streamBean.businessModel.from_category_name,
                "from_group_id",
                streamBean.businessModel.from_gid
            )
            putPageInfo(result, streamBean)
            putVipInfo(result, streamBean)
            if (streamBean.getHot_info() != null) {
                if (!TextUtils.isEmpty(streamBean.businessModel.from_category_name)) {
                    JsonUtils2.putValue(result, "from_category_name", streamBean.businessModel.from_category_name)
                }
                if (streamBean.businessModel.landing_group_id != 0L) {
                    JsonUtils2.putValue(result, "landing_gid", streamBean.businessModel.landing_group_id)
                }
            }
            if (profileTab != null) {
                JsonUtils2.putValue(result, "profile_tab", profileTab)
            }
            if (!TextUtils.isEmpty(streamBean.businessModel.parentImprType)) {
                JsonUtils2.putValue(result, "parent_impr_type", streamBean.businessModel.parentImprType)
            }
            val category = streamBean.businessModel.category_name
            if (!category.isNullOrEmpty()) {
                JsonUtils2.putValue(result, "category_name", streamBean.businessModel.category_name)
            }
            if (streamBean.businessModel.childGroupId > 0) {
                JsonUtils2.putValue(result, "child_group_id", streamBean.businessModel.childGroupId)
            }
            if (streamBean.productInfo != null) {
                JsonUtils2.appendJsonObject(result, "ecom_entrance_form", "video_product_card")
            }
            // Fills enter_from, from_category_name and group_source only when they are still
            // missing.
            addLogParams(streamBean, result)
            JsonUtils2.putValue(result, "anti_addiction", if (streamBean.businessModel.isAntiAddictionVideo) 1 else 0)
            addTrackParams(result, streamBean)
            JsonUtils2.putValue(result, "log_pb", streamBean.getLog_pb()?.toJsonObject())
            if (autoPlay) {
                JsonUtils2.appendJsonObject(result, "count", PlayCounter.getInstance().count.toString())
            }
            // The hot-news channel also carries the fullscreen entry source recorded on the bean.
            if ("xg_tv_hotnews" == streamBean.businessModel.category_name) {
                JsonUtils2.putValue(result, "source", streamBean.businessModel.hotTopicSceneEnterFullScreenSource)
            }
            addEventParams(result, streamBean)
            addPlayerState(streamBean, inquirer, result)
            addStreamInfo(streamBean, result)
            JsonUtils2.appendJsonObject(result, "speed", streamBean.businessModel.speed.toString())
            buildDetailParams(result, streamBean)
        }
        // Shared send point of both branches. The name depends only on autoPlay; for example, an
        // autoplay stay sends stay_page_auto.
        AppLogCompat.onEventV3(if (autoPlay) "stay_page_auto" else "stay_page", result)
    }

    /**
     * Builds and sends video_play or video_play_auto on the calling thread. It marks the
     * PlayCounter start and prepares merge extras through resolveExtra, then splits into
     * block_style 103, long video and other types. blockStartEvent suppresses the send in the last
     * two branches but not in the 103 branch.
     */
    fun reportPlay(
        entity: PlayEntity?,
        inquirer: VideoStateInquirer?,
        cacheDirEvent: CacheDirEvent?,
        voiceCommand: Int
    ) {
        // A missing entity or bundle returns before the play counter is touched.
        if (entity == null || entity.bundle == null) {
            return
        }
        // Marked before the bean is validated, so a play counter start is recorded even when no
        // event goes out.
        PlayCounter.getInstance().markStartIfUnset()
        val bundle = entity.bundle
        val autoPlay = bundle.getBoolean("autoPlay", false)
        // position defaults to "list" here, unlike "detail" in the entry and stay reports.
        val position = bundle.getString("position", "list")
        val profileTab = bundle.getString("profile_tab")
        if (bundle.getSerializable("streamBean") != null && bundle.getSerializable("streamBean") is StreamBean) {
            val bean = bundle.getSerializable("streamBean") as StreamBean ?: return
            // resolveExtra runs before the inquirer check, so commonParams is reset even when the
            // method then returns without sending.
            val attachExtra: Boolean = resolveExtra(entity, bean)
            // Without an inquirer nothing is reported, although the counter start and extras above
            // have already been set.
            inquirer ?: return
            // block_style 103 cards send a compact payload: card identity, clarity and log_pb
            // routing fields, without the long or short field lists.
            if (bean.businessModel.block_style == 103) {
                val json = JSONObject()
                JsonUtils.appendJsonObject(
                    json,
                    "cell_name", bean.businessModel.cell_name,
                    "rank_in_block", bean.businessModel.rank_in_block.toString(),
                    "video_clarity", inquirer.resolution?.toString(0),
                    "category_name", bean.businessModel.category_name
                )
                // Copies block and impression fields from log_pb only when the bean has one.
                bean.log_pb?.let {
                    JsonUtils.appendJsonObject(
                        json,
                        "block_style", it.block_style,
                        "block_name", it.block_name,
                        "cell_type", it.cell_type,
                        "group_id", it.group_id,
                        "group_source", it.group_source,
                        "impr_id", it.impr_id,
                        "impr_type", it.impr_type
                    )
                }

                // Any code outside 1 to 5 adds no voice_command.
                addVoiceCommand(voiceCommand,json)
                bean.productInfo?.let {
                    JsonUtils.appendJsonObject(json, "ecom_entrance_form", "video_product_card")
                }

                addHotTopicInfo(bean, json)
                putResolutionInfo(bean, inquirer, json)

                addPreloadParams(json, bean)

                addOpenApiParams(bean, json)
                addHotInsertParams(
                    streamBean = bean,
                    inquirer = inquirer,
                    jsonObject = json,
                    isFlipNext = true
                )

                putVipInfo(json, bean)

                // The operate event is fired before commonParams is merged in, with the payload
                // built so far.
                reportOperateEvent("operate_video_play", bean, json, inquirer)
                // Extras are merged only when resolveExtra matched this bean.
                if (attachExtra) {
                    JsonUtils.mergeJsonObject(json, commonParams)
                }
                // This branch ignores blockStartEvent and the category-click flag; autoPlay alone
                // picks the name.
                AppLogCompat.onEventV3(if (autoPlay) "video_play_auto" else "video_play", json)
                return
            }
            // videoType 2 takes the long-video path; every other type, small videos included,
            // takes the short one.
            if (bean.businessModel.videoType == 2) {
                val isFromSearchAutoPlay = bean.businessModel.isFromSearchAutoPlay
                val json = buildStreamParams(bean)
                putVipInfo(json, bean)
                putPageInfo(json, bean)
                // position is read again here with a default of "detail", unlike the local
                // position, which defaults to "list". A bundle without a position key therefore
                // reports "detail" for long videos.
                JsonUtils.appendJsonObject(
                    json,
                    "album_id", bean.businessModel.album_id.toString(),
                    "is_inner_feed", if (bean.businessModel.isInLongStream) "1" else "0",
                    "category_name", bean.businessModel.category_name,
                    "from_category_name", bean.businessModel.from_category_name,
                    "enter_from", toClickEvent(bean.businessModel.category_name),
                    "rank_in_block", bean.businessModel.rank_in_block.toString(),
                    "position", bundle.getString("position", "detail"),
                    "has_ad", "0",
                    "author_id", getAuthorId(bean),
                    "article_type", "0",
                    "video_clarity", inquirer.resolution?.toString(0),
                    "item_id", bean.businessModel.episode_id.toString(),
                    "is_fullscreen", getFullScreenFlag(bean, inquirer),
                    "total_duration", ((bean.businessModel?.lv_real_duration ?: 0L) * 1000).toString(),
                    "group_id",
                    if (bean.group_source == 24) bean.businessModel.album_id.toString() else bean.businessModel.episode_id.toString(),
                    "group_source", bean.group_source.toString(),


                    "episode_type", bean.businessModel.episodeType.toString(),

                    "highlight_id", bean.businessModel.episode_id.toString(),
                    "is_highlight", if (StreamTypeUtils.isSeriesEpisode(bean)) "1" else "2",
                    "from_group_id", bean.businessModel.from_gid,
                    "recommend_type", "recommend_feed"
                )

                // Guarded extras as in the other long-video reports; a JSON parse failure skips
                // the rest of the block but not the event.
                try {
                    // From button report
                    if (bean.businessModel.fromButton != -1) {
                        if (bean.businessModel.fromButton == 1) {
                            json.put(
                                "from_button",
                                bean.businessModel.fullScreenFromButton
                            )
                        } else {
                            json.put("from_button", "list")
                        }
                    }

                    // Positive child group ids only.
                    if (bean.businessModel.childGroupId > 0) {
                        JsonUtils.put(json, "child_group_id", bean.businessModel.childGroupId)
                    }

                    // Builds log_pb from the album log JSON, the bean's log_pb and from_gid.
                    if (!TextUtils.isEmpty(bean.businessModel.log_pb_album)) {
                        val mode = bean.businessModel.mode
                        val receiveLogPb = JSONObject(bean.businessModel.log_pb_album)
                        json.put(
                            "log_pb",
                            LongVideoReportParams.buildReportParams(
                                mode,
                                receiveLogPb,
                                bean.log_pb?.toJsonObject(),
                                bean.businessModel.from_gid
                            )
                        )
                    }

                    if (!TextUtils.isEmpty(bean.businessModel.filterCategory)) {
                        val categoryObj = JSONObject(bean.businessModel.filterCategory)
                        val filterExtraString = categoryObj.opt("filter_extra")

                        json.put("filter_extra", filterExtraString)
                    }

                    if (bean.productInfo != null) {
                        json.put("ecom_entrance_form", "video_product_card")
                    }

                } catch (ignore: Exception) {
                }
                // count is attached only for autoplay plays.
                if (autoPlay) {
                    JsonUtils.appendJsonObject(json, "count", PlayCounter.getInstance().count.toString())
                }
                addVoiceCommand(voiceCommand,json)
                // isVideoEvent asks for article_type "video", but only when absent; the long list
                // already set "0", which stays.
                addEventParams(json, bean, isVideoEvent = true)
                putResolutionInfo(bean, inquirer, json)

                addPreloadParams(json, bean)
                addOpenApiParams(bean, json)
                // A local copy so the category-click override does not affect the autoPlay value
                // used elsewhere in this call.
                var isAutoPlay = autoPlay
                // A selected category click turns an autoplay into video_play, and the helper also
                // writes is_category_click and parent_category_name.
                if (addCategoryClickParams(json, bean)) {
                    isAutoPlay = false
                }
                // Fired before extras are merged and whether or not blockStartEvent suppresses
                // video_play.
                reportOperateEvent("operate_video_play", bean, json, inquirer)

                // Add the common data params
                if (!bean.businessModel.blockStartEvent) {
                    if (attachExtra) {
                        JsonUtils.mergeJsonObject(json, commonParams)
                    }
                    AppLogCompat.onEventV3(
                        if (isAutoPlay) "video_play_auto" else "video_play",
                        json
                    )
                }
                // Immersive page plays resume impression tracking even when blockStartEvent
                // suppressed the event.
                if (bean.isImmersivePagePlay()) {
                    resumeImpression(bean)
                }
            } else {
                // Short payload with position defaulting to "list", author_id from log_pb or
                // user_info, and is_following from user_info.
                val json = JsonUtils.buildJsonObject(
                    "position", position,
                    "article_type", "video",
                    "item_id", bean.group_id.toString(),
                    "video_clarity", inquirer.resolution?.toString(0),
                    "is_fullscreen", getFullScreenFlag(bean, inquirer),
                    "author_id", bean.log_pb?.author_id ?: bean.user_info?.userId,
                    "is_following", if (bean.user_info?.isFollow == true) "1" else "0",
                    "enter_from", toClickEvent(bean.businessModel.category_name),
                    "from_category_name", bean.businessModel.from_category_name,
                    "from_group_id", bean.businessModel.from_gid
                )
                // Page fields first, then direction and VIP fields.
                putPageInfo(json, bean)
                // With a null CacheDirEvent, org.json's put with null removes direction, from_gid
                // and to_gid, so those keys end up absent.
                putDirectionInfo(json, cacheDirEvent)
                putVipInfo(json, bean)
                // profile_tab only when the bundle carried one.
                if (profileTab != null) {
                    JsonUtils.put(json, "profile_tab", profileTab)
                }
                // Source category and landing gid are added only for hot-topic beans.
                if (null != bean.hot_info) {
                    if (!TextUtils.isEmpty(bean.businessModel.from_category_name)) {
                        JsonUtils.put(json, "from_category_name", bean.businessModel.from_category_name)
                    }
                    if (bean.businessModel.landing_group_id != 0L) {
                        JsonUtils.put(json, "landing_gid", bean.businessModel.landing_group_id)
                    }
                }
                if (!TextUtils.isEmpty(bean.businessModel.parentImprType)) {
                    JsonUtils.put(json, "parent_impr_type", bean.businessModel.parentImprType)
                }
                if (bean.businessModel.category_name?.isNotEmpty() == true) {
                    JsonUtils.put(json, "category_name", bean.businessModel.category_name)
                }
                if (bean.businessModel.childGroupId > 0) {
                    JsonUtils.put(json, "child_group_id", bean.businessModel.childGroupId)
                }

                if (bean.productInfo != null) {
                    JsonUtils.put(json, "ecom_entrance_form", "video_product_card")
                }
                // event_app is written for every bean here, and is_hotnews follows hot_info
                // presence.
                addHotTopicInfo(bean, json)
                // isFlipNext true makes secondary hot pages add list_name, event_id, event_label
                // and event_rank.
                addHotInsertParams(
                    streamBean = bean,
                    inquirer = inquirer,
                    jsonObject = json,
                    isFlipNext = true
                )
                // anti_addiction 1 or 0 is present on every short play event.
                JsonUtils.put(
                    json, "anti_addiction", if (bean.businessModel.isAntiAddictionVideo) 1 else 0
                )

                // For author pages this rewrites category_name and enter_from and changes the
                // bean's log_pb before it is serialized on the next line.
                addAuthorPageParams(json, bean)
                JsonUtils.put(json, "log_pb", bean.log_pb?.toJsonObject())
                if (autoPlay) {
                    JsonUtils.appendJsonObject(json, "count", PlayCounter.getInstance().getCount().toString())
                }
                addVoiceCommand(voiceCommand,json)
                addEventParams(json, bean, isVideoEvent = true)
                putResolutionInfo(bean, inquirer, json)

                addPreloadParams(json, bean)
                addOpenApiParams(bean, json)
                JsonUtils.appendJsonObject(json, "speed", bean.businessModel.speed.toString())
                var isAutoPlay = autoPlay
                if (addCategoryClickParams(json, bean)) {
                    isAutoPlay = false
                }
                reportOperateEvent("operate_video_play", bean, json, inquirer)

                // Hot-news plays also send the recorded fullscreen source.
                if (bean.businessModel.category_name == "xg_tv_hotnews") {
                    JsonUtils.put(json, "source", bean.businessModel.hotTopicSceneEnterFullScreenSource)
                }

                // Ecommerce ads get effective_ad and a qrcode or product entrance form, replacing
                // the plain value set above.
                addEcommerceParams(json, bean)

                // Add the common data params
                if (!bean.businessModel.blockStartEvent) {
                    if (attachExtra) {
                        JsonUtils.mergeJsonObject(json, commonParams)
                    }
                    AppLogCompat.onEventV3(
                        if (isAutoPlay) "video_play_auto" else "video_play",
                        json
                    )
                }

                // Kotlin precedence makes this (fullscreen "1" in xg_tv_slide) or any immersive
                // page play; either case resumes impressions.
                if (json.get("is_fullscreen") == "1" && bean.businessModel.category_name == "xg_tv_slide" || bean.isImmersivePagePlay()) {
                    resumeImpression(bean)
                }

                // Anti-addiction videos clear the anti-addiction component's settings after the
                // play is reported.
                if (bean.businessModel.isAntiAddictionVideo) {
                    val antiAddictionService =
                        PluginServiceLocator.obtainService(AntiAddictionComponents::class.java)
                    antiAddictionService.clearSettings()
                }
            }
        }
    }

    // Adds preload state and player type details to a play event
    private fun addPreloadParams(json: JSONObject, bean: StreamBean) {
        // When the preload report setting is off, none of the preload or player-type keys are
        // added.
        if (!PluginSettings.inst().mVideoPreloadSetting.reportSetting.enable()) {
            return
        }

        // Any exception is logged and swallowed. Keys added before it stay in the payload, while
        // video_type and player_type may then be missing.
        try {
            JsonUtils.appendJsonObject(
                json,
                "mdl_is_init", if (PreloadManager.getInstance().isDataLoaderStarted()) "1" else "0"
            )
            JsonUtils.appendJsonObject(
                json,
                "video_wait_preload_duration",
                VideoPreloadManager.instance.getWaitingTime(bean.video_id).toString()
            )
            JsonUtils.appendJsonObject(
                json,
                "video_success_duration",
                VideoPreloadManager.instance.getPreloadCostTime(bean.video_id).toString()
            )
            JsonUtils.appendJsonObject(
                json,
                "video_preload_success_total_duration",
                VideoPreloadManager.instance.getTotalCostTime(bean.video_id).toString()
            )
            JsonUtils.appendJsonObject(
                json,
                "has_load_this_video", if (VideoPreloadManager.instance.isWaitingVid(bean.video_id)) "1" else "0"
            )
            JsonUtils.appendJsonObject(
                json,
                "support_preload", if (PluginSettings.inst().mEnableBufferPreload.enable()) "1" else "0"
            )
            JsonUtils.appendJsonObject(
                json,
                "support_mdl", if (PluginSettings.inst().mVideoDataLoaderEnable.enable()) "1" else "0"
            )

            // video type
            var videoType = "short_video"
            var playerType = ""
            // player_type is "0" when the OS player applies, "2" for soft decoding and "1"
            // otherwise. Example: a long video whose configured index selects neither OS nor soft
            // player reports "1".
            when (bean.businessModel.videoType) {
                2 -> {
                    videoType = "long_video"
                    // Long videos look up their player choice by the configured long-video player
                    // index.
                    val index = PluginSettings.inst().mLVLandVideoPlayerType.get()
                    playerType = if (PlayerLocalDefaultSettings.getLVVideoOSPlayer(index)) {
                        "0"
                    } else if (PlayerLocalDefaultSettings.getLVVideoSoftPlayer(index)) {
                        "2"
                    } else {
                        "1"
                    }
                }
                // Type 3 uses the port* flags and reports video_type "small_video".
                3 -> {
                    videoType = "small_video"
                    playerType = if (PlayerLocalDefaultSettings.portVideoOSPlayer()) {
                        "0"
                    } else if (PlayerLocalDefaultSettings.portVideoSoftDecode()) {
                        "2"
                    } else {
                        "1"
                    }
                }
                else -> {
                    // Every other type keeps "short_video" and uses the land* flags.
                    playerType = if (PlayerLocalDefaultSettings.landVideoOSPlayer()) {
                        "0"
                    } else if (PlayerLocalDefaultSettings.landVideoSoftDecode()) {
                        "2"
                    } else {
                        "1"
                    }
                }
            }
            // Written with put, so these replace any earlier video_type or player_type.
            json.put("video_type", videoType)
            json.put("player_type", playerType)

            // Debug builds log the same values, with the preload cost under
            // video_load_success_duration.
            if (DebugUtils.isDebugMode()) {
                val logJson = JSONObject()
                logJson.put(
                    "video_preload_success_total_duration",
                    VideoPreloadManager.instance.getTotalCostTime(bean.video_id).toString()
                )
                logJson.put(
                    "mdl_is_init",
                    if (PreloadManager.getInstance().isDataLoaderStarted()) "1" else "0"
                )
                logJson.put(
                    "video_wait_preload_duration",
                    VideoPreloadManager.instance.getWaitingTime(bean.video_id).toString()
                )
                logJson.put(
                    "video_load_success_duration",
                    VideoPreloadManager.instance.getPreloadCostTime(bean.video_id).toString()
                )
                logJson.put(
                    "has_load_this_video",
                    if (!VideoPreloadManager.instance.isWaitingVid(bean.video_id)) "0" else "1"
                )
                logJson.put("video_type", videoType)
                logJson.put("player_type", playerType)
                Logger.i(
                    "VideoPreloadServiceImpl",
                    "vid = " + bean.video_id + " " + logJson.toString()
                )
            }
        } catch (e: Exception) {
            // Only the stack trace is logged; the caller still sends the event.
            Logger.e(Log.getStackTraceString(e))
        }
    }
    private var cachedParams: JSONObject? = null

    /**
     * 上报一次组播放数统计
     */
    fun recordPlayStart(entity: PlayEntity?, inquirer: VideoStateInquirer?, cacheDirEvent: CacheDirEvent?, voiceCommandCode: Int) {
        // All checks run on the calling thread. If any fails nothing happens: no timestamp, no
        // counter start and no thread.
        if (entity != null && entity.bundle != null
            && entity.bundle.getSerializable("streamBean") != null && entity.bundle.getSerializable(
                "streamBean") is StreamBean && inquirer != null
        ) {
            // Stamped on the calling thread so stay events measure from this play start.
            this.lastReportTime = SystemClock.elapsedRealtime()
            var autoPlay = entity.bundle.getBoolean("autoPlay", false)
            var position = entity.bundle.getString("position", "detail")
            val profileTab = entity.bundle.getString("profile_tab")
            val streamBean = entity.bundle.getSerializable("streamBean") as StreamBean
            // Clarity and fullscreen are snapshotted before the worker starts; the inquirer itself
            // is still passed to some helpers inside.
            val resolution = inquirer.resolution
            val qulaity = resolution?.toString(0)
            val isFullScreen = inquirer.isFullScreen
            // Marked on the calling thread before the event is built.
            PlayCounter.getInstance().markStartIfUnset()
            // The event is built and sent on a ThreadPlus worker; autoPlay and position are
            // captured vars that the worker may change.
            ThreadPlus(object : Runnable
            {
                override fun run() {
                    // resolveExtra and the read of commonParams happen under one lock on the
                    // reporter. The worker then works with its own captured reference, which later
                    // reassignments of the field do not change.
                    val extraParams = synchronized(this@DetailEnterReporter) {
                        if (resolveExtra(entity, streamBean)) commonParams else null
                    }
                    // Extras are merged only when resolveExtra matched this bean.
                    val shouldAttachExtra = extraParams != null
                    // block_style 103 cards send the compact card payload. No branch in this
                    // method checks blockStartEvent.
                    if (streamBean.businessModel.block_style == 103) {
                        val param = JSONObject()
                        JsonUtils2.appendParams(param,
                            "cell_name", streamBean.businessModel.cell_name,
                            "rank_in_block", streamBean.businessModel.rank_in_block.toString(),
                            "video_clarity", qulaity,
                            "category_name", streamBean.businessModel.category_name)
                        if (streamBean.log_pb != null) {
                            JsonUtils2.appendParams(param,
                                "block_style", streamBean.log_pb.block_style,
                                "block_name", streamBean.log_pb.block_name,
                                "cell_type", streamBean.log_pb.cell_type,
                                "group_id", streamBean.log_pb.group_id,
                                "group_source", streamBean.log_pb.group_source,
                                "impr_id", streamBean.log_pb.impr_id,
                                "impr_type", streamBean.log_pb.impr_type
                            )
                        }
                        // Card fields overwrite any earlier cell_name, rank_in_block and
                        // block_style through safePut.
                        addCardParams(param, streamBean)
                        if (streamBean.productInfo != null) {
                            JsonUtils2.appendParams(param, "ecom_entrance_form", "video_product_card")
                        }
                        addVoiceCommand(voiceCommandCode, param)
                        addPlayerState(streamBean, inquirer, param)
                        addHotParams(param, streamBean)
                        addHotTopicInfo(streamBean, param)
                        // The flagged variant takes the fullscreen snapshot instead of an
                        // inquirer.
                        reportOperateEventFlagged("operate_video_play", streamBean, param, isFullScreen)
                        addCommonParams(streamBean, param)
                        // isClickHotInsert true makes secondary hot inserts set impr_type and
                        // enter_from on both the payload and the bean's log_pb.
                        addHotInsertParams(streamBean, inquirer, param, isClickHotInsert = true)
                        // Extras are merged last, just before sending.
                        if (shouldAttachExtra) {
                            JsonUtils2.mergeJson(param, extraParams)
                        }
                        AppLogCompat.onEventV3(if (autoPlay) "video_play_auto" else "video_play", param)
                    }
                    else if (streamBean.businessModel.videoType == 2) {
                        // "detail" unless the bean came from search autoplay.
                        if (!streamBean.businessModel.isFromSearchAutoPlay) {
                            position = "detail"
                        }
                        // Starts from the long-video base payload; card and base fields are added
                        // before the field list.
                        val streamParams = buildStreamParams(streamBean)
                        addCardParams(streamParams, streamBean)
                        addBaseInfo(streamParams, streamBean)
                        // total_duration uses lv_real_duration times 1000; with 120 that gives
                        // "120000". The mapping is the same as elsewhere: series episodes report
                        // is_highlight "1", others "2".
                        JsonUtils2.appendParams(streamParams,
                            "category_name", streamBean.businessModel.category_name,
                            "album_id", streamBean.businessModel.album_id.toString(),
                            "is_inner_feed", if (streamBean.businessModel.isInLongStream) "1" else "0",
                            "position", position,
                            "from_category_name", streamBean.businessModel.from_category_name,
                            "enter_from", EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                            "rank_in_block", streamBean.businessModel.rank_in_block.toString(),
                            "has_ad", "0",
                            "author_id", EventParamUtils.getAuthorId(streamBean),
                            "article_type", "0",
                            "video_clarity", qulaity,
                            "item_id", streamBean.businessModel.episode_id.toString(),
                            "is_fullscreen", EventParamUtils.getFullScreenFlag(streamBean, isFullScreen),
                            "total_duration", (streamBean.businessModel?.lv_real_duration!! * 1000).toString(),
                            "group_id",
                            (if (streamBean.group_source == 24) streamBean.businessModel.album_id else streamBean.businessModel.episode_id).toString(),
                            "group_source", streamBean.group_source.toString(),
                            "episode_type", streamBean.businessModel.episodeType.toString(),
                            "highlight_id", streamBean.businessModel.episode_id.toString(),
                            "is_highlight", if (!StreamTypeUtils.isSeriesEpisode(streamBean)) "2" else "1",
                            "from_group_id", streamBean.businessModel.from_gid,
                            "recommend_type", "recommend_feed")
                        // Guarded extras as in the other long-video reports.
                        try {
                            if (streamBean.businessModel.fromButton != -1) {
                                if (streamBean.businessModel.fromButton == 1) {
                                    streamParams.put("from_button", streamBean.businessModel.fullScreenFromButton)
                                }
                                else {
                                    streamParams.put("from_button", "list")
                                }
                            }
                            if (streamBean.businessModel.childGroupId > 0L) {
                                JsonUtils2.appendParam(streamParams, "child_group_id", streamBean.businessModel.childGroupId)
                            }
                            if (!TextUtils.isEmpty(streamBean.businessModel.log_pb_album)) {
                                val logExtraJsonObject = JSONObject(streamBean.businessModel.log_pb_album)
                                var logPb: JSONObject? = null
                                if (streamBean.log_pb != null) {
                                    logPb = streamBean.log_pb.toJsonObject()
                                }
                                val mode = streamBean.businessModel.mode
                                streamParams.put(
                                    "log_pb",
                                    LongVideoReportParams.buildReportParams(
                                        mode,
                                        logExtraJsonObject,
                                        logPb,
                                        streamBean.businessModel.from_gid
                                    ))
                            }
                            if (!TextUtils.isEmpty(streamBean.businessModel.filterCategory)) {
                                val jsonObject = JSONObject(streamBean.businessModel.filterCategory)
                                streamParams.put("filter_extra", jsonObject.opt("filter_extra"))
                            }
                            if (streamBean.productInfo != null) {
                                JsonUtils2.appendParams(streamParams, "ecom_entrance_form", "video_product_card")
                            }
                        } catch (exception: Exception) {
                        }
                        if (autoPlay) {
                            JsonUtils2.appendParams(streamParams, "count", PlayCounter.getInstance().count.toString())
                        }
                        addVoiceCommand(voiceCommandCode, streamParams)
                        addPlayerState(streamBean, inquirer, streamParams)
                        addHotParams(streamParams, streamBean)
                        addHotTopicInfo(streamBean, streamParams)
                        // fromPlayStart always writes from_play_start 1, replacing any earlier
                        // value.
                        addEventParams(streamParams, streamBean, fromPlayStart = true)
                        // A count of "0" on an autoplay that did not come from search autoplay is
                        // reported as video_play.
                        if (isAutoPlay(streamParams, streamBean)) {
                            autoPlay = false
                        }
                        // The operate event is fired before the extras are merged.
                        reportOperateEventFlagged("operate_video_play", streamBean, streamParams, isFullScreen)
                        if (shouldAttachExtra) {
                            JsonUtils2.mergeJson(streamParams, extraParams)
                        }
                        // video_play goes out regardless of blockStartEvent, unlike in reportPlay.
                        AppLogCompat.onEventV3(if (autoPlay) "video_play_auto" else "video_play", streamParams)
                        // Immersive page plays resume impression tracking.
                        if (streamBean.isImmersivePagePlay()) {
                            resumeImpression(streamBean)
                        }
                    }
                    else {
                        // Short payload built on the worker; its also block adds everything else
                        // and sends.
                        JsonUtils2.buildJsonObject(
                            "position", position,
                            "article_type", "video",
                            "item_id", streamBean.group_id.toString(),
                            "video_clarity", qulaity,
                            "is_fullscreen", EventParamUtils.getFullScreenFlag(streamBean, isFullScreen),
                            "author_id", streamBean.log_pb?.author_id ?: streamBean.user_info?.userId,
                            "is_following", if (streamBean.user_info?.isFollow == true) "1" else "0",
                            "enter_from", EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                            "from_category_name", streamBean.businessModel.from_category_name,
                            "from_group_id", streamBean.businessModel.from_gid
                        ).also { json ->
                            addBaseInfo(json, streamBean)
                            // A null CacheDirEvent leaves direction, from_gid and to_gid absent.
                            putDirectionInfo(json, cacheDirEvent)
                            addCardParams(json, streamBean)
                            if (profileTab != null) {
                                JsonUtils2.appendParam(json, "profile_tab", profileTab)
                            }
                            // Hot-topic beans also get event_id, event_app, the source category
                            // and a non-zero landing gid.
                            if (streamBean.hot_info != null) {
                                JsonUtils2.appendParam(json, "event_id", streamBean.hot_info.hot_id)
                                JsonUtils2.appendParam(json, "event_app", "aweme")
                                if (!TextUtils.isEmpty(streamBean.businessModel.from_category_name)) {
                                    JsonUtils2.appendParam(json, "from_category_name", streamBean.businessModel.from_category_name)
                                }
                                if (streamBean.businessModel.landing_group_id != 0L) {
                                    JsonUtils2.appendParam(json, "landing_gid", streamBean.businessModel.landing_group_id)
                                }
                            }
                            if (!TextUtils.isEmpty(streamBean.businessModel.parentImprType)) {
                                JsonUtils2.appendParam(json, "parent_impr_type", streamBean.businessModel.parentImprType)
                            }
                            if (streamBean.businessModel.category_name != null && streamBean.businessModel.category_name.length > 0) {
                                JsonUtils2.appendParam(json, "category_name", streamBean.businessModel.category_name)
                            }
                            if (streamBean.businessModel.childGroupId > 0L) {
                                JsonUtils2.appendParam(json, "child_group_id", streamBean.businessModel.childGroupId)
                            }
                            // Repeats the hot-topic event fields with the same values.
                            if (streamBean.hot_info != null) {
                                JsonUtils2.appendParam(json, "event_app", "aweme")
                                JsonUtils2.appendParam(json, "event_id", streamBean.hot_info.hot_id)
                            }
                            JsonUtils2.appendParam(json, "anti_addiction", if (streamBean.businessModel.isAntiAddictionVideo) 1 else 0)
                            // Click hot insert: for secondary hot inserts the bean's log_pb is
                            // changed as well, so later events from this bean carry the same
                            // impr_type.
                            addHotInsertParams(streamBean, inquirer, json, isClickHotInsert = true)
                            addTrackParams(json, streamBean)
                            JsonUtils2.appendParam(json, "log_pb", if (streamBean.log_pb != null) streamBean.log_pb.toJsonObject() else null)
                            if (autoPlay) {
                                JsonUtils2.appendParams(json, "count", PlayCounter.getInstance().count.toString())
                            }
                            // Adds from_play_start 1 plus enter_from and from_category_name where
                            // missing.
                            addEventParams(json, streamBean, fromPlayStart = true)
                            JsonUtils2.appendParams(json, "speed", streamBean.businessModel.speed.toString())

                            if (streamBean.productInfo != null) {
                                JsonUtils2.appendParams(json, "ecom_entrance_form", "video_product_card")
                            }
                            addVoiceCommand(voiceCommandCode, json)
                            addPlayerState(streamBean, inquirer, json)
                            addHotParams(json, streamBean)
                            addHotTopicInfo(streamBean, json)
                            // The autoplay downgrade happens after count was added, since it reads
                            // count back from the payload.
                            if (isAutoPlay(json, streamBean)) {
                                autoPlay = false
                            }
                            reportOperateEventFlagged("operate_video_play", streamBean, json, isFullScreen)
                            // Fills from_group_id and log_pb only where still absent.
                            addCommonParams(streamBean, json)
                            buildDetailParams(json, streamBean)
                            if (shouldAttachExtra) {
                                JsonUtils2.mergeJson(json, extraParams)
                            }
                            AppLogCompat.onEventV3(if (autoPlay) "video_play_auto" else "video_play", json)
                            // Same resume rule as reportPlay: fullscreen in xg_tv_slide, or any
                            // immersive page play.
                            if(json["is_fullscreen"] == "1" && streamBean.businessModel.category_name == "xg_tv_slide"
                                || streamBean.isImmersivePagePlay())
                            {
                                resumeImpression(streamBean)
                            }
                            // Anti-addiction videos clear the component's settings after the play
                            // is sent.
                            if (streamBean.businessModel.isAntiAddictionVideo) {
                                val antiAddictionComponent = PluginServiceLocator.obtainService(
                                    AntiAddictionComponents::class.java)
                                antiAddictionComponent.clearSettings()
                            }
                        }
                    }
                }
            }
                , "recordPlayStartEventAsync", true).start()
        }
    }

    /**
     * Maps codes 1 to 5 to voice_command names; 0, negatives and any other code add nothing.
     * Example: 3 gives "skipToPrevious", 5 gives "episode".
     */
    private fun addVoiceCommand(voiceCommandCode: Int, json: JSONObject) {
        // Non-positive codes mean no voice command, so they skip the lookup entirely.
        if (voiceCommandCode > 0) {
            when (voiceCommandCode) {
                1 -> JsonUtils2.appendParam(json, "voice_command", "play")
                4 -> JsonUtils2.appendParam(json, "voice_command", "stop")
                3 -> JsonUtils2.appendParam(json, "voice_command", "skipToPrevious")
                2 -> JsonUtils2.appendParam(json, "voice_command", "skipToNext")
                5 -> JsonUtils2.appendParam(json, "voice_command", "episode")
            }
        }
    }

    /**
     * Does nothing for a null bean or payload. Otherwise it writes event_app for every bean and
     * sets is_hotnews to "true" or "false" depending on whether hot_info is present.
     */
    private fun addHotTopicInfo(streamBean: StreamBean?, json: JSONObject?) {
        if (streamBean != null && json != null) {

            // group_source 308 and 2 each map to their own app label; any other source writes an
            // empty string.
            val sourceApp = when (streamBean.group_source) {
                308 -> "aweme"
                2 -> "video_article"
                else -> ""
            }
            // An empty event_app is still written.
            JsonUtils2.appendParam(json, "event_app", sourceApp)
            // The event fields are added only when hot_info is present.
            if (streamBean.hot_info != null) {
                JsonUtils2.appendParam(json, "event_id", streamBean.hot_info.hot_id)
                JsonUtils2.appendParam(json, "is_hotnews", "true")
                // event_correlation comes from hot_info's correlation type when it is not empty,
                // otherwise from log_pb's, otherwise "".
                JsonUtils2.appendParam(
                    json, "event_correlation", if (!TextUtils.isEmpty(streamBean.hot_info.getCorrelationType())
                ) streamBean.hot_info?.correlationType
                else streamBean.log_pb?.correlation_type ?: "")
                JsonUtils2.appendParam(json, "event_label", streamBean.hot_info.realLabel)
                JsonUtils2.appendParam(json, "event_rank", streamBean.hot_info.rank)
                // Detailed fields prefer video_hot_info when the bean has one and fall back to
                // hot_info.
                if (streamBean.video_hot_info != null) {
                    fillHotTopic(json, streamBean.video_hot_info, streamBean)
                }
                else {
                    fillHotTopic(json, streamBean.hot_info, streamBean)
                }
            }
            else {
                JsonUtils2.appendParam(json, "is_hotnews", "false")
            }
        }
    }

    // Helpers that fill hot topic and search-related fields into a JSON report payload.
    private fun fillHotTopic(
        reportJson: JSONObject,
        hotTopic: HotTopic?,
        streamBean: StreamBean?
    ) {
        // A null bean adds nothing, and so does a null topic on the next check.
        if (streamBean == null) return
        if (hotTopic != null) {
            // Map the content source to the reported hot event source.
            var hotEventSource: String
            // group_source 2 maps to one source label, 19 and 308 to another, and anything else to
            // an empty string. An uploaded hot topic then overrides all of these.
            hotEventSource = when (streamBean.group_source) {
                2 -> {
                    "xigua"
                }

                19, 308 -> {
                    "aweme"
                }

                else -> {
                    ""
                }
            }

            // Uploaded hot topics report their own source regardless of group_source.
            if (hotTopic.isUploadHot()) {
                hotEventSource = "xianshijie_manual"
            }
            // is_in_depth_news is 1 for deep-analysis topics and 0 otherwise.
            JsonUtils2.put(
                reportJson,
                "is_in_depth_news",
                (if (hotTopic.isDeepAnalysis()) 1 else 0)
            )
            // Top topics leave hot_event_source out entirely.
            if (!hotTopic.isTopTopic()) {
                JsonUtils2.put(reportJson, "hot_event_source", hotEventSource)
            }
            // Same precedence as event_correlation: the topic's own type wins, then log_pb's, then
            // "".
            var correlationType =
                if (!TextUtils.isEmpty(hotTopic.correlationType)) "" else streamBean.log_pb?.correlation_type ?: ""
            if (!TextUtils.isEmpty(hotTopic.correlationType)) {
                correlationType = hotTopic.correlationType
            }
            JsonUtils2.put(reportJson, "item_relativity", correlationType)
            JsonUtils2.put(reportJson, "timeliness", hotTopic.time_liness)
            // Times are seconds multiplied by 1000 for DateFormat, which treats a Number as
            // milliseconds. getDateInstance formats with the default locale's date style.
            if (streamBean.publish_time > 0 || streamBean.create_time > 0) {
                // cell_type 321 uses create_time; every other cell type uses publish_time.
                if (streamBean.cell_type == 321) {
                    JsonUtils2.put(
                        reportJson,
                        "item_create_time",
                        SimpleDateFormat.getDateInstance()
                            .format(streamBean.create_time * 1000L)
                    )
                } else {
                    JsonUtils2.put(
                        reportJson,
                        "item_create_time",
                        SimpleDateFormat.getDateInstance()
                            .format(streamBean.publish_time * 1000L)
                    )
                }
            }
            // is_top is the raw boolean from isInXSGBrand, not a string.
            JsonUtils2.put(reportJson, "is_top", hotTopic.isInXSGBrand())
        }
    }

    /**
     * Search context is added only when searchId is set, while request_id and search_result_id are
     * added whenever present. The default arguments leave out is_lynx, source and play_pos, and
     * playPos is never changed with them.
     */
    private fun addSearchParams(
        reportJson: JSONObject,
        streamBean: StreamBean,
        needSaveLastData: Boolean = false,
        isAddEnterFromParam: Boolean = false,
    ) {

        // An empty or null searchId skips the whole search block.
        if (!TextUtils.isEmpty(streamBean.businessModel.searchId)) {

            // Written with put, so search_id, enter_from and the impression fields replace any
            // earlier values.
            reportJson.put("search_id", streamBean.businessModel.searchId)
            // Search results report enter_from "click_search" whatever the channel set before.
            reportJson.put("enter_from", "click_search")
            reportJson.put("impr_id", streamBean.log_pb?.impr_id)
            reportJson.put("impr_type", streamBean.log_pb?.impr_type)

            // log_pb is added only when the payload has no log_pb object yet, so a long-video
            // log_pb built from album data stays.
            if (reportJson.optJSONObject("log_pb") == null) {
                JsonUtils2.put(reportJson, "log_pb", streamBean.log_pb?.toJsonObject())
            }
            // Long videos also report album_id and episode_id as strings.
            val isVideo = streamBean.businessModel.videoType == 2
            if (isVideo) {
                reportJson.put("album_id", streamBean.businessModel.album_id.toString())
                reportJson.put("episode_id", streamBean.businessModel.episode_id.toString())
            }
            // Extra context used by the over events: is_lynx, source and play_pos.
            if (isAddEnterFromParam) {
                JsonUtils2.put(
                    reportJson, "is_lynx",
                    when (searchService?.isSupported()) {
                        true -> "1"
                        else -> "0"
                    }
                )


                // source is the search service's key, or "" when the service or its key is null.
                JsonUtils2.put(
                    reportJson,
                    "source",
                    searchService?.getKey() ?: ""
                )

                // Long videos report play_pos "search_result_list"; other videos report the bean's
                // playPos.
                JsonUtils2.put(
                    reportJson,
                    "play_pos",
                    if (isVideo) "search_result_list" else streamBean.businessModel.playPos
                )
                // Example: with needSaveLastData set and playPos "detail_list", this event reports
                // "detail_list" and the bean then holds "inner" for later events.
                if (!isVideo) {
                    if (needSaveLastData && (streamBean.businessModel.playPos == "detail_list" || streamBean.businessModel.playPos == "search_result_list")) {
                        streamBean.businessModel.playPos = "inner"
                    }
                }
            }
        }

        // request_id and search_result_id are added even without a searchId.
        if (!TextUtils.isEmpty(streamBean.businessModel.requestId)) {
            reportJson.put("request_id", streamBean.businessModel.requestId)
        }
        if (!TextUtils.isEmpty(streamBean.businessModel.searchResultId)) {
            reportJson.put("search_result_id", streamBean.businessModel.searchResultId)
        }
    }

    /**
     * Sends video_over or video_over_auto on a ThreadPlus worker after computing positions on the
     * calling thread. Percentages come from TimeUtils.timeToFloatPercent and become 100 when the
     * player reports completion, and the watched duration adds back any skipped start. Long and
     * short branches respect blockOverEvent; the 103 card branch does not.
     */
    fun recordPlayOverEvent(
        entity: PlayEntity?,
        inquirer: VideoStateInquirer?,
        playerEvent: CacheDirEvent?,
        eventType: Int,
        trailWatchDuration: Int?
    ) {
        // A missing bundle or inquirer does nothing; positions are read only after these checks.
        if (entity?.bundle != null && inquirer != null) {
            val bundle = entity.bundle
            var autoPlay = bundle.getBoolean("autoPlay", false)
            val profileTab = bundle.getString("profile_tab")
            var position: String? = bundle.getString("position", "list")
            if (bundle.getSerializable("streamBean") != null
                && bundle.getSerializable("streamBean") is StreamBean
            ) {
                val bean = bundle.getSerializable("streamBean") as StreamBean
                // Starts from the player's start position and may be replaced when the start event
                // was blocked.
                var startPlayPosition = inquirer.startPlayPosition.toLong()
                var startOffset = 0L
                // When the start event was blocked, measure from the recorded start position instead.
                if (bean.businessModel.blockStartEvent) {
                    // A recorded value of -1 or below means nothing was recorded, and the player's
                    // start position is kept.
                    val recordedPosition = StatsRegistry.INSTANCE.getDuration(bean.video_id)
                    // Example: player start 30,000 and recorded 10,000 give a startOffset of
                    // 20,000 and a start of 10,000, so from_percent and duration both count the
                    // skipped part.
                    if (recordedPosition > -1) {
                        val diff = startPlayPosition - recordedPosition
                        if (diff >= 0L) {
                            startOffset = diff
                        }
                        // Moved even when the diff was negative; in that case the offset stays 0.
                        startPlayPosition = recordedPosition
                    }
                }
                // Read on the calling thread so the worker uses the position at the moment
                // playback ended.
                val currentPosition = inquirer.currentPosition.toLong()
                val duration = inquirer.duration.toLong()
                // from_percent uses the possibly adjusted start position; percent uses the current
                // position.
                val fromPercent = TimeUtils.timeToFloatPercent(startPlayPosition, duration)
                var percent = TimeUtils.timeToFloatPercent(currentPosition, duration)
                // Completion from either inquirer flag sets percent to 100, whatever the current
                // position says.
                if (inquirer is VideoStateInquirerExt && inquirer.isCompleted) {
                    percent = 100.0F
                } else if (inquirer.isVideoPlayCompleted) {
                    percent = 100.0F
                }
                // Example: a watched duration of 40,000 with a startOffset of 20,000 reports
                // duration "60000".
                var watchedDuration = inquirer.watchedDuration.toLong() + startOffset
                val clarity = inquirer.resolution?.toString(0)
                val isFullScreen = inquirer.isFullScreen
                // Login prompt options are bound only for beans that are neither 103 cards nor
                // long videos, on builds with login enabled, when account.a() returns false. This
                // runs on the calling thread before the worker.
                if (bean.businessModel.block_style != 103 && bean.businessModel.videoType != 2
                    && HostBuildUtils.isEnableLogin()
                ) {
                    val account = BDAccountDelegate.instance(AbsPluginApplication.getInst())
                    if (!account.a()) {
                        reportImmersiveOverPlay(bean, inquirer)
                    }
                }
                // The rest runs on the worker. autoPlay, position and watchedDuration are captured
                // vars that the branches may change.
                ThreadPlus(Runnable {
                    // The extras are resolved and copied under the reporter's lock, so the worker
                    // keeps its own reference.
                    val extraParams = synchronized(this@DetailEnterReporter) {
                        if (resolveExtra(entity, bean)) commonParams else null
                    }
                    val needCommonParams = extraParams != null
                    // 103 cards send the compact over payload with the watched duration and
                    // percent.
                    if (bean.businessModel.block_style == 103) {
                        // Built from empty, so addCommonParams fills from_group_id and log_pb
                        // right away.
                        val params = JSONObject()
                        addCommonParams(bean, params)
                        // non_act_duration is now minus the PlayCounter start time. Example: a
                        // start at 5,000 ms and now at 65,000 ms give "60000".
                        JsonUtil.appendJsonObject(
                            params,
                            "block_style", bean.businessModel.block_style.toString(),
                            "block_name", bean.businessModel.block_name,
                            "cell_type", bean.cell_type.toString(),
                            "cell_name", bean.businessModel.cell_name,
                            "rank_in_block", bean.businessModel.rank_in_block.toString(),
                            "duration", watchedDuration.toString(),
                            "percent", percent.toString(),
                            "group_id", bean.group_id.toString(),
                            "group_source", bean.group_source.toString(),
                            "video_clarity", clarity,
                            "category_name", bean.businessModel.category_name,
                            "impr_id", bean.log_pb?.impr_id,
                            "impr_type", bean.log_pb?.impr_type,
                            "total_duration", duration.toString(),
                            "non_act_duration",
                            (SystemClock.elapsedRealtime() - AutoPlayCountHelper.getInstance().startTime).toString()
                        )
                        // The eventType argument is used as the voice command code.
                        addVoiceCommand(eventType, params)
                        addPlayerState(bean, inquirer, params)
                        addStreamInfo(bean, params)
                        addHotInsertParams(bean, inquirer, params, isFlipNext = true)
                        if (bean.productInfo != null) {
                            JsonUtil.appendJsonObject(params, "ecom_entrance_form", "video_product_card")
                        }
                        addCardParams(params, bean)
                        // In this branch the event params are merged into commonParams, and
                        // commonParams, not params, is sent as video_over when present.
                        if (needCommonParams) {
                            JsonUtil.mergeJsonObject(extraParams, params)
                        }
                        // Without common params, the built params are sent.
                        AppLogCompat.onEventV3(if (autoPlay) "video_over_auto" else "video_over", extraParams ?: params)
                        // The operate event gets params without the extras, because the merge
                        // above only changes extraParams.
                        reportOperateEventFlagged("operate_video_over", bean, params, isFullScreen)
                    } else if (bean.businessModel.videoType == 2) {
                        if (!bean.businessModel.isFromSearchAutoPlay) {
                            position = "detail"
                        }
                        // Trial episodes add the caller's trailWatchDuration, with null counting
                        // as 0.
                        if (bean.businessModel.isTrailWatch) {
                            watchedDuration += trailWatchDuration ?: 0
                        }
                        // Starts from the long-video base payload; base and common fields are
                        // added only where missing.
                        val params = buildStreamParams(bean)
                        addBaseInfo(params, bean)
                        addCommonParams(bean, params)
                        // total_duration here is the player's duration, not lv_real_duration;
                        // duration is the adjusted watched time.
                        JsonUtil.appendJsonObject(
                            params,
                            "album_id", bean.businessModel.album_id.toString(),
                            "is_inner_feed", if (bean.businessModel.isInLongStream) "1" else "0",
                            "category_name", bean.businessModel.category_name,
                            "from_category_name", bean.businessModel.from_category_name,
                            "enter_from", EventParamUtils.toClickEvent(bean.businessModel.category_name),
                            "rank_in_block", bean.businessModel.rank_in_block.toString(),
                            "position", position,
                            "has_ad", "0",
                            "author_id", EventParamUtils.getAuthorId(bean),
                            "article_type", "video",
                            "video_clarity", clarity,
                            "item_id", bean.businessModel.episode_id.toString(),
                            "is_fullscreen", EventParamUtils.getFullScreenFlag(bean, isFullScreen),
                            "from_percent", fromPercent.toString(),
                            "percent", percent.toString(),
                            "duration", watchedDuration.toString(),
                            "total_duration", duration.toString(),
                            "non_act_duration",
                            (SystemClock.elapsedRealtime() - AutoPlayCountHelper.getInstance().startTime).toString(),
                            "group_id",
                            (if (bean.group_source == 24) bean.businessModel.album_id else bean.businessModel.episode_id).toString(),
                            "group_source", bean.group_source.toString(),
                            "episode_type", bean.businessModel.episodeType.toString(),
                            "highlight_id", bean.businessModel.episode_id.toString(),
                            "is_highlight", if (!StreamTypeUtils.isSeriesEpisode(bean)) "2" else "1",
                            "from_group_id", bean.businessModel.from_gid,
                            "recommend_type", "recommend_feed"
                        )
                        try {
                            if (bean.businessModel.fromButton != -1) {
                                if (bean.businessModel.fromButton == 1) {
                                    params.put("from_button", bean.businessModel.fullScreenFromButton)
                                } else {
                                    params.put("from_button", "list")
                                }
                            }
                            if (bean.businessModel.childGroupId > 0L) {
                                JsonUtil.putSafely(params, "child_group_id", bean.businessModel.childGroupId)
                            }
                            if (!TextUtils.isEmpty(bean.businessModel.log_pb_album)) {
                                params.put(
                                    "log_pb",
                                    LongVideoReportParams.buildReportParams(
                                        bean.businessModel.mode,
                                        JSONObject(bean.businessModel.log_pb_album),
                                        bean.log_pb?.toJsonObject(),
                                        bean.businessModel.from_gid
                                    )
                                )
                            }
                            if (!TextUtils.isEmpty(bean.businessModel.filterCategory)) {
                                params.put(
                                    "filter_extra",
                                    JSONObject(bean.businessModel.filterCategory).opt("filter_extra")
                                )
                            }
                            if (bean.productInfo != null) {
                                JsonUtil.appendJsonObject(params, "ecom_entrance_form", "video_product_card")
                            }
                        } catch (e: Exception) {
                            // Optional extras; the event is sent without them.
                        }
                        if (autoPlay) {
                            JsonUtil.appendJsonObject(
                                params,
                                "count", AutoPlayCountHelper.getInstance().count.toString()
                            )
                        }
                        addVoiceCommand(eventType, params)
                        addPlayerState(bean, inquirer, params)
                        addStreamInfo(bean, params)
                        // The positional true, true sets isVideoEvent and fromPlayStart, so
                        // video_over also carries from_play_start 1.
                        addEventParams(params, bean, true, true)
                        // When the autoplay check downgrades the event, the bean's category-click
                        // flag is cleared too.
                        if (isAutoPlay(params, bean)) {
                            bean.businessModel.isSelectedCategoryClick = false
                            autoPlay = false
                        }
                        // The operate event fires before the extras merge and even when
                        // blockOverEvent suppresses video_over.
                        reportOperateEventFlagged("operate_video_over", bean, params, isFullScreen)
                        // blockOverEvent suppresses only the video_over send; operate events and
                        // impression pausing still run.
                        if (!bean.businessModel.blockOverEvent) {
                            if (needCommonParams) {
                                JsonUtil.mergeJsonObject(params, extraParams)
                            }
                            AppLogCompat.onEventV3(if (autoPlay) "video_over_auto" else "video_over", params)
                        }
                        // Immersive page plays pause impression tracking.
                        if (bean.isImmersivePagePlay) {
                            pauseImpression()
                        }
                    } else {
                        // author_id comes from log_pb and falls back to user_info's userId.
                        val authorId = bean.log_pb?.author_id ?: bean.user_info?.userId
                        val params = JsonUtil.buildJsonObject(
                            "position", position,
                            "article_type", "video",
                            "item_id", bean.group_id.toString(),
                            "from_percent", fromPercent.toString(),
                            "percent", percent.toString(),
                            "duration", watchedDuration.toString(),
                            "video_clarity", clarity,
                            "is_fullscreen", EventParamUtils.getFullScreenFlag(bean, isFullScreen),
                            "total_duration", duration.toString(),
                            "author_id", authorId,
                            "is_following", if (bean.user_info?.isFollow == true) "1" else "0",
                            "enter_from", EventParamUtils.toClickEvent(bean.businessModel.category_name),
                            "non_act_duration",
                            (SystemClock.elapsedRealtime() - AutoPlayCountHelper.getInstance().startTime).toString(),
                            "from_category_name", bean.businessModel.from_category_name,
                            "from_group_id", bean.businessModel.from_gid
                        )
                        // Base fields fill group_id, group_source and category_name where missing.
                        addBaseInfo(params, bean)
                        // A null event leaves the direction and gid keys absent.
                        putDirectionInfo(params, playerEvent)
                        addCommonParams(bean, params)
                        if (profileTab != null) {
                            JsonUtil.putSafely(params, "profile_tab", profileTab)
                        }
                        if (!TextUtils.isEmpty(bean.businessModel.parentImprType)) {
                            JsonUtil.putSafely(params, "parent_impr_type", bean.businessModel.parentImprType)
                        }
                        val categoryName = bean.businessModel.category_name
                        if (!categoryName.isNullOrEmpty()) {
                            JsonUtil.putSafely(params, "category_name", bean.businessModel.category_name)
                        }
                        if (bean.businessModel.childGroupId > 0L) {
                            JsonUtil.putSafely(params, "child_group_id", bean.businessModel.childGroupId)
                        }
                        if (bean.hot_info != null) {
                            if (!TextUtils.isEmpty(bean.businessModel.from_category_name)) {
                                JsonUtil.putSafely(params, "from_category_name", bean.businessModel.from_category_name)
                            }
                            if (bean.businessModel.landing_group_id != 0L) {
                                JsonUtil.putSafely(params, "landing_gid", bean.businessModel.landing_group_id)
                            }
                        }
                        JsonUtil.putSafely(
                            params,
                            "anti_addiction",
                            if (bean.businessModel.isAntiAddictionVideo) 1 else 0
                        )
                        addHotInsertParams(bean, inquirer, params, isFlipNext = true)
                        addTrackParams(params, bean)
                        JsonUtil.putSafely(params, "log_pb", bean.log_pb?.toJsonObject())
                        if (autoPlay) {
                            JsonUtil.appendJsonObject(
                                params,
                                "count", AutoPlayCountHelper.getInstance().count.toString()
                            )
                        }
                        addCardParams(params, bean)
                        // Search fields are copied directly here; there is no addSearchParams call
                        // in this branch.
                        if (!TextUtils.isEmpty(bean.businessModel.searchId)) {
                            params.put("search_id", bean.businessModel.searchId)
                        }
                        if (!TextUtils.isEmpty(bean.businessModel.requestId)) {
                            params.put("request_id", bean.businessModel.requestId)
                        }
                        if (!TextUtils.isEmpty(bean.businessModel.searchResultId)) {
                            params.put("search_result_id", bean.businessModel.searchResultId)
                        }
                        if (bean.productInfo != null) {
                            JsonUtil.appendJsonObject(params, "ecom_entrance_form", "video_product_card")
                        }
                        addVoiceCommand(eventType, params)
                        addPlayerState(bean, inquirer, params)
                        addStreamInfo(bean, params)
                        addEventParams(params, bean, true, true)
                        JsonUtil.appendJsonObject(params, "speed", bean.businessModel.speed.toString())
                        // A count of "0" on a non-search autoplay sends video_over and clears the
                        // category-click flag.
                        if (isAutoPlay(params, bean)) {
                            bean.businessModel.isSelectedCategoryClick = false
                            autoPlay = false
                        }
                        reportOperateEventFlagged("operate_video_over", bean, params, isFullScreen)
                        // No effect here, since this branch handles only beans that are not
                        // videoType 2.
                        buildDetailParams(params, bean)
                        if (!bean.businessModel.blockOverEvent) {
                            if (needCommonParams) {
                                JsonUtil.mergeJsonObject(params, extraParams)
                            }
                            AppLogCompat.onEventV3(if (autoPlay) "video_over_auto" else "video_over", params)
                        }
                        // Watch history is queued only when the upload setting is positive; the
                        // upload is logged either way.
                        if (PluginSettings.inst().mUploadRecWatchHistoryNum.get() > 0) {
                            // st, ts and nad are seconds with integer division. Example: a watched
                            // duration of 65,400 ms gives st "65".
                            val record = JsonUtil.buildJsonObject(
                                "gid", bean.group_id.toString(),
                                "st", (watchedDuration / 1000L).toString(),
                                "ts", (System.currentTimeMillis() / 1000L).toString(),
                                "it", "1",
                                "nad",
                                ((SystemClock.elapsedRealtime() - AutoPlayCountHelper.getInstance().startTime) / 1000L).toString()
                            )
                            WatchHistoryUploader.addToQueue(record)
                            // The first argument is false here and true in reportVideoOver; the
                            // second tells whether a record was queued.
                            WatchHistoryUploader.logUploadEvent(false, true)
                        } else {
                            WatchHistoryUploader.logUploadEvent(false, false)
                        }
                        // xg_tv_slide beans and immersive page plays pause impression tracking.
                        if (bean.businessModel.category_name == "xg_tv_slide" || bean.isImmersivePagePlay) {
                            pauseImpression()
                        }
                    }
                }, "recordPlayOverEventAsync", true).start()
            }
        }
    }

    /**
     * Synchronous counterpart of recordPlayOverEvent, run entirely on the calling thread. Its
     * skipped start is measured from TvPlayerService's cached size. The long branch adds search
     * and category-click fields, and only the short branch binds login options.
     */
    fun reportVideoOver(
        entity: PlayEntity?,
        inquirer: VideoStateInquirer?,
        cacheDirEvent: CacheDirEvent?,
        voiceCommand: Int,
        trailWatchOffset: Int?,
    ) {
        // A missing entity or bundle returns before anything is read.
        entity ?: return
        entity.bundle ?: return
        val bundle = entity.bundle
        var isAutoSubmit = bundle.getBoolean("autoPlay", false)
        val profileTab = bundle.getString("profile_tab")
        val placeFrom = bundle.getString("position", "list")
        // A missing or non-StreamBean value ends the call.
        bundle.getSerializable("streamBean") ?: return
        bundle.getSerializable("streamBean") as? StreamBean ?: return
        val streamBean = bundle.getSerializable("streamBean") as StreamBean
        // Resolved before the inquirer check, so commonParams is reset even when the call returns
        // early.
        val hasCommonParams = resolveExtra(entity, streamBean)

        // Without an inquirer nothing is sent.
        inquirer ?: return
        var startPosition = inquirer.startPlayPosition
        var cacheStartPosition: Long = 0L
        if (streamBean.businessModel.blockStartEvent) {
            // 从缓存的起播位置开始计算，之前跳过的部分计入观看时长
            val tvPlayerService: TvPlayerService? =
                PluginServiceLocator.obtainService(TvPlayerService::class.java)
            // A missing service gives -1, which keeps the player's start position.
            val cachedSize = tvPlayerService?.getCachedSize(streamBean.video_id) ?: -1L
            // Example: start 30,000 and cached 12,000 give an offset of 18,000 and a start of
            // 12,000. A cached value beyond the start clamps the offset to 0.
            if (cachedSize > -1) {
                cacheStartPosition = startPosition - cachedSize
                if (cacheStartPosition < 0) {
                    cacheStartPosition = 0
                }
                // The start moves to the cached value even when the offset was clamped.
                startPosition = cachedSize
            }
        }
        val currentPosition = inquirer.currentPosition
        val duration = inquirer.duration
        val startPositionPercent = TimeUtils.timeToFloatPercent(startPosition, duration.toLong())
        var currentPositionPercent = TimeUtils.timeToFloatPercent(currentPosition, duration)
        // Either completion flag sets percent to 100.
        if ((inquirer is VideoStateInquirerExt && inquirer.isCompleted) ||
            inquirer.isVideoPlayCompleted
        ) {
            currentPositionPercent = 100F
        }
        // The skipped start is added back into the reported duration.
        var actualWatchDuration = inquirer.watchedDuration + cacheStartPosition
        if (streamBean.businessModel.block_style == 103) {
            // block_style 103 单独上报
            val jsonParams = JSONObject()
            // The 103 branch gets VIP fields but not page fields.
            putVipInfo(jsonParams, streamBean)
            // non_act_duration is now minus the PlayCounter start time.
            JsonUtil.appendJsonObject(
                jsonParams,
                "block_style", streamBean.businessModel.block_style.toString(),
                "block_name", streamBean.businessModel.block_name,
                "cell_type", streamBean.cell_type.toString(),
                "cell_name", streamBean.businessModel.cell_name,
                "rank_in_block", streamBean.businessModel.rank_in_block.toString(),
                "duration", actualWatchDuration.toString(),
                "percent", currentPositionPercent.toString(),
                "group_id", streamBean.group_id.toString(),
                "group_source", streamBean.group_source.toString(),
                "video_clarity", inquirer.resolution?.toString(0),
                "category_name", streamBean.businessModel.category_name,
                "impr_id", streamBean.log_pb?.impr_id,
                "impr_type", streamBean.log_pb?.impr_type,
                "total_duration", duration.toString(),
                "non_act_duration",
                ((SystemClock.elapsedRealtime()) - AutoPlayCountHelper.getInstance()
                    .getStartTime()).toString()
            )
            //电商相关的埋点
            if (streamBean.productInfo != null) {
                JsonUtil.appendJsonObject(
                    jsonParams, "ecom_entrance_form", "video_product_card"
                )
            }
            // Hot-topic fields come before the voice command and resolution fields.
            addHotTopicInfo(streamBean, jsonParams)
            addVoiceCommand(voiceCommand, jsonParams)
            putResolutionInfo(streamBean, inquirer, jsonParams)
            addOpenApiParams(streamBean, jsonParams)
            addHotInsertParams(streamBean, inquirer, jsonParams, isFlipNext = true)
            // In this branch the built fields are merged into commonParams, and commonParams
            // itself is what gets sent. If resolveExtra found no common params, jsonParams is
            // sent instead.
            if (hasCommonParams) {
                JsonUtil.mergeJsonObject(commonParams, jsonParams)
            }
            AppLogCompat.onEventV3(
                if (isAutoSubmit) "video_over_auto" else "video_over", if (hasCommonParams) commonParams else jsonParams
            )
            // The operate event uses jsonParams, which the merge into commonParams does not
            // change.
            reportOperateEvent("operate_video_over", streamBean, jsonParams, inquirer)
            return
        }
        // videoType 2 goes to the long branch; any other value goes to else.
        when (streamBean.businessModel.videoType) {
            2 -> {
                // categoryName is the value sent as position: "detail" unless search autoplay kept
                // the bundle's position, which defaults to "list".
                var categoryName = placeFrom
                if (!streamBean.businessModel.isFromSearchAutoPlay) {
                    categoryName = "detail"
                }
                if (streamBean.businessModel.isTrailWatch) {
                    // 试看时加上传入的时长补偿
                    actualWatchDuration += (trailWatchOffset ?: 0)
                }

                // Starts from the long-video base payload, then adds page and VIP fields.
                val videoEvent0 = buildStreamParams(streamBean)

                putPageInfo(videoEvent0, streamBean)
                putVipInfo(videoEvent0, streamBean)
                JsonUtil.appendJsonObject(
                    videoEvent0,
                    "album_id", streamBean.businessModel.album_id.toString(),
                    "is_inner_feed", if (streamBean.businessModel.isInLongStream) "1" else "0",
                    "category_name", streamBean.businessModel.category_name,
                    "from_category_name", streamBean.businessModel.from_category_name,
                    "enter_from", EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                    "rank_in_block", streamBean.businessModel.rank_in_block.toString(),
                    "position", categoryName,
                    "has_ad", "0",
                    "author_id", EventParamUtils.getAuthorId(streamBean),
                    "article_type", "video",
                    "video_clarity", inquirer.resolution?.toString(0),
                    "item_id", streamBean.businessModel.episode_id.toString(),
                    "is_fullscreen", EventParamUtils.getFullScreenFlag(streamBean, inquirer),
                    "from_percent", startPositionPercent.toString(),
                    "percent", currentPositionPercent.toString(),
                    "duration", actualWatchDuration.toString(),
                    "total_duration", duration.toString(),
                    "non_act_duration",
                    ((SystemClock.elapsedRealtime()) - AutoPlayCountHelper.getInstance().getStartTime())
                        .toString(),
                    "group_id",
                    (if (streamBean.group_source == 24) streamBean.businessModel.album_id else streamBean.businessModel.episode_id).toString(),
                    "group_source", streamBean.group_source.toString(),
                    "episode_type", streamBean.businessModel.episodeType.toString(),
                    "highlight_id", streamBean.businessModel.episode_id.toString(),
                    "is_highlight",
                    if (!StreamTypeUtils.isSeriesEpisode(streamBean)) "2" else "1",
                    "from_group_id", streamBean.businessModel.from_gid,
                    "recommend_type", "recommend_feed",
                )
                try {
                    if (streamBean.businessModel.fromButton != -1) {
                        if (streamBean.businessModel.fromButton == 1) {
                            videoEvent0.put(
                                "from_button",
                                streamBean.businessModel.fullScreenFromButton
                            )
                        } else {
                            videoEvent0.put("from_button", "list")
                        }
                    }
                    if (streamBean.businessModel.childGroupId > 0) {
                        JsonUtil.safePut(videoEvent0, "child_group_id", streamBean.businessModel.childGroupId)
                    }
                    if (!TextUtils.isEmpty(streamBean.businessModel.log_pb_album)) {
                        videoEvent0.put(
                            "log_pb",
                            LongVideoReportParams.buildReportParams(
                                streamBean.businessModel.mode,
                                JSONObject(streamBean.businessModel.log_pb_album),
                                streamBean.log_pb?.toJsonObject(),
                                streamBean.businessModel.from_gid
                            )
                        )
                    }
                    if (!TextUtils.isEmpty(streamBean.businessModel.filterCategory)) {
                        val filterCategoryObject = JSONObject(streamBean.businessModel.filterCategory)
                        videoEvent0.put("filter_extra", filterCategoryObject.opt("filter_extra"))
                    }

                    //电商相关的埋点
                    if (streamBean.productInfo != null) {
                        JsonUtil.appendJsonObject(
                            videoEvent0, "ecom_entrance_form", "video_product_card"
                        )
                    }
                } catch (jsonException: Exception) {
                    // 解析失败时忽略
                }
                if (isAutoSubmit) {
                    JsonUtil.appendJsonObject(
                        videoEvent0,
                        "count", AutoPlayCountHelper.getInstance().getCount().toString()
                    )
                }
                // With both flags, long videos get play_pos "search_result_list", album and
                // episode ids, and enter_from "click_search" when searchId is set.
                addSearchParams(videoEvent0, streamBean, true, true)
                addVoiceCommand(voiceCommand, videoEvent0)
                putResolutionInfo(streamBean, inquirer, videoEvent0)
                addOpenApiParams(streamBean, videoEvent0)
                // A category click clears the bean's flag and sends video_over even for autoplay.
                if (addCategoryClickParams(videoEvent0, streamBean)) {
                    streamBean.businessModel.isSelectedCategoryClick = false
                    isAutoSubmit = false
                }
                // The operate event fires before the extras merge and regardless of
                // blockOverEvent.
                reportOperateEvent("operate_video_over", streamBean, videoEvent0, inquirer)
                // blockOverEvent suppresses only this send.
                if (!streamBean.businessModel.blockOverEvent) {
                    if (hasCommonParams) {
                        JsonUtil.mergeJsonObject(videoEvent0, commonParams)
                    }
                    AppLogCompat.onEventV3(
                        if (isAutoSubmit) "video_over_auto" else "video_over", videoEvent0
                    )
                }
                // Immersive page plays pause impression tracking.
                if (streamBean.isImmersivePagePlay()) {
                    pauseImpression()
                }
            }
            else -> {
                // Only this branch binds login prompt options; long videos never do here.
                if (HostBuildUtils.isEnableLogin()) {
                    val accountService =
                        BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
                    if (!accountService.a()) {
                        reportImmersiveOverPlay(streamBean, inquirer)
                    }
                }
                // A var, because it is reused for the watch-history record after the event has
                // been sent.
                var videoEvent: JSONObject = JsonUtil.buildJsonObject(
                    "position", placeFrom,
                    "article_type", "video",
                    "item_id", streamBean.group_id.toString(),
                    "from_percent", startPositionPercent.toString(),
                    "percent", currentPositionPercent.toString(),
                    "duration", actualWatchDuration.toString(),
                    "video_clarity", inquirer.resolution?.toString(0),
                    "is_fullscreen", EventParamUtils.getFullScreenFlag(streamBean, inquirer),
                    "total_duration", duration.toString(),
                    "author_id", streamBean.log_pb?.takeIf {
                        it.author_id != null
                    }?.author_id ?: streamBean.user_info?.userId,
                    "is_following", if (streamBean.user_info?.isFollow == true) "1" else "0",
                    "enter_from", EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                    "non_act_duration",
                    (SystemClock.elapsedRealtime() - AutoPlayCountHelper.getInstance().getStartTime()).toString(),
                    "from_category_name", streamBean.businessModel.from_category_name,
                    "from_group_id", streamBean.businessModel.from_gid
                )
                putPageInfo(videoEvent, streamBean)
                putDirectionInfo(videoEvent, cacheDirEvent)
                putVipInfo(videoEvent, streamBean)
                if (profileTab != null) {
                    JsonUtil.safePut(videoEvent, "profile_tab", profileTab)
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.parentImprType)) {
                    JsonUtil.safePut(videoEvent, "parent_impr_type", streamBean.businessModel.parentImprType)
                }
                if (!streamBean.businessModel.category_name.isNullOrEmpty()) {
                    JsonUtil.safePut(videoEvent, "category_name", streamBean.businessModel.category_name)
                }
                if (streamBean.businessModel.childGroupId > 0) {
                    JsonUtil.safePut(videoEvent, "child_group_id", streamBean.businessModel.childGroupId)
                }
                if (streamBean.hot_info != null) {
                    if (!TextUtils.isEmpty(streamBean.businessModel.from_category_name)) {
                        JsonUtil.safePut(
                            videoEvent, "from_category_name", streamBean.businessModel.from_category_name
                        )
                    }
                    if (streamBean.businessModel.landing_group_id != 0L) {
                        JsonUtil.safePut(
                            videoEvent, "landing_gid", streamBean.businessModel.landing_group_id
                        )
                    }
                }
                // anti_addiction 1 or 0 is present on every short over event.
                JsonUtil.safePut(
                    videoEvent, "anti_addiction", if (streamBean.businessModel.isAntiAddictionVideo) 1 else 0
                )
                addHotInsertParams(streamBean, inquirer, videoEvent, isFlipNext = true)
                addAuthorPageParams(videoEvent, streamBean)
                JsonUtil.safePut(videoEvent, "log_pb", streamBean.log_pb?.toJsonObject())
                if (isAutoSubmit) {
                    JsonUtil.appendJsonObject(
                        videoEvent,
                        "count", AutoPlayCountHelper.getInstance().getCount().toString()
                    )
                }
                addHotTopicInfo(streamBean, videoEvent)
                addVoiceCommand(voiceCommand, videoEvent)
                // Search fields are put directly, and addSearchParams below writes them again
                // along with the lynx, source and play_pos fields.
                if (!TextUtils.isEmpty(streamBean.businessModel.searchId)) {
                    videoEvent.put("search_id", streamBean.businessModel.searchId)
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.requestId)) {
                    videoEvent.put("request_id", streamBean.businessModel.requestId)
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.searchResultId)) {
                    videoEvent.put("search_result_id", streamBean.businessModel.searchResultId)
                }
                if ("xg_tv_hotnews" == streamBean.businessModel.category_name) {
                    JsonUtil.safePut(
                        videoEvent, "source", streamBean.businessModel.hotTopicSceneEnterFullScreenSource
                    )
                }
                if (streamBean.productInfo != null) {
                    JsonUtil.appendJsonObject(
                        videoEvent, "ecom_entrance_form", "video_product_card"
                    )
                }
                // needSaveLastData can change the bean's playPos to "inner" after this event's
                // play_pos was taken.
                addSearchParams(videoEvent, streamBean, true, true)
                putResolutionInfo(streamBean, inquirer, videoEvent)
                addOpenApiParams(streamBean, videoEvent)
                JsonUtil.appendJsonObject(videoEvent, "speed", streamBean.businessModel.speed.toString())
                // A category click clears the bean's flag and forces video_over.
                if (addCategoryClickParams(videoEvent, streamBean)) {
                    streamBean.businessModel.isSelectedCategoryClick = false
                    isAutoSubmit = false
                }
                reportOperateEvent("operate_video_over", streamBean, videoEvent, inquirer)
                // Ecommerce ads replace the product entrance form and add is_other_channel.
                addEcommerceParams(videoEvent, streamBean)
                if (!streamBean.businessModel.blockOverEvent) {
                    if (hasCommonParams) {
                        JsonUtil.mergeJsonObject(videoEvent, commonParams)
                    }
                    AppLogCompat.onEventV3(
                        if (isAutoSubmit) "video_over_auto" else "video_over", videoEvent
                    )
                }
                // Example: an actualWatchDuration of 125,900 ms gives st "125". The record is
                // queued only when the upload setting is positive.
                if (PluginSettings.inst().mUploadRecWatchHistoryNum.get().toInt() > 0) {
                    //满足一定条件上报播放记录
                    videoEvent = JsonUtil.buildJsonObject(
                        "gid", streamBean.group_id.toString(),
                        "st", (actualWatchDuration / 1_000L).toString(),
                        "ts", (System.currentTimeMillis() / 1_000L).toString(),
                        "it", "1",
                        "nad", (((SystemClock.elapsedRealtime()) - AutoPlayCountHelper.getInstance()
                            .getStartTime()) / 1_000L).toString(),
                    )
                    // The payload variable now holds the history record; the over event was
                    // already sent above.
                    WatchHistoryUploader.addToQueue(videoEvent)
                    WatchHistoryUploader.logUploadEvent(true, true)
                } else {
                    WatchHistoryUploader.logUploadEvent(true, false)
                }
                // xg_tv_slide beans and immersive page plays pause impression tracking.
                if (streamBean.businessModel.category_name == "xg_tv_slide" || streamBean.isImmersivePagePlay()) {
                    pauseImpression()
                }
            }
        }
    }

    @Volatile
    private var lastEventTime: Long = 0
    /**
     * Looked up once when the reporter is created; putVipInfo reads currentIndex from it as
     * vip_status.
     */
    private var mPlayService: PlayerOverlayHost? =
        PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)

    /**
     * Sends enter_fullscreen or exit_fullscreen and then calls resetVoiceCommand(code) on the
     * layer. block_style 107 cards use a separate enter payload, while their exits fall through to
     * the normal path. Long videos return without sending anything.
     */
    fun reportFullscreenEvent(
        playEntity: PlayEntity?,
        fullScreen: Boolean,
        code: Int,
        eventLayerLis: EventLayer
    ) {
        // The catch only rethrows, so any exception still reaches the caller unchanged.
        try {
            if (playEntity != null && playEntity.bundle != null) {
                val bundle = playEntity.bundle
                val profileTab = bundle.getString("profile_tab")
                if (bundle.getSerializable("streamBean") != null && bundle.getSerializable(
                        "streamBean"
                    ) is StreamBean
                ) {
                    val streamBean = bundle.getSerializable("streamBean") as StreamBean

                    // Only entering fullscreen takes this path; a 107 card leaving fullscreen goes
                    // on to the checks below.
                    if (streamBean.businessModel.block_style == 107 && fullScreen) {
                        val params = JsonUtils2.buildJsonObject(
                            "position", "detail",
                            "article_type", "video",
                            "enter_full_type", "click",
                            "enter_from", EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                            "category_name", streamBean.businessModel.category_name
                        )
                        // Voice code 8 tags the event as a voice fullscreen command.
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
                        if (fullScreen) {
                            reportOperateEvent(
                                "operate_enter_fullscreen",
                                streamBean,
                                params,
                                null,
                                fullScreen
                            )
                        }
                        // Passing fullScreen makes isFlipNext non-null, so secondary hot pages add
                        // their list fields.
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

                    // Long videos send no fullscreen event at all, and the voice command is not
                    // reset for them.
                    if (streamBean.businessModel.videoType == 2) {
                        return
                    }

                    // The key itself depends on direction: enter_full_type or exit_full_type. Its
                    // value is "click_list_ok" after a double-OK entry and "click" otherwise.
                    val params = JsonUtils2.buildJsonObject(
                        "position", "detail",
                        "article_type", "video",
                        "item_id", streamBean.group_id.toString(),
                        if (fullScreen) "enter_full_type" else "exit_full_type",
                        if (streamBean.businessModel.isDoubleOKEnterFullScreen) "click_list_ok" else "click"
                    )
                    // profile_tab only when the bundle carried one.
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
                    // Non-null fullScreen again means list fields for secondary hot pages, on both
                    // enter and exit.
                    addHotInsertParams(
                        streamBean,
                        null,
                        params,
                        fullScreen
                    )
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
                    // Resets the layer's voice command after the event, so the code applies to one
                    // transition.
                    eventLayerLis.resetVoiceCommand(code)
                    // Cleared after sending, so the double-OK marker applies to one fullscreen
                    // change only.
                    streamBean.businessModel.isDoubleOKEnterFullScreen = false
                }
            }
        } catch (throwable: Throwable) {
            throw throwable
        }
    }

    /**
     * Sends pause_video or continue_video with the playback percent at the moment of the call.
     * Toast codes 1, 6 and 7 also add voice_command "pause" or "replay".
     */
    fun reportPlayPauseEvent(
        playEntity: PlayEntity?,
        videoStateInquirer: VideoStateInquirer,
        pause: Boolean,
        toastCode: Int
    ) {
        try {
            if (playEntity != null && playEntity.bundle != null) {
                val bundle = playEntity.bundle
                val position = bundle.getString("position", "detail")
                if (bundle.getSerializable("streamBean") != null && bundle.getSerializable(
                        "streamBean"
                    ) is StreamBean
                ) {
                    val streamBean = bundle.getSerializable("streamBean") as StreamBean
                    // The percent comes from the current position and duration through
                    // TimeUtils.timeToFloatPercent.
                    val posPercentage = TimeUtils.timeToFloatPercent(
                        videoStateInquirer.currentPosition,
                        videoStateInquirer.duration
                    )
                    // Long videos report episode ids; all other types report group_id as item_id.
                    if (streamBean.businessModel.videoType == 2) {
                        // enter_from is "click_related" for the related channel and
                        // "click_category" for any other, computed here rather than through
                        // toClickEvent.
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
                        // Only toast codes 1, 6 and 7 are treated as voice commands.
                        if (toastCode == 1 || toastCode == 6 || toastCode == 7) {
                            params.put("voice_command", if (pause) "pause" else "replay")
                        }

                        // A null log_pb or bad album JSON throws inside the try, and log_pb is
                        // left out.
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
                        // The short payload carries only position, item, percent and fullscreen,
                        // plus the anti_addiction and voice fields below.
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

                        // A null log_pb throws and is swallowed here, so the event goes out
                        // without it.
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

    /**
     * Forwards to EventReporter.reportEvent only for beans with TV extra data whose isFrontHotItem
     * is not 0. A null JSON payload returns without reporting, and the last two arguments pass
     * through unchanged.
     */
    private fun reportOperateEvent(
        eventName: String,
        params: StreamBean,
        playEntity: JSONObject?,
        fullScreen: VideoStateInquirer? = null,
        lowerPosPercent: Boolean? = null
    ) {
        // Beans without TV extra data send no operate event.
        if (StreamExtraUtils.extractTvExtra(params) != null) {
            val tvExtra = StreamExtraUtils.extractTvExtra(params)
            if (tvExtra == null || tvExtra.isFrontHotItem != 0) {
                EventReporter.reportEvent(eventName, params, playEntity ?: return, fullScreen, lowerPosPercent)
            }
        }
    }

    /**
     * Same gate as reportOperateEvent, but takes a non-null payload and a boolean in place of the
     * inquirer.
     */
    private fun reportOperateEventFlagged(
        eventName: String,
        params: StreamBean,
        playEntity: JSONObject,
        flag: Boolean,
        borderPlay: Boolean? = null
    ) {
        if (StreamExtraUtils.extractTvExtra(params) != null) {
            val tvExtra = StreamExtraUtils.extractTvExtra(params)
            if (tvExtra == null || tvExtra.isFrontHotItem != 0) {
                EventReporter.reportEvent(eventName, params, playEntity, flag, borderPlay)
            }
        }
    }

    /**
     * Starts impression tracking for this bean in the recorder keyed by type 1 and the category
     * name. The recorder is kept for pauseImpression, and a cached holder is reused if one exists.
     */
    private fun resumeImpression(streamBean: StreamBean) {
        val identity = streamBean.businessModel.category_name
        // A null or empty category means there is no recorder key, so nothing is resumed.
        if (identity.isNullOrEmpty()) {
            return
        }
        // This also overwrites impressionRecorder, even when the lookup returns null.
        val recorder = getImpressionRecorder(1, identity)
        val itemHolder: ImpressionItemHolder = getImpressionHolder(streamBean)
        recorder?.resumeImpression(itemHolder)
    }

    /**
     * Pauses only when both the holder and the recorder exist, then drops the holder so the next
     * resume builds one for the then-current bean. The recorder is kept.
     */
    private fun pauseImpression() {
        if (impressionHolder != null) {
            if (impressionRecorder != null) {
                impressionRecorder!!.pauseImpression(impressionHolder!!)
                impressionHolder = null
            }
        }
    }

    /**
     * Stores the looked-up recorder before returning it, which is how pauseImpression later finds
     * it.
     */
    private fun getImpressionRecorder(code: Int, key: String): IImpressionRecorder? {
        impressionRecorder = ImpressionHelper.getImpressionRecorder(code, key)
        return impressionRecorder
    }

    /**
     * Returns the cached holder as is, even for a different bean, until pauseImpression clears it.
     */
    private fun getImpressionHolder(streamBean: StreamBean): ImpressionItemHolder {
        // When nothing is cached, a new holder is initialized with type 1, getItemId and the
        // title, or "" when the title is null.
        if (impressionHolder != null) {
            return impressionHolder!!
        }
        val itemHolder = ImpressionItemHolder()
        val itemId = getItemId(streamBean)
        itemHolder.initImpression(1, itemId, streamBean.title ?: "", "")
        impressionHolder = itemHolder
        return impressionHolder as ImpressionItemHolder
    }

    /**
     * Long videos: a series episode uses episode_id; otherwise group_source 24 uses album_id and
     * anything else episode_id. Example: source 24 with album 7 gives "7".
     */
    private fun getItemId(stream: StreamBean): String {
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
             // Other videos use group_id, and 0 gives an empty id.
             if (stream.group_id != 0L) stream.group_id.toString() else ""
        }
    }

    /**
     * Adds page fields only for a non-zero page_id. The payload must then be non-null, and
     * from_category_name is overwritten with the bean's value.
     */
    private fun putPageInfo(json: JSONObject?, stream: StreamBean) {
        try {
            if (stream.page_id != 0L) {
                // page_id 0 means no page context, so nothing is added.
                json!!.put("page_id", stream.page_id)
                json.put("page_type", stream.page_type)
                json.put("page_title", stream.page_title)
                // Written with put, so a null from_category_name removes any earlier value.
                json.put("from_category_name", stream.businessModel.from_category_name)
            }
        } catch (throwable: Throwable) {
            throw throwable
        }
    }

    /**
     * Copies direction from the event's directory and the gid pair from its minSize and maxSize.
     */
    private fun putDirectionInfo(json: JSONObject, event: CacheDirEvent?) {
        // With a null event every value is null, and org.json's put then removes these keys.
        json.put("direction", event?.directory)
        json.put("from_gid", event?.minSize)
        json.put("to_gid", event?.maxSize)
    }

    /**
     * vip_status comes from the overlay host service, not the bean, so it is the same for any
     * stream at that moment.
     */
    private fun putVipInfo(json: JSONObject, stream: StreamBean?) {
        try {
            // A null service or index removes vip_status instead of storing null.
            json.put("vip_status", mPlayService?.currentIndex)
            if (stream != null) {
                // A null album_label is sent as "".
                json.put("group_tag", stream.businessModel.album_label ?: "")
                json.put("album_title", stream.businessModel.album_title)
            }
        } catch (throwable: Throwable) {
            throw throwable
        }
    }

    /**
     * Binds login-prompt options for immersive page plays of non-ad beans. Plays that stopped at
     * or before the configured fraction also get play_skip.
     */
    private fun reportImmersiveOverPlay(stream: StreamBean?, videoStateInquirer: VideoStateInquirer?) {
        // Ads and missing inputs bind nothing.
        if (stream != null && videoStateInquirer != null && !stream.isEcommerceAd && !stream.isNormalFeedAd) {
            val mLoginService = PluginServiceLocator.obtainService(LoginService::class.java)
            val videoPlaySkipPercent2InvokeLogin = PluginSettings.inst().mVideoPlaySkipPercent2InvokeLogin.get() as String
            // The setting is a string. If it does not parse as a float, threshold is null and
            // play_skip is never added.
            val threshold = videoPlaySkipPercent2InvokeLogin.toFloatOrNull()
            // Example: threshold "0.3" with position 20,000 of 100,000 gives 0.2, so play_skip is
            // bound.
            if (threshold != null && videoStateInquirer.currentPosition.toFloat() / videoStateInquirer.duration <= threshold && stream.isImmersivePagePlay()) {
                  mLoginService?.bindInduceOptions("qr_code_login", KeyValue("play_over_vv", 1L), KeyValue("play_over_st", videoStateInquirer.watchedDuration.toLong() / 1000), KeyValue("play_skip", 1L))
                } else if (stream.isImmersivePagePlay()) {
                    mLoginService?.bindInduceOptions("qr_code_login", KeyValue("play_over_vv", 1L), KeyValue("play_over_st", videoStateInquirer.watchedDuration.toLong() / 1000))
                }
            }
        }

    /**
     * Adds clarity-downshift, resolution-switch and energy-saving fields. origin_resolution comes
     * from the active invalid-watch strategy when it has a resolution, otherwise from the player.
     */
    private fun putResolutionInfo(
        stream: StreamBean,
        videoStateInquirer: VideoStateInquirer?,
        json: JSONObject?
    ) {
        try {
            if (json != null) {
                // 1 when the bean was marked for a downshift by its custom info label, otherwise
                // 0.
                json.put(
                    "is_lower_clarity_custom_label",
                    if (stream.businessModel.shouldDownshiftByCustomInfoLabel) 1 else 0
                )
                // 1 while ResolutionStrategy reports an active switch.
                json.put(
                    "is_on_process_play_resolution",
                    if (ResolutionStrategy.isSwitchActive()) 1 else 0
                )
                // Strategy values 2 and 3 select the invalid-watch paths below; any other value,
                // null included, uses the plain path.
                val invalidWatchStrategy =
                    PluginSettings.inst().invalidWatchStrategy.get()
                var resolution: String? = null
                // The plain path sends is_energy_saving_mode as the strings "1" or "0", while
                // strategies 2 and 3 send the integers 1 or 0.
                if ((invalidWatchStrategy == null || invalidWatchStrategy as Int != 2) && (invalidWatchStrategy == null || invalidWatchStrategy as Int != 3)) {
                    json.put(
                        "is_energy_saving_mode",
                        if (EnergySavingTracker.instance.getEnergySavingOn()) "1" else "0"
                    )
                    json.put("energy_saving_type", "high_traffic_cutoff")
                    // Uses the resolution's plain toString, not toString(0) as video_clarity does.
                    resolution =
                        videoStateInquirer?.resolution?.toString()
                    json.put("origin_resolution", resolution)
                } else {
                    // Strategy 2 reports "audio" and strategy 3 "lower_resolution".
                    json.put(
                        "is_energy_saving_mode",
                        if (EnergySavingTracker.instance.getEnergySavingOn()) 1 else 0
                    )
                    json.put(
                        "energy_saving_type", if (invalidWatchStrategy as Int == 2)
                            "audio"
                        else
                            "lower_resolution"
                    )
                    // Strategy 2 maps to AudioOnlyStrategy and 3 to LowerResolutionStrategy.
                    val finalInvalidWatchStrategy: InvalidWatchStrategy =
                        if (invalidWatchStrategy as Int == 2)
                            AudioOnlyStrategy
                        else
                            LowerResolutionStrategy
                    // The strategy's own resolution is preferred, and the player's resolution is
                    // used when it is null.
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

    @Volatile
    private var timestamp: Long = 0L

    private var extraJson: JSONObject? = null

    /**
     * Adds launch-link fields: is_recommend 0 and launch params when the current URI matches this
     * bean, plus landing type and schema whenever any URI is set.
     */
    private fun addOpenApiParams(streamBean: StreamBean?, jsonObject: JSONObject?) {
        // A match marks the play as not recommended.
        if (LaunchSourceHelper.matchesCurrentUri(streamBean)) {
            jsonObject?.put("is_recommend", 0)
            LaunchSourceHelper.putLaunchParams(jsonObject, streamBean)
        }
        // Without a current URI, no landing type or schema is added.
        if (LaunchSourceHelper.getCurrentUri() != null) {
            if (jsonObject != null) {
                // A missing bean passes 0 ids; a group id is passed only when positive, otherwise
                // "".
                jsonObject.put(
                    "openapi_landing_type",
                    LaunchSourceHelper.resolveLaunchSource(
                        streamBean?.businessModel?.album_id ?: 0L,
                        streamBean?.businessModel?.latestSeq ?: 0,
                        if ((streamBean?.group_id ?: 0L) > 0) streamBean?.group_id.toString() else ""
                    )
                )
            }
            // schema is the current URI object itself.
            jsonObject?.put("schema", LaunchSourceHelper.getCurrentUri())
        }
    }

    /**
     * Adds secondary hot-insert and hot-page routing fields. isFlipNext and isClickHotInsert
     * decide which extras apply, and the bean's log_pb is changed along with the payload.
     */
    private fun addHotInsertParams(
        streamBean: StreamBean?, inquirer: VideoStateInquirer?, jsonObject: JSONObject?,
        isFlipNext: Boolean? = null, isClickHotInsert: Boolean? = false
    ) {
        // Returns early without a bean, or when it has neither hot_info nor video_hot_info.
        val businessModel = streamBean ?: return
        val hotTopic = (businessModel.hot_info ?: businessModel.video_hot_info)?: //具体内容结构体为空 过滤掉
        return
        if (inquirer?.isFullScreen != true && isFlipNext == true) {
        }
        // A secondary hot insert takes precedence over a secondary hot page.
        if (streamBean.businessModel.is_secondary_hot_insert) {
            // Only an explicit click marks the hot-insert source; for plays and overs this branch
            // adds nothing.
            if (isClickHotInsert == true) {
                jsonObject.safePut("impr_type", "__hot_inner__", "enter_from", "click_hot_inner")
                // The bean's log_pb is changed too, so later events that serialize it carry the
                // same impr_type and enter_from.
                streamBean.log_pb?.impr_type = "__hot_inner__"
                streamBean.log_pb?.enter_from = "click_hot_inner"
            }
        } else if (streamBean.businessModel.is_secondary_hotpage) {
            // Secondary hot pages set impr_type and the list name on every call, on the payload
            // and on log_pb.
            jsonObject.safePut("impr_type", "__hot_sub__", "hot_list_name", "xsg_hot")
            streamBean.log_pb?.impr_type = "__hot_sub__"
            // The list fields are added only when the caller passed isFlipNext, true or false.
            if (isFlipNext != null) {
                val hotItem = streamBean.hot_info ?: streamBean.video_hot_info
                jsonObject.safePut(
                    "list_name", hotItem.billboard_name,
                    "event_id", hotItem.hot_id.toString(),
                    "event_label", hotItem.realLabel,
                    "event_rank", hotItem.rank.toString())
            }
        }
    }

    /**
     * Only ecommerce ads are touched. Returns the same payload for chaining.
     */
    private fun addEcommerceParams(jsonObject: JSONObject, streamBean: StreamBean): JSONObject {
        jsonObject.run {
            streamBean.run {
                //获取是否是电商开卡播放
                if (isEcommerceAd) {
                    safePut("is_other_channel", "effective_ad")
                    val videoType = businessModel.videoType
                    // videoType 3 or a hidden brief card gives "video_qrcode_card"; otherwise
                    // "video_product_card".
                    val entranceType =
                        if (videoType == 3 || this.feedAdInfoBean?.hideBriefCard == true) "video_qrcode_card" else "video_product_card"
                    safePut("ecom_entrance_form", entranceType)
                }
            }
        }
        return jsonObject
    }

    /**
     * Writes is_category_click and parent_category_name and returns the bean's click flag. Either
     * argument being null returns false and writes nothing.
     */
    private fun addCategoryClickParams(
        jsonObject: JSONObject?,
        streamBean: StreamBean?
    ): Boolean {
        jsonObject?.apply {
            streamBean?.run {
                // "1" when the bean was opened by a selected category click.
                safePut(
                    "is_category_click",
                    if (businessModel.isSelectedCategoryClick) "1" else "0"
                )
                safePut("parent_category_name", businessModel.selectedParentCategoryName)
                // A true result makes callers report the event without the _auto suffix.
                return businessModel.isSelectedCategoryClick
            }
        }
        return false
    }

    /**
     * @param streamBean 上报pgc页面里的selection参数
     */
    private fun addAuthorPageParams(jsonObject: JSONObject?, streamBean: StreamBean?) {
        // Applies only to author-page beans while AuthorService is enabled; otherwise it returns
        // without changes.
        if (jsonObject == null) return
        val business = streamBean?.businessModel
        (if (business != null && business.is_author_page) {
            // The service check chooses between the payload and null, and a null result reaches
            // the ?: return below.
            if (PluginServiceLocator.obtainService(AuthorService::class.java).isEnabled()) {
                jsonObject
            } else {
                null
            }
        } else {
            null
        }
            ?.run {
                // selection_entrance is added only when the selection is non-blank.
                streamBean?.run { this.businessModel }?.authorPageSelection.let {
                    if (it.isNullOrBlank().not()) {
                        safePut("selection_entrance", streamBean?.businessModel?.authorPageSelection)
                    }
                }
                // category_name is replaced with the author-page category; a null value adds
                // nothing, through safePut.
                safePut("category_name", streamBean?.run {
                    this.businessModel?.author_page_category_name
                })
                // enter_from is set on the payload here and on the bean's log_pb two lines below.
                safePut("enter_from", "click_pgc_profile")
                safePut("enter_pgc_profile_gid", streamBean?.run { this.businessModel?.enter_pgc_profile_gid })
                // Changes the bean itself, so later events built from it carry this enter_from.
                streamBean?.run { this.log_pb?.enter_from = "click_pgc_profile" }
            } ?: return)
    }
}

// Puts key/value pairs; a null value leaves its key out.
private fun JSONObject?.safePut(vararg pairs: Any?): JSONObject? {
    // Walks the array two entries at a time, key then value.
    var i = 0
    // Stops on a null receiver or when a key has no value after it. Example: ("a", 1, "b") puts
    // only a. Keys are stringified, and putOpt replaces existing values.
    while (this != null && i + 1 < pairs.size) {
        putOpt(pairs[i].toString(), pairs[i + 1])
        i += 2
    }
    return this
}

// Keys an event has already set are kept.
private fun JSONObject.putAbsent(key: String, value: Any?) {
    // A null value also adds nothing, so the key stays absent.
    if (!has(key)) putOpt(key, value)
}

/**
 * Fills group ids and category only where the event has not set them.
 */
private fun addBaseInfo(json: JSONObject, bean: StreamBean) {
    json.putAbsent("group_id", bean.group_id.toString())
    json.putAbsent("group_source", bean.group_source.toString())
    json.putAbsent("category_name", bean.businessModel.category_name)
}

/**
 * Uses safePut, so it replaces existing card fields, while a null cell_name leaves any earlier
 * value.
 */
private fun addCardParams(json: JSONObject, bean: StreamBean) {
    json.safePut("cell_name", bean.businessModel.cell_name,
        "rank_in_block", bean.businessModel.rank_in_block.toString(),
        "block_style", bean.businessModel.block_style.toString())
}

/**
 * enter_from and from_category_name are filled only when missing. article_type is filled for video
 * events.
 */
private fun addEventParams(json: JSONObject, bean: StreamBean, isVideoEvent: Boolean = false, fromPlayStart: Boolean = false) {
    json.putAbsent("enter_from", EventParamUtils.toClickEvent(bean.businessModel.category_name))
    json.putAbsent("from_category_name", bean.businessModel.from_category_name)
    if (isVideoEvent) json.putAbsent("article_type", "video")
    // from_play_start is written with put, so it is 1 whenever requested.
    if (fromPlayStart) json.put("from_play_start", 1)
}

/**
 * Fills fullscreen, clarity and speed only where missing.
 */
private fun addPlayerState(bean: StreamBean, inquirer: VideoStateInquirer?, json: JSONObject) {
    // A null inquirer counts as not fullscreen.
    json.putAbsent("is_fullscreen", EventParamUtils.getFullScreenFlag(bean, inquirer?.isFullScreen == true))
    json.putAbsent("video_clarity", inquirer?.resolution?.toString(0))
    json.putAbsent("speed", bean.businessModel.speed.toString())
}

/**
 * Fills item, author and following fields only where missing.
 */
private fun addStreamInfo(bean: StreamBean, json: JSONObject) {
    // item_id uses group_id, long videos included, when nothing set it before.
    json.putAbsent("item_id", bean.group_id.toString())
    json.putAbsent("author_id", EventParamUtils.getAuthorId(bean))
    json.putAbsent("is_following", if (bean.user_info?.isFollow == true) "1" else "0")
}

// True when an entry flagged as auto play has no auto-play count behind it (a manual play).
private fun isAutoPlay(json: JSONObject, bean: StreamBean): Boolean =
    json.has("count") && json.optString("count") == "0" && !bean.businessModel.isFromSearchAutoPlay

/**
 * Fills from_group_id and log_pb only where missing; a null log_pb adds nothing.
 */
private fun addCommonParams(bean: StreamBean, json: JSONObject) {
    json.putAbsent("from_group_id", bean.businessModel.from_gid)
    json.putAbsent("log_pb", bean.log_pb?.toJsonObject())
}

/**
 * Fills impression ids and parent_impr_type only where missing.
 */
private fun addTrackParams(json: JSONObject, bean: StreamBean) {
    json.putAbsent("impr_id", bean.log_pb?.impr_id)
    json.putAbsent("impr_type", bean.log_pb?.impr_type)
    json.putAbsent("parent_impr_type", bean.businessModel.parentImprType)
}

/**
 * Fills enter_from, from_category_name and group_source only where missing.
 */
private fun addLogParams(bean: StreamBean, json: JSONObject) {
    json.putAbsent("enter_from", EventParamUtils.toClickEvent(bean.businessModel.category_name))
    json.putAbsent("from_category_name", bean.businessModel.from_category_name)
    json.putAbsent("group_source", bean.group_source.toString())
}

// Long videos also carry their album and episode.
private fun buildDetailParams(json: JSONObject, bean: StreamBean) {
    // Fills album_id and episode_id only where missing.
    if (bean.businessModel.videoType == 2) {
        json.putAbsent("album_id", bean.businessModel.album_id.toString())
        json.putAbsent("episode_id", bean.businessModel.episode_id.toString())
    }
}

/**
 * Adds hot event fields only when hot_info is present, replacing existing values; a null label is
 * skipped.
 */
private fun addHotParams(json: JSONObject, bean: StreamBean) {
    val hot = bean.hot_info ?: return
    json.safePut("event_id", hot.hot_id, "event_label", hot.realLabel, "event_rank", hot.rank.toString())
}
