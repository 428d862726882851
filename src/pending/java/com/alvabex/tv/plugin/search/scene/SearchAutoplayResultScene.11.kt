package com.alvabex.tv.plugin.search.scene

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.common.utility.UIUtils
import com.bytedance.scene.group.x30_f
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.presentation.adapter.AutoplaySearchResultAdapter
import com.alvabex.tv.plugin.search.presentation.adapter.SearchTabAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultPresenter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.search.presentation.view.VideoEpisodeViewPickerView
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView

/**
 *
 * 搜索-连播结果展示页面
 */
class SearchAutoplayResultScene() :x30_f(), SearchResultView, SearchSceneListener {

    private var currentIndex: Int = -1
    private var pageIndex = 0
    private var isHidden = false
    private var focusRetryCount = 0


    private val tabResultMap: HashMap<String, SearchResultScene.SearchTabResult> = HashMap()


    private lateinit var loadingView: LottieAnimationView
    private lateinit var emptyView2: EmptyView

    private val searchTabNames: MutableList<String> = ArrayList()
    private var defaultTabName2 = "guess_you_want"
    private var curTab = "sug"
    lateinit var presenter: SearchResultPresenter
    private var isResumed: Boolean = false
    private var emptyView: View? = null
    private lateinit var contentLayout: LinearLayout
    private lateinit var tabAdapter: SearchTabAdapter
    private lateinit var resultAdapter: AutoplaySearchResultAdapter
    private lateinit var hintView: TextView


    lateinit var parentScene: SearchScene
    private lateinit var feedController: FeedPlaybackListener

    private lateinit var keyEventLayout: TvKeyEventRelativeLayout
    private lateinit var tabRecyclerView: CommonRecyclerView
    private lateinit var resultRecyclerView: CommonRecyclerView
    private lateinit var episodePickerView: VideoEpisodeViewPickerView
    private lateinit var tipView: TextView
    private lateinit var titleView: TextView
    private var scrollLocked = false

    private val locationOnScreen: IntArray = IntArray(2)
    private val compactLeftMargin = VUIUtils.dp2px(160f)
    private val wideLeftMargin = VUIUtils.dp2px(457.5f)
    fun scrollToResult(position: Int, needCenter: Boolean) {
        // Retries stop after more than 10 attempts in a row. A run that never finds the view
        // leaves the count above 10, so later calls return at once until a successful lookup
        // resets it to 0.
        if (focusRetryCount > 10) return
        // Deferred with post so the lookup runs after any pending layout. A scrollToPosition made
        // on the previous attempt has been laid out by the time the item is checked again.
        resultRecyclerView.post {
            val layoutManager = resultRecyclerView.layoutManager
            val selectedItem = layoutManager?.findViewByPosition(position)
            // A null view means the item is not laid out yet. The list is scrolled toward it and
            // the whole check is retried on the next post.
            if (selectedItem == null) {
                resultRecyclerView.scrollToPosition(position)
                focusRetryCount += 1
                scrollToResult(position, needCenter)
            } else {
                focusRetryCount = 0
                if (needCenter) {
                    selectedItem.getLocationOnScreen(locationOnScreen)
                    // The value is vertical even though it is named centerX, because index 1 of
                    // getLocationOnScreen is the y coordinate. An item at screen y 300 with height
                    // 200 gives 400.
                    val centerX: Int = locationOnScreen[1] + selectedItem.height / 2
                    smoothScrollToCenter(centerX)
                }
            }
        }
    }

    fun smoothScrollToCenter(centerX: Int) {
        // Centering is only done for key and remote navigation; in touch mode the list is left
        // where the user put it.
        if (resultRecyclerView.isInTouchMode) return
        resultRecyclerView.getLocationOnScreen(locationOnScreen)
        val px = locationOnScreen[1]
        // This is the distance between the target point and the list's vertical middle. With the
        // list at y 100 and height 600 its middle is 400, so a target of 550 scrolls down by 150
        // and a target of 250 scrolls up by 150.
        val diff = centerX - (px + resultRecyclerView.height / 2)
        resultRecyclerView.smoothScrollBy(0, diff)
    }

