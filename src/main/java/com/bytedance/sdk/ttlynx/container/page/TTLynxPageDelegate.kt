/*
 * Runs an Activity-hosted Lynx page whose whole setup comes from the query parameters of the
 * launch intent's URI. The host calls beforeSuperOnCreate, then afterSuperOnCreate, then forwards
 * lifecycle calls. afterSuperOnCreate parses the parameters, builds the title bar and the
 * loading/error overlay, and may start a prefetch. It then either creates the Lynx view at once or
 * waits for a subclass check that reports back through onCheckFinish. Creating the view wires a
 * bridge module, a view client and a close-event interceptor, and preRenderLynx then fills the
 * template data and binds after a URL check. Global events and visibility changes are re-posted
 * every 50 ms until the JS runtime reports ready, and onDestroy tears down the view and the
 * pending posts.
 */
package com.bytedance.sdk.ttlynx.container.page

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.ies.bullet.service.base.impl.ServiceRegistryHolder
import com.bytedance.ies.bullet.service.base.LynxServiceType
import com.bytedance.ies.bullet.service.base.resourceloader.config.LoaderConfig
import com.bytedance.ies.bullet.service.base.resourceloader.config.LoaderType
import com.bytedance.ies.bullet.service.base.resourceloader.config.TaskConfig
import com.bytedance.sdk.bridge.lynx.DefaultLynxProvider
import com.bytedance.sdk.bridge.lynx.ILynxViewProvider
import com.bytedance.sdk.bridge.lynx.LynxBridgeManager
import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption
import com.bytedance.sdk.ttlynx.api.model.TemplateFailInfo
import com.bytedance.sdk.ttlynx.api.model.TemplateSuccessInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceLoaderOption
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption
import com.bytedance.sdk.ttlynx.api.monitor.HybridMonitorConfig
import com.bytedance.sdk.ttlynx.api.resource.ResourceParam
import com.bytedance.sdk.ttlynx.api.template.BaseTemplateOption
import com.bytedance.sdk.ttlynx.container.LynxBisConfigManager
import com.bytedance.sdk.ttlynx.container.utils.getIntNumber
import com.bytedance.sdk.ttlynx.container.utils.getParameterString
import com.bytedance.sdk.ttlynx.container.utils.isSafeUrl
import com.bytedance.sdk.ttlynx.container.utils.parseColor
import com.bytedance.sdk.ttlynx.container.utils.rgbToRgba
import com.bytedance.sdk.ttlynx.container.utils.rgbaToArgb
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.sdk.ttlynx.core.bridge.LynxBridgeModule
import com.bytedance.sdk.ttlynx.core.container.view.ITTLynxViewObserver
import com.bytedance.sdk.ttlynx.core.container.view.TTLynxView
import com.bytedance.sdk.ttlynx.core.intercept.ITemplateEventInterceptor
import com.bytedance.sdk.ttlynx.core.intercept.TTTemplateEventDispatcher
import com.bytedance.sdk.ttlynx.core.monitor.LynxErrCodeUtilsKt.isRenderFailedCode
import com.bytedance.sdk.ttlynx.core.util.isMainThread
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.lynx.react.bridge.JavaOnlyArray
import com.lynx.tasm.LynxError
import com.lynx.tasm.LynxViewBuilder
import com.lynx.tasm.LynxViewClient
import com.lynx.tasm.TemplateData
import com.lynx.tasm.ThreadStrategyForRendering

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements WeakHandler.IHandler so mHandler refers to this delegate only weakly; handleMsg is
 * empty, so the handler is only used to run delayed runnables.
 */
open class TTLynxPageDelegate(var activity: Activity) : WeakHandler.IHandler {

    protected var bid: String = ""
    protected var bizTag: String = ""
    protected var url: String = ""
    protected var channel: String = ""
    protected var templateKey: String = ""
    /**
     * These four status-bar fields are filled in initDataBeforeSuperCreate, before the activity's
     * super.onCreate; all the other fields are filled later in initData.
     */
    protected var transStatusBar = false
    protected var statusBarColor: String = ""
    protected var hideStatusBar = false
    protected var statusFontMode: String = "auto"
    protected var hideNavBar = false
    protected var title: String = ""
    protected var titleColor: String = ""
    protected var navBarColor: String = ""
    protected var showMoreButton = false
    protected var containerBgColor: String = ""
    protected var showLoading = false
    protected var hideLoadingByJs = false
    protected var showError = false
    protected var loadingBgColor: String = ""
    /**
     * Stays null when lynx_extra is absent or is not valid JSON, and addParams then adds no
     * lynx_extra entry to the template data.
     */
    protected var lynxExtra: JSONObject? = null
    protected var disableBuiltin = false
    protected var disableGecko = false
    protected var prefetchConfig: String = ""
    protected var enablePrefetch = false
    /**
     * Read by getThreadStrategyForRendering: the values 0 to 3 each select a strategy, and any
     * other value falls back to ALL_ON_UI.
     */
    protected var renderStrategy = 0
    /**
     * Defaults to this object's hash code as text. It keys the interceptor registration in
     * TTTemplateEventDispatcher and is sent to the template as identifier and lynx_identifier, so
     * it must not change between initLynx and onDestroy.
     */
    var identifier: String = hashCode().toString()
    /**
     * Assigned only when the intent carries data; without data, the first read in
     * initDataBeforeSuperCreate throws UninitializedPropertyAccessException.
     */
    protected lateinit var uri: Uri

