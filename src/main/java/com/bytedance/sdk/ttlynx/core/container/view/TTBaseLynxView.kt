/*
 * Extends LynxView to record where each template came from and whether it was rendered or updated,
 * to report load, error and performance events to the monitor dependency, and to redirect image
 * URLs. The constructor registers one LynxViewClient for the monitoring callbacks and, only when
 * local debug is on, keeps the builder and creates a debug data converter. Every render and update
 * override sets the shared displayWay/templateSource state first, then delegates to LynxView, then
 * mirrors the data to the converter under local debug. Image redirection reads templateOption,
 * templateSource and templateParams, so inject the template params before rendering.
 */
package com.bytedance.sdk.ttlynx.core.container.view

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.bytedance.android.monitor.helper.LynxMonitorHelper
import com.bytedance.android.monitor.lynx.config.LynxMonitorConfig
import com.bytedance.android.monitor.webview.MonitorReporter
import com.bytedance.common.utility.concurrent.TTExecutors
import com.bytedance.ies.bullet.service.base.ChannelBundleModel
import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceLoaderOption
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption
import com.bytedance.sdk.ttlynx.api.monitor.HybridMonitorConfig
import com.bytedance.sdk.ttlynx.api.task.ITaskCallback
import com.bytedance.sdk.ttlynx.api.task.ITaskRunnable
import com.bytedance.sdk.ttlynx.api.task.SerialTask
import com.bytedance.sdk.ttlynx.api.template.BaseTemplateOption
import com.bytedance.sdk.ttlynx.core.TTLynx
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.sdk.ttlynx.core.debug.DebugTemplateDataConverter
import com.bytedance.sdk.ttlynx.core.monitor.LynxLifeCycleWrapper
import com.bytedance.sdk.ttlynx.core.resource.ResourceManager
import com.lynx.tasm.LynxPerfMetric
import com.lynx.tasm.LynxView
import com.lynx.tasm.LynxViewBuilder
import com.lynx.tasm.LynxViewClient
import com.lynx.tasm.TemplateData
import org.json.JSONObject

open class TTBaseLynxView : LynxView {

    /**
     * Bundles the template path with the source and option that injectTemplateParams copies into
     * the view's own templateSource and templateOption fields.
     */
    data class TemplateParams(val templatePath:String,
        val templateSource:String,
        val templateOption: BaseTemplateOption? = null)

    companion object{
        /**
         * Runs once, when the class is initialized, so TTLynx is lazily set up before any instance
         * is constructed.
         */
        init {
            TTLynx.lazyInitIfNeed()
        }
    }
    
    /**
     * Refers to this view; the toast helpers post through it so they run on the UI thread.
     */
    var lynxView:LynxView = this
    
    var templateDataConverter: DebugTemplateDataConverter? = null
    var builder: LynxViewBuilder? = null
    /**
     * "unknown" is the value checkTemplateSource looks for to warn that no source was injected.
     */
    var templateSource = "unknown"//模板的来源
    var templateOption:BaseTemplateOption? = null//模板的配置信息
    var templateParams:TemplateParams? = null
    /**
     * Set to "render" by the render overrides and to "update" by the updateData overrides.
     */
    var displayWay = "render"
    var channelBundleModel: ChannelBundleModel? = null//模板的channelBundleModel
    /**
     * Receives the page version on load success and on each page update.
     */
    var lynxLifeCycle: LynxLifeCycleWrapper? = null
    var imageRedirector: ImageRedirector? = null//宿主的图片重定向接口
    var debugInformationHeight = 0

    /**
     * Makes setLynxMonitor take effect only on its first call per instance.
     */
    private var hasRegisterMonitor = false

    /**
     * Registers the monitoring client before initDebugMode, so the client exists even when local
     * debug is off.
     */
    constructor(context: Context,builder: LynxViewBuilder) : super(context, builder) {
        setPerformanceMonitor()
        initDebugMode(builder)
    }
    
    @Deprecated("别用了", ReplaceWith("injectTemplateParams"))
    fun injectTemplateSource(source :String){
        templateSource = source
    }
    
    @Deprecated("别用了", ReplaceWith("injectTemplateParams"))
    fun injectTemplateOption(templateOption: BaseTemplateOption?){
        this.templateOption = templateOption
    }
    
