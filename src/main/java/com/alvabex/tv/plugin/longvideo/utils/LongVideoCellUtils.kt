/*
 * Maps a long-video list cell to the values its views and analytics need by branching on the
 * cell's numeric cell_type and reading the matching nested model (album, episode, image, short
 * video, user, small video, live, shelf product or medal rank). Each getter does its own dispatch,
 * and not every getter knows every type, so a new cell type has to be added to each when-block
 * that should handle it. The two bottom-label binders write text, colour, a rounded mask
 * background and visibility onto a TextView, sharing the two lazily resolved colour lists. The
 * report functions build one JSON payload per cell from these getters plus the parsed log_pb and
 * send it as a show, focus or click event.
 */
@file:JvmName("LongVideoCellUtils")

package com.alvabex.tv.plugin.longvideo.utils

import android.net.Uri
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants.LabelInfo
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.CoverListBean
import com.alvabex.tv.plugin.library.common.model.ImmersionInfo
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.LiveCell
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.tv.plugin.library.common.model.TipListBean
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import org.json.JSONObject

object LongVideoCellUtils {
/**
 * Resolved from the plugin application context on first use, so the application instance must
 * exist by the time a bottom label is first bound; both bottom-label binders share it, and it is
 * also the fallback colour for scores when scoreUseNormalColor is set.
 */
private val BOTTOM_LABEL_TEXT_NORMAL_COLOR by lazy {
    ContextCompat.getColorStateList(AbsPluginApplication.getInst(), R.color.ui_white_70)
}
private val BOTTOM_LABEL_TEXT_SCORE_COLOR by lazy {
    ContextCompat.getColorStateList(AbsPluginApplication.getInst(), R.color.ui_orange_score)
}

@JvmStatic
fun getCoverList(cell: LVideoCell?): List<CoverListBean>? {
    // A null cell makes the subject null, which falls to else and returns null; types 3 and 27
    // share image_cell, and type 30 returns the medal rank's background image list instead of a
    // cover list.
    return when (cell?.cell_type) {
        1 -> {
            cell.album?.cover_list
        }
        2 -> {
            cell.episode?.cover_list
        }
        3, 27 -> {
            cell.image_cell?.coverList
        }
        4 -> {
            cell.shortVideoCell?.coverList
        }
        10 -> {
            cell.userCell?.coverList
        }
        29 -> {
            cell.smallVideoCell?.coverList
        }
        30 -> {
            cell.medalRank?.bgImage
        }
        33 -> {
            if (cell.liveCell?.coverList != null) {
                cell.liveCell?.coverList
            } else {
                // Fall back to the live room's cover image
                cell.liveCell?.streamBean?.liveBean?.coverImage?.let {
                    // Wraps the single room cover in a one-element list so callers can treat it
                    // like any other cover list; with no cover image either, the branch yields
                    // null.
                    mutableListOf(CoverListBean().apply { parseFromImageListBean(it) })
                }
            }
        }
        36 -> {
            cell.shelfProductCell?.coverList
        }
        else -> null
    }
}

// On some channels below Android 10 the host is read from the cached field and resolved when not cached yet
private fun Uri.getUriHost(): String? {
    // Only the isHebei channel on API levels below Q takes the reflective path; every other case
    // returns the ordinary host getter.
    return if (!ChannelUtils.isHebei()) {
        host
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        host
    } else {
        try {
            // The field is looked up on the superclass of the runtime Uri class, so this relies on
            // that class hierarchy holding the cached host.
            val field = this.javaClass.superclass.getDeclaredField("host")
            field.isAccessible = true
            var host = field.get(this) as String?
            if ("NOT CACHED" == host) {
                host = UriHostHook.getHost(this)
                // Writes the resolved host back into the field, so later reads of the same Uri
                // find a real value instead of the sentinel.
                field.set(this, host)
            }
            host
        } catch (e: Exception) {
            host
        }
    }
}

// The 1:1 cover of any cell type that has a cover list; "" without one.
@JvmStatic
fun getImageUrl(cell: LVideoCell?): String =
    getCoverList(cell)?.let { with(ImageBindUtils) { it.getImageUrl(1, 1) } } ?: ""

/**
 * Covers fewer types than getImageUrl: short and small videos take their stream cover through
 * VideoPlayHelper, user cells take the avatar, live cells take the 1:1 cover, and every other type
 * (albums included) gives "".
 */
fun getCoverImageUrl(cell: LVideoCell?): String {
    return when (cell?.cell_type) {
        4 -> {
            VideoPlayHelper.getCoverUrl(cell.shortVideoCell?.streamBean)
        }
        10 -> {
            cell.userCell?.userInfo?.avatarUrl ?: ""
        }
        29 -> {
            VideoPlayHelper.getCoverUrl(cell.smallVideoCell?.streamBean)
        }
        33 -> {
            getCoverList(cell)?.let { with(ImageBindUtils) { it.getImageUrl(1, 1) } } ?: ""
        }
        else -> ""
    }
}

@JvmStatic
fun getImmersionInfo(cell: LVideoCell?): ImmersionInfo? {
    // Types 30 and 36 and unknown types have no branch here and return null, as does a null cell.
    when (cell?.cell_type) {
        1 -> {
            return cell.album?.immersion_info
        }
        2 -> {
            return cell.episode?.immersion_info
        }
        4 -> {
            return cell.shortVideoCell?.immersionInfo
        }
        29 -> {
            return cell.smallVideoCell?.immersionInfo
        }
        3, 27 -> {
            return cell.image_cell?.immersionInfo
        }
        33 -> {
            return cell.liveCell?.immersionInfo
        }
        10 -> {
            return cell.userCell?.immersionInfo
        }
        else -> {
            return null
        }
    }
}

/**
 * Returns null only when no immersion info is found; otherwise the type is turned into its string
 * form.
 */
fun getImmersionType(cell: LVideoCell?): String? {
    return getImmersionInfo(cell)?.type?.toString()
}

/**
 * Null only when getImmersionInfo finds nothing; the detail is always passed through toString when
 * info exists.
 */
fun getImmersionDetail(cell: LVideoCell?): String? {
    return getImmersionInfo(cell)?.let { it.detail.toString() }
}

/**
 * A null cell or unknown type gives "", while a known type with a missing model or id gives null,
 * so callers see two different empty results.
 */
@JvmStatic
fun getGroupId(cell: LVideoCell?): String? {
    when (cell?.cell_type) {
        1 -> {
            return cell.album?.album_id?.toString()
        }
        2 -> {
            return cell.episode?.episode_id?.toString()
        }
        4 -> {
            return cell.shortVideoCell?.streamBean?.group_id?.toString()
        }
        29 -> {
            return cell.smallVideoCell?.streamBean?.group_id?.toString()
        }
        33 -> {
            // A live cell uses its room id, falls back to the owner id, and gives "" when neither
            // is present.
            var groupId = cell.liveCell?.streamBean?.liveBean?.roomId?.toString()
            if (null == groupId) {
                groupId = cell.liveCell?.streamBean?.liveBean?.ownerId?.toString()
            }
            return groupId ?: ""
        }
        3, 27 -> {
            return cell.image_cell?.activityId?.toString()
        }
        10 -> {
            return cell.userCell?.userInfo?.userId
        }
        36 -> {
            return cell.shelfProductCell?.id?.toString()
        }
        else -> {
            return ""
        }
    }
}

/**
 * Starts as "" so a null cell or an unlisted type (30, for instance) returns "", while a listed
 * type with a missing model or title returns null.
 */
fun getTitle(
    cell: LVideoCell?,
    withDefault: Boolean = false,
): String? {
    var title: String? = ""
    cell?.run {
        when (cell_type) {
            1 -> {
                title = album?.title
            }
            2 -> {
                title = episode?.title
            }
            10 -> {
                // withDefault only matters for user, short-video and small-video cells: an empty
                // own name or title is replaced by the user-info name or stream title.
                title = userCell?.let {
                    if (it.name.isNullOrEmpty() && withDefault) {
                        it.userInfo?.name
                    } else {
                        it.name
                    }
                }
            }
            4 -> {
                title = shortVideoCell?.let {
                    if (it.title.isNullOrEmpty() && withDefault) {
                        it.streamBean?.title
                    } else {
                        it.title
                    }
                }
            }
            3, 27 -> {
                title = image_cell?.title
            }
            29 -> {
                title = smallVideoCell?.let {
                    if (it.title.isNullOrEmpty() && withDefault) {
                        it.streamBean?.title
                    } else {
                        it.title
                    }
                }
            }
            33 -> {
                title = liveCell?.let {
                    // Live cells fall back to the stream title whenever their own title is null,
                    // regardless of withDefault; an empty own title is kept.
                    it.title ?: it.streamBean?.liveBean?.title
                } ?: ""
            }
            36 -> {
                // Shelf products never yield null: a null or empty title becomes "".
                title = if (shelfProductCell?.title.isNullOrEmpty()) {
                    ""
                } else {
                    shelfProductCell?.title.orEmpty()
                }
            }
        }
    }
    return title
}

@JvmStatic
fun getDefaultTitle(cell: LVideoCell?): String? = getTitle(cell)

/**
 * Hides the label for a null cell; otherwise fills text for album (score or bottom label), episode
 * (bottom label) and live (viewer count when enabled), leaves text empty for other types, then
 * sets the background and shows the label only when text was produced.
 */
@JvmStatic
fun setBottomLabel(
    bottomLabel: TextView,
    cell: LVideoCell?,
    skipTextColorSetting: Boolean = false,
    scoreUseNormalColor: Boolean = false,
    preferUseScore: Boolean = false,
    channelUiConf: ChannelUiConf? = null,
) {
    if (cell == null) {
        UIUtils.setViewVisibility(bottomLabel, View.GONE)
        return
    }

    // Stays empty for unlisted types, which makes the label hidden at the end; the text colour is
    // then left as the view already had it.
    var bottomLabelText = ""
    when (cell.cell_type) {
        1 -> {
            cell.album?.run {
                // && binds tighter than ||, so this reads (preferUseScore && score > 0) || score
                // >= 50: a score of 45 shows only with preferUseScore, 60 always shows, and 0
                // never does.
                if (preferUseScore && rating_score > 0 || rating_score >= 50) {
                    if (!skipTextColorSetting) {
                        if (scoreUseNormalColor) {
                            bottomLabel.setTextColor(BOTTOM_LABEL_TEXT_NORMAL_COLOR)
                        } else {
                            bottomLabel.setTextColor(BOTTOM_LABEL_TEXT_SCORE_COLOR)
                        }
                    }
                    // Divides by ten as a float, so 85 becomes "8.5" and 60 becomes "6.0".
                    bottomLabelText = (rating_score / 10.0f).toString()
                } else {
                    if (!skipTextColorSetting) {
                        bottomLabel.setTextColor(BOTTOM_LABEL_TEXT_NORMAL_COLOR)
                    }
                    bottom_label?.let { bottomLabelText = it }
                }
            }
        }
        2 -> {
            if (!skipTextColorSetting) {
                bottomLabel.setTextColor(BOTTOM_LABEL_TEXT_NORMAL_COLOR)
            }
            cell.episode?.run { bottom_label?.let { bottomLabelText = it } }
        }
        33 -> {
            // The viewer-count label is shown only while this setting is enabled; otherwise live
            // cells produce no text and the label is hidden.
            if (PluginSettings.inst()
                    .mLiveCellBottomLeftLabel.enable()
            ) {
                if (!skipTextColorSetting) {
                    bottomLabel.setTextColor(BOTTOM_LABEL_TEXT_NORMAL_COLOR)
                }
                // A missing user count is formatted as 0, so an enabled live cell always gets a
                // label, even with no count.
                bottomLabelText =
                    "${NumberFormatUtils.formatCountChinese(
                        cell.liveCell?.streamBean?.liveBean?.userCount ?: 0L
                    )}人观看中"
            }
        }
        else -> {
        }
    }

    // A configured card radius is clamped to half the label's layout height so the corners can at
    // most form a pill, e.g. cardRound 30 on a 40-pixel label gives 20; the label must already
    // have layout params. Without a positive radius, the small label corner dimension is used.
    val radius = if (channelUiConf != null) channelUiConf.cardRound else 0
    bottomLabel.background =
        if (radius > 0) DrawableUtils.makeShape(
            CornerStyle.ALL.style,
            ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.ui_bg_mask_70
            ),
            if (radius > bottomLabel.layoutParams.height / 2) bottomLabel.layoutParams.height / 2 else radius
        ) else DrawableUtils.makeShape(
            CornerStyle.ALL.style,
            ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.ui_bg_mask_70
            ),
            VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_label_small)
        )
    // The background is assigned before this check, so a hidden label still carries the newly
    // built background.
    if (bottomLabelText.isEmpty()) {
        UIUtils.setViewVisibility(bottomLabel, View.GONE)
    } else {
        bottomLabel.text = bottomLabelText
        UIUtils.setViewVisibility(bottomLabel, View.VISIBLE)
    }
}

