/*
 * Customizes a Lynx page delegate for this app. It builds the page from URI query parameters and
 * activity intent extras, creates a view measured exactly to the screen, and injects global props
 * assembled from several sources. initData must run before addQueryItemsToGlobalProps, because it
 * fills fallbackUrl, storageKeys and businessGlobalProps. Template and render failures go to an
 * ErrorHandler before the default handling. The page registers itself as a JS callback under a
 * container id set in initBridge, reports lifecycle steps to LynxPageTracker, and on destroy
 * unregisters itself and sends any event set through setEventInfo.
 */
package com.alvabex.tv.plugin.lynx.page

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.bytedance.android.monitorV2.lynx_helper.LynxViewMonitorHelper
import com.bytedance.android.standard.tools.logger.Logger2
import com.bytedance.sdk.ttlynx.api.model.TemplateFailInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceLoaderOption
import com.bytedance.sdk.ttlynx.container.page.ILoadingErrorView
import com.bytedance.sdk.ttlynx.container.page.TTLynxPageDelegate
import com.bytedance.sdk.ttlynx.container.utils.getIntNumber
import com.bytedance.sdk.ttlynx.container.utils.getParameterString
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.library.common.utility.JsStorageManager
import com.alvabex.tv.plugin.lynx.monitor.LynxPageTracker
import com.alvabex.tv.plugin.lynx.util.LynxDelegate
import com.alvabex.tv.plugin.lynx.util.LynxTraceHelper
import com.alvabex.tv.plugin.lynx.view.XsgLynxView
import com.lynx.tasm.LynxError
import com.lynx.tasm.LynxViewBuilder
import com.lynx.tasm.TemplateData
import com.ss.android.common.applog.AppLog
import org.json.JSONException
import org.json.JSONObject

