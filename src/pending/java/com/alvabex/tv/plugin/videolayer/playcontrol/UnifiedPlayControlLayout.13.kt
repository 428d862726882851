package com.alvabex.tv.plugin.videolayer.playcontrol

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.digg.InteractExpUtil
import com.alvabex.tv.plugin.library.common.utility.MathUtils
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.player.playback.PlaybackSpeedManager
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.FamiliarEventSender
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.stream.StreamChecker
import com.alvabex.tv.plugin.teenager.protocol.TeenagerDialogController
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayControlViewHolder
import com.alvabex.tv.plugin.videolayer.playcontrol.helper.SpeedListViewHelper
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.FocusedTextView
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import com.ss.ttvideoengine.model.VideoInfo

class UnifiedPlayControlLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), WeakHandler.IHandler,
    LongVideoCallback, PlayControlView {


    companion object {
    }

    private var helper: SpeedListViewHelper? = null
    private var btnAuthorPage: CommonButton? = null
    private var listener: PlayControlListAdapter? = null
    private var videoLayer: BaseVideoLayer? = null

    private var streamBean: StreamBean? = null
    private var blockRecommendList: Boolean = false
    private var blockFlag: Boolean = false

    private var coverImage: ImageView? = null
    private var contentView: View? = null
    private var halfBgView: View? = null
    private var contentView2: View? = null
    private lateinit var recyclerView: CommonRecyclerView
    private var functionHeaderView: View? = null
    private lateinit var focusedTitle: FocusedTextView
    private var totalTimeText: TextView? = null
    private var functionContainer: LinearLayout? = null
    private lateinit var btnDigg: LottieCommonButton
    private lateinit var btnFav: LottieCommonButton
    private lateinit var btnDisLike: CommonButton
    private var btnIncentiveFree: CommonButton? = null
    private lateinit var btnDDC: CommonButton

    private var items: MutableList<PlayControlState> = mutableListOf()
    private var moreRecommendItem = PlayControlState()
    private var authorItem = PlayControlState()
    private var guessLikeItem = PlayControlState()

    private var clarityItem = PlayControlState()

    private var speedItem = PlayControlState()
    private var aspectRatioItem = PlayControlState()
    private var skipHeadTailItem = PlayControlState()
    private var moreItem = PlayControlState()
    private var authorState = PlayControlState()
    private var categoryItem = PlayControlState()
    private var episodeItem = PlayControlState()

    private val authorService = PluginServiceLocator.obtainService(AuthorService::class.java)
    private val actionService2: StreamActionService = PluginServiceLocator.obtainService(ActionComponents::class.java).streamActionService
    private val commandHelper: FamiliarEventSender = PluginServiceLocator.obtainService(ActionComponents::class.java).familiarEventSender
    private val configService = PluginServiceLocator.obtainService(StreamChecker::class.java)
    private val teenagerService: TeenagerDialogController = PluginServiceLocator.obtainService(TeenagerService::class.java).dialogController


    private var isGuessLikeEnabled: Boolean = false

    private fun updateActionButtons() {
        // The fullscreen state is the inverse of blockFlag.
        val enabled = !blockFlag
        setFullscreen(enabled)
        // When banDigg is 1 the digg button is hidden and no digg show event is reported. A null
        // streamBean takes the visible branch.
        if (streamBean?.banDigg == 1) {
            UIUtils.setViewVisibility(btnDigg, View.GONE)
        } else {
            UIUtils.setViewVisibility(btnDigg, View.VISIBLE)
            // The count is shown only when it is nonzero and watch counts are not hidden.
            // Otherwise the text reflects the digg state.
            if (actionService2.getDiggCount(streamBean) == 0L || WatchLimitChecker.shouldHideWatchCount()) {
                btnDigg.setDescString(InteractExpUtil.getDiggStateText(actionService2.isDiggStatus(streamBean)))
            } else {
                btnDigg.setDescString(MathUtils.getCountString(actionService2.getDiggCount(streamBean)))
            }
            btnDigg.setActivated(actionService2.isDiggStatus(streamBean))
            if (btnDigg.isActivated) {
                PlayControlReporter.reportInteractionShow("unlike")
            } else {
                PlayControlReporter.reportInteractionShow("like")
            }
        }
        // The full-version button needs homo_lvideo_info and is hidden when already in the full
        // version.
        if (streamBean?.homo_lvideo_info != null && !isFullVersion()) {
            UIUtils.setViewVisibility(btnDDC, View.VISIBLE)
            PlayControlReporter.reportInteractionShow("full_version")
        } else {
            UIUtils.setViewVisibility(btnDDC, View.GONE)
        }
        if (shouldShowDislike()) {
            UIUtils.setViewVisibility(btnDisLike, View.VISIBLE)
            PlayControlReporter.reportInteractionShow("dislike")
        } else {
            UIUtils.setViewVisibility(btnDisLike, View.GONE)
        }
        btnFav.setActivated(actionService2.isCollected(streamBean))
        // The label follows the activated state that was just set from the collected status.
        btnFav.setDescString(if (btnFav.isActivated) "已收藏" else "收藏")
        if (btnFav.isActivated) {
            PlayControlReporter.reportInteractionShow("unfavorite")
        } else {
            PlayControlReporter.reportInteractionShow("favorite")
        }
        // The title is limited to 430dp and two lines before its text is set.
        focusedTitle.setMaxWidth(VUIUtils.dp2px(430.0f))
        focusedTitle.setMaxLines(2)
        UIUtils.setTxtAndAdjustVisible(focusedTitle, buildTitleText(streamBean))
    }

    // Dislike is offered in the regular TV feed channels, or on author pages when the author service allows it.
    private fun shouldShowDislike(): Boolean {
        // Only categories starting with "xg_tv" and not with "xg_tv_custom" or "xg_tv_hot" reach
        // the feed rule. The feed rule also needs the item to be outside the long stream, personal
        // recommend on, the author tab hidden and the item not from the feed DDC. Every other case
        // falls through to the author-page rule.
        val category = streamBean?.businessModel?.category_name
        if (category?.startsWith("xg_tv") == true) {
            val category = streamBean?.businessModel?.category_name
            if (category?.startsWith("xg_tv_custom") == false) {
                val category = streamBean?.businessModel?.category_name
                if (category?.startsWith("xg_tv_hot") == false) {
                    if (streamBean?.businessModel?.isInLongStream == false && PersonalRecommendManager.isPersonalRecommend() && !isAuthorTabShown() && streamBean?.businessModel?.fromFeedDdc == false) {
                        return true
                    }
                }
            }
        }
        // A null streamBean or businessModel makes is_author_page non-true, so dislike stays
        // hidden.
        if (!authorService.isEnabled || streamBean?.businessModel?.is_author_page != true) {
            return false
        }
        return true
    }

    /**
     * The same PlayControlState instance is reused and added to items before its fields are set.
     * Because the list holds a reference, the later writes still show in the list. A null str
     * becomes an empty tab name.
     */
    private fun addCollectionItem(str: String?) {
        items.add(categoryItem)
        categoryItem.type = 14
        categoryItem.tabName = str ?: ""
    }

    private fun addSectionItem(str: String?) {
        items.add(authorState)
        authorState.type = 13
        authorState.tabName = str ?: ""
    }

    /**
     * Only tabName is set here; type keeps whatever value episodeItem already had.
     */
    private fun addTagItem(str: String?) {
        items.add(episodeItem)
        episodeItem.tabName = str ?: ""
    }

    private fun addMoreRecommendItem(str: String?) {
        if (ChannelUtils.isHebei()) {
            return
        }
        // A false blockRecommendList always passes. A true one passes only when str is not "更多推荐"
        // and either personal recommend is on or str is not "更多精彩".
        if (!blockRecommendList || ((!(str == "更多推荐")) && ((PersonalRecommendManager.isPersonalRecommend()) || (!(str == "更多精彩"))))) {
            // The item is also skipped in the "author" category when moreRecommendItem has no
            // videos, and in the "xg_tv_smallvideo_immersive" category.
            if (!(streamBean?.businessModel?.category_name == "author" && moreRecommendItem.videoList.isEmpty()) && "xg_tv_smallvideo_immersive" != streamBean?.businessModel?.category_name) {
                items.add(moreRecommendItem)
                moreRecommendItem.type = 11
                moreRecommendItem.tabName = str ?: ""
                return
            }
        }
    }

    private fun addAuthorItem() {
        if (ChannelUtils.isHebei()) {
            return
        }
        // Each guard returns before anything is added. Hot content is excluded unless it is
        // hot-related data, the "xg_tv_hot" category is excluded, and so are products when the
        // author service is enabled.
        if (streamBean?.hot_info != null && streamBean?.isHotRelatedData != true) {
            return
        }
        if ("xg_tv_hot" == streamBean?.businessModel?.category_name) {
            return
        }
        if (authorService.isEnabled && streamBean?.productInfo != null) {
            return
        }
        items.add(authorItem)
        authorItem.type = 12
        // The tab name is a fixed text when the author tab is shown. Otherwise it comes from
        // settings, and which setting depends on whether the author service is enabled.
        authorItem.tabName = if (isAuthorTabShown()) "作者更多视频" else (if (authorService.isEnabled) PluginSettings.inst().mAuthorPageEntranceText.get() as String else PluginSettings.inst().mPlayControlAuthorTabName.get() as String)
    }

    private fun addGuessLikeItem() {
        if (isGuessLikeEnabled) {
            items.add(guessLikeItem)
            guessLikeItem.type = 17
            if (PersonalRecommendManager.isPersonalRecommend()) {
                guessLikeItem.tabName = "猜你喜欢"
            } else {
                guessLikeItem.tabName = "更多精彩"
            }
        }
    }

    private fun addClarityItem() {
        if (ChannelUtils.isHebei() || isSpecialMode()) {
            return
        }
        // Without a video layer the inquirer is null and the clarity item is not added.
        val videoStateInquirer = videoLayer?.getVideoStateInquirer()
        if (!hasSupportedResolution(videoStateInquirer?.getVideoInfos())) {
            return
        }
        items.add(clarityItem)
        clarityItem.type = 15
        clarityItem.tabName = "清晰度"
        clarityItem.stateInquirer = videoLayer?.getVideoStateInquirer()
    }

    private fun hasSupportedResolution(videoInfos: SparseArray<VideoInfo>?): Boolean {
        if (videoInfos != null && videoInfos.size() > 0) {
            // The scan runs from the last entry backwards and stops at the first VideoInfo whose
            // resolution is in the supported set. A null or empty array, or one with only null or
            // unsupported entries, returns false.
            for (i in videoInfos.size() - 1 downTo 0) {
                val info = videoInfos.valueAt(i)
                if (info != null && ResolutionUtils.getSupportedResolutions().contains(info.getResolution())) {
                    return true
                }
            }
        }
        return false
    }

    fun refreshClarityItem() {
        // Header rows come before the items in the adapter, so the header count is added to turn
        // an index in items into an adapter position.
        val position = items.indexOf(clarityItem) + (listener?.getHeadersCount() ?: 0)
        val holder = recyclerView.findViewHolderForAdapterPosition(position)
        if (holder is PlayControlViewHolder) {
            // If clarityItem is not in items, indexOf gives -1 and the position can land on a
            // header or another row. Checking the holder's type means only a clarity row is
            // rebound.
            if (holder.getItemType() == 15) {
                holder.bindState(clarityItem)
            }
        }
    }

    private fun addSpeedItem() {
        if (!isSpeedSupported()) {
            return
        }
        items.add(speedItem)
        speedItem.type = 16
        speedItem.tabName = "倍速"
        speedItem.stateInquirer = videoLayer?.getVideoStateInquirer()
    }

    /**
     * This is true when the list and current support disagree: a speed row is present but speed is
     * no longer supported, or speed is supported but no row was added.
     */
    private fun needsSpeedRefresh(): Boolean {
        if (items.contains(speedItem)) {
            return !isSpeedSupported()
        }
        return isSpeedSupported()
    }

    override fun resumePlayback() {
        val speedHelper = helper
        // Nothing happens unless the helper's speed differs from the global track speed. The
        // player's playback params are updated first, then the helper, so both end on the global
        // speed. A null helper or null params skips that part.
        if (speedHelper != null && speedHelper.getCurSpeed() != PlaybackSpeedManager.getGlobalTrackSpeed()) {
            val playBackParams = simpleMediaView?.getPlayBackParams()
            if (playBackParams != null) {
                playBackParams.setSpeed(PlaybackSpeedManager.getGlobalTrackSpeed())
            }
            speedHelper.updateSpeed(PlaybackSpeedManager.getGlobalTrackSpeed())
        }
    }

    private fun addAspectRatioItem() {
        if (!isAspectRatioSupported()) {
            return
        }
        items.add(aspectRatioItem)
        aspectRatioItem.type = 21
        aspectRatioItem.tabName = "画面比例"
    }

    private fun addSkipHeadTailItem() {
        if (!hasOpeningEnding()) {
            return
        }
        items.add(skipHeadTailItem)
        skipHeadTailItem.type = 22
        skipHeadTailItem.tabName = "跳过片头片尾"
    }

    private fun addMoreItem() {
        items.add(moreItem)
        moreItem.type = 23
        moreItem.tabName = "更多"
    }

}