/**
 * Only albums, episodes and live cells have a label; live cells get the status label built by
 * getRightTopLabel, and all other types return null.
 */
@JvmStatic
fun getLabel(cell: LVideoCell?): LabelInfo? {
    return when (cell?.cell_type) {
        1 -> {
            cell.album?.label
        }
        2 -> {
            cell.episode?.label
        }
        33 -> {
            cell.liveCell?.getRightTopLabel()
        }
        else -> null
    }
}

/**
 * For types 1, 2, 4 and 29 a front item with non-empty frontIconText overrides everything,
 * returning a label that carries only that text. Live cells skip that override and always use
 * their status label.
 */
fun getFrontLabel(cell: LVideoCell?): LabelInfo? {
    var labelInfo: LabelInfo? = null
    when (cell?.cell_type) {
        1 -> {
            if (cell.cellConfig?.isFrontItem == true && !TextUtils.isEmpty(cell.cellConfig?.frontIconText)) {
                return LabelInfo().apply { text = cell.cellConfig.frontIconText }
            }
            labelInfo = cell.album?.label
        }
        2 -> {
            if (cell.cellConfig?.isFrontItem == true && !TextUtils.isEmpty(cell.cellConfig?.frontIconText)) {
                return LabelInfo().apply { text = cell.cellConfig.frontIconText }
            }
            labelInfo = cell.episode?.label
        }
        4 -> {
            if (cell.cellConfig?.isFrontItem == true && !TextUtils.isEmpty(cell.cellConfig?.frontIconText)) {
                return LabelInfo().apply { text = cell.cellConfig.frontIconText }
            }
            // Short and small videos build a label only from a non-empty tvTopLabelName; otherwise
            // the result stays null.
            if (!TextUtils.isEmpty(cell.shortVideoCell.streamBean?.tvExtra?.tvTopLabelName)) {
                labelInfo = LabelInfo()
                labelInfo.text = cell.shortVideoCell.streamBean?.tvExtra?.tvTopLabelName ?: ""
            }
        }
        29 -> {
            if (cell.cellConfig?.isFrontItem == true && !TextUtils.isEmpty(cell.cellConfig?.frontIconText)) {
                return LabelInfo().apply { text = cell.cellConfig.frontIconText }
            }
            if (!TextUtils.isEmpty(cell.smallVideoCell.streamBean?.tvExtra?.tvTopLabelName)) {
                labelInfo = LabelInfo()
                labelInfo.text = cell.smallVideoCell.streamBean?.tvExtra?.tvTopLabelName ?: ""
            }
        }
        33 -> {
            labelInfo = cell.liveCell.getRightTopLabel()
        }
    }
    return labelInfo
}

