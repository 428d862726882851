/*
 * Hosts the search page as a scene activity whose content is a SearchScene. onCreate writes the
 * Lynx settings into the intent, registers an npth tag, sends a page-create event and ties video
 * playback to the activity lifecycle. Key events first pass a day-dream check, then go to the
 * SearchScene's keyboard and result handlers, and only then to default dispatch. The reportParams
 * field pairs events: each create event stores its params, and flushReportParams later sends the
 * matching destroy event, on scene reuse and on destroy. onResume and onPause add and remove this
 * activity as fullscreen container provider, and onDestroy uploads history and cancels the
 * repository's pending requests.
 */
package com.alvabex.tv.plugin.search

import android.arch.lifecycle.LifecycleObserver
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.Window
import com.bytedance.scene.Scene
import com.alvabex.hostcommon.proxy.common.npth.NpthHelper
import com.alvabex.tv.plugin.application.core.service.locator.ServiceManager
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.common.business.base.CategoryHolder
import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.tv.plugin.library.common.utility.QuitConfirmHelper
import com.alvabex.tv.plugin.scene.TvSceneActivity
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.event.SearchPageCreateEvent
import com.alvabex.tv.plugin.search.event.SearchPageDestroyEvent
import com.alvabex.tv.plugin.search.scene.SearchScene
import com.alvabex.tv.plugin.search.util.LynxSearchPreloader
import com.alvabex.tv.plugin.search.util.SearchHotWordHelper
import com.alvabex.tv.plugin.search.util.SearchInputTracker
import com.alvabex.tv.plugin.search.util.TransferTracker
import com.alvabex.tv.plugin.service.fullscreen.FullscreenContainerProvider
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController
import com.alvabex.tv.plugin.service.login.LoginService as AccountService
import com.alvabex.tv.plugin.service.lynx.TvPlayerService
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.utils.KillProcessEnum
import com.alvabex.tv.plugin.utils.ProcessUtils
import com.alvabex.tv.plugin.video.video.AutoReleaseResumeLifeCycleVideoHandler
import com.alvabex.utility.GlobalHandler
import com.ss.android.videoshop.context.VideoContext
import org.json.JSONObject

/**
 * Acts as CategoryHolder with the fixed name "search", and as fullscreen container provider only
 * between onResume and onPause.
 */
class SearchActivity : TvSceneActivity(), CategoryHolder, FullscreenContainerProvider {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val playerService = ServiceManager.getService(TvPlayerService::class.java)
        // False when no TvPlayerService is registered; otherwise whatever hasEpisode returns for
        // "search_result".
        val isLynxScene =
            if (playerService != null) playerService.hasEpisode("search_result") else false
        // The settings URL is used unless it or its holder is null or the value is empty; e.g. a
        // null mSearchLynxUrl becomes "" through orEmpty and then falls back to
        // getLynxTemplateUrl().
        val lynxUrl: String =
            PluginSettings.inst().mSearchLynxUrl?.get().orEmpty().ifEmpty { getLynxTemplateUrl() }
        // Defaults to true when the setting holder is missing, so Lynx stays enabled without a
        // configured value.
        val lynxEnable: Boolean = PluginSettings.inst().mSearchLynxEnable?.enable() ?: true
        // The three extras are written only when an intent exists; later readers of the intent see
        // these values for this launch.
        intent?.putExtra("is_lynx_scene", isLynxScene)
        intent?.putExtra("lynx_url", lynxUrl)
        intent?.putExtra("search_lynx_enable", lynxEnable)

        // Any exception while reading the deep link or choosing the tag is swallowed, so the npth
        // tag may stay unregistered while onCreate goes on.
        try {
            // The "url" query parameter of the launch data, or "" when the intent, data or
            // parameter is missing; the static copy is cleared again in onDestroy.
            val deepLinkUrl: String = intent?.data?.getQueryParameter("url").orEmpty()
            LynxSearchPreloader.debugLynxUrl = deepLinkUrl
            NpthHelper.registerTag(
                "search_activity",
                if (LynxSearchPreloader.shouldPreload(isLynxScene, lynxUrl)) "lynx" else "native"
            )
        } catch (exception: Exception) {
        }

