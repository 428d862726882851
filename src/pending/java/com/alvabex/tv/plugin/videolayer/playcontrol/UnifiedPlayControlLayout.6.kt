package com.alvabex.tv.plugin.videolayer.playcontrol

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlShowType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.common.business.videolayer.util.SizeHolder
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.teenager.protocol.TeenagerDialogController
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayListAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.RecommendAdapter
import com.alvabex.tv.plugin.videolayer.playcontrol.helper.SpeedListViewHelper
import com.alvabex.tv.plugin.videolayer.playcontrol.model.PlayControlState
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import java.util.ArrayList

class UnifiedPlayControlLayout(context: Context?) : FrameLayout(context!!), WeakHandler.IHandler,
    LongVideoCallback, PlayControlView {

    companion object {
        private const val TAG = "PlayControlLayout"
    }

    private var btnHotTopic: CommonButton? = null
    private lateinit var mBtnSearch: CommonButton
    private lateinit var contentView: View
    private lateinit var halfBgView: View
    private lateinit var contentView2: View
    private lateinit var mRecyclerView: CommonRecyclerView
    private lateinit var functionHeaderView: View
    private var layoutManager: TvLinearLayoutManager? = null
    private lateinit var coverImage: ImageView
    private lateinit var titleView: MiddleImageTextView
    private lateinit var mProgressBar: TvFullScreenProgressBar
    private lateinit var mFunctionContainer: LinearLayout
    private lateinit var mBtnAuthorPage: CommonButton
    private lateinit var btnDigg: LottieCommonButton
    private var btnIncentiveFree: CommonButton? = null
    private lateinit var btnDDC: CommonButton
    private lateinit var btnGoSet: CommonButton
    private lateinit var mBtnGoMore: CommonButton
    private lateinit var mBtnGoResolution: CommonButton

    private var playHelper: SpeedListViewHelper? = null
    private var listener: PlayControlListAdapter? = null
    private var controlEventHandler: PlayListAdapter? = null
    private var controlStateHandler: RecommendAdapter? = null
    private var categoryPlayList: PlayListAdapter? = null
    private var items: MutableList<PlayControlState> = ArrayList()
    private var guessLikeItem: PlayControlState = PlayControlState()
    private var clarityItem: PlayControlState = PlayControlState()
    private var recommendItem: PlayControlState = PlayControlState()
    private var aspectRatioItem: PlayControlState = PlayControlState()

    private var historyItem: PlayControlState = PlayControlState()
    private var categoryItem: PlayControlState = PlayControlState()
    private var episodeItem: PlayControlState =
        PlayControlState()
    private val authorService: AuthorService = PluginServiceLocator.obtainService(AuthorService::class.java)
    private val actionService2: StreamActionService =
        PluginServiceLocator.obtainService(ActionComponents::class.java).streamActionService
    private val teenagerService: TeenagerDialogController =
        PluginServiceLocator.obtainService(TeenagerService::class.java).dialogController
    private var searchEnabled: Boolean = false
    private val isMenuShowPlay: Boolean
    private var showType: PlayControlShowType? = null
    private var handler: WeakHandler
    private var isHotEnabled: Boolean = false
    private var isBillboardEnabled: Boolean = false
    private var lastStream: StreamBean? = null
    private var videoLayer: BaseVideoLayer? = null
    private var streamBean: StreamBean? = null
    private var focusView: View? = null
    private var hasTopAreaShown = false
    private var isPlayListEnabled = false
    private var authorPageVisible = false
    private var isMenuReset = false

    private fun isHotPageStream(bean: StreamBean?): Boolean {
        if (bean == null) {
            return false
        }
        // Secondary hot pages never count as the hot page, even if the category name matches.
        if (bean.businessModel.is_secondary_hotpage) {
            return false
        }
        val categoryName: String? = bean.businessModel.category_name
        return bean.isImmersivePagePlay()
                || "xg_tv_hotnews_inner" == categoryName
                || "xg_tv_hotnews" == categoryName
    }

    private fun bindSimpleMenu() {
        val bean = streamBean ?: return
        items.clear()
        val categoryName: String? = bean.businessModel.category_name
        val categoryType: Int = bean.businessModel.videoType

        when (categoryType) {
            // Types 1 and 3 share the same menu; ad streams get no items and return with the list
            // already cleared.
            1, 3 -> {
                if (isAdStream()) {
                    return
                }
                if (isPlayListVisible(bean)) {
                    if (categoryName?.startsWith("xg_tv_custom_") == true
                        || bean.page_id != 0L
                    ) {
                        addMoreRecommendItem("播放列表")
                    }
                    bindPlayItems(bean)
                    // 播放速度
                    addSpeedItem()
                    // 添加宽高比设置
                    addAspectRatioItem()
                    // 更多
                    addMoreItem()
                    return
                }
                // "follow" and "search" return early; other categories fall through to the shared
                // item list below, and unknown ones are logged first.
                when (categoryName) {
                    "follow" -> {
                        bindPlayItems(bean)
                        // 播放速度
                        addSpeedItem()
                        // 添加宽高比设置
                        addAspectRatioItem()
                        // 更多
                        addMoreItem()
                        return
                    }

                    "search" -> {
                        // Only searchPlayStream values 202 and 203 add the play list item in
                        // search.
                        if (bean.businessModel.searchPlayStream == 202 || bean.businessModel.searchPlayStream == 203) {
                            addMoreRecommendItem("播放列表")
                        }
                        bindPlayItems(bean)
                        // 播放速度
                        addSpeedItem()
                        // 添加宽高比设置
                        addAspectRatioItem()
                        // 更多
                        addMoreItem()
                        return
                    }
                    "video_history", "pgc", "favorite", "my_digg" ->
                    {
                    }
                    else -> {
                        Logger.e(
                            TAG,
                            "undefine category error:" + bean.businessModel.category_name
                        )
                    }
                }
                bindPlayItems(bean)
                // 播放速度
                addSpeedItem()
                // 添加宽高比设置
                addAspectRatioItem()
                // 更多
                addMoreItem()
            }
            // Type 2 is the collection menu; it always adds the episode tag and the skip head and
            // tail item, which types 1 and 3 never get.
            2 -> {
                addTagItem("选集列表")

                // 清晰度设置
                if (isMenuShowPlay) {
                    bindPlayItems(bean)
                } else {
                    addClarityItem()
                }
                // 播放速度
                addSpeedItem()
                // 添加宽高比设置
                addAspectRatioItem()
                addSkipHeadTailItem()
                // 更多
                addMoreItem()
            }
            else -> {}
        }
    }

    /**
     * With the menu play option on, clarity is added only when the stream is not liked; otherwise
     * only for video streams.
     */
    private fun bindPlayItems(bean: StreamBean) {
        if (isMenuShowPlay) {
            if (!actionService2.isStreamLiked(bean)) {
                addClarityItem()
            }
        } else if (StreamTypeUtils.isVideo(bean)) {
            addClarityItem()
        }
    }

    override fun setInfo(streamBean: StreamBean?) {
        if (streamBean == null) return
        this.streamBean = streamBean
        updateButtonStates(this.streamBean)
        categoryPlayList?.selectVideo(this.streamBean?.video_id)
        var needRefresh: Boolean = true
        val stream = this.streamBean
        if (stream != null) {
            // The menu is rebuilt for any paged stream, for a stream that differs from the last
            // one, or when the speed item needs refreshing; setting the same non-paged stream
            // again only updates button states and the play list selection.
            needRefresh =
                stream.page_id != 0L || lastStream != this.streamBean || needsSpeedRefresh()
        }
        if (!needRefresh) {
            return
        }
        PlayControlReporter.setCurrentStream(this.streamBean)

        // While the teenager dialog is showing, the reduced menu is used, which has no author, hot
        // or billboard items.
        if (teenagerService.isShowing) {
            bindSimpleMenu()
        } else {
            bindFullMenu()
        }
        listener?.setStreamBean(this.streamBean)
        listener?.replaceItems(items)
        updateMaxProgress()
        resetSpeedOnAlbumChange()
        this.isMenuReset = false
        bindCurrentStreamData()
    }

    override fun resetState() {
        // release shows the menu first; the show type is then switched to CONTROL after that work
        // is done.
        release()
        showType = PlayControlShowType.CONTROL
    }

    /**
     * Resets the menu state and shows the layout with a 200 ms fade-in, then notifies the video
     * layer with events 10009 and 10132.
     */
    override fun release() {
        showType = PlayControlShowType.MENU
        isFocusable = true
        descendantFocusability
        mRecyclerView.descendantFocusability = FOCUS_AFTER_DESCENDANTS

        mProgressBar.requestFocus()

        getResolutionStr()?.let { str ->
            mBtnGoResolution.setDescString(str)
        }

        refreshPlayControls()
        refreshSections()
        if (!isAdStream()) {
            bindListeners()
            reportButtonShown()
        }

        // The 50 ms delay lets the visibility and menu changes above take effect before focus is
        // moved back to the progress bar and the layout manager records the current focus
        // position.
        postDelayed({
            toggleVisibility(!isVisible())
            refreshFocusState()
            mProgressBar.doIndicatorAnim()
            mProgressBar.requestFocus()
            val manager = layoutManager
            if (manager != null) {
                manager.initPreFocusPos(mRecyclerView.currentFocusPosition)
            }
        }, 50)
        videoLayer?.notifyEvent(CommonLayerEvent(10009))
        // 保存焦点信息
        if (visibility == VISIBLE) {
            return
        }
        if (context is Activity) {
            // The first saved focus view is kept, so reopening never overwrites the view that had
            // focus before the layout was first shown.
            if (focusView == null) {
                focusView = (context as Activity).currentFocus
            }
        }
        // Any pending message 0 is removed before sending a new one, so the 10 second timer
        // restarts from this call rather than running twice.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, 10000)
        VideoContext.getVideoContext(this.context)?.setFocusModeState(true)
        alpha = 0f
        val animator = animate().alpha(1f)
        animator.duration = 200
        UIUtils.setViewVisibility(
            this,
            VISIBLE
        )

        videoLayer?.notifyEvent(CommonLayerEvent(10132))

        SizeHolder.postSize(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal, 0)
    }

    private fun bindFullMenu() {
        val stream = streamBean ?: return
        items.clear()

        stream.hot_info?.hot_type
        // The rank item needs hot info, a hot related or secondary hot page stream, the hot
        // switch, and more than one video in the category item.
        val showRankItem: Boolean = (stream.hot_info != null && (stream.isHotRelatedData()
                || stream.businessModel.is_secondary_hotpage)
                && isHotEnabled
                && categoryItem.videoList.size > 1)
        // 热点打标签
        if (showRankItem) {
            // Hot types 1 and -1 show billboard name, "TOP", rank and hot name; other types show
            // the type text and hot name. A null part is printed as "null" by string
            // concatenation.
            addCollectionItem(if (1 == stream.hot_info?.hot_type
                || -1 == stream.hot_info?.hot_type
            ) {
                (stream.hot_info?.billboard_name + "TOP" + stream.hot_info?.rank + ": "
                        + stream.hot_info?.hot_name)
            } else {
                (stream.hot_info?.hotTypeStr + ": " + stream.hot_info?.hot_name)
            })
        }
        // 榜单信息
        val isBillboard: Boolean = (!TextUtils.isEmpty(stream.hot_info?.billboard_name) ||
                !TextUtils.isEmpty(stream.video_hot_info?.billboard_name))
                && (stream.hot_info?.hot_type ?: -1) <= 1
                && (stream.video_hot_info?.hot_type ?: -1) <= 1
                && isHotPageStream(stream)
        if (stream.hot_info != null && isBillboardEnabled && isBillboard) {
            var billboardName = stream.hot_info?.billboard_name
            // The billboard name falls back to video_hot_info only when hot_info has no name;
            // hot_info itself must be non-null to reach this point.
            if (billboardName == null) {
                billboardName = stream.video_hot_info?.billboard_name
            }
            addSectionItem(billboardName)
        }
        // 播放类型
        val categoryName: String? = stream.businessModel.category_name
        val categoryType: Int = stream.businessModel.videoType

        when (categoryType) {
            1, 3 -> {
                // 广告视频不添加菜单项
                if (isAdStream()) {
                    return
                }
                // 对于需要添加更多推荐的情况进行收口，统一处理
                if (isPlayListVisible(stream)) {
                    // The label is "播放列表" for custom categories or paged streams, otherwise "更多推荐"
                    // with personal recommendation on and "更多精彩" with it off.
                    var moreStr: String = "更多推荐"
                    if (categoryName?.startsWith("xg_tv_custom_") == true
                        || stream.page_id != 0L
                    ) {
                        moreStr = "播放列表"
                    } else if (!PersonalRecommendManager.isPersonalRecommend()) {
                        moreStr = "更多精彩"
                    }
                    // For streams without a page_id the author item comes before the recommend
                    // item; for paged streams the play list comes first.
                    if (streamBean?.page_id == 0L) {
                        addAuthorItem()
                        addMoreRecommendItem(moreStr)
                    } else {
                        addMoreRecommendItem(moreStr)
                        addAuthorItem()
                    }
                    bindPlayItems(stream)
                    // 播放速度
                    addSpeedItem()
                    // 添加宽高比设置
                    addAspectRatioItem()
                    // 更多
                    addMoreItem()
                    return
                }
                when (categoryName) {
                    "follow" -> {
                        bindPlayItems(stream)
                        // 播放速度
                        addSpeedItem()
                        // 添加宽高比设置
                        addAspectRatioItem()
                        // 更多
                        addMoreItem()
                        return
                    }

                    "search" -> {
                        if (stream.businessModel.searchPlayStream == 202 || stream.businessModel.searchPlayStream == 203) {
                            addMoreRecommendItem("播放列表")
                        }
                        // 作者页
                        addAuthorItem()
                        bindPlayItems(stream)
                        // 播放速度
                        addSpeedItem()
                        // 添加宽高比设置
                        addAspectRatioItem()
                        // 更多
                        addMoreItem()
                        return
                    }

                    "video_history", "pgc", "favorite", "my_digg" ->
                    {
                    }

                    else ->
                        Logger.e(
                            TAG,
                            "undefine category error:" + stream.businessModel.category_name
                        )
                }
                // 作者页
                addAuthorItem()
                bindPlayItems(stream)
                // 播放速度
                addSpeedItem()
                // 添加宽高比设置
                addAspectRatioItem()
                // 更多
                addMoreItem()
            }
            // 合集
            2 -> {
                // Radical incentive collections skip the episode list and any recommend or guess
                // like item.
                if (!stream.businessModel.isRadicalIncentive) {
                    // 选集列表
                    addTagItem("选集列表")
                    if (stream.isImmersivePagePlay()) {
                        if (PersonalRecommendManager.isPersonalRecommend()) {
                            addMoreRecommendItem("更多推荐")
                        } else {
                            addMoreRecommendItem("更多精彩")
                        }
                    } else if (stream.page_id != 0L) {
                        // The play list is prepared before its menu item is added so the item has
                        // data behind it.
                        preparePlayList()
                        addMoreRecommendItem("播放列表")
                    } else if (!StreamTypeUtils.isSpecialAlbum(stream)) {
                        addGuessLikeItem()
                    }
                }

                // 清晰度设置
                if (isMenuShowPlay) {
                    bindPlayItems(stream)
                } else {
                    addClarityItem()
                }
                // 播放速度
                addSpeedItem()
                // 添加宽高比设置
                addAspectRatioItem()
                addSkipHeadTailItem()
                // 更多
                addMoreItem()
            }
            else -> {}
        }
    }

    private fun updateButtonVisibility() {
        if (authorPageVisible && !isAdStream()) {
            ViewShakeHelper.setDirectionalKeyListener(btnHotTopic, true, false, true, false)
            ViewShakeHelper.setDirectionalKeyListener(mBtnSearch, true, false, false, false)
        } else if (searchEnabled && !isAdStream() && !authorPageVisible) {
            ViewShakeHelper.setDirectionalKeyListener(mBtnSearch, true, false, true, true)
        }

        // The last child of the function container is left out of both loops, so its key listener
        // is neither cleared nor reassigned here; the range runs from 0 to childCount - 2, and is
        // empty when the container holds one child or none.
        val n: Int = mFunctionContainer.childCount - 1
        for (i in 0..n - 1) {
            val button: View = mFunctionContainer.getChildAt(i)
            ViewShakeHelper.clearKeyListener(button)
        }
        val count: Int = mFunctionContainer.childCount - 1
        // Only the first visible child gets the directional listener, so the leftmost shown button
        // handles that edge; hidden buttons are skipped and the loop stops at the first match.
        for (i in 0..count - 1) {
            val child: View = mFunctionContainer.getChildAt(i)
            if (child.visibility == View.VISIBLE) {
                ViewShakeHelper.setDirectionalKeyListener(child, false, false, true, false)
                break
            }
        }

        if (authorService.isEnabled) {
            ViewShakeHelper.setDirectionalKeyListener(mBtnAuthorPage, true, false, true, false)
        }


        ViewShakeHelper.setDirectionalKeyListener(mBtnGoMore, false, false, false, true)
    }

    private fun isPlayListVisible(bean: StreamBean?): Boolean {
        bean ?: return false
        val model = bean.businessModel ?: return false
        val categoryName = model.category_name ?: return false

        // 采用括号明确优先级
        return (StreamTypeUtils.isNormalTvCategory(bean)
                || "exit_popup" == categoryName)
                || !(streamBean?.page_id == 0L && "author" != categoryName)
    }

}