/**
 * Produces a one-line stat string per type and returns null when the type has none, a count is
 * zero or the album has no type list.
 */
fun getStatText(cell: LVideoCell?): String? {
    var info: String? = null
    when (cell?.cell_type) {
        1 -> {
            if (cell.album?.album_type_list != null && (cell.album?.album_type_list?.size ?: 0) > 0) {
                val builder = StringBuilder()
                // Only the first album type is named; e.g. type list [2] with tags ["a", "b", "c"]
                // gives "电视剧 / a·b", and at most two tags are used.
                val typeName = getCategoryName(cell.album?.album_type_list?.getOrNull(0) ?: 0)
                builder.append(typeName)
                cell.album?.tag_list?.let { tags ->
                    if (tags.size > 0) {
                        if (!TextUtils.isEmpty(typeName)) {
                            builder.append(" / ")
                        }
                        builder.append(tags[0])
                    }
                    if (tags.size > 1) {
                        builder.append("·" + tags[1])
                    }
                }
                info = builder.toString()
            }
        }
        4 -> {
            // Zero or missing watch counts leave info null rather than showing "0次观看"; small
            // videos apply the same rule to their digg count.
            val watchCount = cell.shortVideoCell?.streamBean?.video_detail_info?.video_watch_count ?: 0L
            if (watchCount > 0L) {
                info = NumberFormatUtils.formatCountChinese(watchCount) + "次观看"
            }
        }
        29 -> {
            val diggCount = cell.smallVideoCell?.streamBean?.action?.digg_count ?: 0L
            if (diggCount > 0L) {
                info = NumberFormatUtils.formatCountChinese(diggCount) + "人点赞"
            }
        }
        33 -> {
            // E-commerce live rooms return null at once, so they never show a viewer total.
            if (cell.liveCell?.liveBean?.isEcommerceLive == true) {
                return null
            }
            if (!TextUtils.isEmpty(cell.liveCell?.streamBean?.liveBean?.totalUserStr)) {
                info = cell.liveCell?.streamBean?.liveBean?.totalUserStr + "次观看"
            }
        }
    }
    return info
}

