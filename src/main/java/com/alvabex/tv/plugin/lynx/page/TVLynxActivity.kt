/*
 * Hosts one Lynx page in an activity and picks between building it at once, waiting for the
 * plugin, falling back to another page, or showing an error. initData reads the intent's data Uri
 * first, because onCreate needs mUri to check compatibility before super.onCreate runs. If the
 * plugin is loaded and compatible, a LynxPage is created and wrapped around super.onCreate.
 * Otherwise a loading view is shown, and LynxLoader reports back through onLoadResult, which
 * either builds the page late or routes to fallBackToWebView or the error view. Lifecycle
 * callbacks are forwarded to the page once it exists, and key events pass through the day-dream
 * hook, then the OK-panel handler, then the default dispatch.
 */
package com.alvabex.tv.plugin.lynx.page

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.net.Uri
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.bytedance.sdk.ttlynx.container.utils.parseColor
import com.bytedance.sdk.ttlynx.container.utils.rgbaToArgb
import com.bytedance.sdk.ttlynx.container.utils.rgbToRgba
import com.alvabex.hostcommon.proxy.common.activity.AbsActivity
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.common.npth.NpthHelper
import com.alvabex.hostcommon.proxy.utils.ALog
import com.alvabex.hostcommon.proxy.utils.ActivityTransUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.base.CategoryHolder
import com.alvabex.tv.plugin.common.business.lynx.LynxFeedbackReporter
import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.tv.plugin.lynx.host.LynxPlugin
import com.alvabex.tv.plugin.lynx.host.LynxSchemaKt.isLynxPluginCompatible
import com.alvabex.tv.plugin.lynx.util.LynxDelegate
import com.alvabex.tv.plugin.lynx.util.LynxPluginLoader
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.utility.GlobalHandler
import com.ss.android.common.applog.AppLog
import org.json.JSONObject

