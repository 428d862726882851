/*
 * Serves as the feed plugin's implementation of FeedView, a thin facade whose methods mostly
 * forward to shared managers such as HomeCategoryManager, FeedPlayController, CategoryGuideManager
 * and the VideoContext of the top activity. It builds intents for the home and secondary pages,
 * describes layouts to inflate ahead of use, creates video layers and category scenes, and routes
 * playback commands to whichever player the top activity holds. Its own state is small: a lazily
 * built topic repository, a token fetcher created on the first logged-in refresh, and a current
 * StreamBean kept in the companion object. clearCaches runs a fixed sequence of cleanup steps and
 * heartbeat reports.
 */
package com.alvabex.tv.plugin.feed.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.io.FileUtils
import com.bytedance.mira.Mira
import com.bytedance.mira.helper.PluginDirHelper
import com.bytedance.mira.plugin.PluginManager
import com.bytedance.scene.Scene
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.inflate.PreloadViewInfo
import com.alvabex.lightrx.Observable
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.feed.BaseFeedView
import com.alvabex.tv.plugin.common.business.feed.NewUserTips
import com.alvabex.tv.plugin.common.business.feed.cache.CacheRegistry
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView
import com.alvabex.tv.plugin.common.business.login.repository.AccessTokenRepository
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.ContentViewBooster
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController
import com.alvabex.tv.plugin.feed.category.utils.watch.InvalidWatchStrategy
import com.alvabex.tv.plugin.feed.category.view.SelectedCategoryScene
import com.alvabex.tv.plugin.feed.category.view.ad.CategoryUtils
import com.alvabex.tv.plugin.feed.category.view.secondarypage.SecondaryHotActivity
import com.alvabex.tv.plugin.feed.category.view.secondarypage.SecondaryPlayListActivity
import com.alvabex.tv.plugin.feed.guide.ScreenGuideManager
import com.alvabex.tv.plugin.feed.guide.view.GuideView
import com.alvabex.tv.plugin.feed.home.metrics.HeartbeatReporter
import com.alvabex.tv.plugin.feed.home.view.CategoryGuideManager
import com.alvabex.tv.plugin.feed.home.view.HomeActivity
import com.alvabex.tv.plugin.feed.home.view.HomeAdWindowHelper
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager
import com.alvabex.tv.plugin.feed.home.view.HomeScene
import com.alvabex.tv.plugin.feed.home.view.HomeSceneHost
import com.alvabex.tv.plugin.feed.layer.allover.PlayOverLayer
import com.alvabex.tv.plugin.feed.layer.card.CardVideoLayer
import com.alvabex.tv.plugin.feed.layer.hottopic.HotTopicEmptyLayer
import com.alvabex.tv.plugin.feed.layer.hottopic.HotTopicTipLayer
import com.alvabex.tv.plugin.feed.layer.hottopic.indicator.HotIndicatorVideoLayer
import com.alvabex.tv.plugin.feed.monitor.RenderTimeReporter
import com.alvabex.tv.plugin.feed.preload.PreloadHelper
import com.alvabex.tv.plugin.feed.repository.TopicRepository
import com.alvabex.tv.plugin.feed.widget.ExitRecDialog
import com.alvabex.tv.plugin.library.common.model.CategoryBean
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.WordData
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.app.framework.settings.PreloadSettings
import com.alvabex.tv.plugin.projectcast.CastAbility
import com.alvabex.tv.plugin.projectcast.CastHostAbility
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.playback.KeyEventListener
import com.alvabex.utility.ContextUtils
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.File
import com.alvabex.tv.plugin.common.business.feed.event.Slide2PreVideoEvent
import com.alvabex.tv.plugin.common.business.live.Slide2NextVideoEvent
import com.alvabex.tv.plugin.feed.category.view.ImmersiveBaseScene
import com.ss.android.messagebus.MessageBus
import com.ss.android.videoshop.context.VideoContext
import com.alvabex.tv.plugin.longvideo.base.item.shelftab.ShelfTabController

class FeedServiceImpl : FeedView {

    /**
     * Stays null until refreshDyToken runs while logged in; it is then created inside the
     * coroutine and reused by every later refresh on this instance.
     */
    private var tokenFetcher: AccessTokenRepository? = null

    /**
     * NONE mode skips synchronization, so the first access is assumed to come from a single
     * thread; only loadHotTopicStreams reads it.
     */
    private val hotTopicRepository: TopicRepository by lazy(LazyThreadSafetyMode.NONE) {
        TopicRepository()
    }

    override fun openHome(context: Context) {
        context.startActivity(buildHomeIntent(context))
    }

