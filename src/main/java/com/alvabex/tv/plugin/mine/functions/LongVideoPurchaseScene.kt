/*
 * Shows the user's purchased long videos on a TV screen. There is a valid tab, an expired tab
 * unless the scene is embedded, a horizontal row of recommendations and a login button.
 * onCreateView builds and wires the views, then onViewCreated creates MineLVideoPurchasePresenter
 * and starts a load. The presenter answers through the PurchaseView callbacks; onPurchaseLoaded
 * rebuilds the tabs, fills all three adapters and shows tab 0, and later tab selections go through
 * showTabContent. The embedded flag must be set before onCreate to take full effect.
 * lastFocusedView carries focus from onStop to onResume.
 */
package com.alvabex.tv.plugin.mine.functions

import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.api.x30_b
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.ServiceManager
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.ui.applyViewAlpha
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.UIButton
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridCenterLayoutManager
import com.alvabex.tv.plugin.mine.adapter.PurchaseAdapter
import com.alvabex.tv.plugin.mine.adapter.PurchaseAdapter2
import com.alvabex.tv.plugin.mine.adapter.TabAdapter
import com.alvabex.tv.plugin.mine.contract.PurchaseContract
import com.alvabex.tv.plugin.mine.model.LVideoPurchaseResp
import com.alvabex.tv.plugin.mine.presenter.MineLVideoPurchasePresenter
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost as IVipService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.alvabex.utility.UrlUtils2
import org.json.JSONObject

/**
 * Acts as the presenter's PurchaseView, so loading, data and error states all arrive through the
 * override methods further down.
 */
class LongVideoPurchaseScene(category: String) : MineCategoryScene(category), PurchaseContract.PurchaseView {

    private lateinit var rootView: View

    private lateinit var progressView: PlaceLayout
    private lateinit var validVideoView: CommonRecyclerView
    private lateinit var expiredVideoView: CommonRecyclerView
    private lateinit var recommendVideoView: CommonRecyclerView
    private lateinit var topCover: View
    private lateinit var emptyView: EmptyView
    private lateinit var emptyDataHint: TextView
    private lateinit var recommendHint: TextView
    private lateinit var loginButton: UIButton
    /**
     * Focused view saved in onStop and read in onResume; null makes onResume send focus to the tab
     * strip, and the login listener clears it for that reason.
     */
    private var lastFocusedView: View? = null
    private lateinit var tabRecyclerView: CommonRecyclerView
    private lateinit var tabAdapter: TabAdapter
    private lateinit var validVideoAdapter: PurchaseAdapter
    private lateinit var expiredVideoAdapter: PurchaseAdapter
    private lateinit var recommendVideoAdapter: PurchaseAdapter2
    private lateinit var recommendLoadMoreView: View
    /**
     * Kept as a field after being built in onCreateView and passed to accountService.a there.
     */
    private lateinit var loginStatusListener: x30_b

    private lateinit var presenter: MineLVideoPurchasePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads embedded as it stands at onCreate; if setEmbedded has not been called yet, the
        // default false skips the stopPlayback call.
        if (embedded) {
            purchaseService.stopPlayback()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only embedded scenes touch the playback controller on teardown; standalone scenes leave
        // it as it is.
        if (embedded) {
            purchaseService.pausePlayback()
        }
    }