    public fun setScrollLocked(locked: Boolean) {
        scrollLocked = locked
    }

    fun focusTabByName(keyword: String?) {
        // Nothing happens until the view model has published a tab list.
        val pageList = parentScene.getSearchViewModel().getTabs().value ?: return
        reloadCardViews()
        var targetIndex = -1
        pageList.size.let {
            // The loop does not break on a match, so if tab names repeat, the last matching index
            // wins. An empty or null keyword never matches, which leaves targetIndex at -1.
            for (index in 0..<it) {
                if (!TextUtils.isEmpty(keyword)) {
                    if (keyword == pageList[index].nameEn) targetIndex = index
                }
            }
        }

        if (targetIndex != -1) {
            // The tab list must accept descendant focus again before the child's requestFocus can
            // succeed.
            setGroupFocusable(tabRecyclerView, true, "mTabRecyclerView")
            tabRecyclerView.setCurrentFocusPosition(targetIndex)
            // getChildAt counts attached children, not adapter positions. If that child is not
            // attached, this is a no-op.
            tabRecyclerView.getChildAt(targetIndex)?.requestFocus()
        }
    }

    fun resetSearchState() {
        // Hot words are only reloaded when both the trending list and the hot words list are still
        // unloaded. Words that are already cached are kept.
        if (parentScene.getSearchViewModel().getTrendingWords().value == null) {
            if (parentScene.getSearchViewModel().getHotWordsList().value == null) {
                parentScene.getSearchViewModel()
                    .loadHotWords(parentScene.getRecentWatchTime())
                // The hot topic setting chooses which second list is fetched, either trending
                // words or the hot words list.
                if (PluginSettings.inst().mShowHotTopic.enable()) parentScene.getSearchViewModel()
                    .loadTrendingWords(
                        0,
                        0, 1
                    )
                else parentScene.getSearchViewModel().loadHotWordsList()
            }
        }
        // After the lists are reloaded, the scene goes back to page 0 and focus moves to the hot
        // view. Then both recycler views are reset to position 0 and any in-flight search is
        // cancelled.
        parentScene.getContainerViewPager().a(0, false)
        parentScene.getHotView().f()
        parentScene.getHotView().requestFocus()
        tabRecyclerView.setCurrentFocusPosition(0)
        resultRecyclerView.setCurrentFocusPosition(0)
        loadCurrentItem()
        emptyView?.setVisibility(View.INVISIBLE)
        presenter.cancelSearch()
        clearQuery()
    }

    fun clearResults() {
        parentScene.getContainerViewPager().b(1, false)
        parentScene.getContainerViewPager().a(0, false, 0, false)
        hideContent(false)
    }

