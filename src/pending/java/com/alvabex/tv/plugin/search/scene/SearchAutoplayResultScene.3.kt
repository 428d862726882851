package com.alvabex.tv.plugin.search.scene

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.scene.group.x30_f
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamActionBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.ui.digg.InteractExpUtil
import com.alvabex.tv.plugin.library.common.utility.MathUtils
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.presentation.adapter.AutoplaySearchResultAdapter
import com.alvabex.tv.plugin.search.presentation.adapter.SearchTabAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultPresenter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.search.presentation.view.VideoEpisodeViewPickerView
import com.alvabex.tv.plugin.search.util.SearchPerformanceManager
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.vmmapping.ChangeObserver
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.util.concurrent.ConcurrentHashMap

class SearchAutoplayResultScene : x30_f(), SearchResultView, SearchSceneListener {
    private lateinit var mSearchResultTitle: TextView
    private lateinit var mRootView: TvKeyEventRelativeLayout
    private lateinit var contentView: View
    private lateinit var contentLayout: LinearLayout
    private lateinit var mTabRecyclerView: CommonRecyclerView
    private lateinit var mResultRecyclerView: CommonRecyclerView
    private lateinit var mTopCover: View
    private lateinit var mBottomCover: View
    private lateinit var hintView: TextView
    private lateinit var tipView: TextView
    private lateinit var mLoadingView: LottieAnimationView
    private lateinit var mNoSearchResult: EmptyView
    private lateinit var buttonLayout: LinearLayout
    private lateinit var subtitleView: TextView
    private var descView: TextView? = null
    private lateinit var mTabAdapter: SearchTabAdapter
    private lateinit var mResultAdapter: AutoplaySearchResultAdapter
    private var featureContainer: FrameLayout? = null
    private var shadowLayout: ShadowRelativeLayout? = null
    private var coverImage: AsyncImageView? = null
    private var coverImage3: ImageView? = null
    private lateinit var episodePickerView: VideoEpisodeViewPickerView
    private var mediaView: SimpleMediaView? = null
    private var coverImage2: AsyncImageView? = null
    private var buyButton: LottieCommonButton? = null
    private var diggButton: LottieCommonButton? = null
    private var fullScreenButton: LottieCommonButton? = null
    private var buyVipButton: LottieCommonButton? = null
    private var actionButton: LottieCommonButton? = null
    private var defaultSelectComplete = false

    private var currentResultItem: ResultItem? = null

    private var longVideoInfo: LongVideoInfoResponse? = null
    private var album: Album? = null
    private var episode: Episode? = null
    private var block: Block? = null
    private var blockItems: List<BlockCells>? = null
    /**
     * Starts as an empty list rather than null, so reads before the first load see no streams.
     */
    private var streamList: List<StreamBean> = ArrayList()
    private var currentStream: StreamBean? = null
    private var selectedStream: StreamBean? = null
    /**
     * -1 means no item is current; valid adapter positions start at 0.
     */
    private var currentIndex = -1
    private var feedPlaybackListener: FeedPlaybackListener? = null
    private val defaultTabName = "btn_fullscreen"
    override var defaultTabName2 = "guess_you_want"
    override var curTab = "sug"
    private val tabInfoMap = HashMap<String, SearchResultScene.TabInfo>()
    private lateinit var gridLayoutManager: TvGridLayoutManager
    private var pendingIndex = false
    private var seekRetainPosition = 0
    private var isSearchDone = false
    private var focusRetryCount = 0
    private val itemLocation = IntArray(2)
    private val containerLocation = IntArray(2)
    private var anchorView: View? = null
    /**
     * -1 means no anchor position has been recorded yet.
     */
    private var anchorPosition = -1
    /**
     * These sizes are converted from dp to pixels once, at construction, using the density
     * VUIUtils reports at that time.
     */
    private val marginSmall = VUIUtils.dp2px(60.0f)
    private val widthCompact = VUIUtils.dp2px(235.0f)
    private val widthMedium = VUIUtils.dp2px(320.0f)
    private val compactLeftMargin = VUIUtils.dp2px(160.0f)
    private val wideLeftMargin = VUIUtils.dp2px(457.5f)
    private var startTime = 0L
    /**
     * The auto-play setting is read once, when the scene is constructed. A change made later is
     * not seen unless this field is reassigned.
     */
    private var isCloseAutoPlay = PlayerLocalDefaultSettings.isCloseAutoPlay()
    private var isAutoPlayStarted = false
    private var isPlayerPrepared = false
    private var isResultShown = false
    private val actionComponents: ActionComponents =
        PluginServiceLocator.getService(StreamActionService::class.java).getActionComponents()
    /**
     * LinkedHashSet keeps listeners in the order they were added and ignores a second add of the
     * same listener.
     */
    private var listeners: MutableSet<ResultListener> = LinkedHashSet()