    /**
     * Overwrites the values set by the two deprecated inject methods, so calling it last wins.
     */
    fun injectTemplateParams(templateParams: TemplateParams){
        this.templateParams = templateParams
        templateSource = templateParams.templateSource
        templateOption = templateParams.templateOption
    }
    
    fun setBizImageRedirector(imageRedirector:ImageRedirector){
        this.imageRedirector = imageRedirector
    }

    /**
     * Registers at most once; a later call with a different config is ignored. A null config gives
     * an empty biz tag and leaves every report flag at the LynxMonitorConfig defaults.
     */
    protected fun setLynxMonitor(monitorConfig:HybridMonitorConfig?) {
        if (!hasRegisterMonitor) {
            val bizTag = monitorConfig?.biztag ?: ""
            val builder = LynxMonitorConfig(bizTag,
                object : MonitorReporter {
                    override fun monitorStatusAndDuration(
                        eventName: String?,
                        service: Int,
                        categories: JSONObject?,
                        metric: JSONObject?
                    ) {
                        // Only the event name and metric are forwarded; service and categories are
                        // dropped.
                        TTLynxDepend.monitorImpl.monitorEvent(eventName, null, null, metric)
                    }
                })
            builder.setExecutor(TTExecutors.getNormalExecutor())
            if (monitorConfig != null) {
                builder.setEnableBlankReport(monitorConfig.enableBlankReport)
                builder.setEnablePerfReport(monitorConfig.enablePerfReport)
                builder.setEnableJsbReport(monitorConfig.enableJsbReport)
                builder.setEnableFetchReport(monitorConfig.enableFetchReport)
                builder.setEnableMonitor(monitorConfig.enableMonitor)
                // Empty or null virtual AIDs are skipped, leaving the config's own default.
                if (!TextUtils.isEmpty(monitorConfig.virtualAID)) {
                    builder.setVirtualAID(monitorConfig.virtualAID)
                }
            }
            LynxMonitorHelper.registerLynxMonitor(this, builder)
            hasRegisterMonitor = true
        }
    }
    
    private fun initDebugMode(builder: LynxViewBuilder){
        // Evaluated once at construction; if debug is off here, the converter stays null and every
        // later "templateDataConverter?." call does nothing, even if debug is enabled afterwards.
        if(enableLocalDebug()){
            this.builder = builder
            templateDataConverter = DebugTemplateDataConverter()
        }
    }
    
    //获取模板的分发渠道
    protected fun getChannel():String?{
        var channel:String? = ""
        if(templateOption is ChannelAndKeyOption){
            channel = getChannelByBaseUrl(templateUrl)
        }
        if(templateOption is ResourceLoaderOption){
            channel = (templateOption as ResourceLoaderOption).taskConfig?.getChannel()
            if(channel.isNullOrEmpty()){
                channel = channelBundleModel?.getChannel()
            }
        }
        if(channel.isNullOrEmpty()){
            channel = "not found channel"
        }
        return channel
    }
    
    /**
     * Returns the text before the first '/'. For "abc/def" that is "abc"; for "/x" it is an empty
     * string. With no slash, indexOf gives -1 and substring throws; a null URL fails the Int cast.
     * Both cases are caught and yield null.
     */
    fun getChannelByBaseUrl(templateUrl: String?): String? {
        try {
            val endIndex = templateUrl?.indexOf("/")
            return templateUrl?.substring(0, (endIndex as Int))
        } catch (e: Exception) {
        }
        return null
    }
    
    protected fun enableLocalDebug():Boolean{
        return TTLynxDepend.debugImpl.localDebugEnable()
    }
    
    /**
     * URL renders always mark the source as "old_url", replacing any injected source, so
     * checkTemplateSource is not called on this path.
     */
    override fun renderTemplateUrl(templateUrl: String, initData: TemplateData?) {
        templateSource = "old_url"
        displayWay = "render"
        super.renderTemplateUrl(templateUrl, initData)
        if(enableLocalDebug()){
            templateDataConverter?.renderTemplate(initData)
        }
    }
    
    override fun renderTemplateUrl(templateUrl: String, templateData: MutableMap<String, Any>?) {
        templateSource = "old_url"
        displayWay = "render"
        super.renderTemplateUrl(templateUrl, templateData)
        if(enableLocalDebug()){
            templateDataConverter?.renderTemplate(templateData)
        }
    }
    