    /**
     * Holds every query parameter of the launch URI in the URI's order, including the ones parsed
     * into the fields above. Values may be null. It is sent to the template as query and, in
     * global props, as queryItems.
     */
    protected val mSchemaMap: MutableMap<String, String?> = LinkedHashMap()
    /**
     * Carries the delayed retries of sendEventIfRuntimeReady and sendPageVisibleEventIf; onDestroy
     * clears all of its pending callbacks.
     */
    private val mHandler = WeakHandler(this)

    protected var mIsResumed = false
    protected var mRootView: View? = null
    protected var mTitleBar: ViewGroup? = null
    protected var mBackBtn: View? = null
    protected var mRightBtn: View? = null
    protected var mTitleView: TextView? = null
    /**
     * Guards against building the Lynx view twice, because onCheckFinish and the retry button can
     * each reach initLynx.
     */
    protected var mFinishInitLynx = false
    /**
     * Stays false while a pre-init check is pending or has failed; while it is false, the retry
     * button restarts the check instead of rendering.
     */
    protected var mFinishCheckBeforeInitLynx = false

    private var mTitleBarView: ITitleBarView? = null
    private var mLoadingErrorView: ILoadingErrorView? = null
    private var lynxPageFrame: FrameLayout? = null
    private var loadingContainer: FrameLayout? = null
    /**
     * Held as Any? and narrowed through checkTTLynxView and checkTemplateData; a null or
     * mismatched value narrows to null, and calls made through it are skipped.
     */
    private var lynxView: Any? = null
    private var lynxViewProvider: Any? = null
    private var templateData: Any? = null
    private var mTTPrefetchService: LynxServiceType? = null
    private var mPrefetchCacheData: JSONObject? = null

    /**
     * Set only by the view client's onRuntimeReady; until then, event and visibility sends poll
     * through mHandler.
     */
    private var mOnRuntimeReady = false
    private var mHasPreRender = false
    private var mHitPrefetchCache = false
    private var mRenderJsbCalled = false
    /**
     * These are wall-clock milliseconds. mCheckLynxStart stays 0 when no check runs, and that
     * turns off the check-duration deduction in the first-screen reports.
     */
    private var mCheckLynxStart: Long = 0
    private var mCheckLynxEnd: Long = 0
    private var mEnterPageTime: Long = 0
    private var mFirstScreenTime: Long = 0

    /**
     * Forwards the view's bind and template-fetch results to the open methods below, so subclasses
     * can override the reactions.
     */
    private val lynxViewObserver = object : ITTLynxViewObserver {
        override fun onActualBind(bindResult: Boolean) {
            onLynxViewActualBind(bindResult)
        }

        override fun onGetTemplateFailed(failInfo: TemplateFailInfo) {
            onLynxViewGetTemplateFailed(failInfo)
        }

        override fun onGetTemplateSuccess(successInfo: TemplateSuccessInfo) {
            onLynxViewGetTemplateSuccess(successInfo)
        }
    }

    /**
     * Treats a template_common_click event with action close as a back press and consumes it;
     * every other event returns false and is not handled here.
     */
    private val eventInterceptor = object : ITemplateEventInterceptor {
        override fun onInterceptEvent(
            view: View?,
            source: String?,
            action: String?,
            eventName: String?,
            params: String?
        ): Boolean {
            if (eventName == "template_common_click" && action == "close") {
                onBackBtnClick()
                return true
            }
            return false
        }
    }

    /**
     * Must run before the activity's super.onCreate, because it reads the intent URI that the
     * later steps depend on.
     */
    open fun beforeSuperOnCreate() {
        initDataBeforeSuperCreate()
    }

    open fun initDataBeforeSuperCreate() {
        activity.intent?.data?.let {
            uri = it
        }
        // getIntNumber defaults to 0 here, so an absent or zero parameter gives false; for
        // example, trans_status_bar=1 gives true.
        transStatusBar = uri.getIntNumber(KEY_TRANS_STATUS_BAR, 0) > 0
        statusBarColor = uri.getParameterString(KEY_STATUS_BAR_COLOR) ?: ""
        hideStatusBar = uri.getIntNumber(KEY_HIDE_STATUS_BAR, 0) > 0
        statusFontMode = uri.getParameterString(KEY_STATUS_FONT_MODE) ?: "auto"
    }

