/*
 * Shows a Lynx template inside an Android dialog and ties the dialog's show and dismiss to the
 * template's lifecycle and events. onCreate builds the Lynx view, wraps it in an inflated root
 * layout, fills the template data, registers an event interceptor under this dialog's identifier
 * and requests the template. When the template arrives it is rendered, and lifecycle callbacks are
 * forwarded to option.lynxLifeCycle. The window's size, gravity, cancel rules and focus flags are
 * then set from option.dialogMode and option.requestFocus. show and dismissSafely send visible and
 * invisible global events to the view, and dismissSafely removes the interceptor again.
 */
package com.bytedance.sdk.ttlynx.container.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import com.bytedance.android.monitor.util.SafeExecutor
import com.bytedance.android.monitor.lynx.jsb.LynxMonitorModule
import com.bytedance.android.monitor.lynx.jsb.EventCallback
import com.bytedance.common.utility.StringUtils
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.bridge.lynx.LynxBridgeManager
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxClientBridge
import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption
import com.bytedance.sdk.ttlynx.api.model.TemplateFailInfo
import com.bytedance.sdk.ttlynx.api.model.TemplateSuccessInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption
import com.bytedance.sdk.ttlynx.api.template.ITemplateCallback
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.sdk.ttlynx.core.container.view.TTBaseLynxView
import com.bytedance.sdk.ttlynx.core.intercept.ITemplateEventInterceptor
import com.bytedance.sdk.ttlynx.core.intercept.TTTemplateEventDispatcher
import com.bytedance.sdk.ttlynx.core.template.TemplateManager
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.lynx.react.bridge.JavaOnlyArray
import com.lynx.tasm.LynxError
import com.lynx.tasm.LynxPerfMetric
import com.lynx.tasm.LynxViewBuilder
import com.lynx.tasm.LynxViewClient
import com.lynx.tasm.TemplateData
import com.lynx.tasm.ThreadStrategyForRendering

import org.json.JSONObject

/**
 * A Dialog whose content is a Lynx template chosen by option, either by URL or by channel and
 * template key; it renders only after onCreate, which Dialog.show runs on first display.
 */