/**
 * Differs from setBottomLabel: scores show only at 50 or more, short and small videos show their
 * duration, live cells get no text, and the fallback corner radius is a fixed 3dp.
 */
fun bindBottomLabel(
    bottomLabel: TextView,
    cell: LVideoCell?,
    skipTextColorSetting: Boolean,
    scoreUseNormalColor: Boolean,
    channelUiConf: ChannelUiConf?,
) {
    if (cell == null) {
        UIUtils.setViewVisibility(bottomLabel, View.GONE)
        return
    }

    var bottomLabelText = ""
    when (cell.cell_type) {
        1 -> {
            cell.album?.run {
                if (rating_score >= 50) {
                    if (!skipTextColorSetting) {
                        if (scoreUseNormalColor) {
                            bottomLabel.setTextColor(BOTTOM_LABEL_TEXT_NORMAL_COLOR)
                        } else {
                            bottomLabel.setTextColor(BOTTOM_LABEL_TEXT_SCORE_COLOR)
                        }
                    }
                    bottomLabelText = (rating_score / 10.0f).toString()
                } else {
                    if (!skipTextColorSetting) {
                        bottomLabel.setTextColor(BOTTOM_LABEL_TEXT_NORMAL_COLOR)
                    }
                    bottom_label?.let { bottomLabelText = it }
                }
            }
        }
        2 -> {
            if (!skipTextColorSetting) {
                bottomLabel.setTextColor(BOTTOM_LABEL_TEXT_NORMAL_COLOR)
            }
            cell.episode?.run { bottom_label?.let { bottomLabelText = it } }
        }
        4 -> {
            if (!skipTextColorSetting) {
                bottomLabel.setTextColor(BOTTOM_LABEL_TEXT_NORMAL_COLOR)
            }
            val duration = cell.shortVideoCell?.streamBean?.video_duration ?: 0L
            if (duration > 0L) {
                // The duration is split as seconds into zero-padded minutes and seconds: 125 gives
                // "02:05", and minutes are not wrapped into hours, so 3725 gives "62:05".
                val minutes = duration / 60
                val seconds = duration % 60
                bottomLabelText = (if (minutes < 10) "0$minutes" else minutes.toString()) + ":" +
                    (if (seconds < 10) "0$seconds" else seconds.toString())
            }
        }
        29 -> {
            if (!skipTextColorSetting) {
                bottomLabel.setTextColor(BOTTOM_LABEL_TEXT_NORMAL_COLOR)
            }
            val duration = cell.smallVideoCell?.streamBean?.video_duration ?: 0L
            if (duration > 0L) {
                val minutes = duration / 60
                val seconds = duration % 60
                bottomLabelText = (if (minutes < 10) "0$minutes" else minutes.toString()) + ":" +
                    (if (seconds < 10) "0$seconds" else seconds.toString())
            }
        }
        else -> {
        }
    }

    // Same clamping as in setBottomLabel: a positive cardRound is limited to half the layout
    // height, which must be available.
    val radius = if (channelUiConf != null) channelUiConf.cardRound else 0
    bottomLabel.background =
        if (radius > 0) DrawableUtils.makeShape(
            CornerStyle.ALL.style,
            ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.ui_bg_mask_70
            ),
            if (radius > bottomLabel.layoutParams.height / 2) bottomLabel.layoutParams.height / 2 else radius
        ) else DrawableUtils.makeShape(
            CornerStyle.ALL.style,
            ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.ui_bg_mask_70
            ),
            VUIUtils.dp2px(3.0f)
        )
    if (bottomLabelText.isEmpty()) {
        UIUtils.setViewVisibility(bottomLabel, View.GONE)
    } else {
        bottomLabel.text = bottomLabelText
        UIUtils.setViewVisibility(bottomLabel, View.VISIBLE)
    }
}

