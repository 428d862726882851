/*
 * Wraps a Lynx view so that a template can be bound, fetched or taken from SSR bytes, then either
 * fully rendered or only refreshed with new data, while its progress is reported. A bind runs in a
 * fixed order: observer start, then beforeBindTemplate (sets the template name, a new lifecycle
 * wrapper, the monitor client and the global props), then the fetch or SSR step, then the
 * font-scale check, then observer finish. The fetch callback and the SSR path share lynxLifeCycle,
 * ttLynxReporter and the current template fields. They use these to decide between a full render
 * and updateData. The inject and set methods only take effect if called before bind, and views are
 * meant to be built through the companion's create.
 */
package com.bytedance.sdk.ttlynx.core.container.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import com.bytedance.android.monitor.util.SafeExecutor
import com.bytedance.android.monitor.lynx.jsb.LynxMonitorModule
import com.bytedance.android.monitor.lynx.jsb.LynxMonitorJsbHandler
import com.bytedance.android.standard.tools.view.ViewUtils
import com.bytedance.common.utility.StringUtils
import com.bytedance.sdk.bridge.lynx.DefaultLynxProvider
import com.bytedance.sdk.bridge.lynx.LynxBridgeManager
import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption
import com.bytedance.sdk.ttlynx.api.model.TemplateFailInfo
import com.bytedance.sdk.ttlynx.api.model.TemplateSuccessInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceLoaderOption
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption
import com.bytedance.sdk.ttlynx.api.monitor.HybridMonitorConfig
import com.bytedance.sdk.ttlynx.api.template.BaseTemplateOption
import com.bytedance.sdk.ttlynx.api.template.ITemplateCallback
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.sdk.ttlynx.core.monitor.LynxLifeCycleWrapper
import com.bytedance.sdk.ttlynx.core.monitor.LynxMonitorClient
import com.bytedance.sdk.ttlynx.core.monitor.TTLynxReporter
import com.bytedance.sdk.ttlynx.core.template.TemplateManager
import com.bytedance.sdk.ttlynx.core.util.JsonConvertHelper
import com.lynx.react.bridge.JavaOnlyArray
import com.lynx.tasm.LynxViewBuilder
import com.lynx.tasm.LynxViewClient
import com.lynx.tasm.TemplateData
import com.lynx.tasm.navigator.NavigationModule
import com.lynx.tasm.theme.LynxTheme
import org.json.JSONObject

/**
 * 标识一个TTLynx视图，内部封装了lynx的实现
 */
open class TTLynxView
/**
 * The constructor is protected, so outside code builds instances through create, which registers
 * modules on the builder before the view consumes it.
 */
