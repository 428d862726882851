/*
 * Keeps the home screen's category list in a process-wide singleton. It fetches category responses
 * from CategoryRepository, holds results that arrive early as a pending list, and pushes lists
 * into the bound HomeView's tab strip and pager. bindMainView attaches the view and starts a
 * periodic timer whose ticks preload fresh lists; fetchCategory and refreshCategory then either
 * reuse a pending list or start a request handled by CategoryFetchSubscriber. Lists reach the
 * screen through setCategoryList, which compares them with the held list and picks the tab to
 * select, with selectedCategory and cachedSelectedIndex tracking the default tab. Responses
 * flagged channel_offline go to handleWasuClose, and the first fetch outcome is logged once as a
 * first-refresh event.
 */
package com.alvabex.tv.plugin.feed.home.view

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.bytedance.article.common.monitor.stack.ExceptionMonitor
import com.bytedance.scene.Scene
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.lightrx.internal.util.SubscriptionList
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.topview.TopviewAdPresenter
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.home.category.CategoryPagerAdapter
import com.alvabex.tv.plugin.feed.home.model.CategoryRepository
import com.alvabex.tv.plugin.feed.home.model.CategoryResp
import com.alvabex.tv.plugin.library.common.model.CategoryBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.utility.CollectionUtils2
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.auth.AuthService
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.ss.android.videoshop.context.VideoContext
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

object HomeCategoryManager {

    /**
     * Supplies the stream that setCategoryList remembers in currentStream when the wanted category
     * is missing from a new list.
     */
    interface StreamProvider {
        fun getStreamBean(): StreamBean?
    }

    /**
     * Changed only by setCategoryList when a response names a homepage, or by updateSelectedIndex
     * when the category is absent from the list.
     */
    var selectedCategory = TvConstants.CATEGORY_IMMERSIVE_TAB  // 默认值
        private set

    /**
     * Read by each timer tick and by setCategoryList when a specific category was requested.
     */
    var currentCategory = ""
    
    var currentStream: StreamBean? = null
    
    /**
     * Set once when the object is created, from the repository's cache check.
     */
    var isFeatureEnabled: Boolean = false
        private set
    
    /**
     * Both references are weak, so this singleton does not keep the provider or view alive; every
     * use goes through get() and skips the work when the referent is gone.
     */
    private var streamProviderRef: WeakReference<StreamProvider>? = null
    private var mainViewRef: WeakReference<HomeView>? = null
    /**
     * Holds the request started by preloadCategoryList; while it is non-null, fetchCategory only
     * shows loading and returns instead of starting a second request.
     */
    private var fetchSubscription: Subscription? = null
    /**
     * Lets the first-refresh event fire at most once per process, from whichever success or
     * failure reporter runs first.
     */
    private var firstRefreshReported = false
    
    /**
     * setCategoryList resets this presenter's shown and dismissed flags when the default tab
     * moves.
     */
    private val topViewController: TopviewAdPresenter = PluginServiceLocator
        .obtainService(AdService::class.java)
        .topviewAd
    
    /**
     * Index of selectedCategory in categories, or -1 before it is computed; updateSelectedIndex
     * recomputes it whenever a list is applied.
     */
    private var cachedSelectedIndex = -1
    /**
     * A list fetched before it could be shown, kept with its homepage category in pendingCategory;
     * fetchCategory or applyPendingCategories consume it and empty it after use.
     */
    private var pendingCategories: ArrayList<CategoryBean> = ArrayList()
    private var pendingCategory: String = ""
    /**
     * The list the tab strip and pager show; getCategoryList hands out this same instance.
     */
    private var categories: ArrayList<CategoryBean> = ArrayList()
    private val categoryRepository = CategoryRepository()
    /**
     * Collects the timer and fetch subscriptions so unsubscribeAll can stop them together;
     * preloadCategoryList's subscription is not added here.
     */
    private val subscriptions = SubscriptionList()
    /**
     * Last category and source passed to fetchCategory; the timer reuses requestCategory for its
     * preloads.
     */
    private var requestCategory: String = ""
    private var requestSource: String = "xg_tv_feed"
    
    init {
        isFeatureEnabled = categoryRepository.canUseCache(true)
    }
    