/**
 * Maps the live room status to a status label: 1 gives "待播出", 2 or 3 give "播出中", 4 gives "已结束",
 * and a null or any other status gives null.
 */
fun LiveCell.getRightTopLabel(): LabelInfo? {
    val liveBean = streamBean?.liveBean
    val status = liveBean?.roomStatus
    var labelInfo: LabelInfo? = null
    if (status != null && status == 1) {
        labelInfo = LabelInfo()
        labelInfo.text = "待播出"
    } else if ((status != null && status == 2) || (status != null && status == 3)) {
        labelInfo = LabelInfo()
        labelInfo.text = "播出中"
    } else if (status != null && status == 4) {
        labelInfo = LabelInfo()
        labelInfo.text = "已结束"
    }
    return labelInfo
}

@JvmStatic
fun getTitleOrEmpty(cell: LVideoCell?, withDefault: Boolean = true): String {
    return getTitle(cell, withDefault) ?: ""
}

@JvmStatic
fun getTitleWithDefault(cell: LVideoCell?): String {
    return getTitleOrEmpty(cell, true)
}

/**
 * Types 30 and 36, unknown types and a null cell all give "", as does a listed type whose model or
 * subtitle is missing.
 */
@JvmStatic
fun getSubtitle(cell: LVideoCell?): String {
    var subtitle = ""
    cell?.let {
        when (it.cell_type) {
            1 -> {
                subtitle = it.album?.sub_title ?: ""
            }
            2 -> {
                subtitle = it.episode?.sub_title ?: ""
            }
            10 -> {
                subtitle = it.userCell?.subtitle ?: ""
            }
            4 -> {
                subtitle = it.shortVideoCell?.subtitle ?: ""
            }
            3, 27 -> {
                subtitle = it.image_cell?.subTitle ?: ""
            }
            29 -> {
                subtitle = it.smallVideoCell?.subtitle ?: ""
            }
            33 -> {
                subtitle = it.liveCell?.subtitle ?: ""
            }
        }
    }
    return subtitle
}