class LynxDialog @JvmOverloads constructor(
    var activity: Activity,
    var option: LynxDialogOption
) : Dialog(activity, R.style.lynx_Theme_Dialog_NoDim) {
    /**
     * Set in onCreate and used by show and dismissSafely to send visibility events; null until the
     * dialog is created.
     */
    private var mLynxView: TTBaseLynxView? = null

    /**
     * The inflated root layout; its height is reported on leave and its window token is used to
     * hide the keyboard.
     */
    private var rootView: View? = null

    /**
     * Per-instance key used both to register the event interceptor and as the identifier values
     * injected into the template data, so the template's events can be routed back to this dialog.
     */
    private var identifier = this.hashCode().toString()
    /**
     * Handed to the monitor module only when a fresh LynxViewBuilder is created below.
     */
    private val lynxMonitorProvider: EventCallback = EventCallback()

    /*
     日梦模式开启时不添加 FLAG_KEEP_SCREEN_ON，其余 flag 正常添加
     */
    private fun setKeepScreenOnHook(window: Window, retainScreenOn: Int) {
        // Only FLAG_KEEP_SCREEN_ON is ever dropped; every other flag passed here is always added,
        // which is why the focus and status-bar flags further down also go through this method.
        if (DayDreamManager.dreamOpen && retainScreenOn == WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) {
            DayDreamManager.println("harmony sdk donot set Window.addFlags(FLAG_KEEP_SCREEN_ON):$window")
        } else {
            window.addFlags(retainScreenOn)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Builder choice: a builder from option wins; otherwise the bridge manager's delegate
        // builder is used with all rendering on the UI thread; if that is null a new builder is
        // set up by hand.
        var lynxView = if (option.lynxViewBuilder == null) {
            var lynxViewBuilder: LynxViewBuilder? = LynxBridgeManager.registerDelegateBridge()
            LynxBridgeManager.registerCurrentActivity(SafeExecutor.getActivity(context))
            lynxViewBuilder =
                lynxViewBuilder?.setThreadStrategyForRendering(ThreadStrategyForRendering.ALL_ON_UI)
            if (lynxViewBuilder == null) {
                val builder = LynxViewBuilder()
                builder.setUIRunningMode(true)
                // Presets an exact measure of the full screen width and height, so the view
                // measures to the screen size before it is laid out.
                builder.setPresetMeasuredSpec(
                    makeMeasureSpec(
                        UIUtils.getScreenWidth(
                            context
                        ),
                        MeasureSpec.EXACTLY
                    ),
                    makeMeasureSpec(
                        UIUtils.getScreenHeight(
                            context
                        ),
                        MeasureSpec.EXACTLY
                    )
                )
                builder.registerModule(
                    "hybridMonitor", LynxMonitorModule::class.java,
                    lynxMonitorProvider
                )
                builder.let {
                    TTBaseLynxView(
                        context,
                        it
                    )
                }
            } else {
                TTBaseLynxView(
                    context,
                    lynxViewBuilder
                )
            }
        } else {
            TTBaseLynxView(
                context,
                option.lynxViewBuilder!!
            )
        }

        // contentView设置
        val root =
            LayoutInflater.from(context).inflate(R.layout.common_lynx_dialog, null) as ViewGroup
        // The view's layout params match the window layout set further down: full size in
        // fullscreen mode, content height in the wrap modes.
        if (option.dialogMode == DIALOG_MODE_FULLSCREEN) {
            lynxView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            lynxView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        rootView = root
        root.addView(lynxView)
        mLynxView = lynxView
        setContentView(root)


        // 全局参数的注入在这里
        val templateData = if (StringUtils.isEmpty(option.data)) {
            TemplateData.empty()
        } else {
            TemplateData.fromString(option.data)
        }
        addParams(templateData)

        // 事件拦截注册
        if (option.interceptor == null) {
            // Without a custom interceptor, eventInterceptor handles the close and hide-input
            // clicks; either one is removed again in dismissSafely under the same identifier.
            TTTemplateEventDispatcher.registerInterceptor(identifier, eventInterceptor)
        } else {
            TTTemplateEventDispatcher.registerInterceptor(
                identifier,
                option.interceptor!!
            )
        }

        val templateCallback = object : ITemplateCallback {

            // The params are injected before rendering, so the view already holds path, source and
            // option when the template runs.
            override fun onGetTemplateSuccess(successInfo: TemplateSuccessInfo) {
                // 注入模板参数
                lynxView.injectTemplateParams(
                    TTBaseLynxView.TemplateParams(
                        successInfo.path,
                        successInfo.source,
                        successInfo.templateOption
                    )
                )
                // 模板加载
                lynxView.renderTemplateWithBaseUrl(
                    successInfo.template, templateData,
                    if (TextUtils.isEmpty(option.url)) option.channel + "/" + option.templateKey else option.url
                )
            }

            override fun onGetTemplateFailed(failInfo: TemplateFailInfo) {
            }
        }
        // A non-empty URL takes priority over channel and key; the URL path tries the load ways in
        // the order they are added in getResourceOption.
        if (!TextUtils.isEmpty(option.url)) {
            TemplateManager.getTemplate(getResourceOption(option.url!!), templateCallback)
        } else {
            TemplateManager.getTemplate(
                ChannelAndKeyOption(
                    option.channel,
                    option.templateKey
                ), templateCallback
            )
        }

        if (option.lynxViewClient == null) {
            // This default client only maps Lynx callbacks onto option.lynxLifeCycle; a custom
            // lynxViewClient replaces all of this, including the dismiss on load failure.
            lynxView.addLynxViewClient(object : LynxViewClient() {
                override fun onFirstLoadPerfReady(timing: LynxPerfMetric?) {
                    super.onFirstLoadPerfReady(timing)
                    // The first argument tells the perf kind apart: 1 for the first load, 2 for
                    // later updates; a null metric is sent as an empty JSON object.
                    option.lynxLifeCycle?.onPerfReady(
                        1,
                        timing?.toJSONObject() ?: JSONObject()
                    )
                }

                override fun onUpdatePerfReady(timing: LynxPerfMetric?) {
                    super.onUpdatePerfReady(timing)
                    option.lynxLifeCycle?.onPerfReady(
                        2,
                        timing?.toJSONObject() ?: JSONObject()
                    )
                }

                override fun onPageUpdate() {
                    super.onPageUpdate()
                    option.lynxLifeCycle?.onPageUpdate()
                }

                override fun onUpdateDataWithoutChange() {
                    super.onUpdateDataWithoutChange()
                    // An update that changed no data is reported the same way as a page update.
                    option.lynxLifeCycle?.onPageUpdate()
                }

                override fun onFirstScreen() {
                    super.onFirstScreen()
                    option.lynxLifeCycle?.onFirstScreen()
                }

                override fun onLoadSuccess() {
                    super.onLoadSuccess()
                    option.lynxLifeCycle?.onLoadSuccess()
                }

                override fun onReceivedError(error: LynxError?) {
                    super.onReceivedError(error)
                    // A null error is reported as code 0 with an empty message.
                    option.lynxLifeCycle?.onReceivedError(
                        error?.errorCode ?: 0,
                        error?.msg ?: ""
                    )
                }

                override fun onLoadFailed(url: String?) {
                    super.onLoadFailed(url)
                    // A failed load closes the dialog instead of leaving an empty window.
                    dismissSafely()
                }
            })
        } else {
            lynxView.addLynxViewClient(option.lynxViewClient)
        }

        // 设置属性
        val window = window
        if (window != null) {
            val decorView = window.decorView
            // Zero decor padding and a transparent decor background let the template fill the
            // window edge to edge.
            decorView.setPadding(0, 0, 0, 0)
            if (option.animRes ?: 0 > 0) {
                window.setWindowAnimations(option.animRes ?: 0)
            }

            // 设置横向全屏
            val wlp = window.attributes
            wlp?.horizontalMargin = 0f
            if (option.x ?: 0 > 0) {
                // x and y are given in dp and converted to pixels for the window offset.
                wlp?.x = UIUtils.dip2Px(activity, (option.x ?: 0).toFloat()).toInt()
            }
            if (option.y ?: 0 > 0) {
                wlp?.y = UIUtils.dip2Px(activity, (option.y ?: 0).toFloat()).toInt()
            }
            window.setAttributes(wlp)
            decorView.setBackgroundColor(Color.TRANSPARENT)
        }

        // Any dialogMode other than fullscreen gets a window as wide as the screen and as high as
        // its content; a value outside the four constants keeps the theme's gravity.
        if (option.dialogMode != DIALOG_MODE_FULLSCREEN) {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
            window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            if (option.dialogMode == DIALOG_MODE_WRAP_BOTTOM) {
                window?.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
            }
            if (option.dialogMode == DIALOG_MODE_WRAP_TOP) {
                window?.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP)
            }
            if (option.dialogMode == DIALOG_MODE_WRAP_CENTER) {
                window?.setGravity(Gravity.CENTER)
            }
        } else {
            // Fullscreen mode clears the window background and dim, fills the whole screen and
            // styles the status bar through setStatusBarCompat.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setDimAmount(0f)
            window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            setCanceledOnTouchOutside(true)
            setCancelable(true)
            setStatusBarCompat()
        }
        // 如果不需要抢占焦点，则需要添加这个flag
        if (!option.requestFocus) {
            // This block runs after the mode block on purpose: its cancel settings override the
            // true values set there.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setDimAmount(0f)
            // FLAG_NOT_FOCUSABLE keeps focus and keyboard input with the window behind, and
            // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog on to it.
            window?.let { setKeepScreenOnHook(it, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) }
            window?.let {
                setKeepScreenOnHook(
                    it,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                )
            }
            // Since outside touches now reach the window behind, outside-tap and back-key cancel
            // are both turned off; the dialog then closes only through dismiss or a close event.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
    }

    /**
     * Builds the resource request for a URL template, adding the gecko way before the cdn way.
     */
    private fun getResourceOption(url: String): ResourceOption {
        val resourceOption = ResourceOption(url)
        resourceOption.addLoadResourceWay("gecko")
        resourceOption.addLoadResourceWay("cdn")
        return resourceOption
    }

    private fun setStatusBarCompat() {
        val window = window ?: return
        // From API 23 the window draws its own system bar background; showStatusBar chooses
        // between a visible bar with light-status-bar styling and content drawn under a
        // transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            setKeepScreenOnHook(
                window,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            )
            var systemUiVisibility = decorView.systemUiVisibility
            if (option.showStatusBar) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // Clearing FLAG_TRANSLUCENT_STATUS is needed for the light status bar flag to
                // apply.
                systemUiVisibility =
                    systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                decorView.systemUiVisibility = systemUiVisibility
            } else {
                systemUiVisibility =
                    systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                decorView.systemUiVisibility = systemUiVisibility
                window.statusBarColor = Color.TRANSPARENT
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setKeepScreenOnHook(
                window,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
    }

    /**
     * Fills the template data with the identifier under two keys, the client bridge's global props
     * and a copy of option.extraData.
     */
    private fun addParams(templateData: TemplateData) {
        templateData.put("identifier", identifier)
        templateData.put("lynx_identifier", identifier)
        val clientBridge: ITTLynxClientBridge? = TTLynxDepend.clientBridge
        // With no client bridge, __globalProps is put as null.
        templateData.put("__globalProps", clientBridge?.globalProps)
        // extraData
        if (option.extraData != null) {
            // A LinkedHashMap keeps the JSON key order; keys whose value is null are left out.
            val extraDataMap: MutableMap<String, Any?> = LinkedHashMap()
            try {
                for (key in option.extraData!!.keys()) {
                    option.extraData?.opt(key)?.let { extraDataMap.put(key, it) }
                }
                // This put sits inside the try, so if copying throws, extra_data is left out and
                // the rest of the data still renders.
                templateData.put("extra_data", extraDataMap)
            } catch (_: Exception) {

            }
        }

    }

    /**
     * Consumes only template_common_click events: label_hide_input, the same string as
     * LABEL_HIDE_INPUT, hides the keyboard and close dismisses; it returns false for anything
     * else.
     */
    var eventInterceptor: ITemplateEventInterceptor =
        object : ITemplateEventInterceptor {
            override fun onInterceptEvent(
                view: View?,
                source: String?,
                eventName: String?,
                category: String?,
                extra: String?
            ): Boolean {
                if (category == "template_common_click" && eventName != null) {
                    when (eventName) {
                        "label_hide_input" -> {
                            hideInput()
                            return true
                        }

                        "close" -> {
                            dismissSafely()
                            return true
                        }
                    }
                }
                return false
            }
        }

    /**
     * Every dismiss, including cancel and back key, goes through dismissSafely so the lifecycle
     * call and interceptor removal always run.
     */
    override fun dismiss() {
        dismissSafely()
    }

    fun dismissSafely() {
        try {
            // Leave is reported with the root view's height, or 0 if the content was never
            // created.
            option.lynxLifeCycle?.onLeave(rootView?.height ?: 0)
            TTTemplateEventDispatcher.unregisterInterceptor(identifier)
            super.dismiss()
            val jsonArray = JavaOnlyArray()
            jsonArray.add("inVisible")
            // The invisible event goes to the view after the window is dismissed; any exception in
            // these steps is swallowed.
            mLynxView?.sendGlobalEvent("view.onPageInvisibleInViewport", jsonArray)
        } catch (_: Exception) {
        }
    }

    private fun isViewValid(): Boolean {
        // The dialog counts as valid only while its activity is not finishing.
        return !activity.isFinishing
    }

    override fun show() {
        // On a finishing activity the dialog is not shown and no visible event is sent.
        if (!isViewValid()) {
            return
        }
        super.show()
        val jsonArray = JavaOnlyArray()
        jsonArray.add("visible")
        // super.show runs onCreate on first display, so mLynxView is set by the time this visible
        // event is sent.
        mLynxView?.sendGlobalEvent("view.onPageVisibleInViewport", jsonArray)
    }

    private fun hideInput() {
        // The service is cast only if it really is an InputMethodManager; otherwise nothing
        // happens.
        val inputMgr = context.getSystemService(Context.INPUT_METHOD_SERVICE)
        var imrMgr: InputMethodManager? =
            if (inputMgr is InputMethodManager) inputMgr else null
        // Uses the root view's window token, so the keyboard is hidden for this dialog's window.
        imrMgr?.hideSoftInputFromWindow(rootView?.windowToken, 0)
    }

    companion object {
        /**
         * Values for option.dialogMode: fullscreen, or a content-height window at the bottom, top
         * or center.
         */
        const val DIALOG_MODE_FULLSCREEN = 0
        const val DIALOG_MODE_WRAP_BOTTOM = 1
        const val DIALOG_MODE_WRAP_TOP = 2
        const val DIALOG_MODE_WRAP_CENTER = 3

        /**
         * 隐藏键盘
         */
        const val LABEL_HIDE_INPUT = "label_hide_input"
    }
}
