/*
 * Drives the splash screen: it builds or preloads the splash content, starts channel-specific
 * authorization, shows a splash ad when one is ready, and then opens the main page and finishes
 * the activity. start() kicks off authorization and the ad, then dispatchFeedHome decides from the
 * feed launch strategy whether to leave at once or wait for a feed callback. leaveSplash is the
 * gate for leaving; it runs again when the ad is shown or skipped, and it refuses while
 * authorization is pending or blocked or the ad is still showing. The activity is held weakly, and
 * a wrapped window callback filters key events for the dream state and the Back key.
 */
package com.alvabex.tv.plugin.splash

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.android.tv.hostbase.service.IPluginService
import com.alvabex.commonui.view.window.WindowCallbackWrapper
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.inflate.ViewPreLoadFacade
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.LaunchMessageQueueScheduler
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.ad.splash.SplashAdManager
import com.alvabex.tv.plugin.auth.bestv.BestvAuthManager
import com.alvabex.tv.plugin.auth.request.UpmAuthTask
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.tv.plugin.feed.home.FeedLaunchManager
import com.alvabex.tv.plugin.feed.home.view.HomeAdWindowHelper
import com.alvabex.tv.plugin.launch.AuthLaunchHelper
import com.alvabex.tv.plugin.library.player.playback.VolumeCrescendoController
import com.alvabex.tv.plugin.schema.OpenUrlHelper
import com.alvabex.tv.plugin.smallvideo.hisense.HisenseRotateActivity
import com.alvabex.tv.plugin.smallvideo.hisense.HisenseRotationHelper
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.utils.KillProcessEnum
import com.alvabex.tv.plugin.utils.ProcessUtils
import com.alvabex.tv.plugin.widget.TvKeyEventFrameLayout
import com.alvabex.utility.GlobalHandler
import com.jupiter.builddependencies.util.ImportantLog
import com.ss.android.ad.splash.SplashAdDisplayInfo
import com.ss.android.ad.splash.SplashAdListener
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * A null activity means no content view, no key callback and no activity reference, so leaveSplash
 * and openMainPage return early.
 */
class SplashController constructor(activity: Activity?) {
    /**
     * True from adding the ad view until the ad is shown or skipped; while true, leaveSplash
     * refuses and Back does not kill the process.
     */
    private var splashAdShowing = false
    /**
     * Makes openMainPage start the main page at most once, although leaveSplash can run several
     * times.
     */
    private var mainPageOpened = false
    private var upmAuthTask: UpmAuthTask? = null
    /**
     * Filled when the ad is shown; when it is non-empty, leaveSplash tries these URLs before the
     * main page.
     */
    private var adUrlEntities: List<SplashAdDisplayInfo.UrlEntity?> = emptyList()
    /**
     * Every use has to cope with a cleared reference, and the code does so by returning early.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * The activity's android.R.id.content; the ad view is added to it and key events are forwarded
     * to it.
     */
    private val contentGroup: ViewGroup?