    override fun renderTemplateUrl(templateUrl: String, jsonData: String?) {
        templateSource = "old_url"
        displayWay = "render"
        super.renderTemplateUrl(templateUrl, jsonData)
        if(enableLocalDebug()){
            templateDataConverter?.renderTemplate(jsonData)
        }
    }
    
    /**
     * Byte-array renders leave templateSource unchanged, so under local debug a view whose source
     * was never injected shows the warning toast.
     */
    override fun renderTemplateWithBaseUrl(template: ByteArray?, initData: TemplateData?, baseUrl: String?) {
        displayWay = "render"
        super.renderTemplateWithBaseUrl(template, initData, baseUrl)
        if(enableLocalDebug()){
            checkTemplateSource()
            templateDataConverter?.renderTemplate(initData)
        }
    }
    
    override fun renderTemplateWithBaseUrl(template: ByteArray?, templateData: MutableMap<String, Any>?, baseUrl: String?) {
        displayWay = "render"
        super.renderTemplateWithBaseUrl(template, templateData, baseUrl)
        if(enableLocalDebug()){
            checkTemplateSource()
            templateDataConverter?.renderTemplate(templateData)
        }
    }
    
    override fun renderTemplateWithBaseUrl(template: ByteArray?, jsonData: String?, baseUrl: String?) {
        displayWay = "render"
        super.renderTemplateWithBaseUrl(template, jsonData, baseUrl)
        if(enableLocalDebug()){
            checkTemplateSource()
            templateDataConverter?.renderTemplate(jsonData)
        }
    }
    
    /**
     * Marks the view as updating before delegating, so monitoring and debug code see "update"
     * rather than the earlier "render".
     */
    override fun updateData(data: TemplateData?) {
        displayWay = "update"
        super.updateData(data)
        if(enableLocalDebug()){
            checkTemplateSource()
            templateDataConverter?.updateData(data)
        }
    }

    override fun updateData(jsonData: String?) {
        displayWay = "update"
        super.updateData(jsonData)
        if(enableLocalDebug()){
            checkTemplateSource()
            templateDataConverter?.updateData(jsonData)
        }
    }

    override fun updateData(templateData: MutableMap<String, Any>?) {
        displayWay = "update"
        super.updateData(templateData)
        if(enableLocalDebug()){
            checkTemplateSource()
            templateDataConverter?.updateData(templateData)
        }
    }

    /**
     * The toast is posted, not shown directly, so it runs on the UI thread even if a render or
     * update was called from elsewhere.
     */
    private fun checkTemplateSource(){
        if(templateSource == "unknown"){
            lynxView.post(Runnable {
                Toast.makeText(context, "$templateUrl  渲染之前，请调用injectTemplateSource，让我知道你是哪里来的模板", Toast.LENGTH_SHORT).show()
            })
        }
    }
    
    /**
     * Calls LynxView's implementation directly, bypassing this class's override, so the debug
     * dialog's data is not mirrored back into the converter and no source warning is shown.
     */
    fun updateDataOnlyForDebugDialog(data: TemplateData?){
        displayWay = "update"
        if(enableLocalDebug()){
            templateSource = "old_url"
        }
        super.updateData(data)
    }
    
    /**
     * Same as the update variant: goes straight to LynxView and, under debug, marks the source
     * "old_url" so later checks stay quiet.
     */
    fun renderTemplateUrlOnlyForDebugDialog(templateUrl: String, initData: TemplateData?){
        displayWay = "render"
        if(enableLocalDebug()){
            templateSource = "old_url"
        }
        super.renderTemplateUrl(templateUrl, initData)
    }