    private fun setGroupFocusable(
        view: ViewGroup,
        focusable: Boolean,
        viewName: String = "mResultRecyclerView"
    ) {
        // When unfocusable, the group also blocks its descendants, so D-pad focus cannot enter any
        // of its children.
        view.isFocusable = focusable
        view.descendantFocusability =
            if (focusable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    private fun showResultList() {
        resultRecyclerView.setVisibility(View.VISIBLE)
        emptyView2.setVisibility(View.INVISIBLE)
    }

    private fun clearAdapters() {
        tabAdapter.clearTabs()
        resultAdapter.clearResults()
        with(resultAdapter) {
            // Footer status 3 is left as it is. Any other status has its loading and no-more
            // footers hidden.
            if (getFooterStatus() != 3) {
                resultAdapter.hideLoadingStatus()
                resultAdapter.hideNoMore()
            }
        }

    }

    private fun getCurrentTabName(): String {
        return tabAdapter.getTabString(pageIndex)
    }

    override fun showLoading() {
        showLoading2()
    }


    private fun refreshResultAdapter() {
        resultRecyclerView.post { resultAdapter.clearResults() }
    }

    private fun showResults(list: List<ResultItem>) {
        resultRecyclerView.setCurrentFocusPosition(0)
        // The results are replaced after the focus position is reset, and the swap is posted so it
        // runs on the next frame.
        resultRecyclerView.post {
            resultAdapter.replaceResults(list, true)
            enterFullScreen()
        }
        // The no-more footer is shown unless the repository explicitly records more pages for the
        // current query. A missing entry counts as no more.
        if (SearchRepository.getHasMoreMap()[currentQuery()] != true) {
            resultAdapter.showNoMore()
        }
    }

    fun showLoading2() {
        val layoutParams = loadingView.getLayoutParams() as? RelativeLayout.LayoutParams
        layoutParams?.let { it ->
            it.width = VUIUtils.dp2px(70f)
            it.height = VUIUtils.dp2px(70f)
            it.leftMargin = wideLeftMargin
            it.topMargin = VUIUtils.dp2px(267f)
            // Passing 0 removes CENTER_VERTICAL, so the fixed top margin decides the vertical
            // position. showLoadingCentered adds the rule back.
            it.addRule(RelativeLayout.CENTER_VERTICAL, 0)
            loadingView.setLayoutParams(it)
            isHidden = true
            loadingView.playAnimation()
            loadCurrentItem()
            emptyView?.visibility = View.INVISIBLE
            UIUtils.setViewVisibility(loadingView, View.VISIBLE)
        }
    }


    fun showLoadingCentered() {
        val layoutParams = loadingView.getLayoutParams() as? RelativeLayout.LayoutParams
        layoutParams?.let {
            it.width = VUIUtils.dp2px(70f)
            it.height = VUIUtils.dp2px(70f)
            // Pages 0 and 1 use the compact margin. Every other page index uses the wide one.
            when (resultAdapter.getPageIndex2()) {
                0 -> {
                    it.leftMargin = compactLeftMargin
                }

                1 -> {
                    it.leftMargin = compactLeftMargin
                }

                else -> {
                    it.leftMargin = wideLeftMargin
                }
            }
            it.addRule(RelativeLayout.CENTER_VERTICAL)
            loadingView.setLayoutParams(it)
            isHidden = true
            loadingView.playAnimation()
            loadCurrentItem()
            emptyView?.setVisibility(View.INVISIBLE)
            UIUtils.setViewVisibility(loadingView, View.VISIBLE)
        }
    }


    override fun showError() {
        isHidden = false
        loadingView.cancelAnimation()
        UIUtils.setViewVisibility(loadingView, View.INVISIBLE)
    }

    private fun showEmptyResult() {
        resetSearchView()
        clearAdapters()
        // The 20dp left margin is applied to every page except page 2, which keeps its current
        // margin.
        if (resultAdapter.getPageIndex2() != 2) {
            val marginLayoutParams =
                emptyView2.getLayoutParams() as? ViewGroup.MarginLayoutParams
            marginLayoutParams?.leftMargin = VUIUtils.dp2px(20f)
            emptyView2.setLayoutParams(marginLayoutParams)
        }
        emptyView2.setPadding(0, 0, 0, 0)
        emptyView2.a(R.drawable.no_search, R.string.err_hint_no_search_result)
        emptyView2.setVisibility(View.VISIBLE)
        titleView.setVisibility(View.INVISIBLE)
        titleView.setText("")
        hideContent(false)
    }


    override fun showEmpty() {
        // A top padding of 116dp moves the empty hint down. showEmptyResult clears this padding
        // back to zero.
        emptyView2.setPadding(0, VUIUtils.dp2px(116f), 0, 0)
        emptyView2.a(R.drawable.no_search, R.string.err_hint_no_search_result)
        resultRecyclerView.setVisibility(View.INVISIBLE)
        emptyView2.setVisibility(View.VISIBLE)
        hideContent(false)
    }

    override fun hideLoading() {
        // Hiding the loader shows the network-disconnect message in place of the result list.
        emptyView2.a(R.drawable.net_error, R.string.err_network_disconnect)
        resultRecyclerView.setVisibility(View.INVISIBLE)
        emptyView2.setVisibility(View.VISIBLE)
        hideContent(false)
    }
}