@JvmStatic
fun getTipList(cell: LVideoCell?): List<TipListBean>? {
    // Only albums and episodes carry tips; every other type and a null cell give null.
    return when (cell?.cell_type) {
        1 -> {
            cell.album?.tip_list
        }
        2 -> {
            cell.episode?.tip_list
        }
        else -> null
    }
}

/**
 * Ignores cell_type and takes the first non-empty id in a fixed order: episode id, album id,
 * short-video group id, small-video group id, live room id; "0" when none is found. So a cell
 * holding both an episode and an album logs the episode id.
 */
fun LVideoCell.getLogGroupId(): String {
    var groupId = episode?.episode_id?.toString()
    if (groupId.isNullOrEmpty()) {
        groupId = album?.album_id?.toString()
    }
    if (groupId.isNullOrEmpty()) {
        groupId = shortVideoCell?.streamBean?.group_id?.toString()
    }
    if (groupId.isNullOrEmpty()) {
        groupId = smallVideoCell?.streamBean?.group_id?.toString()
    }
    if (groupId.isNullOrEmpty()) {
        groupId = liveCell?.streamBean?.liveBean?.roomId?.toString()
    }
    return groupId ?: "0"
}

fun getGroupSource(cell: LVideoCell?): String? {
    // A null cell also reaches the else branch and gives "", while a listed type with missing data
    // gives null.
    when (cell?.cell_type) {
        2 -> {
            return cell.episode?.group_source?.toString()
        }
        1 -> {
            return cell.album?.group_source?.toString()
        }
        4 -> {
            return cell.shortVideoCell?.streamBean?.group_source?.toString()
        }
        29 -> {
            return cell.smallVideoCell?.streamBean?.group_source?.toString()
        }
        else -> {
            return ""
        }
    }
}