    init {
        // When the splash inflate option is on, no content view is set here.
        if (PluginSettings.inst().mSplashInflateOpt.enable().not()) {
            // With view inflate optimization on, the layout is built in code: a full-screen
            // key-event frame holding a SurfaceView and a hidden hint text placed 130dp above the
            // bottom. Otherwise it comes from the preload facade.
            val contentView = if (PluginSettings.inst().mViewInflateOpt.enable()) {
                AbsPluginApplication.getInst().let {
                    TvKeyEventFrameLayout(it).apply {
                        layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                        addView(SurfaceView(it))
                        addView(
                            TextView(it).apply {
                                layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                                    bottomMargin = VUIUtils.dp2px(130f)
                                }
                                isFocusable = true
                                isFocusableInTouchMode = true
                                setTextColor(Color.parseColor("#e5ffffff"))
                                setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    UIUtils.dip2Px(it, 24f).toFloat()
                                )
                                visibility = View.INVISIBLE
                                id = R.id.tv_splash_hint
                            }
                        )
                    }
                }
            } else {
                ViewPreLoadFacade.getView(R.layout.splash_hint_activity, null, AbsPluginApplication.getInst(), false)
            }
            activity?.setContentView(contentView)
        }
        activityRef = activity?.let { WeakReference(it) }
        // Looked up after setContentView, so it already contains the splash views when they were
        // set.
        contentGroup = activityRef?.get()?.findViewById(android.R.id.content)
        if (activity != null) {
            // Wraps the existing callback so every key event passes through SplashWindowCallback.
            activity.window.callback = SplashWindowCallback(activity.window.callback)
        }
    }

    fun start() {
        // Wasu channels that are not IPTV run the UPM auth, and Bestv runs its auth unless open
        // auth is blocked; IPTV channels also run the Chongqing auth.
        if (ChannelUtils.isWasu() && ChannelUtils.isNotIptv()) {
            startUpmAuth()
        } else if (ChannelUtils.isBestv() && ChannelUtils.isBlockOpenAuth().not()) {
            BestvAuthManager.startAuthIfEnabled()
        }
        if (ChannelUtils.isIptv()) {
            // only iptv
            AuthLaunchHelper.initChongQingAuth2()
        }

        // The ad is set up before dispatchFeedHome, so if an ad view was added, splashAdShowing is
        // already true and an immediate leaveSplash is refused.
        showSplashAd()
        dispatchFeedHome()
    }

    private fun dispatchFeedHome() {
        // Strategy 1 waits for the home page's first frame, strategy 2 waits for data as well, and
        // any other value leaves at once.
        if (FeedLaunchManager.launchOptStrategy == 1) {
            // 主页有一帧
            if (FeedLaunchManager.launchDone || !FeedLaunchManager.firstFrameReady) {
                leaveSplash()
            } else {
                FeedLaunchManager.registerLaunchCallback(object : FeedLaunchManager.LaunchCallback {
                    override fun onLaunch() {
                        leaveSplash()
                    }
                })
            }
        } else if (FeedLaunchManager.launchOptStrategy == 2) {
            // 主页有一帧，且数据返回
            if (FeedLaunchManager.dataLoaded || !FeedLaunchManager.coverReady) {
                leaveSplash()
            } else {
                FeedLaunchManager.registerDismissCallback(object : FeedLaunchManager.DismissCallback {
                    override fun onDismiss() {
                        leaveSplash()
                    }
                })
            }
        } else {
            leaveSplash()
        }
    }

    private fun startUpmAuth() {
        if (PluginSettings.inst().mUpmAuthOpen.enable()) {
            LaunchTraceUtils.startSpan(
                "START_UP",
                "Splash.wasu"
            )
            // The task exists only when the UPM switch is on; otherwise upmAuthTask stays null and
            // leaveSplash skips its auth checks.
            upmAuthTask = UpmAuthTask()
            upmAuthTask?.startAuth(activityRef, 0)
            upmAuthTask?.setPending(false)

            LaunchTraceUtils.endSpan(
                "START_UP",
                "Splash.wasu"
            )
        }
    }

    private fun showSplashAd() {
        // On rotation-capable devices in portrait, a launch from the open API skips the ad
        // entirely.
        if (HisenseRotationHelper.isRotationSupported() && isPortrait()) {
            if (OpenApiManager.getInstance().fromOpenApi){
                return
            }
        }

        // Marked before the readiness check, so this happens even when no ad is shown.
        SplashAdManager.markInitialized()
        if (!SplashAdManager.isSplashReady()) {
            return
        }
        LaunchTraceUtils.markSplashAdStart()
        val splashConfig = SplashAdManager.getSplashConfig()
        val splashAdInfo = SplashAdManager.getSplashEnv()
        splashAdInfo?.let {
            if (it.isMuteRequired) {
                VolumeCrescendoController.stop()
            }
            splashConfig.setAdListener(object : SplashAdListener {
                override fun onAdShow(view: View?, splashAdInfo: SplashAdDisplayInfo) {
                    // Stored before hiding, so the leaveSplash call that follows can open the ad's
                    // URLs.
                    adUrlEntities = splashAdInfo.urlEntities
                    hideSplashView(view)
                }

                override fun onAdSkip(view: View?) {
                    hideSplashView(view)
                }

                override fun onAdLog(adType: Long, logExtra: String) {
                }

                private fun hideSplashView(view: View?) {
                    splashAdShowing = false
                    // 闪屏广告结束
                    BestvAuthManager.setSplashAdShowing(false)
                    // While the app is in the background, this call neither leaves nor removes the
                    // ad view.
                    if (!ActivityStack.isAppBackGround()) {
                        // When leaving is refused, only the ad view is removed and the splash
                        // activity stays.
                        if (!leaveSplash()) {
                            view?.also { contentGroup?.removeView(it) }
                        }
                    }
                }
            })
            val view: View? =
                splashConfig.createView(AbsPluginApplication.getInst())
            if (view != null) {
                // The ad view takes focus so it receives remote keys dispatched through the
                // content group.
                view.isFocusableInTouchMode = true
                view.requestFocus()
                contentGroup?.addView(view)
                splashAdShowing = true
                BestvAuthManager.setSplashAdShowing(true)
            }
        }
    }

    /**
     * @ret 返回值定义为：本次Splash是否要消费掉
     */
    fun leaveSplash(): Boolean {
        ImportantLog.d(
            "UPM", "leave splash: upming :${upmAuthTask?.isPending()} fail:" +
                    "${upmAuthTask?.isAuthBlocked()} mSplashAdShowing:${splashAdShowing}"
        )
        // Feed callbacks are cleared on every call, so after the first call a later leave comes
        // from the ad listener or an outside caller.
        FeedLaunchManager.clearCallbacks()
        // Refused while UPM auth is pending or blocked; a false result tells the ad listener to
        // remove only its view.
        if ((upmAuthTask?.isPending() == true) || (upmAuthTask?.isAuthBlocked() == true)) {
            return false
        }

        if (splashAdShowing) { // 闪屏广告正在播放
            return false
        }

        // A Bestv auth error hands control to BestvAuthManager.onAuthFailed and refuses to leave.
        if (ChannelUtils.isBestv() && BestvAuthManager.isAuthError() && !splashAdShowing) {
            BestvAuthManager.onAuthFailed()
            return false
        }

        LaunchMessageQueueScheduler.a().a(PluginSettings.inst().mLaunchMessageScheduler.enable())
        LaunchMessageQueueScheduler.a().a(LaunchMessageQueueScheduler.WatchState.WATCH_ACTIVITY)
        // A cleared activity refuses to leave.
        val activity = activityRef?.get() ?: return false
        // Each ad URL, tagged with category splash_ad, is tried in order. The first one that opens
        // finishes the activity and returns true without opening the main page. If none opens, the
        // main page opens and false is returned.
        if (adUrlEntities.isNotEmpty()) {
            for (ad in adUrlEntities) {
                if (ad != null &&
                    OpenUrlHelper.handleOpenUrl(
                        activity, OpenUrlHelper.amendUriCategoryInfo(ad.url, "splash_ad")
                    )
                    ) {
                    activity.finish()
                    return true
                }
            }
            openMainPage()
            return false
        } else {
            // Without ad URLs, the main page opens and the splash counts as consumed.
            openMainPage()
            return true
        }
    }

    private fun openMainPage() {
        if (mainPageOpened) {
            return
        }
        mainPageOpened = true

        val activity = activityRef?.get() ?: return
        val intent: Intent
        // Picks one of three targets: the Hisense rotate activity in portrait on rotation-capable
        // devices; an in-place merge when the merge switch is on and the host update version code
        // is at least 27000; otherwise the main page intent from the plugin service.
        if (HisenseRotationHelper.isRotationSupported() && isPortrait()) {
            intent = Intent(activity, HisenseRotateActivity::class.java)
            intent.putExtra("hisense_key", "from_sp")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else if (PluginSettings.inst().mSplashMainMerge.enable() && HostApplicationUtils.getUpdateVersionCode() >= 27000) {
            // The merge path starts no activity, ends no trace span, reports no duration and does
            // not finish the activity.
            ActivityLifecycleHelper.handleDestroy(activity)
            HomeAdWindowHelper.attach(activity)
            return
        } else {
            intent = PluginServiceLocator.obtainService(IPluginService::class.java).getMainPageIntent(activity)
        }
        activity.startActivity(intent)
        LaunchTraceUtils.endSpan(
            "START_UP",
            "SplashController"
        )
        reportLaunchDuration()
        // Finished only after the next page has started and the duration has been reported.
        activity.finish()
    }

    private fun isPortrait(): Boolean {
        val activity = activityRef?.get() ?: return false
        // A missing configuration or any other orientation counts as not portrait.
        val configuration = activity.resources?.configuration
        if (configuration != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true
        }
        return false
    }

    private fun reportLaunchDuration() {
        // 启动耗时
        val startTime = LaunchTraceUtils.getAppStartTime()
        if (startTime != null) {
            // Measured against SystemClock.elapsedRealtime(), so a start of 1000 with now at 3500
            // gives 2500; no event is sent when no start time was recorded.
            val timeCost: Long = SystemClock.elapsedRealtime() - startTime.toLong()
            val obj = JSONObject()
            obj.put("total_duration", timeCost)
            AppLogCompat.onEventV3("open_app_to_launch_pic_dismiss", obj)
        }
    }

    fun release() {
    }

    /**
     * Key events never reach the wrapped callback's dispatchKeyEvent; after the dream check, they
     * go to the content group instead.
     */
    private inner class SplashWindowCallback constructor(callback: Window.Callback?): WindowCallbackWrapper(callback) {

        override fun dispatchKeyEvent(event: KeyEvent) = dispatchDreamAware(this, event)

        private fun handleKeyEvent(event: KeyEvent?): Boolean {
            if (event == null)
                return false

            // Back or Escape pressed down while no ad is showing kills the process; the event is
            // still forwarded afterwards.
            if (splashAdShowing.not() && (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) && event.action == KeyEvent.ACTION_DOWN) {
                ProcessUtils.killProcessSafely(KillProcessEnum.SplashControllerKill)
            }

            // Without a content group, the event counts as not consumed.
            return contentGroup?.dispatchKeyEvent(event) ?: false
        }

        private fun dispatchDreamAware(callback: Window.Callback?, event: KeyEvent): Boolean {
            // In dream state DREAM_ING_DELAY every key is consumed; on key up a delayed task resets
            // the dream state.
            if (DayDreamManager.dreamState == DayDreamManager.DREAM_ING_DELAY) {
                when (event.action) {
                    KeyEvent.ACTION_UP -> {
                        DayDreamManager.println(
                            "harmony sdk dispatchKeyEvent 拦截up "
                                    + "Callback=" + callback
                                    + " ,dreamState=" + DayDreamManager.dreamState
                                    + " ,keyEvent=" + event)
                        // Each key-up posts another delayed reset, after reviseDreamDelayTime
                        // milliseconds.
                        GlobalHandler.getMainHandler().postDelayed(DayDreamHelper.resetDreamStateTask,
                            DayDreamManager.reviseDreamDelayTime.toLong())
                    }
                    else -> {
                        DayDreamManager.println(
                            "harmony sdk dispatchKeyEvent 拦截 "
                                    + "Callback=" + callback
                                    + " ,dreamState=" + DayDreamManager.dreamState
                                    + " ,keyEvent=" + event)
                    }
                }
                return true
            } else {
                DayDreamManager.println(
                    "harmony sdk dispatchKeyEvent 不拦截 "
                            + "Window.Callback=" + callback
                            + " ,dreamState=" + DayDreamManager.dreamState
                            + ",keyEvent=" + event)
                // The cast holds because the only caller passes this.
                return (callback as SplashWindowCallback).handleKeyEvent(event)
            }
        }
    }
}
