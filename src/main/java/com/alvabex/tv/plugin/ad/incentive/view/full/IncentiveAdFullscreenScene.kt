/*
 * Shows a full-screen page that loads reward data for an incentive ad, then shows a loading
 * spinner, a retry view or one of three ad views. Constructor arguments seed the source, event
 * params and index. When the host is IncentiveAdFullScreenActivity, its "iad_extras" bundle
 * replaces the source and params in onViewCreated. loadData cancels any running fetch, picks a
 * fetch path by source and passes the result to onDataLoaded, which picks the error or ad view.
 * MessageBus registration starts after the first load and ends with job cancellation in
 * onDestroyView.
 */
package com.alvabex.tv.plugin.ad.incentive.view.full

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.incentive.IncentiveAdController
import com.alvabex.tv.plugin.ad.incentive.model.IncentiveAdResponse
import com.alvabex.tv.plugin.ad.incentive.presenter.AdIncentiveRepository
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdEventReporter
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdHelper
import com.alvabex.tv.plugin.ad.radical.RadicalIncentiveManager
import com.alvabex.tv.plugin.app.framework.scope.appScope
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.common.business.longvideo.event.PurchaseSuccessEvent
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.ss.android.messagebus.MessageBus
import com.ss.android.messagebus.Subscribe
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class IncentiveAdFullscreenScene (
    adSource: IncentiveAdSource = IncentiveAdSource.DEFAULT,
    bean: StreamBean? = null,
    adIndex: Int = -1
) : TvBaseScene() {

    private val logTag = "IncentiveAdFullscreenScene"
    private val pageType = "fullscreen"
    /**
     * Looked up on first error display, so mRootView must already be inflated; the first access
     * also wires the retry button.
     */
    private val mEmptyView by lazy(LazyThreadSafetyMode.NONE) { findEmptyView() }
    private var adSource = IncentiveAdSource.DEFAULT
    private var eventCommonParams = ""
    private val presenter = AdIncentiveRepository()
    private var adIndex = -1
    private lateinit var mRootView: ViewGroup
    private lateinit var mLoadingView: PlaceLayout
    /**
     * Holds the running fetch so a reload or view teardown can cancel it.
     */
    private var dataJob: Job? = null
    private var sourceTag: String? = null

    /**
     * The constructor values go into mutable fields because onViewCreated may overwrite the source
     * and event params.
     */
    init {
        this.adSource = adSource
        eventCommonParams = IncentiveAdEventReporter.buildParamsString(bean)
        this.adIndex = adIndex
    }

    fun setSourceTag(sourceTag: String?) {
        this.sourceTag = sourceTag
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        mRootView = LayoutInflater.from(container.context).inflate(R.layout.layout_incentive_ad_full_screen_root, container, false) as ViewGroup
        if (PluginSettings.inst().mIadOpt.enable()) {
            //适配新UI，新背景
            mRootView.setBackgroundColor(ContextCompat.getColor(AbsPluginApplication.getInst() as Context, R.color.iad_opt_full_page_bg));
        } else {
            mRootView.setBackgroundResource(R.drawable.iad_fullscreen_bg)
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
        if (activity is IncentiveAdFullScreenActivity) {
            // The bundle must carry a serializable "ad_source"; the cast to a non-null type fails
            // otherwise.
            val bundle = activity.intent?.extras?.getBundle("iad_extras")
            if (bundle != null) {
                adSource = bundle.getSerializable("ad_source") as IncentiveAdSource
                eventCommonParams = bundle.getString("iad_event_common_params", "")
            }
        }
        mLoadingView = mRootView.findViewById(R.id.loading)
        loadData()
        MessageBus.register(this)
    }

    private fun findEmptyView(): EmptyView {
        val emptyView = mRootView.findViewById<EmptyView>(R.id.empty_view)
        val emptyBtn = emptyView.emptyBtn
        if (emptyBtn != null) {
            // Retry hides the empty view and reloads, which shows the spinner again.
            emptyBtn.setOnClickListener {
                emptyView.visibility = View.GONE
                loadData()
            }
        }
        return emptyView
    }

    private fun loadData() {
        cancelDataJob()
        showLoading()
        // The task-page path passes the current adIndex through as the index. The other path runs
        // fetchStrategy and reportUsage(0) concurrently and uses the usage result as the index.
        dataJob = if (adSource == IncentiveAdSource.INCENTIVE_TASK_PAGE) {
            appScope.launch {
                val resp = presenter.fetchRadicalHeart()
                onDataLoaded(resp, adIndex)
            }
        } else {
            appScope.launch {
                val strategyData = async { presenter.fetchStrategy() }
                val freeTime = async { presenter.reportUsage(0) }
                onDataLoaded(strategyData.await(), freeTime.await())
            }
        }
    }

    /**
     * Either a null response or a negative index gives the error view. For example, a task-page
     * scene built with the default adIndex of -1 always shows the retry view. A usage result of -1
     * does the same, even when the strategy fetch succeeded.
     */
    private fun onDataLoaded(rewardData: IncentiveAdResponse.RewardData?, index: Int) {
        hideLoading()
        if (rewardData == null || index < 0) {
            showErrorView()
        } else {
            adIndex = index
            showAdView(rewardData)
        }
    }

    private fun cancelDataJob() {
        // Only an active job is cancelled; a finished job's reference stays until the next
        // assignment replaces it.
        if (dataJob?.isActive == true) {
            dataJob?.cancel()
            dataJob = null
        }
    }

    private fun showLoading() {
        mLoadingView.startLoading()
        mLoadingView.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        mLoadingView.visibility = View.GONE
        mLoadingView.stopLoading()
    }

    private fun showErrorView() {
        mEmptyView.setImageAndHintRes(R.drawable.retry, R.string.err_network_load)
        mEmptyView.visibility = View.VISIBLE
        mEmptyView.showButton()
    }

    private fun showAdView(rewardData: IncentiveAdResponse.RewardData) {
        IncentiveAdController.AdStatsRecorder.record(rewardData)
        // Without a scene context, stats are already recorded, but no view is added and no
        // page-show event is sent.
        val scene = sceneContext ?: return
        // -1 is MATCH_PARENT for both width and height; adding at index 0 keeps the ad view under
        // the loading and empty views.
        val params = RelativeLayout.LayoutParams(-1, -1)
        // A positive againDegree selects the normal view, whose variant follows the same settings
        // flag as the background. Otherwise the incentive view is used, and it receives no
        // sourceTag or lifecycle.
        if (rewardData.againDegree > 0) {
            if (PluginSettings.inst().mIadOpt.enable()) {
                mRootView.addView(FullScreenNormalViewOpt(adSource, rewardData, eventCommonParams, adIndex, sourceTag, lifecycle, scene), 0, params)
            } else {
                mRootView.addView(FullScreenNormalView(adSource, rewardData, eventCommonParams, adIndex, sourceTag, lifecycle, scene), 0, params)
            }
        } else {
            mRootView.addView(FullScreenIncentiveAdView(adSource, rewardData, eventCommonParams, adIndex, scene), 0, params)
        }
        IncentiveAdEventReporter.reportPageShow(adSource, eventCommonParams, pageType, IncentiveAdHelper.resolveStatus(rewardData), sourceTag)
    }

    @Subscribe
    private fun onPurchaseSuccess(event: PurchaseSuccessEvent) {
        // Closes this page once a purchase succeeds; events arrive only between register and
        // unregister.
        navigationScene?.pop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MessageBus.unregister(this)
        // Cancelling stops a pending onDataLoaded from touching views after teardown.
        cancelDataJob()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (adSource == IncentiveAdSource.INCENTIVE_TASK_PAGE) {
            // The flag stays true from creation to destruction, but only when the source is the
            // task page.
            RadicalIncentiveManager.isAdPlayingFlag = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (adSource == IncentiveAdSource.INCENTIVE_TASK_PAGE) {
            RadicalIncentiveManager.isAdPlayingFlag = false
        }
    }

}