@JvmStatic
fun getLogPb(cell: LVideoCell?): String? {
    // The explicit null branch keeps a null cell apart from unknown types: the former gives null,
    // the latter "".
    return when (cell?.cell_type) {
        null -> {
            null
        }
        1 -> {
            cell.album?.log_pb
        }
        2 -> {
            cell.episode?.log_pb
        }
        4 -> {
            cell.shortVideoCell?.logPb
        }
        29 -> {
            cell.smallVideoCell?.logPb
        }
        3, 27 -> {
            cell.image_cell?.logPb
        }
        33 -> {
            cell.liveCell?.logPb
        }
        10 -> {
            cell.userCell?.logPb
        }
        36 -> {
            cell.shelfProductCell?.logPb
        }
        else -> {
            ""
        }
    }
}

@JvmStatic
fun getUserId(cell: LVideoCell?): String? {
    // Only user, short-video and small-video cells carry a user id; a null cell gives null and any
    // other type gives "".
    when (cell?.cell_type) {
        null -> {
            return null
        }
        10 -> {
            return cell.userCell?.userInfo?.userId
        }
        4 -> {
            return cell.shortVideoCell?.streamBean?.user_info?.userId
        }
        29 -> {
            return cell.smallVideoCell?.streamBean?.user_info?.userId
        }
        else -> {
            return ""
        }
    }
}

@JvmStatic
fun getFollowFlag(cell: LVideoCell?): String {
    var isFollow = false
    when (cell?.cell_type) {
        10 -> {
            isFollow = cell.userCell?.userInfo?.isFollow() ?: false
        }
        4 -> {
            isFollow = cell.shortVideoCell?.streamBean?.user_info?.isFollow() ?: false
        }
        29 -> {
            isFollow = cell.smallVideoCell?.streamBean?.user_info?.isFollow() ?: false
        }
    }
    return if (isFollow) {
        "1"
    } else {
        "0"
    }
}

/**
 * Returns false only when the cell's live data provably points to the room it describes; missing
 * live cell, stream or live bean always gives true.
 */
fun isNotCurrentLive(cell: LVideoCell?, compareWithImmersion: Boolean): Boolean {
    if (cell == null || cell.liveCell == null || cell.liveCell?.streamBean == null || cell.liveCell?.streamBean?.liveBean == null) {
        return true
    }
    if (compareWithImmersion) {
        // The immersion check matches type 4 against the room id or type 5 against the decoded
        // owner id, each compared as strings.
        return !(cell.liveCell?.immersionInfo?.type == 4 && cell.liveCell?.streamBean?.liveBean?.roomId?.toString() == cell.liveCell?.immersionInfo?.detail.toString()
                || cell.liveCell?.immersionInfo?.type == 5 && cell.liveCell?.streamBean?.liveBean?.decodeOwnerId == cell.liveCell?.immersionInfo?.detail.toString())
    } else {
        // The open URL is decoded before parsing; a null decoded value returns true through the
        // elvis.
        val openUrl = Uri.parse(Uri.decode(cell.liveCell?.openUrl) ?: return true)
        // Only URLs whose host is "live" can match; the host comes from getUriHost so the
        // reflective path applies on the listed channels.
        if (openUrl?.getUriHost() != "live") {
            return true
        }
        val queryRoomId = openUrl.getQueryParameter("room_id")
        val queryUserId = openUrl.getQueryParameter("user_id")
        // Matches by room_id or user_id query parameter: host "live" with room_id=42 and a room id
        // of 42 gives false; with neither parameter matching it gives true.
        return !(queryRoomId != null && queryRoomId == cell.liveCell?.streamBean?.liveBean?.roomId.toString()
                || queryUserId != null && queryUserId == cell.liveCell?.streamBean?.liveBean?.decodeOwnerId)
    }
}

/**
 * Albums, episodes, images, short and small videos, users and live cells have image groups; other
 * types and a null cell give null.
 */