    override fun buildHomeIntent(context: Context): Intent {
        // When the ad window is attached, the target class is looked up by name at runtime, and
        // Class.forName throws ClassNotFoundException if that class cannot be loaded.
        return if (HomeAdWindowHelper.isAttached()) {
            Intent(context, Class.forName("com.alvabex.android.tv.module.home.view.MainActivity"))
        } else {
            Intent(context, HomeActivity::class.java).apply {
                // If the context resolves to an activity, its saved_bundle and saved_data extras
                // are carried over to the new intent; saved_data is kept only when it is a Uri,
                // otherwise null is put.
                ContextUtils.getActivity(context)?.run {
                    val bundle = intent.getBundleExtra("saved_bundle")
                    val uri = intent.getParcelableExtra<Parcelable>("saved_data") as? Uri
                    this@apply.putExtra("saved_bundle", bundle)
                    this@apply.putExtra("saved_data", uri)
                }
            }
        }
    }

    override fun buildSecondaryPlayListIntent(content: Context): Intent {
        return Intent(content, SecondaryPlayListActivity::class.java)
    }

    override fun buildSecondaryHotIntent(content: Context): Intent {
        return Intent(content, SecondaryHotActivity::class.java)
    }

    override fun isImmersiveCategory(bean: StreamBean?): Boolean {
        return CategoryUtils.isImmersiveCategory(bean)
    }

    override fun openHotTopic(context: Context?, hotTopic: HotTopic?) {
        CategoryUtils.openHotTopic(context, hotTopic)
    }

    override fun setCurrentCategory(category: String) {
        HomeCategoryManager.currentCategory = category
    }

    override fun getSelectedCategory(): String {
        // A missing selection becomes an empty string, so callers never receive null here.
        return HomeCategoryManager.selectedCategory ?: ""
    }

    override fun getSelectedIndex(): Int {
        return HomeCategoryManager.getSelectedIndex()
    }

    override fun indexOfCategory(category: String): Int {
        return HomeCategoryManager.indexOfCategory(category)
    }

    override fun getCategoryName(category: String?): String? {
        return HomeCategoryManager.getCategoryName(category)
    }

    /**
     * A new RenderTimeReporter is returned on each call, so listeners are not shared between
     * players.
     */
    override fun createPlaybackListener(): FeedPlaybackListener {
        return RenderTimeReporter()
    }

    override fun getPreloadViewInfos(): MutableList<PreloadViewInfo> {
        val list = mutableListOf<PreloadViewInfo>()
        // With the setting off, the result is an empty list rather than null; with it on, both
        // playback layouts are added in order, each marked for flattening.
        if (PreloadSettings.getInstance().preloadPlayerView.enable()) {
            val videoInfoLy = PreloadViewInfo.Builder()
                .setLayoutId(R.layout.layout_video_info)
                .setDesc("播放信息layer")
                .setFlatten(true)
                .build()
            list.add(videoInfoLy)
            val slide = PreloadViewInfo.Builder()
                .setLayoutId(R.layout.layout_layer_slide)
                .setDesc("播放slide")
                .setFlatten(true)
                .build()
            list.add(slide)
        }
        return list
    }

    override fun getRecommendViewInfos(): MutableList<PreloadViewInfo> {
        val list = mutableListOf<PreloadViewInfo>()

        // The emptyViewStub setting only chooses which page layout is preloaded; the rest of the
        // entry is the same either way.
        val pagerLayoutId = if (PreloadSettings.getInstance().emptyViewStub) {
            R.layout.immersive_fragment_page_opt
        } else {
            R.layout.immersive_fragment_page
        }

        val recommendChannel = PreloadViewInfo.Builder()
            .setLayoutId(pagerLayoutId)
            .setThemeRes(R.style.Theme_AlvabexTV)
            .setNeedsActivityCallback(true)
            .setDesc("推荐频道")
            .build()
        list.add(recommendChannel)
        // The tab item is added only when the configured count is at least 2. For example, a count
        // of 1 yields a list holding just the recommend channel, while 2 adds the tab entry with
        // 10 preloaded copies.
        if (PreloadSettings.getInstance().preloadViewNum.get() >= 2) {
            val tabView = PreloadViewInfo.Builder()
                .setLayoutId(R.layout.item_tab_new)
                .setPreloadCount(10)
                .setThemeRes(R.style.Theme_AlvabexTV)
                .setNeedsActivityCallback(true)
                .setDesc("tab_new")
                .build()
            list.add(tabView)
        }
        return list
    }