    /**
     * A null provider leaves the previous one in place.
     */
    fun setStreamProvider(provider: StreamProvider?) {
        if (provider != null) {
            streamProviderRef = WeakReference(provider)
        }
    }
    
    /**
     * Each timer tick starts a preload for the current category; the result goes to the pending
     * list, not to the screen.
     */
    private object RefreshTickConsumer : Consumer<Long> {
        override fun accept(t: Long) { onTick(t) }
        private fun onTick(tick: Long) {
            preloadCategories(false, currentCategory, requestCategory)
        }
    }
    
    private object PreloadConsumer : Consumer<CategoryResp?> {
        override fun accept(t: CategoryResp?) { handlePreload(t) }
        private fun handlePreload(resp: CategoryResp?) {
            // Only a non-empty, online response replaces the pending list; an empty one keeps
            // whatever was already pending.
            if (resp != null && resp.data.isNotEmpty() && !resp.channel_offline) {
                pendingCategories.clear()
                pendingCategories.addAll(resp.data)
                pendingCategory = resp.homepage
            } else if (resp != null && resp.channel_offline) {
                handleWasuClose(resp)
            }
        }
    }
    
    private object FetchSuccessConsumer : Consumer<CategoryResp?> {
        override fun accept(t: CategoryResp?) { handleResult(t) }
        /**
         * Handles preloadCategoryList's result: it is shown at once when a view has been bound,
         * otherwise parked as pending for the next fetchCategory.
         */
        private fun handleResult(resp: CategoryResp?) {
            fetchSubscription = null
            if (resp != null && resp.data != null && resp.data.isNotEmpty() && !resp.channel_offline) {
                fetchSubscription = null
                // A non-null reference does not mean the view is still alive; setCategoryList
                // returns early when the referent is gone, and the list is then not kept as
                // pending.
                if (mainViewRef != null) {
                    mainViewRef?.get()?.showError()
                    setCategoryList(resp.data, resp.homepage)
                } else {
                    pendingCategories.clear()
                    pendingCategories.addAll(resp.data)
                    pendingCategory = resp.homepage
                }
                reportFirstRefreshWithDuration()
            } else if (resp != null && resp.channel_offline) {
                handleWasuClose(resp)
                reportFirstRefreshWithReason("wasu close")
            } else if (resp != null) {
                reportFirstRefreshWithReason("empty data")
            }
        }
    }
    