class LynxPage(activity: Activity, private val errorHandler: ErrorHandler) :
        TTLynxPageDelegate(activity), LynxJsCallback {

    companion object

    /**
     * Taken from the URI query first and from intent extras second; it is also copied into
     * queryItems and used as the bizTag default.
     */
    private var fallbackUrl: String? = null
    private var businessGlobalProps: String? = null
    /**
     * Stays null when use_videoshop is absent, and becomes true only when the value parses to 1.
     */
    private var useVideoShop: Boolean? = null
    /**
     * An empty name means no event is sent in onDestroy.
     */
    private var eventName = ""
    private var eventParams = JSONObject()
    /**
     * Assigned in initBridge; it is the key for adding and removing this page in
     * LynxPageBridgeModule.
     */
    private var containerId = ""
    /**
     * A comma-separated list of storage keys whose values are injected as storageValues.
     */
    private var storageKeys = ""

    override fun initData() {
        super.initData()

        // Defaults to black when no color is configured.
        if (TextUtils.isEmpty(containerBgColor)) {
            containerBgColor = "000000"
        }

        // A malformed color makes getColor throw; the exception is logged and the window
        // background is left unchanged.
        try {
            // 同时修改activity背景色
            activity?.window?.decorView?.setBackgroundColor(
                if (TextUtils.isEmpty(
                        containerBgColor
                    )
                ) Color.BLACK else getColor(containerBgColor)
            )
        } catch (e: Exception) {
            Logger2.logStackTrace(e)
        }

        // Intent extras are used only when the delegate did not already set these values.
        if (TextUtils.isEmpty(channel)) {
            channel = activity.intent?.extras?.getString("template_channel").orEmpty()
        }

        if (TextUtils.isEmpty(templateKey)) {
            templateKey = activity.intent?.extras?.getString("template_key").orEmpty()
        }

        // The nav bar is hidden unless hide_nav_bar is 0 or negative, while the status bar is
        // shown unless hide_status_bar is greater than 0.
        hideNavBar = uri.getIntNumber("hide_nav_bar", 1) > 0
        hideStatusBar = uri.getIntNumber("hide_status_bar", 0) > 0
        // 托底逻辑 http url
        fallbackUrl = uri.getQueryParameter("fallback_url")
        if (TextUtils.isEmpty(fallbackUrl)) {
            fallbackUrl = activity.intent?.extras?.getString("fallback_url")
        }

        if (TextUtils.isEmpty(bizTag)) {
            bizTag = fallbackUrl ?: ""
        }

        storageKeys = uri.getParameterString("storage_keys").orEmpty()
        val useVideoShop = uri.getParameterString("use_videoshop")
        // For example "1" gives true, and "0" or "abc" gives false.
        if (!TextUtils.isEmpty(useVideoShop)) {
            this.useVideoShop = useVideoShop!!.toIntOrNull() == 1
        }
        businessGlobalProps = activity.intent?.extras?.getString("business_global_props")
    }

    override fun createLynxView() = run {
        // The video engine setting is applied before the view is created and may receive null.
        LynxTraceHelper.applyVideoEngineSetting(useVideoShop)
        XsgLynxView.create(activity, createLynxViewBuilder(), 2).also {
            AppLogCompat.onEventV3("lynx_view_created", "lynx_url", url)
        }
    }

    /**
     * Both specs are EXACTLY the display size, so a 1920x1080 display presets the view to 1920 by
     * 1080 pixels before layout.
     */
    override fun createLynxViewBuilder(): LynxViewBuilder =
        super.createLynxViewBuilder()
            .setDensity(activity.resources.displayMetrics.density)
            .setPresetMeasuredSpec(
                View.MeasureSpec.makeMeasureSpec(
                    activity.resources.displayMetrics.widthPixels,
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                    activity.resources.displayMetrics.heightPixels,
                    View.MeasureSpec.EXACTLY
                )
            )

    override fun addQueryItemsToGlobalProps(templateData: TemplateData) {
        // Nothing is injected when no client bridge is set. Keys are filled in order: bridge
        // props, queryItems, storageValues, URL params, then businessProps, and later writes
        // overwrite earlier ones with the same key.
        TTLynxDepend.clientBridge?.also {
            val newGlobalProps = mutableMapOf<String, Any?>()
            newGlobalProps.putAll(it.globalProps)
            if (!TextUtils.isEmpty(fallbackUrl)) {
                // This writes into the shared schema map, so queryItems carries fallback_url even
                // when it came from intent extras.
                mSchemaMap["fallback_url"] = fallbackUrl!!
            }
            if (mSchemaMap.isNotEmpty()) {
                newGlobalProps["queryItems"] = JSONObject(mSchemaMap)
            }

            fillStorageValues(newGlobalProps)
            val extras = activity.intent?.extras
            // 参数统一
            try {
                val url = extras?.getString("url")
                if (!TextUtils.isEmpty(url)) {
                    val container: MutableMap<String, String> = mutableMapOf()
                    // Common parameters are appended before parsing; the parsed pairs are added
                    // only when parseUrlParams returns non-null.
                    val fromUrl = AppLog.addCommonParams(url, false)
                    LynxDelegate.getInstance().parseUrlParams(fromUrl, container)?.also {
                        newGlobalProps.putAll(container)
                    }
                }
                businessGlobalProps?.also {
                    newGlobalProps["businessProps"] = JSONObject(it)
                }
            } catch (e: JSONException) {
                Logger2.logStackTrace(e)
            } catch (e: RuntimeException) {
                Logger2.logStackTrace(e)
            }
            getLynxView()?.injectGlobalProps(newGlobalProps as MutableMap<String, Any>)
        }
    }

    /**
     * For "a, ,b" the keys read are a and b. A value is kept only when the storage call reports
     * status 0, and errors for one key are swallowed without affecting the others. A non-empty key
     * string such as "," still adds an empty storageValues object.
     */
    private fun fillStorageValues(props: MutableMap<String, Any?>) {
        if (!TextUtils.isEmpty(storageKeys)) {
            val values = JSONObject()
            storageKeys.split(",").forEach { key ->
                key.trim().also {
                    if (!TextUtils.isEmpty(it)) {
                        val json = JSONObject()
                        runCatching {
                            JsStorageManager.getInstance().getStorage(it, true, json)
                            if (json.optInt("status") == 0) {
                                values.put(it, json.opt("value"))
                            }
                        }
                    }
                }
            }
            props.put("storageValues", values)
        }
    }

    override fun preRenderLynx() {
        try {
            // Here only IllegalArgumentException from a bad color is caught and logged before the
            // normal pre-render continues.
            getLynxView()?.setBackgroundColor(if (TextUtils.isEmpty(containerBgColor)) Color.BLACK else getColor(containerBgColor) )
        } catch (e: IllegalArgumentException) {
            Logger2.logStackTrace(e)
        }
        super.preRenderLynx()
    }

    override fun initBridge() {
        super.initBridge()
        // Falls back to this page's hash code when the view has no container id.
        containerId = getLynxView()?.containerId ?: hashCode().toString()
        registerJsCallback()
    }

    override fun onLynxViewGetTemplateFailed(failInfo: TemplateFailInfo) {
        // When the handler returns true, the default failure handling is skipped and only the
        // view's monitor is unregistered.
        if (errorHandler.handleLynxViewGetTemplateFailed()) {
            getLynxView()?.lynxView?.let {
                LynxViewMonitorHelper.unregisterLynxMonitor(it)
            }
        } else {
            super.onLynxViewGetTemplateFailed(failInfo)
        }
    }

    override fun onLynxViewRenderFailed(error: LynxError?) {
        // The default render-failure handling runs only when the handler declines.
        if (!errorHandler.handleLynxViewRenderFailed()) {
            super.onLynxViewRenderFailed(error)
        }
    }

    interface ErrorHandler {
        fun handleLynxViewGetTemplateFailed(): Boolean

        fun handleLynxViewRenderFailed(): Boolean
    }

    override fun notifyRenderSuccess(duration: Long) {
        // The duration is passed as {"time": duration}.
        notifyPageJsRenderSuccess(JSONObject().also { it.put("time", duration) })
    }

    override fun hideLoading() {
        hideLoadingByJs()
    }

    override fun setEventInfo(name: String, params: JSONObject) {
        eventName = name
        eventParams = params
    }

    override fun getResourceLoaderOption(url: String): ResourceLoaderOption {
        return super.getResourceLoaderOption(url).also {
            // Every resource load for this page is forced to use a cached template.
            it.useCacheTemplate = true
        }
    }

    override fun afterSuperOnCreate() {
        super.afterSuperOnCreate()
        LynxPageTracker.onPageOpened(url)
    }

    override fun onResume() {
        super.onResume()
        LynxPageTracker.onPageStarted(url)
    }

    override fun onPause() {
        super.onPause()
        LynxPageTracker.onPageStopped(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback is removed under the same id it was registered with in initBridge.
        LynxPageBridgeModule.removeJsCallback(containerId)
        if (!TextUtils.isEmpty(eventName)) {
            // These fields are added to the object passed to setEventInfo, so the caller's
            // JSONObject is modified too.
            eventParams.put("tv_lynx_plugin_version", LynxDelegate.getInstance().getPluginVersion())
            eventParams.put("is_low_device", LynxDelegate.getInstance().isLowDevice())
            AppLogCompat.onEventV3(eventName, eventParams)
        }
        getLynxView()?.lynxView?.let {
            LynxViewMonitorHelper.unregisterLynxMonitor(it)
        }
        LynxPageTracker.onPageClosed(url)
    }

    fun getLynxExtras(): JSONObject? {
        return lynxExtra
    }

    private fun registerJsCallback() {
        LynxPageBridgeModule.addJsCallback(containerId, this)
    }

    override fun getLoadingErrorView(): ILoadingErrorView {
        // Each call builds a new overlay with a null RetryListener, so retry clicks work only
        // after setOnRetryClickListener is called.
        return object : ILoadingErrorView {

            private val loadingErrorView = LynxLoadingErrorView(activity, null, activity)

            override fun getView(): ViewGroup {
                return loadingErrorView
            }

            override fun hideErrorView() {
                loadingErrorView.hideErrorView()
            }

            override fun hideLoadingErrorView() {
                loadingErrorView.hideLoadingErrorView()
            }

            override fun hideLoadingView() {
                loadingErrorView.hideLoadingView()
            }

            override fun isShowErrorView(): Boolean {
                return loadingErrorView.isShowErrorView()
            }

            override fun isShowLoadingErrorView(): Boolean {
                return loadingErrorView.isShowLoadingErrorView()
            }

            override fun isShowLoadingView(): Boolean {
                return loadingErrorView.isShowLoadingView()
            }

            override fun setOnRetryClickListener(listener: View.OnClickListener?) {
                loadingErrorView.setOnRetryClickListener(listener)
            }

            override fun showErrorView() {
                loadingErrorView.showErrorView()
            }

            override fun showLoadingErrorView() {
                loadingErrorView.showLoadingErrorView()
            }

            override fun showLoadingView() {
                loadingErrorView.showLoadingView()
            }
        }
    }

    override fun canSafeLoadUrl(url: String): Boolean {
        // Every URL is accepted here.
        return true
    }
}