    /**
     * The order matters. initData fills the fields that initView reads, and initView must find
     * loadingContainer and lynxPageFrame before showLoadingView runs or initLynx attaches the
     * view.
     */
    open fun afterSuperOnCreate() {
        initData()
        initView()
        if (enablePrefetch) {
            fetchData()
        }
        // With the default needCheckBeforeInitLynx of false, the view is built and bound at once.
        // A subclass that returns true must report the result of its startCheck work through
        // onCheckFinish, or the loading overlay stays up.
        mFinishCheckBeforeInitLynx = !needCheckBeforeInitLynx()
        if (mFinishCheckBeforeInitLynx) {
            initLynx()
            initBridge()
            mFinishInitLynx = true
            preRenderLynx()
        } else {
            // Only this path sets mCheckLynxStart, so check time is deducted from render timing
            // only when a check actually ran.
            mCheckLynxStart = System.currentTimeMillis()
            // The loading overlay is forced here even when show_loading is off, so the user sees
            // progress during the check.
            showLoadingView(true)
            startCheck()
        }
    }

    /**
     * A failed check forces the error view even when show_error is off. mFinishCheckBeforeInitLynx
     * then stays false, so the retry button runs startCheck again.
     */
    protected open fun onCheckFinish(checkPassed: Boolean) {
        if (checkPassed) {
            mFinishCheckBeforeInitLynx = true
            mCheckLynxEnd = System.currentTimeMillis()
            if (!mFinishInitLynx) {
                initLynx()
                initBridge()
                mFinishInitLynx = true
                preRenderLynx()
            }
        } else {
            showErrorView(true)
        }
    }

    protected open fun initData() {
        // Baseline for both first-screen timing reports; it is taken after super.onCreate, not at
        // intent creation.
        mEnterPageTime = System.currentTimeMillis()
        bid = uri.getParameterString(KEY_BID) ?: ""
        bizTag = uri.getParameterString(KEY_BIZ_TAG) ?: ""
        channel = uri.getParameterString(KEY_CHANNEL) ?: ""
        templateKey = uri.getParameterString(KEY_TEMPLATE_KEY) ?: ""
        url = uri.getParameterString(KEY_URL) ?: ""
        hideNavBar = uri.getIntNumber(KEY_HIDE_NAV_BAR, 0) > 0
        title = uri.getParameterString(KEY_TITLE) ?: ""
        titleColor = uri.getParameterString(KEY_TITLE_COLOR) ?: ""
        navBarColor = uri.getParameterString(KEY_NAV_BAR_COLOR) ?: ""
        showMoreButton = uri.getIntNumber(KEY_SHOW_MORE_BUTTON, 0) > 0
        containerBgColor = uri.getParameterString(KEY_CONTAINER_BGCOLOR) ?: ""
        showLoading = uri.getIntNumber(KEY_SHOW_LOADING, 0) > 0
        showError = uri.getIntNumber(KEY_SHOW_ERROR, 0) > 0
        hideLoadingByJs = uri.getIntNumber(KEY_HIDE_LOADING_BY_JS, 0) > 0
        loadingBgColor = uri.getParameterString(KEY_LOADING_BGCOLOR) ?: ""
        // Fall back to compile_path when no url is given
        if (TextUtils.isEmpty(url)) {
            url = uri.getParameterString(KEY_COMPILE_PATH) ?: ""
        }
        // A malformed lynx_extra is logged and ignored rather than failing page creation.
        uri.getParameterString(KEY_LYNX_EXTRA)?.let {
            try {
                lynxExtra = JSONObject(it)
            } catch (e: JSONException) {
                TTLynxDepend.logger.w(TAG, "lynx extra json exception: ${e.message}")
            }
        }
        for (key in uri.queryParameterNames) {
            mSchemaMap[key] = uri.getParameterString(key)
        }
        // Unlike the other flags, disable_builtin defaults to 1, so builtin loading stays off
        // unless the URI sets disable_builtin=0.
        disableBuiltin = uri.getIntNumber(KEY_DISABLE_BUILTIN, 1) > 0
        disableGecko = uri.getIntNumber(KEY_DISABLE_GECKO, 0) > 0
        prefetchConfig = uri.getParameterString(KEY_PREFETCH_CONFIG) ?: ""
        renderStrategy = uri.getIntNumber(KEY_RENDER_STRATEGY, 0)
        // enablePrefetch must be set here, because afterSuperOnCreate checks it right after
        // initData returns.
        enablePrefetch = uri.getIntNumber(KEY_ENABLE_PREFETCH, 0) > 0
    }

    protected open fun onBackBtnClick() {
        activity.onBackPressed()
    }

