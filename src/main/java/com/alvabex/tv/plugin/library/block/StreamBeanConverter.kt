/*
 * Turns several kinds of feed and detail payloads into StreamBean items: mixed feed lists, blocks
 * of episodes, deep-video entries, single short videos and long-video info responses. Most
 * long-video routes end in episodeToStreamBean, which fills video tokens, covers, tip-driven flags
 * and paid or trial state, then hands off to copyEpisodeFields for the bulk of businessModel.
 * longVideoToStreamBean first writes album-derived values into the episode's own businessModel,
 * and only then converts it, because the converter reads those values back from the episode.
 * Conversion mutates the inputs it is given (feed beans and episodes) as well as building the
 * result.
 */
package com.alvabex.tv.plugin.library.block

import android.net.Uri
import android.text.TextUtils
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.tv.plugin.library.common.model.SingleSmallVideoBean
import com.alvabex.tv.plugin.resp.MineVideoJson.BaseDataBean
import com.alvabex.tv.plugin.library.common.model.resp.DeepVideoInfoResponse
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.resp.MineVideoJson
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.AlbumTextHelper
import com.alvabex.utility.CollectionUtils2
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils
import com.alvabex.tv.plugin.library.common.utility.video.CoverImageLoader
import com.alvabex.utility.JsonUtils2
import com.alvabex.utility.ProtoParseUtils