    override fun setCurrentStreamBean(bean: StreamBean?) {
        // The value is written to the companion object, so it is shared by every instance and
        // outlives any single one.
        Companion.currentStreamBean = bean
    }

    override fun getCurrentStreamBean(): StreamBean? {
        return Companion.currentStreamBean
    }

    override fun showControlLayer(delay: Long) {
        // Only an exact zero updates the layer at once; any other value, negative included, goes
        // through the delayed path aimed at the current top activity.
        if (delay == 0L) {
            FeedPlayController.updateLayerVisibility(ActivityStack.getTopActivity(), true)
        } else {
            FeedPlayController.delayedUpdateLayer(
                ActivityStack.getTopActivity(),
                true,
                delay
            )
        }
    }

    override fun hideControlLayer(delay: Long) {
        // Mirrors showControlLayer but with visibility false, using the same zero check.
        if (delay == 0L) {
            FeedPlayController.updateLayerVisibility(ActivityStack.getTopActivity(), false)
        } else {
            FeedPlayController.delayedUpdateLayer(
                ActivityStack.getTopActivity(),
                false,
                delay
            )
        }
    }

    override fun getCurrentScene(): Scene? {
        return HomeCategoryManager.getCurrentScene()
    }

    /**
     * The final argument is always false for requests made through this method.
     */
    override fun loadHotTopicStreams(category: String, hotBoardId: Long, hotId: Long, refreshType: Int): Observable<List<StreamBean>> =
        hotTopicRepository.getHotTopicVideos(category, hotBoardId, hotId, refreshType, false)

    override fun blockPagerFocus() {
        HomeCategoryManager.blockPagerFocus()
    }

    override fun isLocked(): Boolean {
        return FeedPlayController.locked
    }

    override fun isKeyLocked(): Boolean {
        return FeedPlayController.keyLocked
    }

    override fun isExitRecShowing(): Boolean {
        return ExitRecDialog.isShowing()
    }

    override fun getCurrentTabCategory(): CategoryBean? {
        // Returns null when there is no tab controller or no selected position; otherwise the
        // position is mapped to a category by HomeCategoryManager.
        return CategoryGuideManager.getTabController()?.selectedPosition
            ?.let { position ->
                HomeCategoryManager.getCategoryAt(position)
            }
    }

    override fun showControls() {
        FeedPlayController.postShowControls()
    }

    override fun hideControls() {
        FeedPlayController.postHideControls()
    }

    override fun getCategoryList(): List<CategoryBean> {
        return HomeCategoryManager.getCategoryList()
    }

    override fun getCategoryBean(category: String?): CategoryBean? {
        return HomeCategoryManager.getCategoryBean(category)
    }

    override fun resetScreenGuideState() {
        ScreenGuideManager.resetState()
    }

    override fun clearCaches() {
        // The steps run in a fixed order: subscriptions are dropped, the player preload cache is
        // cleared, disk images are cleared when enabled, matching plugins are removed, and the
        // heartbeats are reported last.
        HomeCategoryManager.unsubscribeAll()
        PreloadManager.getInstance().clearCache()
        if (PluginSettings.inst().mClearImageDiskCache.enable()) {
            FrescoUtils.clearDiskCaches()
        }
        // Each keyword is matched as a package-name suffix against the configured plugins, and
        // each match has its directory under the plugin base dir cleared.
        PluginSettings.inst().mClearPluginsOnDisk.get()?.let { keywords ->
            run {
                val plugins = PluginManager.getInstance().listPluginConfigs()
                try {
                    keywords.forEach { keyword ->
                        var i = plugins.size
                        // The loop runs backward so that removeAt never shifts an entry that has
                        // not yet been visited. For example, with [a.x, b.y, c.x] and keyword x,
                        // index 2 drops c.x, index 1 keeps b.y and index 0 drops a.x.
                        while (--i >= 0) {
                            val config = plugins[i]
                            if (config.mPackageName.endsWith(keyword)) {
                                plugins.removeAt(i)
                                val pluginDir = PluginDirHelper.getBaseDir() + File.separator + config.mPackageName
                                FileUtils.clearDir(pluginDir)
                            }
                        }
                    }
                } catch (t: Throwable) {
                    // In debug mode any failure is rethrown wrapped; otherwise it is swallowed,
                    // and the keywords left after the failing one are not processed.
                    if (DebugUtils.isDebugMode()) {
                        throw RuntimeException(t)
                    }
                }
            }
        }
        // Sent whether or not the plugin cleanup above succeeded.
        HeartbeatReporter.reportStayHeartbeat()
        // The setting picks which cast service receives the heartbeat; the service is looked up
        // once for the null check and again for the call.
        if (PluginSettings.inst().mMigrateBdLink.enable()) {
            //投屏事件上报
            if (PluginServiceLocator.obtainService(CastAbility::class.java) != null) {
                try {
                    PluginServiceLocator.obtainService(CastAbility::class.java).sendCastHeartBeatEvent(1)
                } catch (e: AbstractMethodError){
                    val message = "exception: $e"
                } catch (e: Exception) {
                    val message = "exception: $e"
                }
            }
        } else {
            //投屏事件上报
            if (PluginServiceLocator.obtainService(CastHostAbility::class.java) != null) {
                try {
                    PluginServiceLocator.obtainService(CastHostAbility::class.java).sendCastHeartBeatEvent(1)
                } catch (e: AbstractMethodError){
                    val message = "exception: $e"
                } catch (e: Exception) {
                    val message = "exception: $e"
                }
            }
        }
    }