    /**
     * Each call adds another client, so calling it again besides the constructor would report
     * every event twice.
     */
    fun setPerformanceMonitor(){
        addLynxViewClient(object : LynxViewClient() {
            
            // Holds a System.nanoTime value taken in onPageStart; onRuntimeReady measures from it.
            var pageStartTime: Long = 0

            override fun onFirstScreen() {
            }

            override fun onLoadSuccess() {
                super.onLoadSuccess()
                // Copies the loaded page's version onto the lifecycle wrapper; onPageUpdate keeps
                // it current.
                lynxLifeCycle?.scmCardVersion = pageVersion
            }
            
            // errorMessage is parsed as JSON; a non-JSON message throws and nothing is reported to
            // monitoring.
            override fun onLoadFailed(errorMessage: String?) {
                if(TTLynxDepend.debugImpl.localDebugEnable()){
                    lynxView.post(Runnable {
                        Toast.makeText(context, "模板:"+templateUrl +"  onLoadFailed, 错误信息：$errorMessage", Toast.LENGTH_SHORT).show()
                    })
                }
                try {
                    val thisJson = JSONObject(errorMessage)
                    TTLynxDepend.monitorImpl.monitorDuration("lynx_load_failed", thisJson, thisJson)
                } catch (ignore: Exception) {
                }
            }
            
            fun onReceivedError(errorMessage: String?) {
                if(TTLynxDepend.debugImpl.localDebugEnable()){
                    lynxView.post(Runnable {
                        Toast.makeText(context, "模板:"+templateUrl +"  onReceivedError, 错误信息：$errorMessage", Toast.LENGTH_SHORT).show()
                    })
                }
                // Parsing and reporting run on SerialTask, not on the calling thread; the callback
                // is intentionally empty and any parse or report error is swallowed.
                SerialTask.executeTask(object : ITaskRunnable<String> {
                    override fun onRun(): String {
                        try {
                            val thisJson = JSONObject(errorMessage)
                            TTLynxDepend.monitorImpl.monitorDuration("lynx_js_exception", thisJson, thisJson)
                        } catch (ignore: Exception) {
                        }
                        return ""
                    }
                }, object : ITaskCallback<String> {
                    override fun onCallback(result: String?) {
                    }
                })
            }

            override fun onPageStart(s: String?) {
                pageStartTime = System.nanoTime()
            }

            override fun onPageUpdate() {
                lynxLifeCycle?.scmCardVersion = pageVersion
            }
            
            // Reported on the calling thread; a failure to convert or report is swallowed, so perf
            // logging never breaks loading.
            override fun onFirstLoadPerfReady(perf: LynxPerfMetric?) {
                try {
                    val thisJson = perf?.toJSONObject()
                    TTLynxDepend.monitorImpl.monitorDuration("lynx_load_perf_log",thisJson, thisJson)
                } catch (ignore: Exception) {
                }
            }
    
            override fun onUpdatePerfReady(perf: LynxPerfMetric?) {
                // Unlike first-load perf, update perf is converted and reported on SerialTask.
                SerialTask.executeTask(object : ITaskRunnable<String> {
                    override fun onRun(): String {
                        try {
                            val thisJson = perf?.toJSONObject()
                            TTLynxDepend.monitorImpl.monitorDuration("lynx_page_update_perf_log", thisJson, thisJson)
                        } catch (ignore: Exception) {
                        }
                        return ""
                    }
                }, object : ITaskCallback<String> {
                    override fun onCallback(result: String?) {
                    }
                })
            }

            // Reports time to interactive in milliseconds, keyed by template URL: a 250,000,000 ns
            // gap becomes 250.0.
            override fun onRuntimeReady() {
                try {
                    val detailjson = JSONObject()
                    detailjson.put(
                        templateUrl,
                        (System.nanoTime() - pageStartTime) / 1000000f
                    )
                    TTLynxDepend.monitorImpl.monitorEvent("lynx_page_tti", null, detailjson, null)
                } catch (ignore: Exception) {
                }
            }
            
            // The host redirector is asked first and wins with any non-null answer; otherwise
            // ResourceManager decides. Option types that do not match pass null for the option,
            // loader info and bid.
            override fun shouldRedirectImageUrl(url: String?): String? {
                imageRedirector?.let {
                    val redirectUrl = it.shouldRedirectImageUrl(url,templateUrl, templateParams)
                    if (redirectUrl != null) {
                        return redirectUrl
                    }
                }
                
                val resOption = if(templateOption is ResourceOption)  templateOption as ResourceOption else null
                val resInfo = if(templateOption is ResourceLoaderOption)  templateOption as ResourceLoaderOption else null
                val bid = if(templateOption is ResourceLoaderOption)  (templateOption as ResourceLoaderOption).bid else null
                
                return ResourceManager.shouldRedirectImageUrl(url, templateUrl, templateSource, resOption, resInfo, bid)
            }
        })
    }
}