    protected open fun initView() {
        mRootView = activity.findViewById(R.id.root_view)
        // The default is DefaultTitleBar; a subclass returning null gets no title bar, back button
        // or title text.
        mTitleBarView = getTitleBarView()
        mTitleBarView?.let {
            mTitleBar = it.getTitleBar()
            mBackBtn = it.getBackBtn()
            mRightBtn = it.getRightMoreBtn()
            mTitleView = it.getTitleTextView()
        }
        if (mTitleBar != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The title bar is added into its own container with wrap-content height, separate
            // from the Lynx frame.
            activity.findViewById<FrameLayout?>(R.id.lynx_page_title_container)?.addView(mTitleBar, params)
        }
        loadingContainer = activity.findViewById(R.id.loading_frame)
        lynxPageFrame = activity.findViewById(R.id.lynx_page_container)
        mBackBtn?.setOnClickListener {
            onBackBtnClick()
        }
        // Hidden when hide_nav_bar is set; the transparent-status-bar branch below also hides it.
        UIUtils.setViewVisibility(mTitleBar, if (hideNavBar) View.GONE else View.VISIBLE)
        UIUtils.setViewVisibility(mRightBtn, if (showMoreButton) View.VISIBLE else View.GONE)
        mTitleView?.let {
            it.text = title
            if (!TextUtils.isEmpty(titleColor)) {
                it.setTextColor(getColor(titleColor))
            }
        }
        if (!TextUtils.isEmpty(navBarColor)) {
            mTitleBarView?.setBackgroundColor(getColor(navBarColor))
        }
        if (!TextUtils.isEmpty(containerBgColor)) {
            lynxPageFrame?.setBackgroundColor(getColor(containerBgColor))
        }
        // hide_status_bar takes priority over trans_status_bar. Only the second adds
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, and only on API 21 and above.
        if (hideStatusBar) {
            activity.window?.let {
                setKeepScreenOnHook(it, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        } else if (transStatusBar) {
            UIUtils.setViewVisibility(mTitleBar, View.GONE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window?.let {
                    setKeepScreenOnHook(it, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                }
            }
        }
        // Comes from the page's bis config for this bid; when there is none, no overlay is added
        // and no retry button exists.
        mLoadingErrorView = getLoadingErrorView()
        mLoadingErrorView?.let {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            params.gravity = Gravity.CENTER
            loadingContainer?.addView(it.getView(), params)
            // Before the check has passed, retry restarts it. After the check, retry stamps
            // mCheckLynxEnd, shows loading only if show_loading is set, and builds the view if it
            // is still missing. It always re-runs preRenderLynx, which binds again with fresh
            // template data.
            it.setOnRetryClickListener(View.OnClickListener {
                if (!mFinishCheckBeforeInitLynx) {
                    showLoadingView(true)
                    startCheck()
                } else {
                    mCheckLynxEnd = System.currentTimeMillis()
                    showLoadingView()
                    if (!mFinishInitLynx) {
                        initLynx()
                        initBridge()
                        mFinishInitLynx = true
                    }
                    preRenderLynx()
                }
            })
            // This call is not forced, so the overlay starts visible only when show_loading=1.
            showLoadingView()
        }
    }

    /**
     * Chains rgbToRgba, then rgbaToArgb, then parseColor on the URI string; the result colors the
     * title text, the nav bar and the container background.
     */
    fun getColor(color: String): Int {
        return parseColor(rgbaToArgb(rgbToRgba(color)))
    }

    /**
     * Reads any cached prefetch result for this URI before asking the service to prefetch again. A
     * cached object with at least one key counts as a cache hit: it is reported with the
     * first-screen timing and reaches the template as prefetchInitData. Without the service
     * nothing happens.
     */
    private fun fetchData() {
        mTTPrefetchService = ServiceRegistryHolder.getInstance().getService("ttlynx", LynxServiceType::class.java)
        mTTPrefetchService?.let { service ->
            mPrefetchCacheData = service.getCacheByScheme(uri)
            if (mPrefetchCacheData?.keys()?.hasNext() == true) {
                mHitPrefetchCache = true
            }
            service.prefetch(uri)
        }
    }

    /**
     * While the runtime is not ready, this re-posts itself every SEND_EVENT_DELAY (50 ms) with no
     * retry limit. Pending posts are dropped only by removeCallbacksAndMessages in onDestroy.
     */
    fun sendEventIfRuntimeReady(eventName: String, array: JavaOnlyArray) {
        if (mOnRuntimeReady) {
            checkTTLynxView(lynxView)?.sendGlobalEvent(eventName, array)
        } else {
            // Retry until the JS runtime is ready
            mHandler.postDelayed({ sendEventIfRuntimeReady(eventName, array) }, SEND_EVENT_DELAY)
        }
    }

    /**
     * A safe cast: null input or a non-TTLynxView object both give null instead of throwing.
     */
    fun checkTTLynxView(obj: Any?): TTLynxView? {
        if (obj != null) {
            return try {
                obj as? TTLynxView
            } catch (e: Throwable) {
                null
            }
        }
        return null
    }

    fun checkTemplateData(obj: Any?): TemplateData? {
        if (obj != null) {
            return try {
                obj as? TemplateData
            } catch (e: Throwable) {
                null
            }
        }
        return null
    }

    /**
     * createLynxView builds the LynxViewBuilder first, and createLynxViewBuilder is what assigns
     * lynxViewProvider. The provider is therefore already set when it receives the view here.
     */
    protected open fun initLynx() {
        lynxView = createLynxView()
        val view = checkTTLynxView(lynxView)
        if (view != null) {
            (lynxViewProvider as? ILynxViewProvider)?.setLynxView(view)
        }
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        lynxPageFrame?.addView(view, params)
        view?.addLynxViewClient(object : LynxViewClient() {
            override fun onPageUpdate() {
                super.onPageUpdate()
                val array = JavaOnlyArray()
                array.pushString(System.currentTimeMillis().toString())
                sendEventIfRuntimeReady(EVENT_ON_PAGE_UPDATE, array)
            }

            override fun onFirstScreen() {
                super.onFirstScreen()
                mFirstScreenTime = System.currentTimeMillis()
                // With hide_loading_by_js set, the overlay stays up after the first screen until
                // the page calls hideLoadingByJs.
                if (!hideLoadingByJs) {
                    hideLoadingErrorView()
                }
                val array = JavaOnlyArray()
                array.pushString(System.currentTimeMillis().toString())
                sendEventIfRuntimeReady(EVENT_ON_FIRST_SCREEN, array)
            }

            override fun onReceivedError(e: LynxError?) {
                super.onReceivedError(e)
                // Only error codes that isRenderFailedCode accepts switch to the error view; other
                // Lynx errors are left to the superclass.
                if (isRenderFailedCode(e?.errorCode)) {
                    onLynxViewRenderFailed(e)
                }
            }

            override fun onRuntimeReady() {
                super.onRuntimeReady()
                mOnRuntimeReady = true
                mIsResumed
            }
        })
        // The interceptor is registered weakly under identifier and is unregistered under the same
        // key in onDestroy.
        TTTemplateEventDispatcher.registerWeakInterceptor(identifier, eventInterceptor)
        view?.injectMonitorConfig(getHybridMonitorConfig())
        view?.setLynxViewObserver(lynxViewObserver)
    }

    protected open fun createLynxView(): TTLynxView {
        return TTLynxView.create(activity, createLynxViewBuilder(), 2)
    }

    protected open fun getHybridMonitorConfig(): HybridMonitorConfig {
        val config = HybridMonitorConfig()
        config.biztag = bid
        config.virtualAID = getVirtualAID()
        return config
    }

    /**
     * Each call starts from empty TemplateData, so a retry does not keep values from an earlier
     * attempt.
     */
    protected open fun preRenderLynx() {
        templateData = TemplateData.empty()
        checkTemplateData(templateData)?.let {
            addParams(it)
        }
        bindLynx()
    }

    /**
     * When the URL fails canSafeLoadUrl, the URL is reported and nothing is bound, so the overlay
     * stays in its current state.
     */
    protected open fun bindLynx() {
        val view = checkTTLynxView(lynxView)
        if (!canSafeLoadUrl(url)) {
            view?.lynxReporter?.reportUnsafeUrl(url)
            return
        }
        // The option depends on the URI. If both channel and template_key are non-empty, for
        // example channel=a and template_key=b, a channel/key option with url as its request URL
        // is used. If either is empty, a resource-loader option built from url is used.
        val option: BaseTemplateOption =
            if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(templateKey)) {
                getChannelAndKeyOption(channel, templateKey, url)
            } else {
                getResourceLoaderOption(url)
            }
        option.setBizTag(bizTag)
        view?.bind(option, checkTemplateData(templateData))
    }

    protected open fun onLynxViewGetTemplateFailed(failInfo: TemplateFailInfo) {
        showErrorView()
    }

    protected open fun onLynxViewRenderFailed(e: LynxError?) {
        showErrorView()
    }

    protected open fun onLynxViewActualBind(bindResult: Boolean) {
        if (!bindResult) {
            mHasPreRender = true
        }
    }

    /**
     * The same DefaultLynxProvider instance is stored in lynxViewProvider and in the map given to
     * the bridge module, which is how initLynx later hands the view to the bridge.
     */
    protected open fun createLynxViewBuilder(): LynxViewBuilder {
        val map = HashMap<Class<*>, Any>()
        LynxBridgeManager.registerCurrentActivity(activity)
        lynxViewProvider = DefaultLynxProvider()
        map[ILynxViewProvider::class.java] = lynxViewProvider as ILynxViewProvider
        val builder = LynxViewBuilder()
        builder.setThreadStrategyForRendering(getThreadStrategyForRendering())
        builder.registerModule("bridge", LynxBridgeModule::class.java, map)
        return builder
    }

    protected open fun getThreadStrategyForRendering(): ThreadStrategyForRendering {
        return when (renderStrategy) {
            0 -> ThreadStrategyForRendering.ALL_ON_UI
            1 -> ThreadStrategyForRendering.MOST_ON_TASM
            2 -> ThreadStrategyForRendering.PART_ON_LAYOUT
            3 -> ThreadStrategyForRendering.MULTI_THREADS
            else -> ThreadStrategyForRendering.ALL_ON_UI
        }
    }

    /**
     * Gecko is tried first unless disable_gecko is set, and CDN is always added.
     */
    protected open fun getResourceOption(url: String): ResourceOption {
        val option = ResourceOption(url)
        if (!disableGecko) {
            option.addLoadResourceWay("gecko")
        }
        option.addLoadResourceWay("cdn")
        return option
    }

    /**
     * CDN is always in the sequence, Gecko comes first when enabled, and builtin comes last when
     * enabled. With the URI defaults (disable_gecko=0, disable_builtin=1), the sequence is GECKO
     * then CDN.
     */
    protected fun createResourceLoaderOption(url: String): ResourceLoaderOption {
        val taskConfig = TaskConfig()
        taskConfig.setLoadMode(3)
        val loaderConfig = LoaderConfig(false)
        if (disableGecko) {
            if (disableBuiltin) {
                loaderConfig.setLoaderSequence(mutableListOf(LoaderType.CDN))
            } else {
                loaderConfig.setLoaderSequence(mutableListOf(LoaderType.CDN, LoaderType.BUILTIN))
            }
        } else if (disableBuiltin) {
            loaderConfig.setLoaderSequence(mutableListOf(LoaderType.GECKO, LoaderType.CDN))
        } else {
            loaderConfig.setLoaderSequence(mutableListOf(LoaderType.GECKO, LoaderType.CDN, LoaderType.BUILTIN))
        }
        taskConfig.setLoaderConfig(loaderConfig)
        val option = ResourceLoaderOption(url)
        option.taskConfig = taskConfig
        option.bid = bid
        return option
    }

    /**
     * A bis config registered for this bid can supply the option; the locally built one is the
     * fallback.
     */
    protected open fun getResourceLoaderOption(url: String): ResourceLoaderOption {
        LynxBisConfigManager.getPageBisConfig(bid)
            ?.getResourceLoaderOption(url, ResourceParam(disableGecko, disableBuiltin))
            ?.let {
                return it
            }
        return createResourceLoaderOption(url)
    }

    protected open fun getChannelAndKeyOption(channel: String, templateKey: String, url: String): ChannelAndKeyOption {
        return ChannelAndKeyOption(channel, templateKey).requestUrl(url)
    }

    /**
     * The template receives the identifier under two keys, the full query map, and, when present,
     * lynx_extra entries whose opt value is non-null and the cached prefetch data.
     */
    protected open fun addParams(templateData: TemplateData) {
        templateData.put("identifier", identifier)
        templateData.put("lynx_identifier", identifier)
        templateData.put("query", mSchemaMap)
        addQueryItemsToGlobalProps(templateData)
        lynxExtra?.let {
            val map = LinkedHashMap<String, Any>()
            val iterator = it.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = it.opt(key)
                if (value != null) {
                    map[key] = value
                }
            }
            templateData.put(KEY_LYNX_EXTRA, map)
        }
        mPrefetchCacheData?.let {
            templateData.put("prefetchInitData", it)
        }
    }

    /**
     * Injects a copy of the client bridge's global props, plus queryItems when the URI had any
     * query parameters. Without a client bridge, nothing is injected.
     */
    protected open fun addQueryItemsToGlobalProps(templateData: TemplateData) {
        val clientBridge = TTLynxDepend.clientBridge
        if (clientBridge != null) {
            val map = clientBridge.globalProps.toMutableMap()
            if (mSchemaMap.isNotEmpty()) {
                map["queryItems"] = JSONObject(mSchemaMap)
            }
            checkTTLynxView(lynxView)?.injectGlobalProps(map)
        }
    }

    /**
     * The reported duration is time − mEnterPageTime − checkDuration. For example, entering at
     * 1000, checking from 1200 to 1500 and reporting time 2500 gives 2500 − 1000 − 300 = 1200. A
     * missing time parameter reads as 0. Setting mRenderJsbCalled stops onDestroy from sending its
     * own report.
     */
    fun notifyPageJsRenderSuccess(params: JSONObject) {
        mRenderJsbCalled = true
        val time = params.optLong("time")
        val extra = params.optString("log_extra")
        // Time spent in the pre-init check is excluded from the render duration
        var checkDuration = 0L
        if (mCheckLynxStart > 0L && mCheckLynxEnd > mCheckLynxStart) {
            checkDuration = mCheckLynxEnd - mCheckLynxStart
        }
        checkTTLynxView(lynxView)?.lynxReporter?.reportJsRenderFirstScreen(
            enablePrefetch,
            mHitPrefetchCache,
            time - mEnterPageTime - checkDuration,
            mRenderJsbCalled,
            extra
        )
    }

    /**
     * Acts only when hide_loading_by_js was set, and always changes views on the main thread,
     * posting there when called from another thread.
     */
    fun hideLoadingByJs() {
        if (hideLoadingByJs) {
            if (isMainThread()) {
                hideLoadingErrorView()
            } else {
                Handler(Looper.getMainLooper()).post {
                    hideLoadingErrorView()
                }
            }
        }
    }

    private fun hideLoadingErrorView() {
        UIUtils.setViewVisibility(loadingContainer, View.GONE)
        mLoadingErrorView?.hideLoadingErrorView()
    }

    /**
     * force bypasses the show_loading flag; unforced calls with the flag off hide the container
     * instead.
     */
    private fun showLoadingView(force: Boolean = false) {
        if (!showLoading && !force) {
            UIUtils.setViewVisibility(loadingContainer, View.GONE)
        } else {
            UIUtils.setViewVisibility(loadingContainer, View.VISIBLE)
            mLoadingErrorView?.let {
                it.showLoadingErrorView()
                it.showLoadingView()
                it.hideErrorView()
            }
        }
    }

    /**
     * Mirrors showLoadingView: force bypasses show_error, and both methods share one container, so
     * only one of loading or error shows at a time.
     */
    private fun showErrorView(force: Boolean = false) {
        if (!showError && !force) {
            UIUtils.setViewVisibility(loadingContainer, View.GONE)
        } else {
            UIUtils.setViewVisibility(loadingContainer, View.VISIBLE)
            mLoadingErrorView?.let {
                it.showLoadingErrorView()
                it.showErrorView()
                it.hideLoadingView()
            }
        }
    }

    /**
     * Registers this activity again with LynxBridgeManager on each resume, as
     * createLynxViewBuilder did at creation.
     */
    open fun onResume() {
        mIsResumed = true
        LynxBridgeManager.registerCurrentActivity(activity)
        sendPageVisibleEventIf(true)
    }

    open fun onPause() {
        sendPageVisibleEventIf(false)
    }

    /**
     * When the page never reported its JS render, the fallback report uses the native first-screen
     * time in place of the JS time. The teardown order is: unregister the interceptor, unbind,
     * detach the observer, destroy the view, then drop pending handler posts.
     */
    open fun onDestroy() {
        val view = checkTTLynxView(lynxView)
        if (!mRenderJsbCalled) {
            var checkDuration = 0L
            if (mCheckLynxStart > 0L && mCheckLynxEnd > mCheckLynxStart) {
                checkDuration = mCheckLynxEnd - mCheckLynxStart
            }
            view?.lynxReporter?.reportJsRenderFirstScreen(
                enablePrefetch,
                mHitPrefetchCache,
                mFirstScreenTime - mEnterPageTime - checkDuration,
                mRenderJsbCalled,
                ""
            )
        }
        TTTemplateEventDispatcher.unregisterInterceptor(identifier)
        view?.unbind()
        view?.setLynxViewObserver(null)
        view?.destroy()
        // Drops queued event and visibility retries so that they cannot run after the view is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * onResume calls this with true and onPause with false. Before the runtime is ready, each call
     * re-posts itself every 50 ms, so sendPageVisibleEvent and onShow or onHide run only after
     * readiness.
     */
    fun sendPageVisibleEventIf(visible: Boolean) {
        val view = checkTTLynxView(lynxView)
        if (mOnRuntimeReady) {
            sendPageVisibleEvent(visible)
            if (visible) {
                view?.onShow()
            } else {
                view?.onHide()
            }
        } else {
            mHandler.postDelayed({ sendPageVisibleEventIf(visible) }, SEND_EVENT_DELAY)
        }
    }

    protected fun getLynxView(): TTLynxView? {
        return checkTTLynxView(lynxView)
    }

    protected fun getTemplateData(): TemplateData? {
        return checkTemplateData(templateData)
    }

    /**
     * Falls back to a fresh lookup when initView has not yet set loadingContainer.
     */
    protected fun getLoadingFrameLayout(): FrameLayout {
        return loadingContainer ?: activity.findViewById<FrameLayout>(R.id.loading_frame)
    }

    protected fun isRuntimeReady(): Boolean {
        return mOnRuntimeReady
    }

    /**
     * Returns an empty string when no bis config is registered for this bid.
     */
    protected open fun getVirtualAID(): String {
        return LynxBisConfigManager.getPageBisConfig(bid)?.virtualAID ?: ""
    }

    protected open fun getLoadingErrorView(): ILoadingErrorView? {
        return LynxBisConfigManager.getPageBisConfig(bid)?.loadingErrorView
    }

    protected open fun getTitleBarView(): ITitleBarView? {
        return DefaultTitleBar(activity)
    }

    /**
     * Without a client bridge, every URL is refused and nothing binds. A local test channel
     * accepts any URL and only shows a toast for one that fails isSafeUrl. Otherwise the isSafeUrl
     * result decides.
     */
    protected open fun canSafeLoadUrl(url: String): Boolean {
        val clientBridge = TTLynxDepend.clientBridge
        if (clientBridge != null) {
            // Local test channels may load any url, but are warned about unsafe ones
            if (clientBridge.isLocalTestChannel()) {
                if (!isSafeUrl(url)) {
                    Toast.makeText(
                        activity,
                        "\u8bf7\u5728settings\u914d\u7f6e\u6b63\u786e\u7684\u57df\u540d",
                        Toast.LENGTH_LONG
                    ).show()
                }
                return true
            }
            return isSafeUrl(url)
        }
        return false
    }

    protected open fun addCommonParams(url: String): String {
        return url
    }

    open fun getLayout(): Int {
        return R.layout.lynx_activity_layout
    }

    override fun handleMsg(msg: Message?) {
    }

    protected open fun initBridge() {
    }

    /**
     * Returning true defers view creation until onCheckFinish; see afterSuperOnCreate.
     */
    protected open fun needCheckBeforeInitLynx(): Boolean {
        return false
    }

    protected open fun onLynxViewGetTemplateSuccess(successInfo: TemplateSuccessInfo) {
    }

    open fun onStart() {
    }

    open fun onStop() {
    }

    open fun sendPageVisibleEvent(visible: Boolean) {
    }

    /**
     * Called when the check starts and from the retry button while the check has not passed; its
     * result must be reported through onCheckFinish.
     */
    protected open fun startCheck() {
    }

    companion object {
        const val EVENT_ON_FIRST_SCREEN = "onFirstScreen"
        const val EVENT_ON_PAGE_UPDATE = "onPageUpdate"
        const val EVENT_ON_PREFETCH_FAILED = "onPreFetchFailed"
        const val KEY_BID = "bid"
        const val KEY_BIZ_TAG = "biz_tag"
        const val KEY_CHANNEL = "channel"
        const val KEY_COMPILE_PATH = "compile_path"
        const val KEY_CONTAINER_BGCOLOR = "container_bgcolor"
        const val KEY_DISABLE_BUILTIN = "disable_builtin"
        const val KEY_DISABLE_GECKO = "disable_gecko"
        const val KEY_ENABLE_PREFETCH = "enable_prefetch"
        const val KEY_HIDE_LOADING_BY_JS = "hide_loading_by_js"
        const val KEY_HIDE_NAV_BAR = "hide_nav_bar"
        const val KEY_HIDE_STATUS_BAR = "hide_status_bar"
        const val KEY_LOADING_BGCOLOR = "loading_bgcolor"
        const val KEY_LYNX_EXTRA = "lynx_extra"
        const val KEY_NAV_BAR_COLOR = "nav_bar_color"
        const val KEY_PREFETCH_CONFIG = "prefetch_config"
        const val KEY_RENDER_STRATEGY = "thread_strategy"
        const val KEY_SHOW_ERROR = "show_error"
        const val KEY_SHOW_LOADING = "show_loading"
        const val KEY_SHOW_MORE_BUTTON = "show_more_button"
        const val KEY_STATUS_BAR_COLOR = "status_bar_color"
        const val KEY_STATUS_FONT_MODE = "status_font_mode"
        const val KEY_TEMPLATE_KEY = "template_key"
        const val KEY_TITLE = "title"
        const val KEY_TITLE_COLOR = "title_color"
        const val KEY_TRANS_STATUS_BAR = "trans_status_bar"
        const val KEY_URL = "url"
        const val PREFETCH_TIME_OUT = 60L
        const val RESPONSE_CODE_SUCCESS = 200
        /**
         * The polling interval, in milliseconds, for sendEventIfRuntimeReady and
         * sendPageVisibleEventIf.
         */
        const val SEND_EVENT_DELAY = 50L
        const val TAG = "TTLynxPageDelegate"
        const val VALUE_STATUS_FONT_MODE_DARK = "dark"
        const val VALUE_STATUS_FONT_MODE_LIGHT = "light"

        // Skips the keep-screen-on flag while the daydream screensaver is active
        private fun setKeepScreenOnHook(window: Window, flags: Int) {
            if (DayDreamManager.dreamOpen && flags == WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) {
                DayDreamManager.println("harmony sdk donot set Window.addFlags(FLAG_KEEP_SCREEN_ON):$window")
            } else {
                window.addFlags(flags)
            }
        }
    }
}