    override fun resetFeedView() {
        FeedPlayController.resetFeedView()
    }

    override fun refreshFeedCategory() {
        // Triggers a category fetch with fixed arguments and no caller input.
        HomeCategoryManager.fetchCategory(false, "", "", false, false)
    }

    override fun evictCaches() {
        CacheRegistry.getInstance().evictAll()
    }

    override fun resolveCategory(scene: String?): String? {
        return HomeCategoryManager.resolveCategory(scene)
    }

    override fun createGuideView(context: Context): NewUserTips {
        return GuideView(context)
    }

    override fun setHeaderWordData(wordData: WordData?) {
        // Does nothing when no home scene or data provider exists.
        CategoryGuideManager.getHomeScene()?.feedDataProvider?.setWordData(wordData)
    }

    override fun getFeedHeaderView(): FeedHeaderView? {
        // The home scene's data provider is itself the header view handed back.
        return CategoryGuideManager.getHomeScene()?.feedDataProvider
    }

    override fun isHomeScene(scene: Scene?): Boolean {
        return scene is HomeScene
    }

    override fun boostContentView() {
        // Boosts using the Mira application context instead of any caller context.
        ContentViewBooster.getInstance().boost(Mira.getAppContext())
    }

    override fun refreshDyToken() {
        // Exits quietly when there is no bound account, and nothing happens unless the account
        // service also reports a login.
        if (DyTokenManager.getDyAccount() == null) {
            return
        }

        val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
        if (accountService.isLogin) {
            // Each call starts a coroutine in a new main-dispatcher scope, so overlapping
            // refreshes can run side by side; an Exception from fetching or applying the token is
            // logged, while Errors propagate.
            MainScope().launch {
                if (tokenFetcher == null) {
                    tokenFetcher = AccessTokenRepository()
                }
                try {
                    val token = tokenFetcher?.fetchAccessToken()
                    DyTokenManager.applyTokenResponse(token)
                } catch (t: Exception) {
                    Logger.d("refreshDyTokenASync", "requestAccessToken error")
                }
            }
        }
    }

    override fun tryAnimateRefreshBubble(fromIndex: Int, toIndex: Int): Boolean {
        return CategoryGuideManager.tryAnimateRefreshBubble(fromIndex, toIndex)
    }

    override fun tryAnimateBubbleOut(b: Boolean): Boolean {
        return CategoryGuideManager.tryAnimateBubbleOut(b)
    }

    override fun createCategoryScene(
        category: String?,
        categoryId: Long?,
        categoryTabId: Long?,
        full_name: String?,
        enter_from: String?
    ): Scene? {
        return SelectedCategoryScene.newInstance(
            category,
            categoryId,
            categoryTabId,
            full_name,
            enter_from
        )
    }

    override fun applySelectedStream(scene: Scene, streamBean: StreamBean?) {
        // Ignored unless the scene is a SelectedCategoryScene and the bean is non-null.
        if (scene is SelectedCategoryScene && streamBean != null) {
            scene.setSelectedStream(streamBean)
        }
    }

    override fun createPlayOverLayer(): BaseVideoLayer {
        return PlayOverLayer()
    }

    override fun createHotIndicatorLayer(): BaseVideoLayer {
        return HotIndicatorVideoLayer()
    }

    override fun createHotTopicTipLayer(): BaseVideoLayer {
        return HotTopicTipLayer()
    }

    override fun createHotTopicEmptyLayer(): BaseVideoLayer {
        return HotTopicEmptyLayer()
    }

    override fun createCardVideoLayer(): BaseVideoLayer {
        return CardVideoLayer()
    }