object StreamBeanConverter {

/**
 * Walks the list in order and emits at most one bean per entry, so the result can be shorter than
 * the input. Entries are dropped when their raw data is empty or fails to yield an episode or
 * album, when a non-307 album has no cover URL, or when the entry matches neither bean type. A
 * null isRecommend is treated as false.
 */
@JvmStatic fun buildStreamList(
    category: String,
    list: List<BaseDataBean>,
    logId: String,
    isRecommend: Boolean? = false
): MutableList<com.alvabex.tv.plugin.library.common.model.StreamBean> {
    val size = list.size
    val resultList = mutableListOf<com.alvabex.tv.plugin.library.common.model.StreamBean>()
    if (size <= 0)
        return resultList
    for (i in 0 until size){
        val dataBean = list[i]
        var feedData: com.alvabex.tv.plugin.library.common.model.StreamBean? = null
        // Long-video entries carry raw_data as a serialized protobuf string; when it is null this
        // branch is not taken and the entry can only be kept through the DataBean branch below.
        if (dataBean is MineVideoJson.DataBeanLong && dataBean.raw_data != null){
            // Cell type 309 is an episode: episodeToStreamBean builds the bean from the episode,
            // and the category_name and logId set here replace the values it copied from the
            // episode's businessModel.
            if (dataBean.cell_type == 309){
                val episode = parseEpisode(dataBean.raw_data) ?: continue
                feedData = episodeToStreamBean(episode)
                feedData.behot_time = dataBean.behot_time
                feedData.businessModel.category_name = category
                feedData.historyDuration = episode.historyDuration
                feedData.businessModel.rtLabel = episode.label
                feedData.businessModel.episodeType = episode.episodeType
                feedData.businessModel.logId = logId
                feedData.businessModel.is_recommend = isRecommend ?: false
            }else{
                // Every other long-video cell type is parsed as an album and assembled by hand;
                // videoType 2 matches what copyEpisodeFields sets for episode beans.
                val album = parseAlbum(dataBean.raw_data) ?: continue
                feedData = com.alvabex.tv.plugin.library.common.model.StreamBean()
                feedData.behot_time = dataBean.behot_time
                feedData.businessModel.videoType = 2
                val imgLogoBean =
                  com.alvabex.tv.plugin.library.common.model.ImageListBean()
                // For 307 a missing cover list gives an empty URL and the item is still kept, and
                // the whole cover list is stored for later use.
                if (dataBean.cell_type == 307){
                    val url = album.cover_list
                      ?.let { with(ImageBindUtils) { it.getImageUrl(1, 2, false) } } ?: ""
                    imgLogoBean.url = url
                    feedData.businessModel.longVideoCoverList = album.cover_list
                }else{
                    // This branch reads the first cover and its first medium URL. An empty or
                    // missing list skips the item.
                    val url = album.cover_list?.firstOrNull()?.medium_url_list?.firstOrNull() ?: continue
                    imgLogoBean.url = url
                }
                feedData.middle_image = imgLogoBean
                feedData.title = album.title
                feedData.video_duration = album.duration
                feedData.cell_type = dataBean.cell_type
                feedData.businessModel.album_id = album.album_id
                feedData.businessModel.log_pb_album= album.log_pb
                feedData.businessModel.label = album.bottom_label
                feedData.businessModel.subTitle = album.sub_title
                // content_type comes from the album's seq_type through the same mapping used for
                // episodes.
                feedData.businessModel.content_type = mapContentType(album.seq_type)
                // group_id is the album id here, so album items are keyed by album rather than by
                // a video.
                feedData.group_id = album.album_id
                feedData.group_source = album.group_source
                // log_pb is parsed with Gson into a LogPbBean, while log_pb_album keeps the raw
                // string.
                feedData.log_pb = GsonParseUtil.gson.fromJson(album.log_pb, LogPbBean::class.java)
                feedData.businessModel.category_name = category
                feedData.businessModel.rtLabel = album.label
                feedData.businessModel.logId = logId
                feedData.businessModel.is_recommend = isRecommend ?: false
                feedData.businessModel.year = album.year
            }
        }else if (dataBean is MineVideoJson.DataBean){
            feedData = dataBean.raw_data
            if (feedData != null){
                feedData.behot_time = dataBean.behot_time
                feedData.cell_type = dataBean.cell_type
                // videoType follows cell_type: 321 gives 3, 351 gives 4, anything else gives 1.
                // The 351 case sets neither category_name nor is_recommend, and only the default
                // case sets is_recommend.
                when(feedData.cell_type){
                    321->{
                        feedData.businessModel.videoType = 3
                        feedData.businessModel.category_name = category
                        feedData.businessModel.logId = logId
                    }
                    351->{
                        feedData.businessModel.videoType = 4
                        feedData.businessModel.logId = logId
                    }
                    else->{
                        feedData.businessModel.videoType = 1
                        feedData.businessModel.category_name = category
                        feedData.businessModel.logId = logId
                        feedData.businessModel.is_recommend = isRecommend ?: false
                    }
                }
            }
        }
        // feedData stays null for skipped entries, so nothing is added for them.
        feedData?.let {
            resultList.add(it)
        }
    }
    return resultList
}

/**
 * A null block or null cells gives an empty list, and cells without an episode are skipped. Block
 * style 3 maps to popBoardViewType 102 and style 4 to 103; any other style leaves the bean's
 * default.
 */
@JvmStatic fun blockToStreamBeans(block: Block?): List<com.alvabex.tv.plugin.library.common.model.StreamBean> {
    val result = ArrayList<com.alvabex.tv.plugin.library.common.model.StreamBean>()
    if (block == null) {
        return result
    }

    block.cells?.forEach { cell ->
        cell.episode?.let { episode ->
            val streamBean = episodeToStreamBean(episode)
            when (block.style) {
                3 -> streamBean.businessModel.popBoardViewType = 102
                4 -> streamBean.businessModel.popBoardViewType = 103
            }
            result.add(streamBean)
        }
    }
    return result
}

/**
 * Builds a videoType 1 bean with history reset to 0. For block_Style 103 the log_pb is parsed from
 * its JSON string, otherwise the already parsed object is reused. large_image_list always holds
 * exactly one entry with an empty URL.
 */
@JvmStatic fun deepVideoToStreamBean(data: DeepVideoInfoResponse.DeepVideoInfo): com.alvabex.tv.plugin.library.common.model.StreamBean {
    val itemData = com.alvabex.tv.plugin.library.common.model.StreamBean()
    itemData.title = data.title
    itemData.businessModel.videoType = 1
    itemData.video_id = data.video_id
    itemData.play_auth_token = data.play_auth_token
    itemData.play_biz_token = data.play_biz_token
    itemData.businessModel.block_style = data.block_Style
    itemData.businessModel.cell_name = data.cell_title
    itemData.businessModel.rank_in_block = data.rank_in_block
    itemData.historyDuration = 0
    itemData.businessModel.category_name = data.categroy_name
    itemData.businessModel.block_id = data.block_id
    itemData.group_id = data.group_id
    if (data.block_Style == 103) {
        itemData.log_pb = GsonParseUtil.gson.fromJson(data.log_pb_string, LogPbBean::class.java)
    } else {
        itemData.log_pb = data.log_pb
    }
    itemData.middle_image = data.middle_image
    itemData.large_image_list = ArrayList<com.alvabex.tv.plugin.library.common.model.ImageListBean>()
      .apply {
          add(com.alvabex.tv.plugin.library.common.model.ImageListBean().apply { url = "" })
      }
    return itemData
}

/**
 * Builds a videoType 3 bean from a short-video record. A null video gives duration 0, proportion
 * 0.0 and a null video_id, and only the first first-frame image and the first product are kept.
 */
@JvmStatic fun singleVideoToStreamBean(data: SingleSmallVideoBean): com.alvabex.tv.plugin.library.common.model.StreamBean {
    val itemData = com.alvabex.tv.plugin.library.common.model.StreamBean()
    itemData.cell_type = data.cellType
    itemData.group_id = data.groupId
    itemData.group_source = data.groupSource
    itemData.item_id = data.itemId
    itemData.title = data.title
    itemData.action = data.action
    itemData.video = data.video
    itemData.video_id = data.video?.video_id
    itemData.video_duration = data.video?.duration ?: 0
    itemData.video_play_info = data.video?.playInfo
    itemData.digg_count = data.action?.digg_count ?: 0
    itemData.large_image_list = data.largeImageList
    itemData.thumb_image_list = data.thumbImageList
    itemData.gauss_image_list = data.gaussImageList
    itemData.first_frame_image = data.firstFrameImageList?.firstOrNull()
    itemData.productInfo = data.productInfos?.firstOrNull()
    itemData.banDigg = data.actionControl?.tvBanDigg ?: 0
    // log_pb is parsed only for a non-empty string, so an empty one leaves the bean's default
    // untouched.
    if (!data.logPb.isNullOrEmpty()) {
        itemData.log_pb = GsonParseUtil.gson.fromJson(data.logPb, LogPbBean::class.java)
    }
    // user is assigned before the bean is handed to BlockParser.fillUserInfo.
    itemData.user = data.user
    BlockParser.fillUserInfo(itemData)
    itemData.businessModel.videoType = 3
    itemData.businessModel.childGroupId = data.groupId
    itemData.historyDuration = 0
    itemData.proportion = data.video?.proportion ?: 0.0
    return itemData
}

/**
 * Main episode converter, used by buildStreamList, blockToStreamBeans and longVideoToStreamBean.
 * It reads the episode's businessModel as well as its own fields, so values a caller stores there
 * beforehand (titles, album data, incentive control) reach the result.
 */
@JvmStatic fun episodeToStreamBean(episode: Episode): com.alvabex.tv.plugin.library.common.model.StreamBean {
    val result = com.alvabex.tv.plugin.library.common.model.StreamBean()
    result.tv_wasu_info = episode.tv_wasu_info
    // Video tokens, duration, play info and proportion are copied only when video_info exists;
    // otherwise they keep the bean's defaults.
    if (episode.video_info != null) {
        result.video_id = episode.video_info.vid
        result.play_biz_token = episode.video_info.business_token
        result.play_auth_token = episode.video_info.auth_token
        result.play_key_token = episode.video_info.key_token
        result.video_duration = episode.video_info.duration.toLong()
        result.video_play_info = episode.video_info.video_model_json
        result.proportion = episode.proportion
    }
    val imageListBean = com.alvabex.tv.plugin.library.common.model.ImageListBean()
    // middle_image uses the first cover's first medium URL and that cover's size. With no covers,
    // or an empty URL list, it stays an empty ImageListBean rather than null.
    if (episode.cover_list != null && episode.cover_list.size > 0) {
        val cover = episode.cover_list[0]
        if (cover.medium_url_list != null) {
            if (cover.medium_url_list.size > 0) {
                imageListBean.setRatioSize(cover.width.toInt(), cover.height.toInt())
                imageListBean.url = cover.medium_url_list[0]
            }
        }
    }
    result.middle_image = imageListBean
    // large_image_list always holds one entry, whose URL comes from CoverImageLoader for this
    // episode.
    result.large_image_list = ArrayList<com.alvabex.tv.plugin.library.common.model.ImageListBean>()
      .apply {
          add(com.alvabex.tv.plugin.library.common.model.ImageListBean()
            .apply { url = CoverImageLoader.getEpisodeCoverUrl(episode) })
      }
    result.businessModel.episode = episode
    result.businessModel.longVideoCoverList = episode.cover_list
    result.businessModel.hightListImageBean = episode.tv_highlight_first_frame
    result.businessModel.selectedParentCategoryName =
        episode.businessModel.selectedParentCategoryName
    result.businessModel.isSelectedCategoryClick = episode.businessModel.isSelectedCategoryClick
    // Scans every tip: a 5002 tip with any button tagged "bought" sets hasByLvVideo, and any 5003
    // tip sets isDisablePlayVideo. Both flags are only ever set to true here, never cleared.
    if (!CollectionUtils2.isEmpty(episode.tip_list)) {
        for (tipList in episode.tip_list) {
            if ("5002" == tipList.tipId) {
                tipList.buttonList?.forEach {
                    if ("bought" == it.tagName) {
                        result.businessModel.hasByLvVideo = true
                    }
                }
            }
            if ("5003" == tipList.tipId) {
                result.businessModel.isDisablePlayVideo = true
            }
        }
    }
    result.group_id = episode.album_id
    result.tvExtra = episode.tvExtra
    result.businessModel.childGroupId = episode.businessModel.childGroupId
    result.businessModel.rank_in_block = episode.businessModel.rank_in_block
    result.businessModel.logId = episode.businessModel.logId
    result.businessModel.blockStartEvent = episode.businessModel.blockStartEvent
    result.businessModel.blockOverEvent = episode.businessModel.blockOverEvent
    result.businessModel.lynxAutoSwitchTime = episode.businessModel.lynxAutoSwitchTime
    result.businessModel.isFromLynxAutoPlay = episode.businessModel.isFromLynxAutoPlay
    result.middle_image = imageListBean
    // The episode's video model is carried over only when the episode is flagged to use a
    // preloaded bean.
    if (episode.businessModel.usePreLoadStreamBean) {
        result.businessModel.videoModel = episode.businessModel.videoModel
    }
    // A non-empty videoInfoTitle, such as the one longVideoToStreamBean builds from the album,
    // takes priority over the episode's own title.
    if (episode.businessModel.videoInfoTitle.isNullOrEmpty()) {
        result.title = episode.title
    } else {
        result.title = episode.businessModel.videoInfoTitle
    }
    result.digg_count = episode.diggCount
    // interaction_status is tested at positions 1 and 0: position 1 drives user_digg, and position
    // 0 drives video_user_like as 1 or 0.
    result.user_digg = AlbumTextHelper.hasBit(episode.interaction_status, 1)
    result.video_user_like = if (AlbumTextHelper.hasBit(episode.interaction_status, 0)) 1 else 0
    if (episode.tip_list != null) {
        // Only the first 5002 tip is used here, and only its first button's schema is searched for
        // a product id.
        val firstEnableAdBean = episode.tip_list.firstOrNull { "5002" == it.tipId }
        if (firstEnableAdBean != null) {
            result.businessModel.productId = extractProductId(firstEnableAdBean.buttonList?.firstOrNull()?.contentInfo?.schema)
        }
    }
    result.group_source = episode.group_source
    result.log_pb = GsonParseUtil.gson.fromJson(episode.log_pb, LogPbBean::class.java)

    // pread_params is read from the episode's extra JSON.
    result.preadParams = JsonUtils2.toJsonObject(episode.extra).optString("pread_params")
    result.businessModel.isDrm = episode.isDrm()

    var isTrailWatch = false
    // The episode counts as paid when any known attribute bit is set. Trial watch needs both paid
    // status and vip_play_control 0; an unpaid episode is never trial.
    if (AlbumAttributeUtils.hasAnyKnownAttributeBit(episode.attribute)) {
        result.businessModel.isPaidVideo = true
        isTrailWatch = episode.vip_play_control == 0
    }
    result.businessModel.isTrailWatch = isTrailWatch
    result.businessModel.episodeType = episode.episodeType
    result.businessModel.parent_episode_id = episode.parent_episode_id
    result.businessModel.highlightStartTime = episode.highlight_start_time_in_millisecond
    result.businessModel.albumIncentiveAdControl = episode.businessModel.albumIncentiveAdControl
    result.businessModel.episodeIncentiveAdControl = episode.tv_incentive_ad_control
    // Runs last, so where it writes a field that was set above (rank_in_block, logId, videoType),
    // its value is the one kept.
    copyEpisodeFields(episode, result)
    return result
}

/**
 * Returns null for a null or empty string so callers can skip the entry. Otherwise the string is
 * parsed as an EpisodePb and copied into a fresh Episode.
 */
private fun parseEpisode(json: String?): Episode? {
    if (TextUtils.isEmpty(json)) return null
    val episode = Episode()
    episode.parseFromPb(ProtoParseUtils.parseFrom(json, LabelConstants.EpisodePb()) as LabelConstants.EpisodePb)
    return episode
}

/**
 * Mirrors parseEpisode for albums, using AlbumPb.
 */
private fun parseAlbum(json: String?): Album? {
    if (TextUtils.isEmpty(json)) return null
    val album = Album()
    album.parseFromPb(ProtoParseUtils.parseFrom(json, LabelConstants.AlbumPb()) as LabelConstants.AlbumPb)
    return album
}

/**
 * Copies the remaining episode and businessModel fields into the bean and sets videoType to 2 for
 * every episode-based bean.
 */
private fun copyEpisodeFields(
    episode: Episode,
    result: com.alvabex.tv.plugin.library.common.model.StreamBean
) {
    if (episode.video_info != null) {
        // lv_real_duration is written only when video_info exists.
        result.businessModel.lv_real_duration = episode.video_info.duration.toLong()
    }
    if (episode.user_info != null) {
        result.businessModel.author_id = episode.user_info.userId
    }
    result.businessModel.name = episode.name
    result.businessModel.album_id = episode.album_id
    result.businessModel.episode_id = episode.episode_id
    // A rank of 0 or below falls back to seq; for example rank 0 with seq 5 stores 5, while rank 3
    // stores 3.
    result.businessModel.rank = if (episode.rank <= 0) episode.seq else episode.rank
    result.businessModel.subTitle = episode.sub_title
    result.businessModel.label = episode.bottom_label
    result.businessModel.album_label = episode.businessModel.album_label
    result.businessModel.seqType = episode.seqType
    result.businessModel.seq = episode.seq
    result.historyDuration = episode.historyDuration
    result.businessModel.content_type = mapContentType(episode.episodeType)
    result.businessModel.rtLabel = episode.label

    result.businessModel.lv_vip_play_control = episode.vip_play_control
    result.businessModel.lv_attribute = episode.attribute
    result.businessModel.videoType = 2
    result.businessModel.nextPlayTitle = episode.businessModel.nextPlayTitle
    result.businessModel.mode = episode.businessModel.mode
    result.businessModel.log_pb_album = episode.businessModel.log_pb_album
    result.businessModel.category_name = episode.businessModel.category_name
    result.businessModel.album_title = episode.businessModel.album_title
    result.businessModel.from_category_name = episode.businessModel.from_category_name
    result.businessModel.rank_in_block = episode.businessModel.rank_in_block
    result.businessModel.filterCategory = episode.businessModel.filterCategory
    result.businessModel.fromButton = episode.businessModel.fromButton
    result.businessModel.fullScreenFromButton = episode.businessModel.fullScreenFromButton
    result.businessModel.from_gid = episode.businessModel.from_gid
    result.businessModel.fromFeedDdc = episode.businessModel.fromFeedDdc
    result.businessModel.relatedStartSeekPos = episode.businessModel.relatedStartSeekPos
    result.businessModel.relatedStartSeekPos = episode.businessModel.relatedStartSeekPos
    result.businessModel.searchId = episode.businessModel.searchId
    result.businessModel.requestId = episode.businessModel.requestId
    result.businessModel.searchResultId = episode.businessModel.searchResultId
    result.businessModel.lv_album_attribute = episode.businessModel.attribute
    result.businessModel.speed = episode.businessModel.speed
    result.businessModel.textureLayout = episode.businessModel.textureLayout
    result.businessModel.isAutoSkipEnable = episode.isAutoSkipEnable()
    result.businessModel.totalEpisodes = episode.businessModel.totalEpisodes
    result.businessModel.albumTypeStr = episode.businessModel.albumTypeStr
    result.businessModel.latestSeq = episode.businessModel.latestSeq
    result.businessModel.updateStatus = episode.businessModel.updateStatus
    result.businessModel.albumCoverList = episode.businessModel.albumCoverList
    result.businessModel.logId = episode.businessModel.logId
    result.businessModel.albumRtLabel = episode.businessModel.albumRtLabel
    result.businessModel.albumDesc = episode.businessModel.albumDesc
    result.businessModel.albumDesc = episode.businessModel.albumDesc
    result.businessModel.nextEpisodeId = episode.next_episode_id
    result.businessModel.year = episode.businessModel.year
    result.businessModel.isRadicalIncentive = episode.businessModel.isRadicalIncentive
}

private fun extractProductId(url: String?): String? {
    if (url != null) {
        val uri = Uri.parse(Uri.decode(url))
        return uri?.getQueryParameter("product_id")
    }
    return ""
}

/**
 * Returns null when the response or its episode is null. Otherwise it marks the episode with mode
 * 1 and writes album-derived data into the episode's businessModel before calling
 * episodeToStreamBean, so those values flow into the bean. The response's episode object itself is
 * changed by this.
 */
@JvmStatic fun longVideoToStreamBean(response: LongVideoInfoResponse?): com.alvabex.tv.plugin.library.common.model.StreamBean? {
    val episode = response?.episode ?: return null
    episode.businessModel.mode = 1
    response.album?.let { album ->
        episode.businessModel.albumTypeStr = AlbumTextHelper.getAlbumTypeName(album.album_type_list)
        episode.businessModel.log_pb_album = album.log_pb
        episode.businessModel.album_title = album.title
        episode.businessModel.attribute = album.attribute
        episode.businessModel.totalEpisodes = album.total_episodes
        episode.businessModel.latestSeq = album.latest_seq
        episode.businessModel.updateStatus = album.release_status
        episode.businessModel.albumCoverList = album.cover_list
        episode.businessModel.albumRtLabel = album.label
        episode.businessModel.albumDesc = AlbumTextHelper.buildRatingLine(album)
        episode.businessModel.videoInfoTitle = AlbumTextHelper.buildEpisodeTitle(album, episode)
        episode.businessModel.album_label = album.label?.text ?: ""
        episode.businessModel.albumIncentiveAdControl = album.tv_incentive_ad_control
    }
    val itemData = episodeToStreamBean(episode)
    // A cellType of 0 means unset and is replaced by 309, the episode cell type used in
    // buildStreamList.
    itemData.cell_type = if (response.cellType == 0) 309 else response.cellType
    itemData.businessModel.album = response.album
    itemData.businessModel.episode = episode
    itemData.businessModel.longVideoInStream = true
    // Playable in stream requires the album/episode check to pass and the episode to have a video
    // id; the second test matters when both album and episode exist, since
    // isAlbumOrEpisodePlayable does not check the id in that case.
    itemData.businessModel.longVideoInStreamPlayable = isAlbumOrEpisodePlayable(response.album, episode)&&!hasNoVideoId(episode)
    itemData.behot_time = response.behot_time
    return itemData
}

/**
 * Combines whichever of album and episode is present. Both missing returns false; only an episode
 * requires a video id and its own play flag; only an album uses the album's flag; both present
 * requires both flags.
 */
@JvmStatic fun isAlbumOrEpisodePlayable(album: Album?, episode: Episode?): Boolean {
    //客户端兜底，Album 和 Episode都没有
    if (album == null && episode == null) {
        return false;
    }
    //客户端兜底，缺少album 只判断episode
    if (album == null) {
        if (hasNoVideoId(episode)) {
            return false;
        }
        return episode!!.isPlayEnable();
    }
    //客户端兜底，缺少episode 只判断 album
    if (episode == null) {
        return album.isPlayEnable();
    }
    return album.isPlayEnable() && episode.isPlayEnable();
}

/**
 * True for a null episode, a missing video_info, or a null or empty vid.
 */
@JvmStatic fun hasNoVideoId(episode: Episode?): Boolean {
    return episode?.video_info == null || episode?.video_info?.vid.isNullOrEmpty()
}

// Maps an episode or album sequence type to the content type used in reporting
private fun mapContentType(type: Int): Int {
    // Checks run in order, so types 1 and 2 return before isDerivativeType is consulted: 1 gives
    // 2, 2 gives 4, a derivative type gives 3, and any other value, including 0, gives 2.
    if (type == 1) {
        return 2
    }
    if (type == 2) {
        return 4
    }
    if (Episode.isDerivativeType(type)) {
        return 3
    }
    return 2
}
}