    override fun onPause() {
        super.onPause()
        if (embedded) {
            val vipService = ServiceManager.getService(IVipService::class.java)
            val full = vipService.isFullScreen
            // Nothing is removed unless the controller reports seeking or the overlay host reports
            // full screen; a null navigationScene ends onPause through the elvis return.
            if (purchaseService.isSeeking || full) {
                val mineScene = navigationScene ?: return
                // Only the first matching scene is removed
                for (scene in mineScene.sceneList) {
                    // A true result from detachScene is what counts as a match; a false result
                    // leaves the scene in place, and if no scene returns true, nothing is removed.
                    if (sceneService.detachScene(scene)) {
                        navigationScene?.remove(scene)
                        break
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.mine_scene_long_video_purchase, container, false)

        emptyView = rootView.findViewById(R.id.empty)
        // Retry hides the error view and asks the presenter to load again; the outcome returns
        // through onPurchaseLoaded or one of the error callbacks.
        emptyView.emptyBtn.setOnClickListener {
            UIUtils.setViewVisibility(emptyView, View.GONE)
            presenter.loadPurchases()
        }
        progressView = rootView.findViewById(R.id.progress)
        topCover = rootView.findViewById(R.id.top_cover)
        recommendHint = rootView.findViewById(R.id.tv_purchase_long_video_recommend_hint)
        loginButton = rootView.findViewById(R.id.tv_recommend_login)
        validVideoView = rootView.findViewById(R.id.rv_purchase_long_video_valid)
        expiredVideoView = rootView.findViewById(R.id.rv_purchase_long_video_expired)
        recommendVideoView = rootView.findViewById(R.id.rv_purchase_long_video_recommend)
        tabRecyclerView = rootView.findViewById(R.id.rv_tabs)
        emptyDataHint = rootView.findViewById(R.id.tv_purchase_long_video_empty_hint)
        validVideoView.needHelpFocus = false
        validVideoView.setFocusOut(false, true, false, false)
        validVideoView.needHelpFocus = false
        validVideoView.setFocusOut(false, true, false, false)
        // The list containers themselves cannot take focus, so D-pad focus lands on their item
        // views instead.
        tabRecyclerView.isFocusable = false
        validVideoView.isFocusable = false
        expiredVideoView.isFocusable = false
        recommendVideoView.isFocusable = false

        val context = applicationContext
        // Adapters and layout managers are created only inside this non-null branch, and the code
        // after it uses recommendVideoAdapter and tabAdapter, so this branch is expected to run.
        if (context != null) {
            validVideoAdapter = PurchaseAdapter()
            // Takes the embedded value current at view creation time, so a later setEmbedded does
            // not reach this adapter.
            validVideoAdapter.setRadicalIncentive(embedded)
            // These tab names are the same strings that showTabContent uses as tab_name in its log
            // events.
            validVideoAdapter.setTabName("access")
            validVideoView.adapter = validVideoAdapter
            expiredVideoAdapter = PurchaseAdapter()
            expiredVideoView.adapter = expiredVideoAdapter
            expiredVideoAdapter.setTabName("expired")
            recommendVideoAdapter = PurchaseAdapter2(activity!!)
            recommendVideoView.adapter = recommendVideoAdapter
            // Both purchase grids use two columns and the same focus settings, so switching tabs
            // keeps the same layout.
            val validVideoViewLayoutManager = TvGridCenterLayoutManager(context, 2)
            validVideoViewLayoutManager.setFocusCenterAndAligned(true, false)
            validVideoView.setLayoutManager(validVideoViewLayoutManager)

            val expiredVideoViewLayoutManager = TvGridCenterLayoutManager(context, 2)
            expiredVideoViewLayoutManager.setFocusCenterAndAligned(true, false)
            expiredVideoView.setLayoutManager(expiredVideoViewLayoutManager)

            val layoutManager3 = TvLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            layoutManager3.setFocusCenter(false, false)
            recommendVideoView.setLayoutManager(layoutManager3)

            // The tab strip uses a plain horizontal manager, unlike the TV managers used for the
            // content lists.
            val layoutManager4 = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            tabAdapter = TabAdapter(context)
            tabRecyclerView.setLayoutManager(layoutManager4)
            tabRecyclerView.adapter = tabAdapter
        }
        val layoutInflater = LayoutInflater.from(activity)
        // Inflated against recommendVideoView for its layout params but not attached; the adapter
        // adds it as a footer below.
        recommendLoadMoreView = layoutInflater.inflate(R.layout.layout_long_video_purchase_recommend_more_item, recommendVideoView, false)
        val resources = AbsPluginApplication.getInst().resources
        val drawable = resources.getDrawable(R.drawable.icon_arrow_right)
        // setCompoundDrawables draws the drawable with its current bounds, so the 12dp square
        // bounds must be set before it is attached to the title.
        drawable.setBounds(0, 0, VUIUtils.dp2px(12f), VUIUtils.dp2px(12f))
        val tvMoreTitle = recommendLoadMoreView.findViewById<TextView>(R.id.tv_more_title)
        tvMoreTitle.compoundDrawablePadding = VUIUtils.dp2px(6f)
        tvMoreTitle.setCompoundDrawables(null, null, drawable, null)
        recommendVideoAdapter.addFootView(recommendLoadMoreView)
        val imageViewBg = recommendLoadMoreView.findViewById<View>(R.id.aiv_more_bg)
        // Starts the footer in its unfocused look, the same state MoreCardFocusListener restores
        // when focus leaves.
        applyViewAlpha(imageViewBg, null, false)
        recommendLoadMoreView.setOnFocusChangeListener(MoreCardFocusListener(imageViewBg, tvMoreTitle))


        // A login attempt starts only when accountService.a() returns false. It passes mine_tab /
        // my_purchase / buy as event params and records mine_tab on DyTokenManager.
        loginButton.setOnClickListener {
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            if (!accountService.a()) {
                val loginService = ServiceManager.getService(LoginService::class.java)
                loginService.startLoginInView(activity, JSONObject().apply {
                    put("from", "mine_tab")
                    put("enter_from", "my_purchase")
                    put("enter_method", "buy")
                }, false, null, null)
                DyTokenManager.enterFrom = "mine_tab"
            }
        }

        // Reacts only to events with type 0, and only while the login button is still visible.
        // Repeat events after the button is hidden therefore do not trigger extra reloads.
        loginStatusListener = object : x30_b {
            override fun onReceiveAccountEvent(event: BDAccountEvent?) {
                if (event?.type == 0) {
                    val accountService = BDAccountDelegate.instance(activity)
                    if (accountService.a() && loginButton.visibility == View.VISIBLE) {
                        UIUtils.setViewVisibility(loginButton, View.GONE)
                        // Clearing the saved focus makes the next onResume focus the rebuilt tab
                        // strip, not a view from the old content.
                        lastFocusedView = null
                        presenter.loadPurchases()
                    }
                }
            }
        }
        val accountService = BDAccountDelegate.instance(activity)
        accountService.a(loginStatusListener)
        setupListeners()
        // Embedded scenes hide recommendations from the start; showTabContent keeps them hidden on
        // tab 0 for embedded scenes as well.
        if (embedded) {
            UIUtils.setViewVisibility(recommendHint, View.GONE)
            UIUtils.setViewVisibility(recommendVideoView, View.GONE)
        }
        return rootView
    }

    /**
     * Read by onCreate, onCreateView, onPause, onDestroy, onPurchaseLoaded and showTabContent, so
     * it should be set before the scene starts its lifecycle.
     */
    private var embedded: Boolean = false

    fun setEmbedded(embedded: Boolean) {
        this.embedded = embedded
    }

    /**
     * Marks the newly selected item as selected and clears the item being left, so only one
     * recommendation card shows the selected state.
     */
    private class ItemSelectedStateListener : CommonRecyclerView.IOnItemListener.Stub() {

        override fun onItemSelected(recyclerView: RecyclerView, view: View, position: Int) {
            view?.isSelected = true
        }


        override fun onItemPreSelected(recyclerView: RecyclerView, view: View, position: Int) {
            view?.isSelected = false
        }
    }

    /**
     * Focus on the footer card toggles its background selection, the title alpha and a fake bold
     * title. The paint flag is changed directly, so invalidate is called to redraw the title.
     */
    private class MoreCardFocusListener(private val moreBgView: View?, private val moreTitleView: TextView) : View.OnFocusChangeListener {

        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            moreBgView?.isSelected = hasFocus
            applyViewAlpha(moreTitleView, null, hasFocus)
            moreTitleView.paint.isFakeBoldText = hasFocus
            moreTitleView.invalidate()
        }
    }

    /**
     * Property initializers run when the scene is constructed, so AdService must already be
     * registered with ServiceManager at that point; purchaseService is its playbackController.
     */
    private val sceneService = ServiceManager.getService(AdService::class.java)
    private val purchaseService = sceneService.playbackController

    /**
     * One scroll listener is shared by both grids. canScrollVertically(-1) is true once a grid is
     * scrolled away from its top, which shows topCover; back at the top, or with a null
     * recyclerView, the cover is hidden.
     */
    private fun setupListeners() {
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                val top = recyclerView?.canScrollVertically(-1)
                UIUtils.setViewVisibility(topCover, if (top == true) View.VISIBLE else View.GONE)
            }
        }
        validVideoView.addOnScrollListener(listener)
        expiredVideoView.addOnScrollListener(listener)
        // On tab selection, resetStatus clears the previous tab's state, the chosen item view is
        // activated and its content is shown.
        tabRecyclerView.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            override fun onItemSelected(recyclerView: RecyclerView, itemView: View, position: Int) {
                tabRecyclerView.resetStatus()
                itemView?.isActivated = true
                showTabContent(position)
            }
        })
        recommendVideoView.setOnItemListener(ItemSelectedStateListener())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created after onCreateView has filled every lateinit view, so the first callbacks from
        // loadPurchases find the views ready.
        presenter = MineLVideoPurchasePresenter(this)
        presenter.loadPurchases()
        // The hint text depends on the personal recommendation setting and is set once per view
        // creation.
        val personalRecommend = PersonalRecommendManager.isPersonalRecommend()
        if (personalRecommend) {
            recommendHint.text = activity?.getText(R.string.mine_lvideo_purchase_recommend_video_tips)
        } else {
            recommendHint.text = activity?.getText(R.string.mine_lvideo_purchase_no_recommend_video_tips)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs 50 ms after resume. With no saved view, or a saved view that is now GONE, the tabs
        // get focus; otherwise focus goes back to the root, which requests it on a later post.
        rootView.postDelayed({
            val lastView = lastFocusedView
            if (lastView == null || lastView.visibility == View.GONE) {
                tabRecyclerView.requestFocus()
            } else if (!rootView.hasFocus()) {
                rootView.post { rootView.requestFocus() }
            }
        }, 50)
    }

    override fun onStop() {
        super.onStop()
        // findFocus may return null here, which onResume treats like having no saved view.
        lastFocusedView = rootView.findFocus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is created per view in onViewCreated and unsubscribed here, so its
        // lifetime matches the view.
        presenter.unSubscribe()
    }

    /**
     * Hides every content area so only the spinner shows; the login button and tab strip keep
     * their visibility, and the lists return through showTabContent.
     */
    override fun showLoading() {
        progressView.startLoading()
        UIUtils.setViewVisibility(progressView, View.VISIBLE)
        UIUtils.setViewVisibility(emptyView, View.GONE)
        UIUtils.setViewVisibility(topCover, View.GONE)
        UIUtils.setViewVisibility(emptyDataHint, View.GONE)
        UIUtils.setViewVisibility(recommendHint, View.GONE)
        UIUtils.setViewVisibility(recommendVideoView, View.GONE)
        UIUtils.setViewVisibility(expiredVideoView, View.GONE)
        UIUtils.setViewVisibility(validVideoView, View.GONE)
    }

    override fun hideLoading() {
        progressView.stopLoading()
        UIUtils.setViewVisibility(progressView, View.GONE)
    }

    /**
     * The login button is shown only when accountService.a() returns false, and it is re-checked
     * on every load.
     */
    override fun onPurchaseLoaded(data: LVideoPurchaseResp) {
        val accountService = BDAccountDelegate.instance(activity)
        if (accountService.a()) {
            UIUtils.setViewVisibility(loginButton, View.GONE)
        } else {
            UIUtils.setViewVisibility(loginButton, View.VISIBLE)
        }
        // Clears the old tab state and views and rewinds both focus positions to 0, so the new tab
        // items and the recommendation row start from their first entries.
        tabRecyclerView.resetStatus()
        tabRecyclerView.removeAllViews()
        tabRecyclerView.currentFocusPosition = 0
        recommendVideoView.currentFocusPosition = 0
        recommendVideoView.scrollToPosition(0)
        val tabs = arrayListOf<String>()
        // A count of zero uses the dedicated zero string; otherwise the count fills the format, so
        // three purchases give the valid_tab string formatted with 3.
        val validTab = if (data.lvideoList.size == 0) getString(R.string.mine_lvideo_purchase_valid_tab_zero) else getString(R.string.mine_lvideo_purchase_valid_tab, data.lvideoList.size)
        tabs += validTab
        // Embedded scenes get a single tab, so index 1 can never be selected there.
        if (!embedded) {
            val expiredTab = if (data.expiredLvideoList.size == 0) getString(R.string.mine_lvideo_purchase_expired_tab_zero) else getString(R.string.mine_lvideo_purchase_expired_tab, data.expiredLvideoList.size)
            tabs += expiredTab
        }
        tabAdapter.setItems(tabs)
        // Posted so focus is requested after the new tab items have been laid out.
        tabRecyclerView.post {
            tabRecyclerView.requestFocus()
        }
        // After a showLoading pass validVideoView is GONE, so showTabContent(0) at the end does
        // not hit its early return and refreshes tab 0.
        UIUtils.setViewVisibility(expiredVideoView, View.GONE)
        UIUtils.setViewVisibility(emptyDataHint, View.GONE)
        expiredVideoAdapter.updateVideos(data.expiredLvideoList)
        validVideoAdapter.updateVideos(data.lvideoList)
        recommendVideoAdapter.setAlbums(data.recommendAlbumList)

        // Reassigned on every load, so the click uses this load's schemaUrl. An empty schemaUrl
        // passes an empty search_keys value, while getQueryParam may return null when the
        // parameter is absent.
        recommendLoadMoreView.setOnClickListener {
            val searchKeys: String? = if (!TextUtils.isEmpty(data.schemaUrl)) {
                UrlUtils2.getQueryParam(Uri.parse(data.schemaUrl), "search_keys")
            } else {
                ""
            }
            val service = ServiceManager.getService(LongVideoService::class.java)
            val intent = service.buildDetailIntent(view!!.context, searchKeys, "purchase", "", "block_more")
            view!!.context.startActivity(intent)
        }
        showTabContent(0)
    }

    /**
     * Index 0 shows valid purchases and 1 shows expired ones; any other index only logs and hides
     * emptyView and topCover. The early returns keep a repeated selection of an already visible
     * list from redoing the layout or logging again.
     */
    private fun showTabContent(i: Int) {
        if (activity == null) {
            return
        }
        val tab = "access"
        if (i == 0) {
            if (validVideoView.visibility == View.VISIBLE) {
                return
            }
            UIUtils.setViewVisibility(expiredVideoView, View.GONE)
            // With no purchases, the hint is shown and moved down 115dp when there are no
            // recommendations to show. For example, zero items with five recommendations outside
            // embedded mode shows the row and leaves the hint at translation 0.
            if (validVideoAdapter.itemCount == 0) {
                if (recommendVideoAdapter.generalItemCount == 0) {
                    UIUtils.setViewVisibility(recommendHint, View.GONE)
                    UIUtils.setViewVisibility(recommendVideoView, View.GONE)
                    emptyDataHint.translationY = VUIUtils.dp2px(115f).toFloat()
                } else {
                    // Embedded scenes never show recommendations on tab 0, even when there are
                    // some, so the hint takes the lowered position.
                    if (!embedded) {
                        UIUtils.setViewVisibility(recommendHint, View.VISIBLE)
                        UIUtils.setViewVisibility(recommendVideoView, View.VISIBLE)
                        emptyDataHint.translationY = 0f
                    } else {
                        UIUtils.setViewVisibility(recommendHint, View.GONE)
                        UIUtils.setViewVisibility(recommendVideoView, View.GONE)
                        emptyDataHint.translationY = VUIUtils.dp2px(115f).toFloat()
                    }
                }
                UIUtils.setTxtAndAdjustVisible(emptyDataHint, activity?.getString(R.string.mine_lvideo_purchase_not_has_valid))
                // Tells the recommendation adapter which tab it is shown under; purchase_cell_show
                // is logged only when the empty-tab recommendations path runs.
                recommendVideoAdapter.tabName = tab
                AppLogCompat.onEventV3("purchase_cell_show", "tab_name", tab)
            } else {
                UIUtils.setViewVisibility(emptyDataHint, View.GONE)
                UIUtils.setViewVisibility(recommendHint, View.GONE)
                UIUtils.setViewVisibility(recommendVideoView, View.GONE)
                UIUtils.setViewVisibility(expiredVideoView, View.GONE)
                UIUtils.setViewVisibility(validVideoView, View.VISIBLE)
            }

        } else if (i == 1) {
            if (expiredVideoView.visibility == View.VISIBLE) {
                return
            }
            UIUtils.setViewVisibility(validVideoView, View.GONE)
            // Same empty-state layout as tab 0, except that recommendations are not hidden for
            // embedded scenes; embedded scenes have no index 1 tab anyway.
            if (expiredVideoAdapter.itemCount == 0) {
                if (recommendVideoAdapter.generalItemCount == 0) {
                    UIUtils.setViewVisibility(recommendHint, View.GONE)
                    UIUtils.setViewVisibility(recommendVideoView, View.GONE)
                    emptyDataHint.translationY = VUIUtils.dp2px(115f).toFloat()
                } else {
                    UIUtils.setViewVisibility(recommendHint, View.VISIBLE)
                    UIUtils.setViewVisibility(recommendVideoView, View.VISIBLE)
                    emptyDataHint.translationY = 0f
                }
                UIUtils.setTxtAndAdjustVisible(emptyDataHint, activity?.getString(R.string.mine_lvideo_purchase_not_has_expired))
                recommendVideoAdapter.tabName = "expired"
                AppLogCompat.onEventV3("purchase_cell_show", "tab_name", "expired")
            } else {
                UIUtils.setViewVisibility(emptyDataHint, View.GONE)
                UIUtils.setViewVisibility(recommendHint, View.GONE)
                UIUtils.setViewVisibility(recommendVideoView, View.GONE)
                UIUtils.setViewVisibility(validVideoView, View.GONE)
                UIUtils.setViewVisibility(expiredVideoView, View.VISIBLE)
            }
        }
        // Every call that gets past the early returns logs the tab name: access for index 0 and
        // expired for any other index.
        AppLogCompat.onEventV3("my_purchase_enter", "tab_name", if (i != 0) "expired" else tab)
        UIUtils.setViewVisibility(emptyView, View.GONE)
        UIUtils.setViewVisibility(topCover, View.GONE)
    }

    /**
     * Replaces the content with the retry error view; its button is wired in onCreateView to
     * reload through the presenter.
     */
    override fun showLoadError() {
        UIUtils.setViewVisibility(topCover, View.GONE)
        UIUtils.setViewVisibility(recommendVideoView, View.GONE)
        UIUtils.setViewVisibility(expiredVideoView, View.GONE)
        UIUtils.setViewVisibility(emptyDataHint, View.GONE)
        UIUtils.setViewVisibility(emptyView, View.VISIBLE)
        emptyView.setIconAndText(R.drawable.retry, R.string.err_network_load)
        emptyView.showButton()
    }

    /**
     * Has the same layout as showLoadError, with a different icon and text; both show the same
     * retry button.
     */
    override fun showNetworkError() {
        UIUtils.setViewVisibility(topCover, View.GONE)
        UIUtils.setViewVisibility(recommendVideoView, View.GONE)
        UIUtils.setViewVisibility(expiredVideoView, View.GONE)
        UIUtils.setViewVisibility(emptyDataHint, View.GONE)
        UIUtils.setViewVisibility(emptyView, View.VISIBLE)
        emptyView.setIconAndText(R.drawable.net_error, R.string.err_network_disconnect)
        emptyView.showButton()
    }
}