    // Keeps the digg and collect buttons in sync with the latest action state.
    private var actionObserver: ChangeObserver<StreamActionBean> = object : ChangeObserver<StreamActionBean> {
        override fun onChanged(action: StreamActionBean) {
            // The button is refreshed only when its shown text differs from the new count, so a
            // change in user_digg alone, with the same count text, leaves the activation state as
            // it was.
            if (diggButton?.textView?.text != action.digg_count.toString()) {
                diggButton?.isActivated = action.user_digg == 1
                // With the new digg style the label depends only on whether the user has digged,
                // never on the count.
                if (WatchLimitChecker.isNewDiggStyle()) {
                    if (diggButton?.isActivated == true) {
                        diggButton?.setDescString(InteractExpUtil.getDiggStringStyle2())
                    } else {
                        diggButton?.setDescString(InteractExpUtil.getDiggStringStyle3())
                    }
                } else if (action.digg_count == 0L) {
                    diggButton?.setDescString(InteractExpUtil.getDiggStringStyle3())
                } else {
                    diggButton?.setDescString(MathUtils.getCountString(action.digg_count))
                }
            }
            val collected = action.user_repin == 1
            // The collect button is rewritten only when its activation differs from user_repin, so
            // repeated identical updates cost nothing.
            if (buyButton?.isActivated != collected) {
                val desc = if (collected) "已收藏" else "收藏"
                buyButton!!.isActivated = collected
                buyButton!!.setDescString(desc)
            }
        }
    }

    private val collectKey = "btn_collection"
    private val diggKey = "btn_digg"
    private val downloadKey = "btn_buy_vip"
    private val moreKey = "btn_buy_single"

    // Action buttons keyed by their button name.
    private val btnMap by lazy {
        mapOf(
            getShareKey() to fullScreenButton,
            getCollectKey() to buyButton,
            getDiggKey() to diggButton,
            getDownloadKey() to buyVipButton,
            getMoreKey() to actionButton
        )
    }

    lateinit var mParentScene: ISearchScene
    lateinit var mPresenter: SearchResultPresenter
    private val searchTabNames: MutableList<String> = mutableListOf()
    /**
     * ConcurrentHashMap rejects null keys and values, so a tab with no streams must be stored as
     * an empty list, not null.
     */
    private val streamCache: ConcurrentHashMap<String, List<StreamBean>> = ConcurrentHashMap()
    /**
     * The same null rule applies here: record "no more" as false rather than leaving out a null.
     */
    private val tabHasMore: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()
    private var resultItems: List<ResultItem>? = null
    /**
     * Starts empty until a search supplies a keyword.
     */
    private var keyword: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return a(inflater, container, savedInstanceState)
    }

    fun getCurrentTab(): String {
        // Reading this before mResultAdapter is assigned throws
        // UninitializedPropertyAccessException.
        return mResultAdapter.tabName
    }

    fun getAnchorView() = anchorView

    fun getAnchorPosition() = anchorPosition

    fun getMarginSmall() = marginSmall

    fun getWidthCompact() = widthCompact

    fun getWidthMedium() = widthMedium

    fun getCompactLeftMargin() = compactLeftMargin

    fun getWideLeftMargin() = wideLeftMargin

    private fun markRenderAndFinish() {
        createSearchRequest().markRenderStart()
        // Posting to the view's queue delays the finish mark until the current main-thread
        // message, including the pending layout, has run. That lets the render span cover the
        // first drawn result instead of only the setup code.
        mNoSearchResult.post {
            SearchPerformanceManager.finishPerformance(createSearchRequest())
        }
    }
}