fun getImageGroup(cell: LVideoCell?): List<CoverListBean>? {
    when (cell?.cell_type) {
        1 -> {
            return cell.album?.image_group
        }
        2 -> {
            return cell.episode?.image_group
        }
        3, 27 -> {
            return cell.image_cell?.imageGroup
        }
        4 -> {
            return cell.shortVideoCell?.imageGroup
        }
        29 -> {
            return cell.smallVideoCell?.imageGroup
        }
        10 -> {
            return cell.userCell?.imageGroup
        }
        33 -> {
            return cell.liveCell?.imageGroup
        }
    }

    return null
}

/**
 * Sends one show event per list entry in order; a null or empty list sends nothing, and
 * reportCellShow drops null cells and every cell when blockCells is null.
 */
fun reportCellShows(blockCells: BlockCells?, cellList: List<LVideoCell?>?) {
    if (cellList.isNullOrEmpty()) {
        return
    }

    for (cell in cellList) {
        // The category comes from the block each time and is "" when the block has none, so it is
        // never null here.
        val categoryName = blockCells?.block?.category ?: ""
        reportCellShow(categoryName, cell, blockCells)
    }
}

private fun reportCellShow(
    categoryName: String?,
    cell: LVideoCell?,
    blockCells: BlockCells?,
) {
    if (cell == null || blockCells == null) return
    // Show, focus and click events share this payload and differ only in the event name.
    val params = buildCategoryCellLog(categoryName, cell, blockCells)
    AppLogCompat.onEventV3("category_cell_video_show", params)
}

fun reportCellFocus(
    categoryName: String,
    cell: LVideoCell?,
    blockCells: BlockCells?,
) {
    if (cell == null || blockCells == null) return
    val params = buildCategoryCellLog(categoryName, cell, blockCells)
    AppLogCompat.onEventV3("category_cell_video_focus", params)
}

fun reportCellClick(
    categoryName: String,
    cell: LVideoCell?,
    blockCells: BlockCells?,
) {
    if (cell == null || blockCells == null) return
    val params = buildCategoryCellLog(categoryName, cell, blockCells)
    AppLogCompat.onEventV3("category_cell_video_click", params)
}

/**
 * Combines block config, cell getters and the parsed log_pb; a null log_pb string leaves every
 * log_pb field at its default, "" or "0" for is_following.
 */
private fun buildCategoryCellLog(
    categoryName: String?,
    cell: LVideoCell,
    blockCells: BlockCells,
): JSONObject {
    val logPbStr = getLogPb(cell)
    val logPb =
        if (logPbStr == null) null else GsonParseUtil.gson.fromJson(
            logPbStr,
            LogPbBean::class.java
        )
    // org.json drops a key whose value is null, so a null parent category name or group source is
    // left out of the payload instead of being sent as null.
    return JSONObject()
        .put("category_name", blockCells.block.config?.selectedBlockCategoryName ?: "")
        .put("parent_category_name", categoryName)
        .put("group_id", cell.getLogGroupId())
        .put("impr_id", logPb?.impr_id ?: "")
        .put("group_source", getGroupSource(cell))
        .put("author_id", logPb?.author_id ?: "")
        .put("is_following", logPb?.is_following ?: "0")
        .put("enter_from", "click_category")
        .put("impr_type", logPb?.impr_type ?: "")
        .put("block_id", logPb?.block_id ?: "")
        .put("block_style", logPb?.block_style ?: "")
        .put("block_title", logPb?.block_title ?: "")
        .put("block_name", logPb?.block_name ?: "")
        .put("block_rank", blockCells.block.offset)
        .put("rank_in_block", cell.rankInBlock)
        .put("block_channel_id", blockCells.block.config?.selectedBlockCategoryId ?: "")
        .put("room_id", cell.liveCell?.streamBean?.liveBean?.roomId?.toString() ?: "")
}

/**
 * Unmapped category types give "". getStatText relies on that to drop its separator.
 */
fun getCategoryName(categoryType: Int): String {
    // Only the listed codes have names; gaps in the codes, such as 8 to 12, fall to else.
    when (categoryType) {
        1 -> return "电影"
        2 -> return "电视剧"
        3 -> return "动漫"
        4 -> return "综艺"
        5 -> return "纪录片"
        6 -> return "短片"
        7 -> return "微电影"
        13 -> return "儿童"
        14 -> return "游戏"
        15 -> return "新闻"
        16 -> return "体育"
        17 -> return "音乐"
        21 -> return "戏曲"
        else -> return ""
    }
}
}