    private object FetchErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) { handleError(t) }
        /**
         * Clearing fetchSubscription lets the next fetchCategory start its own request.
         */
        private fun handleError(t: Throwable) {
            fetchSubscription = null
            if (mainViewRef != null) {
                mainViewRef?.get()?.showError()
                mainViewRef?.get()?.hideLoading()
            }
            ExceptionMonitor.ensureNotReachHere(t, "preloadCategoryList network error")
            reportFirstRefreshWithReason("network error")
        }
    }
    
    /**
     * The timer is subscribed on a computation thread and observed on the main thread; its first
     * delay and period come from plugin settings, in milliseconds. With settings of 5000 and
     * 60000, the first preload runs 5 s after binding and then once a minute. Each call adds
     * another timer to subscriptions.
     */
    fun bindMainView(mainView: HomeView) {
        mainViewRef = WeakReference(mainView)
        subscriptions.add(
                Observable.interval(
                        PluginSettings.inst().mFirstDelayRequestCategory.get().toInt().toLong(),
                        PluginSettings.inst().mCateInternalTime.get().toInt().toLong(),
                        TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RefreshTickConsumer))
    }
    
    /**
     * Any position outside 0 until size, such as -1 or size itself, gives null.
     */
    fun getCategoryAt(position: Int): CategoryBean? {
        val size = categories.size
        if (position < 0 || size <= position) {
            return null
        }
        return categories[position]
    }
    
    fun findCategory(category: String?): CategoryBean? {
        for (item in categories) {
            if (item.category == category) {
                return item
            }
        }
        return null
    }
    
    fun getCategoryCount(): Int {
        return categories.size
    }
    
    /**
     * Null when no view is bound, its pager has no adapter, or the adapter is not a
     * CategoryPagerAdapter.
     */
    fun getCurrentScene(): Scene? {
        val mainViewPager = mainViewRef?.get()?.getMainViewPager()
        val mainPagerAdapter = mainViewPager?.adapter as? CategoryPagerAdapter
        return mainPagerAdapter?.getCurrentScene()
    }
    
    /**
     * 设置ViewPager的焦点描述符
     */
    fun blockPagerFocus() {
        // Blocking descendants keeps focus off the pages until restorePagerFocus lets the children
        // take focus again.
        mainViewRef?.get()?.getMainViewPager()?.setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS)
    }

    fun restorePagerFocus() {
        mainViewRef?.get()?.getMainViewPager()?.setDescendantFocusability(android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS)
    }
    
    private fun reportFirstRefreshWithDuration() {
        if (!firstRefreshReported) {
            firstRefreshReported = true
            // Elapsed realtime minus the start time recorded by LaunchTraceUtils.
            val duration = SystemClock.elapsedRealtime() - LaunchTraceUtils.getAppStartTime()
            val isNewUser = LaunchTraceUtils.isNewUserBoot()
            AppLogCompat.onEventV3(
                    "xsg_category_first_refresh",
                    "status", "1", 
                    "duration", duration.toString(), 
                    "is_new", if (isNewUser) "1" else "0")
        }
    }
    
    /**
     * Failure form of the first-refresh event: status "0" with a reason in place of a duration.
     */
    private fun reportFirstRefreshWithReason(reason: String) {
        if (!firstRefreshReported) {
            firstRefreshReported = true
            AppLogCompat.onEventV3(
                    "xsg_category_first_refresh",
                    "status", "0", 
                    "reason", reason)
        }
    }
    
    /**
     * Same as fetchCategory with the loading state always shown.
     */
    fun refreshCategory(
            forced: Boolean, source: String?, category: String?, show: Boolean) {
        fetchCategory(forced, source, category, show, true)
    }
    
    fun fetchCategory(
            forced: Boolean, source: String?, category: String?, show: Boolean, showLoading: Boolean) {
        // A specific category, or show false, discards any pending list and cancels
        // preloadCategoryList's request, so the steps below go on to start a new fetch.
        val hasRequestCategory = category != null && category.isNotEmpty()
        if (hasRequestCategory || !show) {
            pendingCategories.clear()
            pendingCategory = ""
            if (fetchSubscription != null) {
                fetchSubscription?.unsubscribe()
            }
            fetchSubscription = null
        }
        
        // A running preloadCategoryList request is left to finish, and its FetchSuccessConsumer
        // shows the list.
        if (fetchSubscription != null) {
            mainViewRef?.get()?.showLoading()
            return
        }
        
        // A list preloaded by the timer, or by preloadCategoryList before a view was bound, is
        // shown without a network call.
        if (pendingCategories.isNotEmpty()) {
            setCategoryList(pendingCategories, pendingCategory)
            pendingCategories.clear()
            pendingCategory = ""
            reportFirstRefreshWithDuration()
            return
        }
        
        LaunchTraceUtils.startSpan("START_UP", "Main.fetchCategory")
        if (showLoading) {
            mainViewRef?.get()?.showLoading()
        }
        
        // Forced gives false; otherwise show is passed on. For example, (forced false, show true)
        // gives true and (forced true, show true) gives false.
        val forceRefresh = if (forced) false else show
        // A null source falls back to "xg_tv_feed" and a null category to empty; the repository
        // still receives the raw nullable values.
        requestSource = source ?: "xg_tv_feed"
        requestCategory = category ?: ""
        
        // CategoryFetchSubscriber receives showLoading so it can choose how an error is shown.
        subscriptions.add(
                categoryRepository.fetchCategories(forceRefresh, source, category)
                        .subscribe(CategoryFetchSubscriber(showLoading)))
    }
    
    /**
     * Shows the pending list, if any, and then empties it; with nothing pending the call does
     * nothing.
     */
    fun applyPendingCategories() {
        if (pendingCategories.isNotEmpty()) {
            currentCategory = if (!TextUtils.isEmpty(requestCategory)) requestSource else currentCategory
            setCategoryList(pendingCategories, pendingCategory)
            pendingCategories.clear()
            pendingCategory = ""
        }
    }
    
    /** Drops a preloaded list unused, e.g. one loaded in the mode the app is leaving. */
    fun clearPendingCategories() {
        pendingCategories.clear()
        pendingCategory = ""
    }

    /**
     * Results go through PreloadConsumer into the pending list only.
     */
    private fun preloadCategories(
            forced: Boolean, source: String?, category: String?) {
        subscriptions.add(
                categoryRepository.fetchCategories(forced, source, category)
                        .subscribe(PreloadConsumer))
    }
    
    fun preloadCategoryList() {
        // Passes forced true with an empty source and category; the subscription is kept in
        // fetchSubscription so fetchCategory can wait for it or cancel it.
        fetchSubscription = categoryRepository.fetchCategories(true, "", "")
                .subscribe(FetchSuccessConsumer, FetchErrorConsumer)
    }

    /**
     * Pre-inflates the feed's player views once the content view is boosted at start-up.
     */
    fun preloadCategoryViews() {
        // Returns early when there is no FeedView service or it gives no preload infos.
        val infos = PluginServiceLocator.obtainService(FeedView::class.java)?.getPreloadViewInfos() ?: return
        if (infos.isNotEmpty()) com.alvabex.inflate.ViewPreLoadFacade.preload(infos)
    }
    
    /**
     * When the held list matches the new one in size and in every category and name, only UI
     * configs and the selected index are refreshed. Otherwise the list is replaced, the tab to
     * stay on is taken from the current tab or currentCategory, and the pager moves there.
     */
    private fun setCategoryList(list: List<CategoryBean>, category: String?) {
        // Without a live view nothing is applied, even though callers may already have cleared
        // their pending state.
        val mainView = mainViewRef?.get() ?: return
        mainView.onHomeHide()
        AppLogCompat.onEventV3("XSG_COMMON_EVENT", "method", "refreshCategory")
        LaunchTraceUtils.startSpan("START_UP", "Main.setCategory")
        // An empty list returns after onHomeHide without calling onHomeShow.
        if (list.isEmpty()) {
            return
        }
        
        if (category != null && !TextUtils.isEmpty(category)) {
            // Moving the default to a category other than the immersive tab resets the topview ad
            // flags and clears the feed's current stream.
            if (selectedCategory != category && category != TvConstants.CATEGORY_IMMERSIVE_TAB) {
                topViewController.shown = false
                topViewController.dismissed = false
                val feedView = PluginServiceLocator.obtainService(FeedView::class.java)
                feedView?.setCurrentStreamBean(null)
            }
            selectedCategory = category
        }
        
        val tab = mainView.getHomeCategoryTab()
        val pager = mainView.getMainViewPager()
        val adapter = pager.adapter as CategoryPagerAdapter
        mainView.onHomeShow()
        
        // If the tab strip holds a different count than categories, the held list is emptied, so
        // the same-size check below fails and a full rebuild follows.
        if (categories.size != tab.getCategoryCount()) {
            categories.clear()
        }
        
        // Compares item by item; reaching the last index without a break means the list is
        // unchanged, so only the index is refreshed.
        if (categories.size == list.size) {
            for (i in list.indices) {
                if (categories[i].category == list[i].category) {
                    categories[i].categoryUiConf = list[i].categoryUiConf
                }
                
                // For the immersive tab, the label switches between "推荐" and "首页" according to the
                // personal-recommend setting; after a rename the loop breaks and the full rebuild
                // runs.
                if (TvConstants.CATEGORY_IMMERSIVE_TAB == categories[i].category) {
                    val isPersonal = PersonalRecommendManager.isPersonalRecommend()
                    val name = list[i].name
                    if ("推荐" == name && !isPersonal) {
                        list[i].name = "首页"
                        break
                    }
                    
                    if ("首页" == name && isPersonal) {
                        list[i].name = "推荐"
                        break
                    }
                }
                
                // Any mismatch in category or name logs the old and new categories and falls
                // through to the rebuild.
                if (categories[i].category != list[i].category ||
                        categories[i].name != list[i].name) {
                    AppLogCompat.onEventV3("XSG_COMMON_EVENT",
                            "category_ori", categories[i].category,
                            "category_new", list[i].category)
                    break
                }
                if (i == list.size - 1) {
                    updateSelectedIndex()
                    return
                }
            }
        }
        
        // The category to stay on is the tab selected before the rebuild; currentCategory is used
        // instead when a specific category was requested or the selected index is outside the old
        // list.
        val currentCat = if (TextUtils.isEmpty(requestCategory)) {
            val oldSize = categories.size
            val tabIndex = tab.getSelectedPosition()
            if (tabIndex < 0 || oldSize <= tabIndex) {
                currentCategory
            } else {
                categories[tab.getSelectedPosition()].category
            }
        } else {
            currentCategory
        }
        
        // categories is refilled in place, so a list returned earlier by getCategoryList now holds
        // the new items.
        categories.clear()
        categories.addAll(list)
        
        val resolvedCat = resolveCategory(currentCat)
        // A resolved "xg_tv_feed" matches either that category or the immersive tab, whichever
        // comes first.
        var targetIndex = categories.indexOfFirst { item ->
            if (resolvedCat == "xg_tv_feed") {
                item.category == TvConstants.CATEGORY_IMMERSIVE_TAB || 
                item.category == "xg_tv_feed"
            } else {
                item.category == resolvedCat
            }
        }
        
        // When the category is absent, the provider's stream is kept in currentStream and the
        // index is set past the end so the fallback below applies.
        if (targetIndex < 0) {
            val provider = streamProviderRef?.get()
            currentStream = provider?.getStreamBean()
            targetIndex = Int.MAX_VALUE
        }
        
        tab.setCategories(categories)
        adapter.setCategories(categories)
        updateSelectedIndex()
        
        // Fallback: the tab selection is reset and the default tab's index is used. With five
        // categories and a missing target, Int.MAX_VALUE becomes cachedSelectedIndex, for example
        // 1.
        if (targetIndex >= getCategoryCount()) {
            tab.resetSelection()
            targetIndex = cachedSelectedIndex
        }
        
        // When the target is already the current item, the adapter is reassigned instead of
        // switching items.
        if (targetIndex == pager.currentItem) {
            pager.adapter = adapter
        } else {
            pager.switchToItem(targetIndex, false)
        }
        tab.selectPosition(targetIndex)
        LaunchTraceUtils.endSpan("START_UP", "Main.setCategory")
    }
    
    /**
     * Stops every timer and fetch held in subscriptions; preloadCategoryList's fetchSubscription
     * is not one of them.
     */
    fun unsubscribeAll() {
        subscriptions.unsubscribe()
    }
    
    /**
     * Returns the cached index when it is set; otherwise it caches and returns the first item
     * matching selectedCategory or the teen-mode feed. When neither is present it returns -1 and
     * caches nothing.
     */
    fun getSelectedIndex(): Int {
        if (cachedSelectedIndex != -1) {
            return cachedSelectedIndex
        }
        for (item in categories) {
            if (item.category == selectedCategory || 
                    item.category == "xg_tv_immersive_feed_teen_mode") {
                cachedSelectedIndex = categories.indexOf(item)
                return cachedSelectedIndex
            }
        }
        return -1
    }
    
    /**
     * Fallback order: selectedCategory or the teen-mode feed, then the immersive tab, which also
     * becomes selectedCategory, then index 1. A list [a, b, c] with none of these gives
     * selectedCategory b at index 1; a one-item list gives the immersive tab constant, still at
     * index 1.
     */
    private fun updateSelectedIndex() {
        cachedSelectedIndex = categories.indexOfFirst { item ->
            item.category == selectedCategory || 
            item.category == "xg_tv_immersive_feed_teen_mode"
        }
        
        if (cachedSelectedIndex == -1) {
            for (i in categories.indices) {
                if (categories[i].category == TvConstants.CATEGORY_IMMERSIVE_TAB) {
                    selectedCategory = TvConstants.CATEGORY_IMMERSIVE_TAB
                    cachedSelectedIndex = i
                    break
                }
            }
            
            if (cachedSelectedIndex == -1) {
                selectedCategory = categories.getOrNull(1)?.category 
                    ?: TvConstants.CATEGORY_IMMERSIVE_TAB
                cachedSelectedIndex = 1
            }
        }
    }
    
    /**
     * Null or empty input gives -1. "xg_tv_feed" also matches the immersive tab, whichever comes
     * first in list order.
     */
    fun indexOfCategory(category: String?): Int {
        if (TextUtils.isEmpty(category)) {
            return -1
        }
        for (item in categories) {
            val altCategory = if (category == "xg_tv_feed") 
                TvConstants.CATEGORY_IMMERSIVE_TAB else category
            if (item.category == category || item.category == altCategory) {
                return categories.indexOf(item)
            }
        }
        return -1
    }
    
    /**
     * Gives an empty string when the category is null, empty or not in the list.
     */
    fun getCategoryName(category: String?): String {
        if (category.isNullOrEmpty()) return ""
        
        for (item in categories) {
            if (item.category == category) {
                return item.name
            }
        }
        return ""
    }
    
    /**
     * Clears the stored category list and resets the stored offline flag, both under
     * "default_settings".
     */
    fun clearCachedCategories() {
        SharedPrefHelper.getInstance().setList<String>("default_settings", "all_categories", null)
        SharedPrefHelper.getInstance().putBoolean("default_settings", "is_wasu_close", false)
    }
    
    /**
     * True only when the category is none of the special kinds: small video, long video,
     * immersive, familiar, hot, small-video immersive, teen mode or lsquare, and is not a listed
     * item with categoryStyle 2. A category missing from the list passes the style test.
     */
    fun isNormalCategory(category: String?): Boolean {
        if (category.isNullOrEmpty()) return false
        
        val item = categories.firstOrNull { it.category == category }
        
        return !isSmallVideoCategory(category) && 
               !isLvideoCategory(category) && 
               category != TvConstants.CATEGORY_IMMERSIVE_TAB && 
               category != "xg_tv_familiar" && 
               category != "xg_tv_hot" && 
               category != "xg_tv_smallvideo_immersive" && 
               category != "xg_tv_immersive_feed_teen_mode" && 
               (item == null || item.categoryStyle != 2L) && 
               category != "xg_tv_lsquare"
    }
    
    /**
     * Long-video categories are those with the "subv_xg_lvideo_" prefix, plus "lvideo_detail".
     */
    fun isLvideoCategory(category: String?): Boolean {
        if (category.isNullOrEmpty()) return false
        return category.startsWith("subv_xg_lvideo_") || category == "lvideo_detail"
    }
    
    fun isSelectedLvideo(category: String?): Boolean {
        if (category.isNullOrEmpty()) return false
        return category == "subv_xg_lvideo_selected"
    }
    
    fun isSmallVideoCategory(category: String?): Boolean {
        if (category.isNullOrEmpty()) return false
        return category == TvConstants.CATEGORY_SMALL_VIDEO || category == "xg_tv_custom"
    }
    
    fun isCustomCategory(category: String?): Boolean {
        if (category.isNullOrEmpty()) return false
        return category.contains("_custom_")
    }
    
    /**
     * A null response is treated like an offline one; only a non-null online response returns
     * early.
     */
    fun handleWasuClose(resp: CategoryResp?) {
        if (resp != null && !resp.channel_offline) {
            return
        }
        
        // The top activity's video context is released before the auth check.
        val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity() as Context)
        videoContext?.release()
        
        val activity = ActivityStack.getTopActivity()
        val authService = PluginServiceLocator.obtainService(AuthService::class.java)
        
        // An authorized user is re-authed only when the top activity is finishing or destroyed,
        // while an unauthorized user always is; either path blocks playback and logs
        // "onWasuClose".
        if (authService.isAuthorized(activity)) {
            if (activity.isFinishing || activity.isDestroyed) {
                val application = AbsPluginApplication.getInst()
                authService.startAuth(application, authService.version, 0)
                
                PluginServiceLocator
                    .obtainService(AdService::class.java)
                    .playbackController
                    .setPlaybackBlocked(true)
                
                AppLogCompat.onEventV3("onWasuClose")
            }
        } else {
            val application = AbsPluginApplication.getInst()
            authService.startAuth(application, authService.version, 0)
            
            PluginServiceLocator
                .obtainService(AdService::class.java)
                .playbackController
                .setPlaybackBlocked(true)
            
            AppLogCompat.onEventV3("onWasuClose")
        }
    }
    
    /**
     * Returns the backing list itself, which changes whenever setCategoryList runs.
     */
    fun getCategoryList(): ArrayList<CategoryBean> {
        return categories
    }
    
    fun getCategoryBean(category: String?): CategoryBean? {
        for (item in categories) {
            if (item.category == category) {
                return item
            }
        }
        return null
    }
    
    /**
     * A null category leaves currentCategory as it is.
     */
    fun updateCurrentCategory(category: String?) {
        if (category != null) {
            currentCategory = category
        }
    }
    
    /**
     * A category missing from the held list is mapped to its listed counterpart: hotnews and hot,
     * or small video and small-video immersive, in either direction. "xg_tv_hot" with only
     * "xg_tv_hotnews" listed gives "xg_tv_hotnews". With an empty list the input comes back
     * unchanged.
     */
    fun resolveCategory(category: String?): String? {
        val list = getCategoryList()
        if (CollectionUtils2.isEmpty(list)) {
            return category
        }
        
        val categoryList = list.map { it.category }
        val isCategoryExist = if (!CollectionUtils2.isEmpty(categoryList)) {
            categoryList.contains(category)
        } else {
            true
        }
        
        var target = category
        if (!isCategoryExist) {
            if ("xg_tv_hotnews" == target && categoryList.contains("xg_tv_hot")) {
                target = "xg_tv_hot"
            } else if ("xg_tv_hot" == target && categoryList.contains("xg_tv_hotnews")) {
                target = "xg_tv_hotnews"
            } else if (TvConstants.CATEGORY_SMALL_VIDEO == target && categoryList.contains("xg_tv_smallvideo_immersive")) {
                target = "xg_tv_smallvideo_immersive"
            } else if ("xg_tv_smallvideo_immersive" == target && categoryList.contains(TvConstants.CATEGORY_SMALL_VIDEO)) {
                target = TvConstants.CATEGORY_SMALL_VIDEO
            }
        }
        
        // Resolving to the small-video immersive feed also sets content type 3 on the current
        // open-API request, if there is one.
        if ("xg_tv_smallvideo_immersive" == target) {
            val openApiBean = OpenApiManager.getInstance().getCurrentRequest()
            openApiBean?.setContentType(3)
        }
        
        return target
    }
    
    /**
     * Receives fetchCategory's result; both the success and error paths end the trace span that
     * fetchCategory opened.
     */
    private class CategoryFetchSubscriber(private val showLoading: Boolean) : Subscriber<CategoryResp?>() {
        
        override fun onCompleted() {}
        
        override fun onError(t: Throwable) {
            LaunchTraceUtils.endSpan("START_UP", "Main.fetchCategory")
            mainViewRef?.get()?.showError()
            
            // Without the loading UI, a copy of the held list is reapplied with no homepage. With
            // it, an error message of "0" shows the empty state and any other message hides
            // loading.
            if (!showLoading) {
                val list = ArrayList<CategoryBean>()
                list.addAll(categories)
                setCategoryList(list, "")
            } else if ("0" != t.message) {
                mainViewRef?.get()?.hideLoading()
            } else {
                mainViewRef?.get()?.showEmpty()
            }
            
            ExceptionMonitor.ensureNotReachHere(t, "forceRefreshCategory network error")
            reportFirstRefreshWithReason("network error")
        }
        
        override fun onNext(t: CategoryResp?) {
            handleResponse(t)
        }
        
        private fun handleResponse(resp: CategoryResp?) {
            LaunchTraceUtils.endSpan("START_UP", "Main.fetchCategory")
            mainViewRef?.get()?.showError()
            val data = resp?.data
            
            // Null, empty or offline data never reaches setCategoryList: offline responses go to
            // handleWasuClose, the others show the empty state.
            if (data == null || data.isEmpty() || resp?.channel_offline == true) {
                if (resp != null && resp.channel_offline) {
                    handleWasuClose(resp)
                    reportFirstRefreshWithReason("wasu close")
                } else {
                    mainViewRef?.get()?.showEmpty()
                    reportFirstRefreshWithReason("empty data")
                }
                return
            }
            
            setCategoryList(data, resp?.homepage)
            reportFirstRefreshWithDuration()
        }
    }
}