class TVLynxActivity : AbsActivity(), CategoryHolder, LynxLoader.LoadListener, LynxLoadingErrorView.RetryListener,
    LynxPage.ErrorHandler {

    companion object {
        const val TAG = "TVLynxActivity"
        const val KEY_URL = "url"
        const val FALLBACK_URL = "fallback_url"
        const val KEY_CATEGORY_NAME = "category_name"
        const val KEY_ACTIVITY_NAME = "activity_name"
        /**
         * Query parameter read into mUrl; fallBackToWebView also reuses this key to put the
         * fallback URL into the intent extras.
         */
        const val KEY_PARENT_SOURCE = "parent_source"

        //容器背景色，从 uri 参数中读取并设置到 decorView
        const val KEY_CONTAINER_BGCOLOR = "container_bgcolor"
    }

    var mContainer: FrameLayout? = null
    /**
     * Null until a LynxPage is built, either in onCreate or later in lateInitLynxPage; every
     * lifecycle forward below is skipped while it is null.
     */
    private var mLynxPageDelegate: LynxPage? = null

    /**
     * Only created on the waiting path in initView, and set back to null once lateInitLynxPage
     * replaces the container's children.
     */
    var mLoadingView: LynxLoadingErrorView? = null

    var mUrl: String? = null

    var mCategoryName: String? = null

    var mActivityName: String? = null

    /**
     * Stays 0 unless a failure path runs: fallBackToWebView sets 2 when it opens the fallback
     * page, and 3 when there is no fallback URL; it is reported in onDestroy.
     */
    var mEnterPageStatus: Int = 0

    var mFallbackUrl: String? = null

    /**
     * Set to 3, 4, 5 or 6 depending on which failure path ran, and stays 0 otherwise; it is sent
     * with the status event in onDestroy.
     */
    var mErrorCode: Int = 0

    private var mOkPanelService: SceneKeyHandler? = null

    /**
     * Taken just before super.onResume and read by sendStayPageEvent in onPause, so stay_time
     * covers one resume-to-pause span.
     */
    var mEnterPageTime: Long = 0

    //是否由激励视频页面进入的新闻页面
    var mIsFromIncentive: Boolean = false
    private val mRadicalTimeManager = PluginServiceLocator.obtainService(AdService::class.java).playbackController

    lateinit var mUri: Uri

    /**
     * Receives this activity as its listener, so its outcome comes back through onLoadResult.
     */
    val mLynxLoader: LynxLoader = LynxLoader(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        initData()

        if (LynxPluginLoader.isLynxPluginLoaded()) {
            if (isLynxPluginCompatible(mUri.toString())) {
                ALog.e(TAG, "lynx is loaded")
                val lynxPage = LynxPage(this, this)
                mLynxPageDelegate = lynxPage
                // beforeSuperOnCreate has to run before super.onCreate, and afterSuperOnCreate
                // after setContentView.
                lynxPage.beforeSuperOnCreate()
            } else {
                ALog.e(TAG, "lynx not loaded or version not support, start check")
                mLynxLoader.startLoading()
            }
        } else {
            ALog.e(TAG, "lynx not loaded or version not support, start check")
            mLynxLoader.startLoading()
        }

        super.onCreate(savedInstanceState)

        if (mLynxPageDelegate != null) {
            // The delegate supplies its own layout, so initView and the loading view are skipped
            // on this path.
            setContentView(mLynxPageDelegate!!.getLayout())
            mLynxPageDelegate!!.afterSuperOnCreate()
        } else {
            initView()
        }

        AppLogCompat.onEventV3("lynx_page_enter", "lynx_url", mUrl, "is_lynx", "true")
    }

    private fun dispatchKeyEventHook(contextActivityT: Window.Callback, keyEvent: KeyEvent?): Boolean {

        // While dreamState is DREAM_ING_DELAY, every key is consumed; only ACTION_UP schedules the
        // reset, so a single press posts the reset task once, after reviseDreamDelayTime.
        if (DayDreamManager.dreamState == DayDreamManager.DREAM_ING_DELAY) {
            if (keyEvent!!.action == KeyEvent.ACTION_UP) {
                DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截up" + " Callback=" + contextActivityT + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + keyEvent)
                GlobalHandler.getMainHandler().postDelayed(
                    DayDreamHelper.resetDreamStateTask,
                    DayDreamManager.reviseDreamDelayTime.toLong()
                )
            } else {
                DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截" + " Callback=" + contextActivityT + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + keyEvent)
            }
            return true
        }
        DayDreamManager.println("harmony sdk dispatchKeyEvent 不拦截" + " Window.Callback=" + contextActivityT + " ,dreamState=" + DayDreamManager.dreamState + ",keyEvent=" + keyEvent)
        // The only caller passes this activity, so the cast holds.
        return (contextActivityT as TVLynxActivity).dispatchKeyEventOriginal(keyEvent)
    }

    private fun setKeepScreenOnHook(contextWindow: Window, flags: Int) {
        // Only FLAG_KEEP_SCREEN_ON is dropped, and only while day-dream is open; initView passes
        // FLAG_FULLSCREEN, which is always added.
        if (DayDreamManager.dreamOpen && flags == WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) {
            DayDreamManager.println("harmony sdk donot set Window.addFlags(FLAG_KEEP_SCREEN_ON):$contextWindow")
        } else {
            contextWindow.addFlags(flags)
        }
    }

    private fun initData() {
        // An intent without data falls back to an empty Uri, so every query parameter below reads
        // as missing; the surrounding try only covers the color parsing.
        mUri = intent?.data ?: Uri.EMPTY
        try {
            // The color string goes through rgbToRgba, then rgbaToArgb, then parseColor; any parse
            // exception is swallowed and the background stays unchanged.
            mUri.getQueryParameter(KEY_CONTAINER_BGCOLOR)?.let{
                window?.decorView?.also { view ->
                    view.setBackgroundColor(
                        parseColor(
                            rgbaToArgb((rgbToRgba(it)))
                        )
                    )
                }
            }

        } catch (e: Exception) {

        }

        mFallbackUrl = mUri.getQueryParameter(FALLBACK_URL)
        // The query parameter takes priority; the extras string is used only when the query value
        // is missing or empty, and if both are absent the field becomes an empty string.
        if (TextUtils.isEmpty(mFallbackUrl)) {
            mFallbackUrl = intent?.extras?.getString(FALLBACK_URL)?.toString() ?: ""
        }
        mUrl = mUri.getQueryParameter(KEY_URL)?.toString() ?: ""
        mCategoryName = mUri.getQueryParameter(KEY_CATEGORY_NAME)?.toString() ?: ""
        mActivityName = mUri.getQueryParameter(KEY_ACTIVITY_NAME)?.toString() ?: ""
        val source: String? = mUri.getQueryParameter(KEY_PARENT_SOURCE)?.toString()
        // A non-empty parent_source is enough, for example parent_source=x gives true whatever the
        // extras hold; without extras the result is false.
        mIsFromIncentive = !source.isNullOrEmpty() || intent?.extras?.run {
            getBoolean("is_radical_source")
        } ?: false
        try {
            // Failures while registering the tag are ignored, so they cannot stop initData.
            NpthHelper.registerTag(LynxFeedbackReporter.lynxActivityName, mActivityName)
        } catch (e: Throwable) {
        }
    }
    /**
     * Builds the waiting screen: the container layout, with a full-screen loading view on top that
     * lateInitLynxPage later removes.
     */
    private fun initView() {
        mContainer = FrameLayout(this)
        val containerView = View.inflate(this, R.layout.lynx_container_layout, null)
        mContainer?.addView(containerView)

        setContentView(mContainer)
        window?.also {
            setKeepScreenOnHook(it, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        mLoadingView = LynxLoadingErrorView(this, this, this)
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.gravity = Gravity.CENTER
        mContainer?.addView(mLoadingView, lp)
        mLoadingView?.showLoadingView()
    }

    private fun dispatchKeyEventOriginal(keyEvent: KeyEvent?): Boolean {
        var isHandle = false
        // The handler is fetched once and cached, and is switched on only for the length of this
        // one call. A null event never counts as handled, and anything it does not consume goes to
        // the default dispatch.
        if (PluginSettings.inst().mEnableOkPanel.enable()) {
            if (mOkPanelService == null)
                mOkPanelService = PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
            mOkPanelService?.setEnabled(true)
            isHandle = keyEvent != null && mOkPanelService?.dispatchKeyEvent(keyEvent) ?: false
            mOkPanelService?.setEnabled(false)
        }
        return isHandle || super.dispatchKeyEvent(keyEvent)
    }

    override fun getCategoryName(): String? {
        return mCategoryName
    }

    @Suppress("MemberVisibilityCanBePrivate")
    override fun onStart() {
        super.onStart()
        mLynxPageDelegate?.onStart()
        try {
            com.bytedance.ies.b.a.x30_a.b(false)
        } catch (e: Throwable) {

        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    override fun onResume() {
        // Recorded before super.onResume so the stay time starts at the earliest point of the
        // resume.
        mEnterPageTime = SystemClock.elapsedRealtime()
        super.onResume()
        // While the page is in front, the incentive playback is muted and the delay setting is set
        // to 1; onDestroy sets it back to 10 and unmutes.
        if (mIsFromIncentive) {
            mRadicalTimeManager.setMuted(true)
            PluginSettings.inst().mRadicalIncentiveDelayTime.set(1)
        }
        mLynxPageDelegate?.onResume()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    override fun onPause() {
        // Sent before super.onPause, using the time stored in onResume; for example, a resume at
        // 10000 ms and a pause at 25000 ms give a stay_time of 15000.
        sendStayPageEvent()
        super.onPause()
        mLynxPageDelegate?.onPause()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    override fun onStop() {
        super.onStop()
        mLynxPageDelegate?.onStop()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    override fun onDestroy() {
        super.onDestroy()
        // Stops any loader polling, so onLoadResult cannot build a page for an activity that has
        // been destroyed.
        mLynxLoader.cancelPolling()
        mLynxPageDelegate?.onDestroy()

        if (mIsFromIncentive) {
            PluginSettings.inst().mRadicalIncentiveDelayTime.set(10)
            mRadicalTimeManager.setMuted(false)
            // Cleared so the restore runs at most once.
            mIsFromIncentive = false
        }

        val jsonObject = JSONObject()
        jsonObject.put("status", mEnterPageStatus)
        jsonObject.put("url", mUrl)
        jsonObject.put("error_code", mErrorCode)
        // On the path where the page was built at once, status and error_code are both still 0
        // here.
        AppLogCompat.onEventV3("enter_lynx_page_status", jsonObject)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    override fun finish() {
        super.finish()
        ActivityTransUtils.overrideActivityAnim(this, 1)
    }

    /**
     * Builds the page after onCreate has run. It swaps the container's loading content for the
     * page layout, because setContentView was already called with mContainer.
     */
    private fun lateInitLynxPage() {
        ALog.i(TAG, "reload lynx when plugin is ready")
        val lynxPage = LynxPage(this, this)
        mLynxPageDelegate = lynxPage
        lynxPage.beforeSuperOnCreate()
        mContainer?.removeAllViews()
        mLoadingView = null
        mContainer?.addView(View.inflate(this, lynxPage.getLayout(), null))
        lynxPage.afterSuperOnCreate()
        // onStart and onResume are called by hand only when the activity has already reached
        // those states; otherwise the regular lifecycle callbacks deliver them later.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            lynxPage.onStart()
        }
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            lynxPage.onResume()
        }
    }

    override fun onLoadResult(loadResult: LynxLoader.LoadResult) {
        // Compatibility and load state are checked again even on SUCCESS, so a loaded but
        // incompatible plugin still fails.
        val isLynxPluginCompatible = isLynxPluginCompatible(mUri.toString())
        if (loadResult == LynxLoader.LoadResult.SUCCESS && isLynxPluginCompatible && LynxPluginLoader.isLynxPluginLoaded()) {
            lateInitLynxPage()
        } else {
            // 3 when the plugin is compatible but not ready, 6 when it is incompatible; the error
            // view appears only if there is no fallback URL.
            mErrorCode = if (isLynxPluginCompatible) 3 else 6
            if (TextUtils.isEmpty(mFallbackUrl)) {
                mEnterPageStatus = 3
                mLoadingView?.showErrorView()
            } else {
                fallBackToWebView()
            }
        }
    }

    /**
     * Returns whether the fallback page was opened. It passes the whole intent extras, with the
     * url key replaced by the fallback URL, and finishes this activity.
     */
    private fun fallBackToWebView(): Boolean {
        if (TextUtils.isEmpty(mFallbackUrl)) {
            mEnterPageStatus = 3
            return false
        }
        mEnterPageStatus = 2
        intent?.putExtra(KEY_URL, mFallbackUrl)
        LynxDelegate.getInst().openFallbackPage(this, intent?.extras)
        finish()
        return true
    }

    override fun onRetry() {
        // All three conditions must hold to build the page now; otherwise loading restarts and the
        // loading view is shown again while onLoadResult is awaited.
        if (LynxPlugin.INSTANCE.isInstalled() && isLynxPluginCompatible(mUri.toString()) && LynxPluginLoader.isLynxPluginLoaded()) {
            lateInitLynxPage()
        } else {
            mLynxLoader.startLoading()
            mLoadingView?.showLoadingView()
        }
    }

    /**
     * The returned value tells the page whether a fallback page took over.
     */
    override fun handleLynxViewRenderFailed(): Boolean {
        mErrorCode = 5
        return fallBackToWebView()
    }

    override fun handleLynxViewGetTemplateFailed(): Boolean {
        mErrorCode = 4
        return fallBackToWebView()
    }

    private fun sendStayPageEvent() {
        JSONObject().apply {
            put("category_name", mCategoryName)
            put("activty_name", mActivityName)
            put("stay_time", SystemClock.elapsedRealtime() - mEnterPageTime)
            put("user_id", BDAccountDelegate.instance(AbsPluginApplication.getInst()).b().toString())
            put("device_id", AppLog.getServerDeviceId())
            put("user_is_login", if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) 1 else 0)
            put("url", mUrl)
            put("container_type", "lynx")
            // Empty string when no page was built or it has no extras.
            put("ext", mLynxPageDelegate?.getLynxExtras()?.toString() ?: "")
            put("tv_lynx_plugin_version", LynxDelegate.getInst().getLynxPluginVersion())
            put("is_low_device", LynxDelegate.getInst().isLowDevice())
        }.also {
            AppLogCompat.onEventV3("stay_category", it)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Every key event goes through the day-dream hook before reaching the OK-panel or default
        // handling.
        return dispatchKeyEventHook(this, event)
    }
}