        reportStartEvent()
        TransferTracker.startFromIntent("first_show", intent)
        registerVideoHandler()
    }

    override fun getSceneClass(): Class<out Scene> {
        return SearchScene::class.java
    }

    private fun registerVideoHandler() {
        val context = VideoContext.getVideoContext(this)
        // 将Video生命周期与Activity绑定
        context.registerLifeCycleVideoHandler(
            lifecycle,
            AutoReleaseResumeLifeCycleVideoHandler(context)
        )
    }

    /**
     * Only key-up events are offered to the scene: BACK or ESCAPE goes first to the keyboard
     * handler, and ESCAPE alone then to the result handler. When either consumes the event, false
     * is returned without calling super.dispatchKeyEvent, so the activity's default key handling,
     * back handling included, does not run for it; key-down events and other keys go straight to
     * super.
     */
    private fun dispatchSceneKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_UP) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                val currentScene = currentScene
                if (currentScene is SearchScene && currentScene.handleKeyBoardKey(event)) {
                    return false
                }
            }

            if (event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                val currentScene = currentScene
                if (currentScene is SearchScene && currentScene.handleResultKey(event)) {
                    return false
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * When OpenApiManager marks "search" as return-exit, back shows the quit confirmation instead
     * of finishing, and confirming ends the whole process through QuitListener.
     */
    override fun onBackPressed() {
        if (OpenApiManager.getInstance().isReturnExit("search")) {
            QuitConfirmHelper.handleBackPress(this, QuitListener())
        } else {
            super.onBackPressed()
        }
    }

    class QuitListener : QuitConfirmHelper.QuitListener {
        override fun onQuit() {
            ProcessUtils.killProcessSafely(KillProcessEnum.SearchActivityKill)
        }
    }

    override fun onDestroy() {
        // History words are read and passed to uploadHistory before resetAll and the cancel calls
        // run on the shared repository.
        val history = SearchHotWordHelper.getHistoryWords()
        SearchRepository.uploadHistory(history)
        SearchRepository.resetAll()
        SearchRepository.cancelSugRequest()
        SearchRepository.cancelHotWords()
        SearchRepository.cancelSearchSynthesis()
        SearchRepository.clearPlayLists()
        SearchRepository.cancelGuessWordAndClear()
        SearchRepository.cancelBillboard()
        SearchRepository.cancelHistoryGet()
        SearchInputTracker.report("destroy")
        // Sends the destroy event paired with the last create event before super.onDestroy runs.
        flushReportParams()
        super.onDestroy()
        // Cleared after super.onDestroy so the static value set in onCreate does not outlive this
        // activity.
        LynxSearchPreloader.debugLynxUrl = ""
    }

    /**
     * A reused activity gets a new intent: the open report is closed with a destroy event, a new
     * one starts with start_type "reuse", and the page is reset; scenes other than SearchScene are
     * left alone. reportStartEvent reads the activity's own intent, while TransferTracker gets the
     * passed one.
     */
    override fun onRefreshScene(scene: Scene, intent: Intent) {
        if (scene is SearchScene) {
            flushReportParams()
            reportStartEvent(true)
            TransferTracker.startFromIntent("reuse", intent)
            scene.resetSearchPage()
        }
    }

    override fun onResume() {
        super.onResume()
        // The FullscreenController holds this provider only from here until onPause removes it.
        ServiceManager.getService(FullscreenController::class.java)
            .setContainerProvider(this)
        // addObserver runs on every resume; a LifecycleRegistry ignores an observer that is
        // already registered, so repeated resumes do not add it twice.
        val lifecycle = lifecycle ?: return
        val accountService = ServiceManager.getService(AccountService::class.java)
        lifecycle.addObserver(accountService.globalViewManager as LifecycleObserver)
    }

    override fun onPause() {
        super.onPause()
        ServiceManager.getService(FullscreenController::class.java)
            .removeContainerProvider(this)
    }

    /**
     * The fullScreen flag is not consulted: while a SearchScene shows its first page the result is
     * null, otherwise, including when another scene is current, it is the window's decor view.
     */
    override fun getContainer(fullScreen: Boolean): ViewGroup? {
        if (currentScene is SearchScene) {
            val scene = currentScene as SearchScene
            if (scene.isFirstPage()) {
                // no container while the first page is shown
                return null
            }
        }
        return window.decorView as ViewGroup
    }

    /**
     * Builds the report params from the activity's intent, with "" for a missing search_position
     * or category_name; e.g. a first launch with neither extra sends start_type "first_show" and
     * two empty strings. If building fails, nothing is sent and reportParams keeps its earlier
     * value.
     */
    private fun reportStartEvent(fromRefreshScene: Boolean = false) {
        var params: JSONObject? = null
        try {
            val newParams = JSONObject()
            newParams.putOpt("start_type", if (!fromRefreshScene) "first_show" else "reuse")
            newParams.putOpt("search_position", intent.getStringExtra("search_position") ?: "")
            newParams.putOpt("category_name", intent.getStringExtra("category_name") ?: "")
            params = newParams
        } catch (exception: Exception) {
        }
        params?.let {
            SearchPageCreateEvent().putAll(it).send()
            reportParams = it
        }
    }

    /**
     * A destroy event goes out only when a create event was recorded; clearing afterwards makes
     * repeated calls send at most one destroy event per create.
     */
    private fun flushReportParams() {
        reportParams?.let {
            SearchPageDestroyEvent().putAll(it).send()
        }
        reportParams = null
    }

    /**
     * Params of the last sent create event; non-null means its destroy event has not been sent
     * yet.
     */
    private var reportParams: JSONObject? = null

    override fun getCategoryName(): String {
        return "search"
    }

    override fun getPageName(): String {
        return "search"
    }

    override fun supportRestore(): Boolean {
        return false
    }

    /**
     * Only the host depends on teenager mode; path and query string are the same in both cases.
     * Used when the settings URL is empty.
     */
    fun getLynxTemplateUrl(): String {
        val authority = if (ChannelUtils.isInTeenagerMode()) {
            "api.tv-host-a.example/lynx/mw/feoffline"
        } else {
            "api.tv-host-b.example/lynx/xsj/feoffline"
        }
        return "https://$authority/tv_search/src/page/template.js?bd_hybrid_monitor_bid=tv_search&min_lynx_plugin_version=990017&max_lynx_plugin_version=991000"
    }

    /**
     * 覆写dispatchKeyEvent，拦截KeyEvent
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Every key event passes the day-dream check first and reaches dispatchSceneKeyEvent only
        // when it is not intercepted.
        return interceptDreamKeyEvent(this, event)
    }

    companion object {
        // swallows key events while the day dream screen is showing
        private fun interceptDreamKeyEvent(callback: Window.Callback, event: KeyEvent?): Boolean {
            // While the state is DREAM_ING_DELAY every event is consumed by returning true; on
            // key-up the reset task is also posted to the main thread after reviseDreamDelayTime
            // milliseconds.
            if (DayDreamManager.dreamState == DayDreamManager.DREAM_ING_DELAY) {
                if (event!!.action == KeyEvent.ACTION_UP) {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent \u62e6\u622aup Callback=$callback ,dreamState=${DayDreamManager.dreamState} ,keyEvent=$event")
                    GlobalHandler.getMainHandler()
                        .postDelayed(DayDreamHelper.resetDreamStateTask, DayDreamManager.reviseDreamDelayTime.toLong())
                } else {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent \u62e6\u622a Callback=$callback ,dreamState=${DayDreamManager.dreamState} ,keyEvent=$event")
                }
                return true
            }
            DayDreamManager.println("harmony sdk dispatchKeyEvent \u4e0d\u62e6\u622a Window.Callback=$callback ,dreamState=${DayDreamManager.dreamState},keyEvent=$event")
            // The cast holds because dispatchKeyEvent passes this activity as the callback.
            return (callback as SearchActivity).dispatchSceneKeyEvent(event)
        }
    }
}
