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
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.search.presentation.adapter.AutoplaySearchResultAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.search.presentation.view.VideoEpisodeViewPickerView
import com.alvabex.tv.plugin.search.util.SearchKey
import com.alvabex.tv.plugin.search.util.SearchPerformance
import com.alvabex.tv.plugin.search.util.SearchPerformanceManager
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.util.concurrent.ConcurrentHashMap

class SearchAutoplayResultScene : x30_f(), SearchResultView, SearchSceneListener {
    private var emptyView: View? = null
    private var episodePickerView: VideoEpisodeViewPickerView? = null
    private var mContentLayout: LinearLayout? = null
    private var mHintView: TextView? = null
    private var mTipView: TextView? = null
    private var mMediaView: SimpleMediaView? = null
    lateinit var searchScene: SearchScene
    private lateinit var mRootView: TvKeyEventRelativeLayout
    private lateinit var mSearchResultTitle: TextView
    private lateinit var mSearchNoContent: EmptyView
    private lateinit var mLoadingView: LottieAnimationView

    private lateinit var mContentView: View
    private lateinit var mFooterLayout: View
    private var mPlayerContainer: FrameLayout? = null
    private var mShadowLayout: ShadowRelativeLayout? = null
    private var mButtonLayout: LinearLayout? = null
    private var mTipTextView: TextView? = null
    private var mSubtitleView: TextView? = null
    private var mBuyButton: LottieCommonButton? = null
    private var mDiggButton: LottieCommonButton? = null
    private var mFullScreenButton: LottieCommonButton? = null
    private var mBuyVipButton: LottieCommonButton? = null
    private var mActionButton: LottieCommonButton? = null
    private var mCoverImg: AsyncImageView? = null
    private var mPlayButton: ImageView? = null
    private var mCoverAdImg: AsyncImageView? = null
    private lateinit var mResultAdapter: AutoplaySearchResultAdapter
    private var currentStream: StreamBean? = null
    private var nextStream: StreamBean? = null

    /**
     * Concurrent map so stream lists can be cached and read from more than one thread without
     * extra locking.
     */
    private val streamCache = ConcurrentHashMap<String, List<StreamBean>>()

    /**
     * Builds the lookup key from the adapter's current tab and the suggest words, so
     * mResultAdapter must already be initialized before this runs.
     */
    private fun createSearchRequest(): SearchPerformance {
        val tabName = mResultAdapter.getTabName()
        val suggestWords = getSuggestWords()
        return SearchPerformanceManager.findPerformance(SearchKey().also {
            it.query = suggestWords
            it.scene = tabName
        })
    }

    override fun a(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): ViewGroup {
        // Inflated with attachToRoot false, so the parent scene attaches the view itself. The root
        // layout must be a TvKeyEventRelativeLayout or the cast throws; mRootView is set here so
        // initViews can look up children from it.
        return (inflater.inflate(R.layout.autoplay_result_scene, container, false)!! as TvKeyEventRelativeLayout).also {
            mRootView = it
        }
    }

    /**
     * Order matters: initViews assigns the lateinit views and searchScene before listeners are
     * attached and parent data is observed, so neither step can touch an unset field.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
        observeParentData()
    }

    /**
     * A set, so adding the same callback twice registers it once; callbacks are never removed
     * here.
     */
    private var listeners: MutableSet<AutoplayCallback> = mutableSetOf()
    fun addVideoChangeObserver(videoChangeObserver: AutoplayCallback) {
        listeners.add(videoChangeObserver)
    }

    private fun initViews() {
        (parentScene as? SearchScene)?.also {
            searchScene = it
        }

        mSearchResultTitle = mRootView.findViewById(R.id.search_result_title)
        mSearchNoContent = mRootView.findViewById(R.id.search_no_content)
        mLoadingView = mRootView.findViewById(R.id.result_loading)
        mContentView = mRootView.findViewById(R.id.top_cover)
        mFooterLayout = mRootView.findViewById(R.id.bottom_cover)
        mPlayerContainer = mRootView.findViewById(R.id.video_layout)
        mShadowLayout = mRootView.findViewById(R.id.player_layout)
        mShadowLayout?.setShowShadow(true)
        // These lookups go through the scene's view rather than mRootView; both refer to the
        // inflated root created in a().
        mButtonLayout = view.findViewById(R.id.video_info)
        mTipTextView = view.findViewById(R.id.video_title)
        // Bolds the title through its paint, which keeps the current typeface.
        mTipTextView?.paint?.isFakeBoldText = true
        mSubtitleView = view.findViewById(R.id.video_desc)
        emptyView = mRootView.findViewById(R.id.bottom_info)
        mDiggButton = mRootView.findViewById(R.id.btn_digg)
        mBuyButton = mRootView.findViewById(R.id.btn_collection)
        mFullScreenButton = mRootView.findViewById(R.id.btn_fullscreen)
        mActionButton = mRootView.findViewById(R.id.btn_buy_single)
        mBuyVipButton = mRootView.findViewById(R.id.btn_buy_vip)
        episodePickerView = mRootView.findViewById(R.id.video_episode_picker)
        mContentLayout = mRootView.findViewById(R.id.video_overlay)
        mHintView = mRootView.findViewById(R.id.video_overlay_title)
        mTipView = mRootView.findViewById(R.id.video_overlay_desc)
        // Sets the directional key listener on the digg button with only the second direction flag
        // enabled.
        ViewShakeHelper.setDirectionalKeyListener(mDiggButton, false, true, false, false)
        mDiggButton?.setAnimation(R.raw.lottie_digg)
        mDiggButton?.setShowShadow(true)
        mBuyButton?.setAnimation(R.raw.lottie_collection)
        mBuyButton?.setVisibility(View.VISIBLE)
        mBuyButton?.setShowShadow(true)
        mLoadingView.setAnimation(R.raw.lottie_loading)
        // The loading animation loops until it is hidden, so it stays visible for the whole wait.
        mLoadingView.loop(true)
        mMediaView = mRootView.findViewById(R.id.video_player)
        mCoverImg = mRootView.findViewById(R.id.cover_img)
        mPlayButton = mRootView.findViewById(R.id.play_btn)
        mCoverAdImg = mRootView.findViewById(R.id.channel_top_ad_cover)
        // Runs last, after every view field above is assigned, because the tab and result lists
        // depend on them.
        initTabList()
        initResultList()
    }
}