protected constructor(context: Context, builder: LynxViewBuilder) : TTBaseLynxView(context, builder) {

    // Assigned in init from containerId; this works because containerId is declared above the init
    // block and so is already set when init runs.
    private var ttLynxReporter: TTLynxReporter

    /**
     * 获取统计上报对象
     */
    val lynxReporter: TTLynxReporter
        get() = ttLynxReporter

    /**
     * 观察对象
     */
    private var lynxViewObserver: ITTLynxViewObserver? = null

    /**
     * 注入观察对象
     */
    fun setLynxViewObserver(lynxViewObserver: ITTLynxViewObserver?) {
        // The observer is called on both bind paths and also on template fetch success or failure;
        // null turns every notification into a no-op.
        this.lynxViewObserver = lynxViewObserver
    }

    /**
     * 监控配置
     */
    private var hybridMonitorConfig: HybridMonitorConfig? = null

    // When set, this exact map is passed to setGlobalProp, which may write a containerID entry
    // into it, so the caller's map is changed.
    private var globalPropsHolder: MutableMap<String, Any>? = null

    /**
     * 注入监控配置
     */
    fun injectMonitorConfig(config: HybridMonitorConfig?) {
        // Read only in beforeBindTemplate, so a config injected after bind applies from the next
        // bind onward.
        hybridMonitorConfig = config
    }

    // Takes priority over the client bridge's global props, and like the monitor config it is read
    // only at the next bind.
    fun injectGlobalProps(props: MutableMap<String, Any>?) {
        globalPropsHolder = props
    }

    // Keeps the monitor client added at the last bind, so the next bind can remove it first and at
    // most one such client stays registered.
    private var lynxViewClient: LynxViewClient? = null


    // Appended to the end of the debug overlay text drawn in dispatchDraw.
    private var extraInfo = ""

    /// 扩展信息
    fun setExtraDebugInfo(extraInfo: String) {
        this.extraInfo = extraInfo
    }

    /**
     * 模板名称
     */
    var templateName = ""

    /**
     * 当前模板路径
     */
    var currentTemplate: String? = null

    /**
     * 当前模板版本
     */
    var currentVersion: Long = 0

    /**
     * 容器id
     */
    internal val containerId: String = this.hashCode().toString()

    fun getContainerId(): String {
        return containerId
    }

    // Builds the reporter keyed by this view's container id and applies the default light theme
    // once, at construction.
    init {
        ttLynxReporter = TTLynxReporter(containerId)
        injectLynxViewTheme(context)
    }

    /**
     * 将资源模板绑定到lynx view
     *
     * @param option       模板配置
     * @param templateData 模板数据
     */
    open fun bind(option: BaseTemplateOption, templateData: TemplateData?) {
        // A null argument becomes an empty TemplateData, so the observer and later steps never
        // receive null.
        val initData: TemplateData = if (templateData != null) {
            templateData
        } else {
            TemplateData.empty()
        }
        lynxViewObserver?.onBindStart(option, initData)
        beforeBindTemplate(option, initData)
        // onBindFinish runs after getTemplate returns, which is not necessarily after its callback
        // has run.
        bindTemplateWithData(option, initData)
        updateFontScaleIf()
        lynxViewObserver?.onBindFinish(option, initData)
    }

    // Last SSR bytes rendered by this view, used both as a fallback input and for the
    // render-or-update decision.
    var currentSSRTemplate: ByteArray? = null
    // Same sequence as bind, but the template comes from ssrTemplate or, when that is null, from
    // currentSSRTemplate instead of TemplateManager.
    open fun bindSSR(option: BaseTemplateOption, ssrTemplate: ByteArray?, templateData: TemplateData?) {
        val initData: TemplateData = if (templateData != null) {
            templateData
        } else {
            TemplateData.empty()
        }
        lynxViewObserver?.onBindStart(option, initData)
        beforeBindTemplate(option, initData)
        bindSSRTemplateWithData(option, ssrTemplate, initData)
        updateFontScaleIf()
        lynxViewObserver?.onBindFinish(option, initData)
    }


    // Per-view record of the scale last pushed to the view; it starts at 1, so a global scale of 1
    // never triggers an update.
    private var appliedFontScale = 1f

    // Example: the global scale is 1.15 and appliedFontScale is 1, so 1.15 is stored and applied;
    // a later bind that still reads 1.15 does nothing. A missing client bridge counts as 1.
    private fun updateFontScaleIf() {
        val fontScale = TTLynxDepend.clientBridge?.getGlobalFontScale() ?: 1f
        // Each view tracks the scale it last applied, so only a scale that differs from this
        // view's own triggers the update.
        if (fontScale != appliedFontScale) {
            appliedFontScale = fontScale
            // currentFontScale lives in the companion, so it holds the last scale applied by any
            // view, not just this one.
            currentFontScale = fontScale
            updateFontScacle(currentFontScale)
        }
    }

    /**
     * 解绑
     */
    open fun unbind() {
        // Reports leaving with the current height, then drops the wrapper, so template callbacks
        // that arrive after unbind skip every lifecycle step.
        lynxLifeCycle?.onLeave(this.height)
        lynxLifeCycle = null
    }

    /**
     * 加载模板前的预操作
     *
     * @param option 模板配置
     * @param data   模板数据
     */
    private fun beforeBindTemplate(option: BaseTemplateOption, data: TemplateData) {
        ViewUtils.setVisibility(this, View.VISIBLE)
        // Example: a channel option with channel "news" and key "main" gives "news/main"; loader
        // and resource options use their url.
        templateName = when (option) {
            is ChannelAndKeyOption -> {
                "${option.channel}/${option.templateKey}"
            }
            is ResourceLoaderOption -> option.url
            is ResourceOption -> option.url
            else -> {
                // Thrown after onBindStart has already fired, so the observer sees a start with no
                // matching finish.
                throw IllegalArgumentException("did not support other option")
            }
        }

        // Stays 0 for non-channel options or when no channel config is found.
        var version = 0L
        if (option is ChannelAndKeyOption) {
            TemplateManager.getChannelLynxConfig(option.channel)?.apply {
                version = this.version
            }
        }
        val bizTag = option.getBizTag() ?: ""
        ttLynxReporter.bizTag = bizTag
        // A new wrapper is made on every bind, with the current time as its start, so each bind's
        // costs are measured separately.
        val wrapper = LynxLifeCycleWrapper(templateName, System.currentTimeMillis(), version)
        lynxLifeCycle = wrapper
        lynxLifeCycle?.bizTag = bizTag

        // Remove before add; without it, every rebind would leave one more monitor client
        // reporting into an old wrapper.
        lynxViewClient?.apply {
            removeLynxViewClient(this)
        }
        lynxViewClient =
            LynxMonitorClient(wrapper, ttLynxReporter, this)
        lynxViewClient?.apply {
            addLynxViewClient(this)
        }
        // The per-view config wins; otherwise the client bridge's config is used, and this call
        // may receive null.
        setLynxMonitor(hybridMonitorConfig ?: TTLynxDepend.clientBridge?.getHybridMonitorConfig())
        setGlobalProp()
        // Started before getTemplate, so the measured time covers the whole fetch.
        ttLynxReporter.startGetTemplate()
    }

    /**
     * 加载模板并绑定数据
     *
     * @param option 模板配置
     */
    private fun bindTemplateWithData(option: BaseTemplateOption, data: TemplateData) {
        TemplateManager.getTemplate(option, object : ITemplateCallback {
            override fun onGetTemplateSuccess(successInfo: TemplateSuccessInfo) {
                ttLynxReporter.reportGetTemplateSuccess(option, pageVersion, successInfo)
                lynxViewObserver?.onGetTemplateSuccess(successInfo)
                lynxLifeCycle?.way = successInfo.source
                lynxLifeCycle?.templateVersion = successInfo.version
                channelBundleModel = successInfo.model
                // A full render happens only for a new path or version; otherwise the
                // already-rendered template just gets the new data through updateData.
                if (hasNewVersion(successInfo.version, successInfo.path)) {
                    lynxLifeCycle?.onGetTemplateSucceed(false, successInfo.subWay, successInfo.fallbackReason)
                    injectTemplateParams(TemplateParams(successInfo.path, successInfo.source, successInfo.templateOption))
                    ttLynxReporter.startRenderTemplate()
                    renderTemplateWithBaseUrl(successInfo.template, data, templateName)
                    // Recorded only after the render call, so a failed fetch leaves the previous
                    // path and version as the comparison base.
                    currentTemplate = successInfo.path
                    currentVersion = successInfo.version
                    lynxViewObserver?.onActualBind(false)
                } else {
                    lynxLifeCycle?.onGetTemplateSucceed(true, successInfo.subWay, successInfo.fallbackReason)
                    lynxLifeCycle?.onStartUpdateData()
                    updateData(data)
                    lynxViewObserver?.onActualBind(true)
                }
            }

            override fun onGetTemplateFailed(failInfo: TemplateFailInfo) {
                lynxViewObserver?.onGetTemplateFailed(failInfo)
                // On failure nothing is rendered and currentTemplate is unchanged, so the previous
                // content stays as it is.
                lynxLifeCycle?.onGetTemplateFailed(failInfo.errorCode, failInfo.fallbackReason)
                ttLynxReporter.reportGetTemplateFailed(failInfo.errorCode, failInfo.fallbackReason, option)
            }
        })
    }

    /**
     * 判断是否有新的模板
     *
     * @param version 模板版本
     * @param path    模板路径
     * @return 模板路径或版本是否与当前不同
     */
    private fun hasNewVersion(version: Long, path: String?): Boolean {
        // Example: the current value is "a" at version 3, and a result of "a" at version 3 gives
        // false, so only the data is updated; version 4 or path "b" gives true. An empty
        // currentTemplate always gives true, so the first bind renders.
        return (StringUtils.isEmpty(currentTemplate)
                || path != currentTemplate)
                || version != currentVersion
    }

    private fun bindSSRTemplateWithData(option: BaseTemplateOption, value: ByteArray?, data: TemplateData) {
        val ssrTemplate = value ?: currentSSRTemplate
        if (ssrTemplate != null) {
            // Wraps the bytes in a success info with version 0, so SSR reports and notifies
            // through the same calls as a fetched template.
            val templateSuccessInfo = TemplateSuccessInfo(ssrTemplate, "", 0, "SSR", "cache", "", option, null)
            ttLynxReporter.reportGetTemplateSuccess(option, pageVersion, templateSuccessInfo)
            lynxViewObserver?.onGetTemplateSuccess(templateSuccessInfo)
            lynxLifeCycle?.way = templateSuccessInfo.source
            lynxLifeCycle?.templateVersion = templateSuccessInfo.version
            // Kotlin compares arrays by reference here, so a new array with the same bytes still
            // causes a full render; when ssrTemplate was null it is the cached array, and only the
            // data is updated.
            if (currentSSRTemplate != ssrTemplate) {
                lynxLifeCycle?.onGetTemplateSucceed(false, templateSuccessInfo.subWay, templateSuccessInfo.fallbackReason)
                injectTemplateParams(TemplateParams(templateSuccessInfo.path, templateSuccessInfo.source, templateSuccessInfo.templateOption))
                ttLynxReporter.startRenderTemplate()
                renderTemplateWithBaseUrl(templateSuccessInfo.template, data, templateName)
                // Stores value rather than ssrTemplate; this branch is reached only when value is
                // a new non-null array, so both are the same.
                currentSSRTemplate = value
                lynxViewObserver?.onActualBind(false)
            } else {
                lynxLifeCycle?.onGetTemplateSucceed(true, templateSuccessInfo.subWay, templateSuccessInfo.fallbackReason)
                lynxLifeCycle?.onStartUpdateData()
                updateData(data)
                lynxViewObserver?.onActualBind(true)
            }
        } else {
            // Reached only when both the argument and the cache are null, and reported through the
            // observer, lifecycle and reporter like a fetch failure.
            val templateFailInfo = TemplateFailInfo(3, "noCache")
            lynxViewObserver?.onGetTemplateFailed(templateFailInfo)
            lynxLifeCycle?.onGetTemplateFailed(templateFailInfo.errorCode, templateFailInfo.fallbackReason)
            ttLynxReporter.reportGetTemplateFailed(templateFailInfo.errorCode, templateFailInfo.fallbackReason, option)
        }
    }

    /**
     * 当前view显示时调用
     */
    open fun onShow(type: String = "", data: JSONObject? = null) {
        // A passed JSONObject is changed in place when a type is given; the KEY_TYPE constants
        // name the expected types.
        val details = data ?: JSONObject()
        if (type.isNotEmpty()) {
            details.put(KEY_TYPE, type)
        }
        sendGlobalEvent("viewAppeared", details)
        // The event is sent before the foreground call; onHide mirrors this with viewDisappeared
        // and the background call.
        onEnterForeground()
    }

    open fun onHide(type: String = "", data: JSONObject? = null) {
        val details = data ?: JSONObject()
        if (type.isNotEmpty()) {
            details.put(KEY_TYPE, type)
        }
        sendGlobalEvent("viewDisappeared", details)
        onEnterBackground()
    }

    private fun setGlobalProp() {
        // If both sources are null, no global props are set for this bind.
        val prop = globalPropsHolder ?: TTLynxDepend.clientBridge?.getGlobalProps()
        prop?.let {
            // A containerID already present in the map is kept; only a missing one is filled with
            // this view's id.
            if (!it.containsKey("containerID")) {
                it["containerID"] = containerId
            }
            setGlobalProps(TemplateData.fromMap(it))
        }
    }

    private fun injectLynxViewTheme(context: Context) {
        val theme = LynxTheme()
        theme.update(THEME, DEFAULT_THEME)
        lynxView.theme = theme
    }

    // The event's single argument is a map {data, containerID}, so listeners can tell which
    // container sent it.
    fun sendGlobalEvent(eventName: String, data: JSONObject) {
        val array = JavaOnlyArray()
        val eventMap = JSONObject()
        eventMap.put("data", data)
        eventMap.put("containerID", containerId)
        array.pushMap(JsonConvertHelper.jsonToReact(eventMap))
        sendGlobalEvent(eventName, array)
    }

    // Drawn after the children, so when local debug is on the text sits on top of the content
    // inside a translucent box as tall as the wrapped text and 20px wider.
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (enableLocalDebug()) {
            // Null values, such as a missing lifecycle wrapper or Gecko implementation, show up as
            // the text "null".
            val debugString = (("TTLynx URL:" + templateUrl) + ",Gecko:" + TTLynxDepend.geckoImpl?.getChannelVersion(getChannel().orEmpty()) + ",From:"
                    + templateSource + ",ID:" + containerId
                    + ",displayWay:" + displayWay + ",subWay:" + lynxLifeCycle?.subWay
                    + ",fallbackReason: " + lynxLifeCycle?.fallbackReason + ",totalCost: " + lynxLifeCycle?.getTotalCost()
                    + ",channel:" + getChannel()) + " ," + extraInfo
            val source = debugString.subSequence(0, debugString.length)
            val paint = TextPaint()
            paint.setColor(Color.WHITE)
            paint.textSize = ViewUtils.dpToPx(this.getContext(), 8F)
            val staticLayout = StaticLayout(source, paint, canvas!!.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true)
            val width = staticLayout.getWidth()
            val height = staticLayout.getHeight()
            val mPaint = Paint()
            mPaint.setColor(Color.argb(0x99, 0x33, 0x33, 0x33))
            mPaint.setStyle(Paint.Style.FILL)
            val rect = Rect(0, 0, (width + 10 + 10).toInt(), height + 0)
            canvas.drawRect(rect, mPaint)
            canvas.save()
            canvas.translate(0f, 0f)
            staticLayout.draw(canvas)
            canvas.restore()
        }
    }

    companion object {
        const val SCHEMA = "sslocal://lynx_bridge"
        val LYNX_PREFIX = "LYNX_"
        var CONTAINER_ID = 0

        /**
         * 字体的scale配置和主题配置
         */
        private var currentFontScale = 1f
        private const val DEFAULT_THEME = "light"
        private const val THEME = "mode"

        /**
         * type becomes the reporter's scene; createTTLynxView lets subclasses supply their own
         * view, and it runs only after all modules and providers are registered on the builder.
         */
        fun create(context: Context, builder: LynxViewBuilder, type: Int,
                   createTTLynxView: (Context, LynxViewBuilder) -> TTLynxView = { cxt, lynxViewBuilder -> TTLynxView(cxt, lynxViewBuilder) },
                   containerSchema: String? = null
        ): TTLynxView {
            val monitor = LynxMonitorJsbHandler()
            val provider = DefaultLynxProvider()
            builder.registerModule("hybridMonitor", LynxMonitorModule::class.java, monitor)
            builder.registerModule(NavigationModule.NAME, NavigationModule::class.java, null)
            builder.setResourceProvider("EXTERNAL_JS_SOURCE", ExternalLynxResourceProvider())
            builder.setDynamicComponentFetcher(LynxDynamicComponentFetcher())
            val ttLynxView = createTTLynxView(context, builder)
            ttLynxView.lynxReporter.scene = type
            LynxBridgeManager.registerCurrentActivity(SafeExecutor.getActivity(context))
            // Attached after construction, because the handler needs the finished view.
            monitor.attach(ttLynxView)
            provider.setLynxView(ttLynxView)
            return ttLynxView
        }

        /**
         * Key and standard values for the type argument of onShow and onHide.
         */
        const val KEY_TYPE = "type"
        const val TYPE_SCROLL_IN = "scrollIn"
        const val TYPE_SCROLL_OUT = "scrollOut"
        const val TYPE_LEAVE_PAGE = "leavePage"
        const val TYPE_BACK_TO_PAGE = "backToPage"
    }
}