    override fun updateHotIndicatorStreams(layer: BaseVideoLayer, list: List<StreamBean?>?) {
        if (layer is HotIndicatorVideoLayer) {
            // Null entries are dropped before the update, and a null list is passed through as
            // null.
            layer.updateStreamLists(list?.filterNotNull())
        }
    }

    override fun getKeyEventListener(): KeyEventListener {
        // Hands back the same InvalidWatchStrategy object on every call.
        return InvalidWatchStrategy
    }

    override fun cancelAutoHide() {
        FeedPlayController.cancelAutoHide()
    }

    override fun preloadStream(bean: StreamBean?, isPreload: Boolean) {
        PreloadHelper.preload(bean, isPreload)
    }

    override fun setHomeText(text: String?) {
        CategoryGuideManager.getHomeScene()?.feedDataProvider?.let {
            if (it is BaseFeedView) {
                // A null text is shown as an empty string; providers that are not BaseFeedView are
                // left alone.
                it.setText(text ?: "")
            }
        }
    }

    override fun setHeaderSelected(selected: Boolean?) {
        CategoryGuideManager.getHomeScene()?.feedDataProvider?.let {
            if (it is BaseFeedView) {
                it.isSelected = selected!!
            }
        }
    }

    override fun onCategorySelected(category: String?) {
        CategoryGuideManager.onCategorySelected(category)
    }

    override fun getCurrentStartTime(): Long {
        return HomeSceneHost.getStartTime()
    }

    override fun setPlayStartTime(time: Long) {
        HomeSceneHost.setStartTime(time)
    }

    override fun seekTo(position: Long) {
        // Does nothing when the top activity has no video context.
        VideoContext.getVideoContext(ActivityStack.getTopActivity())?.seekTo(position)
    }

    override fun pausePlayback() {
        VideoContext.getVideoContext(ActivityStack.getTopActivity())?.pause()
    }

    override fun isPlayerActive(): Boolean {
        val context = VideoContext.getVideoContext(ActivityStack.getTopActivity()) ?: return false
        // Since && binds tighter than ||, this is true when playing, or when the player is neither
        // released, paused nor completed. For example, a player that is not yet playing but has
        // not been paused or released counts as active.
        return context.isPlaying || !context.isReleased && !context.isPaused && !context.isPlayCompleted
    }

    // While the long-video shelf row is on screen the header stays up.
    override fun onShelfShown() {
        FeedPlayController.cancelAutoHide()
    }

    override fun resetFocusedPage(pageId: Long) {
        // Writes the shared focused page id on ShelfTabController directly.
        ShelfTabController.focusedPageId = pageId
    }

    // The immersive scene slides on these events (receiveSlide2NextVideoEvent / receiveSlide2PreVideoEvent).
    override fun moveToNext() {
        MessageBus.post(Slide2NextVideoEvent())
    }

    override fun moveToPrevious() {
        MessageBus.post(Slide2PreVideoEvent())
    }

    override fun prepareForLogin() {
        // Hides the control layer on the top activity before the login flow opens.
        FeedPlayController.updateLayerVisibility(ActivityStack.getTopActivity(), false)
    }

    override fun setAvailable(available: Boolean) {
        // Toggles the controller's enabled flag, which is shared by every caller of
        // FeedPlayController.
        FeedPlayController.enabled = available
    }

    override fun isOverlayShowing(): Boolean {
        // False whenever the current scene is not an immersive one, including when there is no
        // scene.
        return (getCurrentScene() as? ImmersiveBaseScene)?.isOverlayShowing() ?: false
    }

    override fun isDialogShowing(): Boolean {
        // When the current scene is not immersive, this falls back to whether the exit
        // recommendation dialog is showing.
        return (getCurrentScene() as? ImmersiveBaseScene)?.isDialogShowing() ?: ExitRecDialog.isShowing()
    }

    override fun resetPlayPosition(position: Int) {
        // The position is widened to Long and goes through seekTo, so it is likewise a no-op when
        // no video context exists.
        seekTo(position.toLong())
    }

    override fun notifyOkPanelShown() {
        // Hides the control layer on the top activity, the same step prepareForLogin takes.
        FeedPlayController.updateLayerVisibility(ActivityStack.getTopActivity(), false)
    }

    // Recommendation settings changed: cached feed pages are stale.
    override fun onRecommendChanged() {
        // Only evicts CacheRegistry entries; the broader cleanup in clearCaches is not run.
        evictCaches()
    }

    companion object {
        /**
         * A process-wide field with no synchronization; it keeps the last bean set until it is
         * replaced or the process ends.
         */
        private var currentStreamBean: StreamBean? = null
    }
}
