/*
 * Keeps Lynx templates and their per-channel settings in memory and serves them through the single
 * getTemplate entry point. tryInit checks the environment and starts LoadLocalTemplateConfigTask,
 * which collects channels from built-in annotated configs and a dynamic JSON string, parses each
 * channel's config file from the gecko directory or stream, and preloads template bytes into an
 * LRU cache. Until that task finishes, isInitingConfig stays true and channel requests either wait
 * in waitingInitSet or fail. Channel-and-key requests pass a chain of checks that ends in the
 * memory cache, a local file read, a wait for package activation, or checkRequestTemplate, which
 * hands off to FetchTemplateManager or a URL provider; resource-loader requests try two URL-keyed
 * caches before a loader service. Package activations queue channels that doUpdateNext reloads one
 * at a time, and results reach the caller through Inner*CallBack wrappers that deliver on the main
 * thread.
 */
package com.bytedance.sdk.ttlynx.core.template

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.LruCache
import android.widget.Toast
import com.bytedance.common.utility.StringUtils
import com.bytedance.common.utility.collection.CollectionUtils
import com.bytedance.frameworks.core.thread.AsyncTask
import com.bytedance.frameworks.core.thread.TTExecutor
import com.bytedance.frameworks.core.thread.TTRunnable
import com.bytedance.ies.bullet.service.base.BulletResource
import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import com.bytedance.ies.bullet.service.base.LynxResource
import com.bytedance.ies.bullet.service.base.SafeExecutor
import com.bytedance.ies.bullet.service.base.impl.ServiceRegistryHolder
import com.bytedance.ies.bullet.service.base.resourceloader.config.LoaderType
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceTaskConfig
import com.bytedance.sdk.ttlynx.api.depend.ITTLynxGeckoListener
import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption
import com.bytedance.sdk.ttlynx.api.model.CommonChannelConfig
import com.bytedance.sdk.ttlynx.api.model.FetchWayConfig
import com.bytedance.sdk.ttlynx.api.model.TTLynxConfig
import com.bytedance.sdk.ttlynx.api.model.TemplateFailInfo
import com.bytedance.sdk.ttlynx.api.model.TemplateSuccessInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceLoaderOption
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption
import com.bytedance.sdk.ttlynx.api.resource.IResourceCallback
import com.bytedance.sdk.ttlynx.api.template.BaseTemplateOption
import com.bytedance.sdk.ttlynx.api.template.IProviderCallBack
import com.bytedance.sdk.ttlynx.api.template.ITemplateCallback
import com.bytedance.sdk.ttlynx.api.template.config.AbsLynxConfig
import com.bytedance.sdk.ttlynx.api.template.config.LynxConfig
import com.bytedance.sdk.ttlynx.core.TTLynx
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.sdk.ttlynx.core.XLynxKit
import com.bytedance.sdk.ttlynx.core.config.LynxCommonConfig
import com.bytedance.sdk.ttlynx.core.monitor.LynxMonitor
import com.bytedance.sdk.ttlynx.core.template.provider.LynxLocalTemplateProvider
import com.bytedance.sdk.ttlynx.core.template.provider.LynxOnlineTemplateProvider
import com.bytedance.sdk.ttlynx.core.template.provider.LynxUrlTemplateProvider
import com.bytedance.sdk.ttlynx.core.util.LynxLocalSetting
import com.bytedance.sdk.ttlynx.core.util.getFileRelativePath
import com.bytedance.sdk.ttlynx.core.util.getFilePath
import com.bytedance.sdk.ttlynx.core.util.getTemplateByteArray
import com.bytedance.sdk.ttlynx.core.util.getTemplateByteArrayGeckox
import com.bytedance.sdk.ttlynx.core.util.isLocalTemplateExist
import com.bytedance.sdk.ttlynx.core.util.isMainThread
import com.bytedance.sdk.ttlynx.core.util.readString
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * lynx模板管理类
 */
object TemplateManager {

    private const val TAG = "TemplateManager"
    private const val REQUEST_COUNT_LIMIT = 5 //防止频繁更新gecko包

    /**
     * Set only by tryInit from doInit's result, so a doInit that fails leaves it false and the
     * next tryInit tries again.
     */
    @Volatile
    private var hasInit = AtomicBoolean(false) // 是否已经初始化

    /**
     * Starts true, so every query made before LoadLocalTemplateConfigTask finishes gets the
     * not-ready answer: an empty list, an empty path, -1 or null. It turns false only at the end
     * of that task's doInBackground and stays true if the task throws.
     */
    @Volatile
    internal var isInitingConfig = AtomicBoolean(true) // 是否正在初始化配置

    /**
     * Set once built-in and dynamic channel settings are read, which is before any template is
     * preloaded; the channel list getters return null until then.
     */
    @Volatile
    internal var finishChannelCollect = AtomicBoolean(false) // 是否完成channel收集

    //业务配置类
    private var configMapper: ConcurrentHashMap<String, AbsLynxConfig> =
            ConcurrentHashMap()

    //初始化的等待队列
    private var waitingInitSet: HashSet<WaitingInitItem> = HashSet()

    //gecko等待更新队列
    @Deprecated("使用在线模板代替gecko重新下载")
    internal var waitingRequestMap: ConcurrentHashMap<String, HashSet<WaitingRequestItem>> =
            ConcurrentHashMap()

    //gecko等待激活的队列
    internal var waitingActivateMap: ConcurrentHashMap<String, HashSet<WaitingActivateItem>> =
            ConcurrentHashMap()

    //防止频繁更新gecko包
    private var requestCountMap: ConcurrentHashMap<String, Int> = ConcurrentHashMap()

    /**
     * Channel name to its registration settings (minimum version, lazy flag). Built-in configs
     * fill it first and dynamic configs then overwrite entries with the same name; a channel
     * absent here makes getTemplateInner report code 5.
     */
    internal var channelMapper: ConcurrentHashMap<String, ProjectChannelConfig> =
        ConcurrentHashMap()

    /**
     * Last dynamic config string that was parsed; readDynamicChannelConfig skips parsing when the
     * new string equals it.
     */
    private var lastDynamicJsonString: String? = null

    //gecko模板缓存，key为模板路径，value为模板内容
    internal var geckoCacheSize = 64
    /**
     * Template bytes keyed by file path, or by relative path when gecko X is used. It starts with
     * 64 slots and is replaced in doInit with the size from geckoImpl; with the default LruCache
     * sizing each entry counts as one, so the capacity is a count of templates, not of bytes.
     */
    private var templateCache: LruCache<String, ByteArray> = LruCache(geckoCacheSize)

    // bullet模板资源缓存，key为模板url, value为模板内容
    private var templateResourceLoaderCache: LruCache<String, TemplateSuccessInfo> = LruCache(32)

    // bullet模板资源初始化缓存，key为模板url忽略版本号后的模板名, value为对应的模板内容
    private var templateInitResourceLoaderCache: LruCache<String, TemplateSuccessInfo> =
            LruCache(32)

    // 本地模板版本信息(非线上模板）
    private var currentVersionJsonString: String = ""

    // gecko包激活回调
    internal var activatePackageCallback: ITTLynxGeckoListener = ActivatePackageCallback()

    //待更新gecko包队列
    internal var updateTemplateTaskQueue: ConcurrentLinkedQueue<String> = ConcurrentLinkedQueue()

    /**
     * Once false it stays false: doInit returns early before asking the client bridge again, and
     * lynxEnableAllTheTime then fails every channel request with code 7.
     */
    private var lynxInitEnable = true
    /**
     * Channel name to the config object that parses that channel's files: the annotated built-in
     * instance, or a LynxCommonConfig when a dynamic entry has parseConfigWay <= 0. configMapper
     * only receives these objects after their files parse and pass the version check.
     */
    private var projectConfigMapper = ConcurrentHashMap<String, AbsLynxConfig>()

    // 动态配置中各channel的模板获取方式
    private var channelFetchWayMapper: ConcurrentHashMap<String, FetchWayConfig> =
        ConcurrentHashMap()

    /**
     * True while an UpdateTemplateConfigTask runs; doUpdateNext starts a new one only while it is
     * false and the task's onPostExecute clears it, so channel reloads run one after another.
     */
    internal var isUpdatingTemplate = false

    //默认channels
    private var defaultChannels = CopyOnWriteArrayList<String>()

    //延迟加载channels
    private var lazyChannels = CopyOnWriteArrayList<String>()

    //所有channels
    private var allChannels = CopyOnWriteArrayList<String>()

    //目前只处理url预加载匹配用
    internal var preloadChannelsForUrlMatch = CopyOnWriteArrayList<String>()

    //初始化模板资源方法
    fun tryInit() {
        // After one doInit has succeeded, later calls do nothing.
        if (this.hasInit.get()) {
            return
        }
        // doInit's result becomes the flag, so a call made before the Lynx environment, context or
        // client bridge exist stores false here and can be repeated later.
        this.hasInit.set(doInit())
    }

    //获取模板
    fun getTemplate(
        option: BaseTemplateOption,
        callback: ITemplateCallback
    ) {
        // Each option type gets its own wrapper callback and loading path: channel and key go
        // through gecko configs, ResourceLoaderOption goes through a loader service chosen by bid,
        // and ResourceOption goes through resourceImpl; any other subtype throws.
        if(option is ChannelAndKeyOption) {
            getTemplateInner(
                option,
                InnerTemplateCallback(
                    option,
                    option.channel,
                    option.templateKey,
                    callback
                )
            )
        } else if (option is ResourceLoaderOption) {
            getTemplateInner(option.bid, option, InnerBulletResourceCallBack(option, callback))
        } else if (option is ResourceOption) {
            getTemplateInner(option, InnerResourceCallBack(option, callback))
        } else {
            throw IllegalArgumentException("did not support other option")
        }
    }

    fun getTemplateKeysByChannel(channel: String): List<String> {
        // While configs are still loading, no keys are reported for any channel.
        if (isInitingConfig.get()) {
            return emptyList()
        }

        return try {
            // Keys are read from projectConfigMapper rather than configMapper, and only keys whose
            // mapped file exists on disk are kept; any exception during the check turns into an
            // empty list.
            val templateKeyMapper = projectConfigMapper[channel]?.templateMapper ?: return emptyList()
            templateKeyMapper.keys.filter {
                val path = templateKeyMapper[it]
                File(path).exists()
            }
        } catch (throwable: Throwable) {
            emptyList()
        }
    }

    fun getTemplatePath(channel: String, templateKey: String): String {
        if (isInitingConfig.get()) {
            return ""
        }
        // The debug push-in path overrides every channel and key, so while that switch is on every
        // lookup returns the same file.
        if (TTLynxDepend.debugImpl.usePushInTemplate()) {
            return TTLynxDepend.debugImpl.pushInTemplatePath
        }
        // Only channels accepted into configMapper have a path; an unknown channel or key gives an
        // empty string, which getTemplateInner reports as PATH_NOT_EXIST (code 2).
        val builtMapper = configMapper[channel]?.templateMapper
        if (builtMapper != null) {
            val tempPath = builtMapper[templateKey]
            if (tempPath != null) {
                return tempPath
            }
        }
        return ""
    }

    @Synchronized
    fun getDefaultChannels(): List<String>? {
        // Returns null rather than an empty list while channel collection runs, so callers can
        // tell not ready apart from no channels.
        if (!finishChannelCollect.get()) {
            return null
        }
        // The list is built on the first call after collection and reused while nonempty, so
        // channels that a dynamic config change adds later are not included. Example:
        // channelMapper {a non-lazy, b lazy} with preload [a, c] gives [a, c], because
        // addAllAbsent skips the a that is already present.
        if (CollectionUtils.isEmpty(defaultChannels)) {
            defaultChannels = CopyOnWriteArrayList<String>()
            for ((key, value) in channelMapper) {
                if (!value.lazyLoad) {
                    defaultChannels.add(key)
                }
            }
            defaultChannels.addAllAbsent(preloadChannelsForUrlMatch)
        }
        return defaultChannels
    }

    @Synchronized
    fun getLazyChannels(): List<String>? {
        if (!finishChannelCollect.get()) {
            return null
        }
        // Only channels flagged lazyLoad are included; unlike the default and all-channel lists,
        // URL-match preload channels are not appended here.
        if (CollectionUtils.isEmpty(lazyChannels)) {
            lazyChannels = CopyOnWriteArrayList<String>()
            for ((key, value) in channelMapper) {
                if (value.lazyLoad) {
                    lazyChannels!!.add(key)
                }
            }
        }
        return lazyChannels
    }

    fun getAllChannels(): List<String>? {
        if (!finishChannelCollect.get()) {
            return null
        }
        // Every registered channel plus URL-match preload channels not already present; like the
        // other lists, it is built once and reused while nonempty.
        if (CollectionUtils.isEmpty(allChannels)) {
            allChannels = CopyOnWriteArrayList<String>()
            for ((key, value) in channelMapper) {
                allChannels.add(key)
            }
            allChannels.addAllAbsent(preloadChannelsForUrlMatch)
        }
        return allChannels
    }

    /**
     * "online" asks the online provider for the key's version, "gecko" uses the channel config's
     * version (-1 while configs load or when the channel has no accepted config), and any other
     * source gives -1.
     */
    fun getTemplateVersionBySource(source: String, channel: String, templateKey: String): Long =
            when (source) {
        "online" -> LynxOnlineTemplateProvider.getTemplateVersion(channel, templateKey)
        "gecko" -> getChannelLynxConfig(channel)?.version ?: -1L
        else -> -1L
    }

    @Deprecated("别用了")
    fun getCurrentVersionJsonString(): String {
        // The string is reloaded from LynxLocalSetting only while it is empty;
        // updateCurrentVersionJsonString replaces it whenever configs load or a channel reloads.
        if (StringUtils.isEmpty(currentVersionJsonString)) {
            currentVersionJsonString = LynxLocalSetting.lynxVersionJsonString ?: ""
        }
        return currentVersionJsonString
    }

    @Deprecated("别用了")
    fun getChannelVersionFromVersionString(channel: String): Long {
        try {
            // The string maps channel names to versions, e.g. {"feed":12} gives 12 for feed. A
            // channel that is not present makes optString return an empty string, toLong throws,
            // and -1 is returned, as it is for JSON that cannot be parsed.
            val jsonString = getCurrentVersionJsonString()
            return jsonString.let {
                JSONObject(it).optString(channel).toLong()
            }
        } catch (e: Exception) {
            return -1L
        }
    }

    fun getMinSupportVersion(channel: String): Long {
        // -1 both while loading and for unregistered channels, so the result cannot tell the two
        // apart; the update paths compare it with the parsed config version.
        if (isInitingConfig.get()) {
            return -1L
        }
        return channelMapper.get(channel)?.minSupportVersion ?: -1L
    }

    fun isTemplateInCache(channel: String, templateKey: String):Boolean {
        val templatePath = getTemplatePath(channel, templateKey)
        // The key is first checked on a snapshot copy and then read with get, which also marks the
        // entry as recently used; a template counts only if its bytes are nonempty.
        if (templateCache.snapshot().containsKey(templatePath)) {
            templateCache.get(templatePath)?.let { bytes ->
                return bytes is ByteArray && bytes.isNotEmpty()
            }
        }
        return false
    }

    // 判断channel配置中是否有templateKey对应的模板路径
    fun hasTemplateConfig(channel: String, templateKey: String): Boolean {
        // Unlike getTemplatePath, this neither waits for isInitingConfig nor honours the push-in
        // debug path; it reads configMapper directly, so during loading it reflects whichever
        // channels have already been accepted.
        val templateMapper = configMapper[channel]?.templateMapper
        val templateMapperPath = if (templateMapper != null) templateMapper[templateKey] else {
            null
        }
        return !TextUtils.isEmpty(templateMapperPath)
    }

    fun getChannelLynxConfig(channel: String): AbsLynxConfig? {
        // Null while configs are loading, even for channels already placed in configMapper.
        if (isInitingConfig.get()) {
            return null
        }
        return configMapper[channel]
    }

    /**
     * All three must hold on every request: the init-time switch, the client bridge's current
     * template switch (a null bridge counts as off), and the Lynx environment check.
     */
    fun lynxEnableAllTheTime(): Boolean {
        return lynxInitEnable
                && TTLynxDepend.clientBridge?.isLynxTemplateEnable() == true
                && XLynxKit.isEnvAvailable()
    }

    /**
     * Number of templates cached right now, not the capacity held in geckoCacheSize.
     */
    fun getGeckoCacheSize(): Int {
        return templateCache.size()
    }

    private fun doInit(): Boolean {
        // Each failed precondition is reported to LynxMonitor and returns false, so tryInit can
        // run again later. The cache is resized before the enable checks, so even a run that ends
        // disabled replaces templateCache.
        if (!TTLynx.hasInitializedLynxEnv()) {
            LynxMonitor.monitorLynxInitMessage("doInit TTLynx.hasInitializedLynxEnv() is false")
            return false
        }
        val context: Context? = TTLynxDepend.context
        if (context == null) {
            LynxMonitor.monitorLynxInitMessage("doInit context is null")
            return false
        }
        if (TTLynxDepend.clientBridge == null) {
            LynxMonitor.monitorLynxInitMessage("doInit clientBridge is null")
            return false
        }
        // Capacity comes from the gecko implementation when there is one, else 64.
        geckoCacheSize = TTLynxDepend.geckoImpl?.getGeckoCacheSize() ?: 64
        templateCache = LruCache(geckoCacheSize)

        if (!lynxInitEnable) {
            LynxMonitor.monitorLynxInitMessage("doInit lynxInitEnable is false")
            return false
        }
        // The bridge's answer is stored, so a false here makes every later doInit stop at the
        // check above.
        lynxInitEnable = TTLynxDepend.clientBridge?.isLynxTemplateEnable() ?: true
        if (!lynxInitEnable) {
            LynxMonitor.monitorLynxInitMessage("doInit lynxInitEnable is false after isLynxTemplateEnable()")
            return false
        }
        // Loading is marked before the task starts, so requests made from now on wait or fail
        // instead of seeing half-filled maps.
        isInitingConfig.set(true)
        TTLynxDepend.logger.i(TAG, "doInit")
        LynxOnlineTemplateProvider.tryInit()

        // The listener only triggers UpdateDynamicChannelConfigTask; template files are read by
        // LoadLocalTemplateConfigTask and by per-channel reloads, not by the listener.
        initListener(context)
        LoadLocalTemplateConfigTask().execute(context)
        return true
    }

    private fun initListener(context: Context) {
        TTLynxDepend.clientBridge?.setOnDynamicConfigChangeListener(
            DynamicConfigChangeListener(
                context
            )
        )
    }

    // 动态配置变化时重新读取channel配置
    private class DynamicConfigChangeListener(private val context: Context) : () -> Unit {
        /**
         * The task re-reads only the dynamic channel settings on an AsyncTask; it neither reloads
         * template files nor rebuilds the cached channel lists.
         */
        override fun invoke() {
            UpdateDynamicChannelConfigTask().execute(context)
        }
    }

    private fun readBuiltChannelConfig(context: Context) {
        // The client bridge fills configList with its built-in config objects. Each object's class
        // needs a LynxConfig annotation, whose channelName keys both channelMapper and
        // projectConfigMapper; an exception ends the loop, and channels registered before it stay
        // registered.
        try {
            val configList = CopyOnWriteArrayList<AbsLynxConfig>()
            TTLynxDepend.clientBridge?.onBuiltInLynxConfigRegister(configList)
            TTLynxDepend.logger.i(
                TAG,
                "[LoadLocalTemplateConfigTask] readProjectChannelConfig configListSize: " + configList.size + "configList: " + configList.toString()
            )

            for (absConfig in configList) {
                var config: LynxConfig? = absConfig.javaClass.getAnnotation(
                        LynxConfig::class.java
                )
                // The defaults apply only when the annotation is absent (version -1, lazy), and in
                // that case the empty channel name skips the entry anyway.
                var channel: String = config?.channelName ?: ""
                var description: String = config?.description ?: ""
                var minVersion: Long = config?.minTemplateVersion ?: -1
                var lazyLoad: Boolean = config?.lazyLoad ?: true
                if (!StringUtils.isEmpty(channel)) {
                    channelMapper[channel] = ProjectChannelConfig(
                        channel, minVersion,
                        description, lazyLoad
                    )
                    // The config object itself is kept so that its parse methods can later read
                    // this channel's files.
                    projectConfigMapper[channel] = absConfig
                } else {
                    TTLynxDepend.logger.i(
                        TAG,
                        "[LoadLocalTemplateConfigTask] readProjectChannelConfig channel is empty"
                    )
                }
            }
        } catch (throwable: Exception) {
            TTLynxDepend.logger.i(
                TAG,
                "readProjectChannelConfig : " + throwable!!.message
            )
        }
    }

    /**
     * Returns false only when the dynamic string equals the last one parsed. Otherwise it returns
     * true, also when parsing throws part way, because the catch falls through to the return.
     */
    private fun readDynamicChannelConfig(context: Context): Boolean {
        try {
            val configList: MutableList<CommonChannelConfig> = CopyOnWriteArrayList()
            var configString = TTLynxDepend.clientBridge?.dynamicConfigJsonString
            // Preload channels are merged before the equality check, so a repeated dynamic string
            // still adds newly reported preload channels; addAllAbsent keeps the list free of
            // duplicates.
            TTLynxDepend.clientBridge?.preloadChannelList?.apply {
                preloadChannelsForUrlMatch.addAllAbsent(this)
            }
            if (StringUtils.equal(configString, lastDynamicJsonString)) {
                return false
            }
            // Stored before parsing, so a string that fails to parse is not tried again until it
            // changes.
            lastDynamicJsonString = configString
            dynamicLynxConfigRegister(TTLynxConfig.convert(configString), configList)
            TTLynxDepend.logger.i(
                TAG,
                "[LoadLocalTemplateConfigTask] readCommonChannelConfig configListSize: " + configList.size + "configList: " + configList.toString()
            )
            for (config in configList) {
                val channel = config.channelName
                val description: String? =
                    config.description
                val minVersion = config.minTemplateVersion
                // lazyLoad is an integer here: any value above 0 means lazy, while 0 or a negative
                // value means loaded by default.
                val lazyLoad = config.lazyLoad > 0
                if (!StringUtils.isEmpty(channel)) {
                    // This overwrites a built-in entry for the same channel, which is why built-in
                    // configs have to be read first.
                    channelMapper[channel] = ProjectChannelConfig(
                        channel,
                        minVersion,
                        description,
                        lazyLoad
                    )
                    // parseConfigWay <= 0 replaces any built-in config object with the common
                    // parser. A positive value keeps the existing object, and if the channel has
                    // none, startup loading finds no config and leaves it out of configMapper.
                    if(config.parseConfigWay <= 0) {
                        projectConfigMapper[channel] = LynxCommonConfig()
                    }
                    // 缓存channel的模板获取方式
                    val fetchWayConfig = FetchWayConfig()
                    // The channel's fetch ways are derived from its dynamic entry;
                    // checkRequestTemplate later hands this object to
                    // FetchTemplateManager.interceptOption.
                    fetchWayConfig.defineFetchWay(config)
                    channelFetchWayMapper[channel] = fetchWayConfig
                } else {
                    TTLynxDepend.logger.i(
                        TAG,
                        "[LoadLocalTemplateConfigTask] readCommonChannelConfig channel is empty"
                    )
                }
            }
        } catch (throwable: Exception) {
            TTLynxDepend.logger.i(
                    TAG,
                    "readSettingsChannelConfig : " + throwable!!.message
            )
        }
        return true
    }

    private fun dynamicLynxConfigRegister(ttLynxConfig: TTLynxConfig?, configList: MutableList<CommonChannelConfig>) {
        // A null parse result adds nothing. Each channel entry is copied field by field into a new
        // CommonChannelConfig, and the fetch way list is copied into a mutable list when present.
        if (ttLynxConfig == null) return;

        ttLynxConfig.channelList?.forEach {
            var config: CommonChannelConfig = CommonChannelConfig()
            config.channelName = it.channelName
            config.description = it.description
            config.minTemplateVersion = it.minTemplateVersion
            config.lazyLoad = it.lazyLoad
            config.parseConfigWay = it.parseConfigWay
            config.lynxGoofyDomain = it.lynxGoofyDomain
            config.defaultTemplateFetchWay = it.defaultTemplateFetchWay
            config.defaultLocalTemplateName = it.defaultLocalTemplateName
            config.templatesFetchWayList = it.templatesFetchWayList?.toMutableList()
            configList.add(config)
        }
    }

    /**
     * Runs on the loading task's background thread. The first loop parses each registered
     * channel's config file and accepts it into configMapper only when minSupportVersion <=
     * config.version; e.g. minimum 5 with file version 4 leaves the channel out, and its requests
     * later get code 6. The second loop caches the accepted templates' bytes, and the last loop
     * indexes .js files of URL-match preload channels.
     */
    private fun loadLocalTemplateGecko() {
        // 读两遍，1遍读templateMapper，2遍填充
        for ((key, value) in channelMapper) {
            val config = projectConfigMapper[key]
            // Without a context fileJson stays null and is passed to parseLynxConfig as it is.
            val fileJson = TTLynxDepend.context?.let {
                val fileName = config?.getConfigFileName() ?: ""
                readLynxConfigFile(
                    getFilePath(it, key, fileName)
                )
            }
            if (config != null && config.parseLynxConfig(fileJson, key)) {
                if (value.minSupportVersion <= config.version) {
                    configMapper[key] = config
                    // Resources are parsed only after the config has been accepted into
                    // configMapper.
                    config.parseResourcesConfig(fileJson, key)
                }
            }
        }

        // entries is a live, weakly consistent view of the concurrent map, not a copy, so changes
        // made by other threads during the loop do not throw.
        val configMapperCopy = configMapper.entries

        outer@for ((channelKey, configValue) in configMapperCopy) {
            for ((templateKey, templatePath) in configValue.templateMapper.entries) {
                val templateContent = getTemplateByteArray(templatePath)
                if (templateContent.isNotEmpty()) {
                    templateCache.put(templatePath, templateContent)
                }
                // The preload stops across all channels once the cache reaches capacity; with the
                // default 64, at most 64 templates are read here, and the rest are read on their
                // first request.
                if (templateCache.size() >= geckoCacheSize) break@outer
            }
        }

        // Only preload channels get their files indexed for URL matching.
        for (channel in preloadChannelsForUrlMatch) {
            loadLocalChannelGeckoForUrlMatch(channel)
        }
    }

    private fun readLynxConfigFile(filePath: String): JSONObject? {
        // Any failure, whether the file cannot be opened or the JSON is invalid, gives null rather
        // than an exception.
        return try {
            JSONObject(BufferedReader(InputStreamReader(FileInputStream(File(filePath)))).readString())
        } catch (e: Exception) {
            null
        }
    }

    private fun readLynxConfigFile(fileInputStream: InputStream): JSONObject? {
        // The caller owns the stream and closes it after this returns.
        return try {
            JSONObject(BufferedReader(InputStreamReader(fileInputStream)).readString())
        } catch (e: Exception) {
            null
        }
    }

    @Synchronized
    private fun updateTemplateConfig(context: Context, channel: String): Boolean {
        // Reloads one channel after its package is activated. Unlike the startup preload, it
        // caches every template of the channel without a capacity stop and lets the LRU cache
        // evict older entries. It compares against getMinSupportVersion, and it returns true
        // unless an exception is thrown, including when the config is rejected.
        try {
            val config = projectConfigMapper[channel]
            val fileJson = readLynxConfigFile(getFilePath(context, channel, config?.getConfigFileName() ?: ""))
            if (config != null && config.parseLynxConfig(fileJson, channel)) {
                if (getMinSupportVersion(channel) <= config.version) {
                    configMapper[channel] = config
                    for ((_, templatePath) in config.templateMapper) {
                        val templateContent = getTemplateByteArray(templatePath)
                        if (templateContent.isNotEmpty()) {
                            templateCache.put(templatePath, templateContent)
                        }
                    }
                    config.parseResourcesConfig(fileJson, channel)
                }
            }
            // A preload channel's URL-match index is rebuilt after the reload whether or not the
            // config was accepted.
            if (preloadChannelsForUrlMatch.contains(channel)) {
                loadLocalChannelGeckoForUrlMatch(channel)
            }
            return true
        } catch (e: Exception) {
            TTLynxDepend.logger.e(TAG, "", e)
        }
        return false
    }

    @Synchronized
    private fun loadLocalChannelGeckoForUrlMatch(channel: String) {
        // Walks geckoRootDir/<channel> for .js files and stores each one in
        // templateInitResourceLoaderCache under its path relative to geckoRootDir, e.g.
        // feed/a/b.js, while the SafeExecutor gets the path relative to the channel directory,
        // a/b.js. Any error stops the walk without a report and keeps the entries already stored.
        try {
            TTLynxDepend.geckoImpl?.geckoRootDir?.apply {
                val templateRootDir = File(this, channel)
                templateRootDir.walk().filter { it.isFile }
                    .filter { it.name.endsWith(".js") }.forEach { templateFile ->
                        val templatePath = templateFile.absolutePath
                        val templateContent = getTemplateByteArray(templatePath)
                        val templateTemplateKey =
                            templateFile.toRelativeString(File(this))
                        if (templateTemplateKey.isNotEmpty() && templateContent.isNotEmpty()) {
                            templateInitResourceLoaderCache.put(
                                templateTemplateKey, TemplateSuccessInfo(
                                    templateContent,
                                    templateFile.absolutePath,
                                    -1L,
                                    "bullet_resource_gecko",
                                    "cache",
                                    "",
                                    null,
                                    SafeExecutor(
                                        channel, templateFile.toRelativeString(templateRootDir), true
                                    )
                                )
                            )
                        }
                    }
            }
        } catch (throwable: Throwable) {
            return
        }
    }

    @Synchronized
    private fun updateTemplateConfigGeckox(context: Context, channel: String): Boolean {
        // Same reload as updateTemplateConfig, but the config is read through geckoImpl's input
        // stream and templates are cached under their relative paths from
        // templateRelativePathMapper; the URL-match index is not rebuilt here.
        try {
            val config = projectConfigMapper[channel]
            val fileJson = readLynxConfigFileGeckoX(
                channel,
                config?.getConfigFileName(),
            )
            if (config != null && config.parseLynxConfig(fileJson, channel)) {
                if (getMinSupportVersion(channel) <= config.version) {
                    configMapper[channel] = config
                    for ((_, templatePath) in config.templateRelativePathMapper) {
                        val templateContent = getTemplateByteArrayGeckox(templatePath)
                        if (templateContent != null && templateContent.isNotEmpty()) {
                            templateCache.put(templatePath, templateContent)
                        }
                    }
                    config.parseResourcesConfig(fileJson, channel)
                }
            }
            return true
        } catch (e: Exception) {
            TTLynxDepend.logger.e(TAG, "", e)
        }
        return false
    }

    /**
     * Gecko X form of the startup load: config files come from geckoImpl streams named
     * channel/configFileName, templates are read by relative path, and the same version check and
     * capacity stop apply.
     */
    private fun loadLocalTemplateGeckox() {
        // 读两遍，1遍读templateMapper，2遍填充
        for ((key, value) in channelMapper) {
            val config = projectConfigMapper[key]
            var fileJson: JSONObject? = null
            var inputStream: InputStream? = null
            try {
                // When config is null the channel is skipped below, whatever the stream read
                // returns.
                inputStream = TTLynxDepend.geckoImpl?.getInputStream("${key}/${config?.getConfigFileName()}")
                inputStream?.let {
                    fileJson = readLynxConfigFile(it)
                }
            } catch (throwable: Throwable) {
                TTLynxDepend.logger.e(TAG, "", throwable)
            }

            // The stream is closed in its own try, so a failure while closing does not discard
            // JSON that was already read.
            try {
                inputStream?.close()
            } catch (e: Exception) {
                TTLynxDepend.logger.e(TAG, "", e)
            }

            if (config != null && config.parseLynxConfig(fileJson, key)) {
                if (value.minSupportVersion <= config.version) {
                    configMapper[key] = config
                    config.parseResourcesConfig(fileJson, key)
                }
            }
        }

        val configMapperCopy = configMapper.entries

        outer@for ((channelKey, configValue) in configMapperCopy) {
            for ((templateKey, templatePath) in configValue.templateRelativePathMapper.entries) {
                val templateContent = getTemplateByteArrayGeckox(templatePath)
                if (templateContent != null && templateContent.isNotEmpty()) {
                    templateCache.put(templatePath, templateContent)
                }
                if (templateCache.size() >= geckoCacheSize) break@outer
            }
        }

        for (channel in preloadChannelsForUrlMatch) {
            loadLocalChannelGeckoXForUrlMatch(channel)
        }
    }

    @Synchronized
    private fun loadLocalChannelGeckoXForUrlMatch(channel: String) {
        // Same indexing as the gecko version, but under geckoRootDir/<accessKey>/<channel>, with
        // keys built from the relative path minus some directory levels; without an access key
        // nothing is indexed.
        try {
            TTLynxDepend.geckoImpl?.geckoRootDir?.apply {
                val accessKey = TTLynxDepend.geckoImpl?.getGeckoXAccessKey()
                if (accessKey == null || accessKey.isEmpty()) {
                    return
                }
                val packages = File(this, accessKey).absolutePath
                val templateRootDir = File(packages, channel)
                templateRootDir.walk().filter { it.isFile }
                    .filter { it.name.endsWith(".js") }.forEach { templateFile ->
                        val templatePath = templateFile.absolutePath
                        val templateContent = getTemplateByteArray(templatePath)
                        val templateRelativePath = templateFile.toRelativeString(File(this))
                        // 去掉第0、2、3级目录，拼接不含版本号的相对路径
                        var templateRelativePathVersionLess = ""
                        try {
                            // Example: k/feed/d2/d3/page/t.js splits into six parts, and dropping
                            // indices 0, 2 and 3 gives feed/page/t.js, with a slash after every
                            // kept part except the last. A path of four parts or fewer leaves the
                            // key empty and is not cached.
                            val splits = templateRelativePath.split("/")
                            if (splits.size > 4) {
                                splits.forEachIndexed { index, s ->
                                    if (index != 0 && index != 2 && index != 3) {
                                        templateRelativePathVersionLess += s + if (index != splits.size - 1) "/" else ""
                                    }
                                }
                            }
                        } catch (t: Throwable) {
                        }
                        if (templateRelativePathVersionLess.isNotEmpty() && templateContent.isNotEmpty()) {
                            templateInitResourceLoaderCache.put(
                                templateRelativePathVersionLess, TemplateSuccessInfo(
                                    templateContent,
                                    templateFile.absolutePath,
                                    -1L,
                                    "bullet_resource_gecko",
                                    "cache",
                                    "",
                                    null,
                                    SafeExecutor(
                                        channel, templateFile.toRelativeString(templateRootDir), true
                                    )
                                )
                            )
                        }
                    }
            }
        } catch (throwable: Throwable) {
            return
        }
    }

    private fun readLynxConfigFileGeckoX(channel: String, configFileName: String?): JSONObject? {
        // Opens the channel's config through geckoImpl using getFileRelativePath, parses it, and
        // then tries to close the stream; read errors are logged and give null.
        return try {
            var inputStream: InputStream? = null
            var result: JSONObject? = null
            try {
                inputStream =
                    TTLynxDepend.geckoImpl?.getInputStream(getFileRelativePath(channel, configFileName))
                inputStream?.let {
                    result = readLynxConfigFile(it)
                }
            } catch (throwable: Throwable) {
                TTLynxDepend.logger.i(TAG, throwable.toString())
            }
            try {
                inputStream?.close()
            } catch (e: Exception) {
                TTLynxDepend.logger.e(TAG, "", e)
            }
            result
        } catch (e: Exception) {
            TTLynxDepend.logger.e(TAG, "", e)
            null
        }
    }

    /**
     * Wraps the caller's callback for channel-and-key requests, so that results carry the original
     * option and arrive on the main thread.
     */
    class InnerTemplateCallback(
            var option: ChannelAndKeyOption,
            var channel: String,
            var templateKey: String,
            var delegate: ITemplateCallback
    ) {

        /**
         * Sends a lynx_get_template_failed event keyed by channel/templateKey, ignoring monitor
         * errors, and then always posts the delegate call to the main looper, so a failure arrives
         * later even when it is raised on the main thread. In local debug a toast appears for
         * every code except 1, the init-not-done case.
         */
        fun onGetTemplateFailed(errorCode: Int, fallbackReason: String) {
            val duration = JSONObject()
            duration.put("url", "$channel/$templateKey")
            duration.put("status", errorCode)
            duration.put("fallback_reason", fallbackReason)
            try {
                TTLynxDepend.monitorImpl.monitorDuration("lynx_get_template_failed", duration, duration)
            } catch (throwable: Throwable) {
            }
            Handler(Looper.getMainLooper()).post {
                delegate.onGetTemplateFailed(TemplateFailInfo(errorCode, fallbackReason))
                if (TTLynxDepend.debugImpl.localDebugEnable() && errorCode != 1) {
                    Toast.makeText(
                        TTLynxDepend.context,
                        "模板:$channel/$templateKey  onGetTemplateFailed, 错误码：$errorCode, fallbackReason: $fallbackReason",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

        fun onGetTemplateSuccess(template: ByteArray, path: String, version: Long, source: String,
            subWay: String, fallbackReason: String) {
            // On the main thread success is delivered synchronously, otherwise it is posted, so
            // code that runs after this call cannot rely on running before or after the delegate.
            if (isMainThread()) {
                delegate.onGetTemplateSuccess(
                    TemplateSuccessInfo(
                        template,
                        path,
                        version,
                        source, subWay, fallbackReason, option
                    )
                )
            } else {
                Handler(Looper.getMainLooper()).post {
                    delegate.onGetTemplateSuccess(
                        TemplateSuccessInfo(
                            template,
                            path,
                            version,
                            source,
                            subWay, fallbackReason, option
                        )
                    )
                }
            }
        }

    }

    /**
     * Wrapper for resource-loader requests. Besides main-thread delivery, it fills
     * templateResourceLoaderCache, which getTemplateInner reads for later requests that set
     * useCacheTemplate.
     */
    class InnerBulletResourceCallBack constructor(
        private var option: ResourceLoaderOption,
        private var delegate: ITemplateCallback
    ) {

        fun onGetTemplateFailed(
            errorCode: Int,
            fallbackReason: String,
        ) {
            // Reports the request URL with the code and fallback reason, then posts to the main
            // thread with the same debug toast rule as InnerTemplateCallback.
            val duration = JSONObject()
            duration.put("url", option.url)
            duration.put("status", errorCode)
            duration.put("fallback_reason", fallbackReason)
            try {
                TTLynxDepend.monitorImpl.monitorDuration("lynx_get_template_failed", duration, duration)
            } catch (throwable: Throwable) {
            }
            Handler(Looper.getMainLooper()).post {
                delegate.onGetTemplateFailed(TemplateFailInfo(errorCode, fallbackReason))
                if (TTLynxDepend.debugImpl.localDebugEnable() && errorCode != 1) {
                    Toast.makeText(
                        TTLynxDepend.context,
                        "模板: ${option.url}onGetTemplateFailed, 错误码：$errorCode, fallbackReason: $fallbackReason",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

        /**
         * The option parameter shadows the field and is the one stored and passed on, which lets a
         * memory cache hit hand back the option saved with the cached entry.
         */
        fun onGetTemplateSuccess(
            template: ByteArray,
            path: String,
            version: Long,
            source: String,
            subWay: String,
            fallbackReason: String,
            option: ResourceLoaderOption,
            model: SafeExecutor? = null,
            config: ResourceTaskConfig? = null,
        ) {
            if (isMainThread()) {
                // Builtin results are not stored in the URL cache; results from every other source
                // are, keyed by option.url, and the write runs on the main thread before the
                // delegate. A cache hit comes through here again and is stored again under the
                // same URL.
                if (source != "bullet_resource_builtin") {
                    templateResourceLoaderCache.put(
                        option.url, TemplateSuccessInfo(
                            template,
                            path,
                            version,
                            source,
                            subWay,
                            fallbackReason,
                            option,
                            model,
                            config,
                        )
                    )
                }
                delegate.onGetTemplateSuccess(
                    TemplateSuccessInfo(
                        template,
                        path,
                        version,
                        source,
                        subWay,
                        fallbackReason,
                        option,
                        model,
                        config,
                    )
                )
            } else {
                // Same cache write and delivery as above, posted so that both run on the main
                // thread.
                Handler(Looper.getMainLooper()).post {
                    if (source != "bullet_resource_builtin") {
                        templateResourceLoaderCache.put(
                            option.url, TemplateSuccessInfo(
                                template,
                                path,
                                version,
                                source,
                                subWay,
                                fallbackReason,
                                option,
                                model,
                                config,
                            )
                        )
                    }
                    delegate.onGetTemplateSuccess(
                        TemplateSuccessInfo(
                            template,
                            path,
                            version,
                            source,
                            subWay,
                            fallbackReason,
                            option,
                            model,
                            config,
                        )
                    )
                }
            }
        }

    }

    /**
     * Wrapper for ResourceOption requests, with the same failure reporting and main-thread
     * delivery as the other wrappers but without any caching.
     */
    class InnerResourceCallBack constructor(
            private var option: ResourceOption,
            private var delegate: ITemplateCallback
    ) {

        fun onGetTemplateFailed(
            errorCode: Int,
            fallbackReason: String,
        ) {
            val duration = JSONObject()
            duration.put("url", option.url)
            duration.put("status", errorCode)
            duration.put("fallback_reason", fallbackReason)
            try {
                TTLynxDepend.monitorImpl.monitorDuration("lynx_get_template_failed", duration, duration)
            } catch (throwable: Throwable) {
            }
            Handler(Looper.getMainLooper()).post {
                delegate.onGetTemplateFailed(TemplateFailInfo(errorCode, fallbackReason))
                if (TTLynxDepend.debugImpl.localDebugEnable() && errorCode != 1) {
                    Toast.makeText(
                            TTLynxDepend.context,
                            "模板: ${option.url}onGetTemplateFailed, 错误码：$errorCode, fallbackReason: $fallbackReason",
                            Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

        fun onGetTemplateSuccess(
                template: ByteArray,
                path: String,
                version: Long,
                source: String,
                subWay: String,
                fallbackReason: String,
                option: ResourceOption,
        ) {
            if (isMainThread()) {
                delegate.onGetTemplateSuccess(
                        TemplateSuccessInfo(
                                template,
                                path,
                                version,
                                source, subWay,
                                fallbackReason, option
                        )
                )
            } else {
                Handler(Looper.getMainLooper()).post {
                    delegate.onGetTemplateSuccess(
                            TemplateSuccessInfo(
                                    template,
                                    path,
                                    version,
                                    source,
                                    subWay,
                                    fallbackReason, option
                            )
                    )
                }
            }
        }
    }

    /**
     * Builds channel to accepted version from configMapper only, e.g. {"feed":12,"home":3};
     * rejected channels are absent, so getChannelVersionFromVersionString returns -1 for them.
     */
    private fun updateCurrentVersionJsonString() {
        val jsonObject = JSONObject()
        for ((key, value) in configMapper) {
            jsonObject.put(key, value.version)
        }
        currentVersionJsonString = jsonObject.toString()
        TTLynxDepend.logger.i(
                TAG,
                "[updateCurrentVersionJsonString]jsonString:$currentVersionJsonString"
        )
    }


    /**
     * Reloads one activated channel off the main thread, then in onPostExecute releases the
     * requests that were waiting on it and starts the next queued channel.
     */
    private class UpdateTemplateConfigTask constructor(private val channel: String) :
            AsyncTask<Context, Int, Boolean>() {
        override
        fun doInBackground(vararg params: Context): Boolean {
            // Without a context or with an empty channel the task reports failure without touching
            // any map.
            return if (params.isEmpty() || StringUtils.isEmpty(channel)) {
                false
            } else {
                val geckoImpl = TTLynxDepend.geckoImpl
                // The gecko X switch decides both where the config is read from and the form of
                // the cache keys.
                if (geckoImpl != null && geckoImpl.useGeckoX()) {
                    updateTemplateConfigGeckox(params[0], channel)
                } else {
                    updateTemplateConfig(params[0], channel)
                }
            }
        }

        override fun onPostExecute(aBoolean: Boolean) {
            TTLynxDepend.logger.i(
                TAG,
                "[UpdateTemplateConfigTask]channel:" + channel + ",success:" + aBoolean + ",config:" + configMapper.toString() + ",channelMap:" + channelMapper.toString()
            )
            updateCurrentVersionJsonString()
            // Cleared before doUpdateNext runs at the end, otherwise the next queued channel would
            // never start.
            isUpdatingTemplate = false
            // Requests queued on the older gecko request path start again from the top of
            // getTemplateInner.
            if (waitingRequestMap.containsKey(channel)) {
                val waitingCallback = waitingRequestMap.remove(channel)
                waitingCallback?.let {
                    for (item in waitingCallback) {
                        getTemplateInner(item.option, item.callback)
                    }
                }
            }
            // Activation waiters are run again after waitingIfActivateNotDone(false) is applied to
            // their options. Because the set is removed from the map first, the
            // WaitingActivateTimeout still pending for it finds nothing and does not report these
            // requests a second time.
            if (waitingActivateMap.containsKey(channel)) {
                val waitingCallback = waitingActivateMap.remove(channel)
                waitingCallback?.let {
                    for (item in waitingCallback) {
                        getTemplateInner(
                            item.option.waitingIfActivateNotDone(false),
                            item.callback
                        )
                    }
                }
            }
            doUpdateNext()
        }
    }

    @Synchronized
    internal fun doUpdateNext() {
        // Synchronized, so two callers cannot both see isUpdatingTemplate as false and start two
        // reloads at once.
        if (updateTemplateTaskQueue.isNotEmpty() && !isUpdatingTemplate) {
            val channel = updateTemplateTaskQueue.poll() ?: return
            isUpdatingTemplate = true
            TTLynxDepend.logger.i(
                TAG,
                "[UpdateTemplateConfigTask start]channel:$channel"
            )
            UpdateTemplateConfigTask(channel).execute(TTLynxDepend.context)
        }
    }

    private class ActivatePackageCallback : ITTLynxGeckoListener {
        override fun notifyUpdateFailed(channel: String?) {
        }

        /**
         * The package name is used as the channel name. A name already in the queue is not added
         * twice, so several activations of one package before its reload starts lead to a single
         * reload, which doUpdateNext starts at once if no reload is running.
         */
        override fun notifyActivateSuccess(packageName: String?) {
            if (packageName == null) {
                return
            }
            // 激活后重新读取该channel的配置
            if (!updateTemplateTaskQueue.contains(packageName)) {
                updateTemplateTaskQueue.add(packageName)
            }
            doUpdateNext()
        }
    }

    /**
     * Holds a request until LoadLocalTemplateConfigTask runs it again. Since equals and hashCode
     * are not overridden, the set keeps every request, even repeats of the same option.
     */
    private class WaitingInitItem constructor(
            var callback: InnerTemplateCallback,
            var option: ChannelAndKeyOption
    )

    /**
     * minSupportVersion is compared with the parsed config's version, and lazyLoad decides whether
     * the channel goes into the default list or the lazy list.
     */
    internal class ProjectChannelConfig constructor(var channel: String, var minSupportVersion: Long, var description: String?, var lazyLoad: Boolean) {
    }

    internal class WaitingRequestItem constructor(
            var callback: InnerTemplateCallback,
            var option: ChannelAndKeyOption
    )

    /**
     * Entry in waitingActivateMap; it is identity-based like WaitingInitItem, so each queued
     * request gets its own entry.
     */
    internal class WaitingActivateItem constructor(
            var callback: InnerTemplateCallback,
            var option: ChannelAndKeyOption
    )

    /**
     * Delegates the whole load to resourceImpl, with an adapter that forwards to the wrapper; when
     * resourceImpl is null nothing is loaded and the callback is never called.
     */
    private fun getTemplateInner(option: ResourceOption, back: InnerResourceCallBack) {
        TTLynxDepend.resourceImpl?.loadAsync(option, TemplateInnerResourceCallback(back, option))
    }

    private fun getTemplateInner(bid: String?, option: ResourceLoaderOption, back: InnerBulletResourceCallBack) {
        // Codes on this path: 33 empty URL, 31 no loader service, 32 no task config, 29 loader
        // error, 34 resource without a template.
        if (TextUtils.isEmpty(option.url)) {
            back.onGetTemplateFailed(33, "")
            return
        }

        // The memory caches are used only when the option asks for them and the debug switch does
        // not ban them. The URL cache is checked first and hits only on an exact URL.
        if (option.useCacheTemplate && !TTLynxDepend.debugImpl.banMemoryCacheTemplate()) {
            if (templateResourceLoaderCache.snapshot().containsKey(option.url)) {
                val info = templateResourceLoaderCache.get(option.url)
                if (info != null) {
                    info.template.let {
                        if (it is ByteArray && it.isNotEmpty() && info.templateOption is ResourceLoaderOption) {
                            back.onGetTemplateSuccess(
                                it, info.path, info.version, info.source, "cache", info.fallbackReason, info.templateOption, info.model
                            )
                            return
                        }
                    }
                }
            }

            // 找到初始化对应模板名
            var templateKey = ""
            templateInitResourceLoaderCache?.snapshot()?.keys?.forEach {
                if (option.url.contains(it)) {
                    templateKey = it
                }
            }
            if (!TTLynxDepend.debugImpl.banMemoryCacheTemplate()) {
                // Entries are removed on use, so each preloaded template serves at most one
                // request; later requests go to the loader, and their results fill the URL cache
                // instead.
                templateInitResourceLoaderCache.remove(templateKey)?.let { info ->
                    info.template.let { template ->
                        if (template is ByteArray && template.isNotEmpty()) {
                            back.onGetTemplateSuccess(
                                template, info.path, info.version, info.source, info.subWay, info.fallbackReason, option, info.model
                            )
                            return
                        }
                    }
                }
            }
        }

        // A bid picks its own loader service and falls back to the ttlynx one when none is
        // registered for it; an empty bid goes straight to ttlynx.
        val loaderService: IResourceLoaderService? = if (TextUtils.isEmpty(bid)) {
            ServiceRegistryHolder.getInstance().getServiceForBid("ttlynx", IResourceLoaderService::class.java)
        } else {
            ServiceRegistryHolder.getInstance().getServiceForBid(bid ?: "", IResourceLoaderService::class.java) ?: ServiceRegistryHolder.getInstance().getServiceForBid("ttlynx", IResourceLoaderService::class.java)
        }

        if (loaderService == null) {
            back.onGetTemplateFailed(31, "")
            return
        }

        val taskConfig = option.taskConfig
        if (taskConfig == null) {
            back.onGetTemplateFailed(32, "")
            return
        }
        // Debug bans remove loader types from the option's own task config object, so the removal
        // also applies to any later use of that object.
        if (TTLynxDepend.debugImpl.banGeckoTemplate()) {
            taskConfig.loaderConfig.loaderTypes.remove(LoaderType.GECKO)
        }
        if (TTLynxDepend.debugImpl.banCdnTemplate()) {
            taskConfig.loaderConfig.loaderTypes.remove(LoaderType.CDN)
        }
        if (TTLynxDepend.debugImpl.banBuiltinTemplate()) {
            taskConfig.loaderConfig.loaderTypes.remove(LoaderType.BUILTIN)
        }

        // Success goes to onGetBulletResourceSuccess, which moves parsing to a background task;
        // failure goes straight to the wrapper with code 29.
        loaderService.loadAsync(option.url, taskConfig, LoaderSuccessCallback(taskConfig, option, back), LoaderFailCallback(back))
    }

    internal fun onGetBulletResourceSuccess(
        bulletResource: BulletResource,
        taskConfig: ResourceTaskConfig?,
        option: ResourceLoaderOption,
        back: InnerBulletResourceCallBack
    ) {
        // Parsing runs as a TTExecutor default task instead of on the thread that invoked the
        // loader callback.
        TTExecutor.getTTExecutor().executeDefaultTask(BulletResourceSuccessTask(bulletResource, back, option, taskConfig))
    }

    // 在后台线程解析bullet资源中的模板数据
    private class BulletResourceSuccessTask constructor(private val bulletResource: BulletResource, private val back: InnerBulletResourceCallBack, private val option: ResourceLoaderOption, private var taskConfig: ResourceTaskConfig?) : TTRunnable() {
        override fun run() {
            var templateBinary: ByteArray = byteArrayOf()
            // A LynxResource already holds the binary. Any other resource is read as JSON text:
            // data.body is an array, and the data string of its last element typed lynx_template
            // becomes the template bytes, encoded as UTF-8. Example: body
            // [{type:x},{type:lynx_template,data:abc}] gives the bytes of abc.
            if (bulletResource is LynxResource) {
                templateBinary = bulletResource.binary
            } else  {
                try {
                    val jsonStr = JSONObject(bulletResource.text ?: "").getJSONObject("data").toString()
                    val bodyJsonArray = JSONObject(jsonStr).getJSONArray("body")
                    for (i in 0 until bodyJsonArray.length()) {
                        val bodyJson = bodyJsonArray.getJSONObject(i)
                        if (bodyJson.has("type") && bodyJson.getString("type") == "lynx_template") {
                            templateBinary = bodyJson.getString("data").toByteArray()
                        }
                    }
                    // With no matching element, or an empty data string, the request fails with
                    // code 34 before any success is reported.
                    if (templateBinary.isEmpty()) {
                        back.onGetTemplateFailed(34, "templateBinaryEmpty")
                        return
                    }
                } catch (e: Throwable) {
                    back.onGetTemplateFailed(34, "templateBinaryEmpty" + (if (e.message == null) "" else e.message))
                    return
                }
            }
            // The version is reported as 0, the source as bullet_resource_ followed by the loader
            // type name, and the resource itself is passed as the model.
            back.onGetTemplateSuccess(
                templateBinary, bulletResource.url, 0L, "bullet_resource_" + bulletResource.loaderType.name, "cache", "", option, bulletResource, taskConfig
            )
            return
        }
    }

    /**
     * Adapter that the loader service calls with the resource; it forwards to
     * onGetBulletResourceSuccess with the task config and wrapper it was built with.
     */
    private class LoaderSuccessCallback constructor(
        private var taskConfig: ResourceTaskConfig,
        private val option: ResourceLoaderOption,
        private var back: InnerBulletResourceCallBack,
    ): (BulletResource) -> Unit {
        override fun invoke(bulletRes: BulletResource) {
            onGetBulletResourceSuccess(bulletRes, taskConfig, option, back)
        }
    }

    /**
     * Adapter for loader errors: the throwable's message, or an empty string when there is none,
     * becomes the fallback reason under code 29.
     */
    private class LoaderFailCallback constructor(
        private var back: InnerBulletResourceCallBack,
    ): (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            back.onGetTemplateFailed(
                29,
                throwable.message ?: ""
            )
        }
    }

    /**
     * The checks run in a fixed order and each one ends the call: switches off (7), blocked by the
     * client bridge (21), configs still loading (wait, or 1). Unless the push-in debug path is on,
     * a request without channel or key goes to the URL provider, then come gecko ban (18),
     * unregistered channel (5), no accepted config (6) and too old config (4); after that, empty
     * path (2), cache hit, file read or activation wait, and absent file (3).
     */
    private fun getTemplateInner(option: ChannelAndKeyOption, callback: InnerTemplateCallback) {
        if (!lynxEnableAllTheTime()) {
            callback.onGetTemplateFailed(7, option.fallbackReason)
            return
        }
        val clientBridge = TTLynxDepend.clientBridge
        if (clientBridge != null && clientBridge.isTemplateBlocked(option)) {
            callback.onGetTemplateFailed(21, option.fallbackReason)
            return
        }
        if (isInitingConfig.get()) {
            if (option.waitingIfInitNotDone) {
                /**
                 * 进入初始化前的等待队列
                 */
                TTLynxDepend.logger.i(
                    TAG,
                    "[getTemplateInner] waitInit url:" + option.channel + "/" + option.templateKey
                )
                // Reasons grow as a request moves on: an empty reason becomes _waitingInit, then
                // _waitingInit_noCache, then _waitingInit_noCache_errorCode3 if the file is absent
                // after init.
                option.fallbackReason = option.fallbackReason + "_waitingInit"
                // LoadLocalTemplateConfigTask.onPostExecute runs this method again from the top
                // for each queued item.
                waitingInitSet.add(WaitingInitItem(callback, option))
            } else {
                callback.onGetTemplateFailed(1, option.fallbackReason)
            }
            return
        }

        val usePushInTemplate = TTLynxDepend.debugImpl.usePushInTemplate()
        if (!usePushInTemplate) {
            // 裸奔模式，直接传URL请求线上
            if (TextUtils.isEmpty(option.channel) || TextUtils.isEmpty(option.templateKey)) {
                TTLynxDepend.logger.i(
                    TAG,
                    "[getTemplateInner] requestFromUrl:" + option.channel + "/" + option.templateKey
                )
                requestFromUrl(option, callback)
                return
            }

            if (TTLynxDepend.debugImpl.banGeckoTemplate()) {
                TTLynxDepend.logger.i(
                    TAG,
                    "[getTemplateInner] banGeckoTemplate url:" + option.channel + "/" + option.templateKey
                )
                checkRequestTemplate(option, callback, 18)
                return
            }

            /**
             * 1. 未注册
             * 2. 未更新
             * 3. 无模板信息
             * 4. 版本不支持
             */
            if (channelMapper[option.channel] == null) {
                TTLynxDepend.logger.i(
                    TAG,
                    "[getTemplateInner] PROJECT_WITHOUT_CONFIG url:" + option.channel + "/" + option.templateKey
                )
                checkRequestTemplate(option, callback, 5)
                return
            }
            if (configMapper[option.channel] == null) {
                TTLynxDepend.logger.i(
                    TAG,
                    "[getTemplateInner] LYNX_WITHOUT_CONFIG url:" + option.channel + "/" + option.templateKey
                )
                checkRequestTemplate(option, callback, 6)
                return
            }
            val minSupportVersion = getMinSupportVersion(option.channel)
            val configVersion = configMapper[option.channel]?.version ?: -1L
            // Example: minimum 5 with accepted version 4 gives code 4. Accepted configs already
            // passed this check at load time, so it catches a minimum that a later dynamic config
            // change has raised.
            if (minSupportVersion > configVersion) {
                TTLynxDepend.logger.i(
                    TAG,
                    "[getTemplateInner] VERSION_NOT_SUPPORT url:" + option.channel + "/" + option.templateKey
                )
                checkRequestTemplate(option, callback, 4)
                return
            }
        }

        // With the push-in debug switch on, this is the debug path, and the config checks above
        // were skipped.
        val templatePath: String = getTemplatePath(option.channel, option.templateKey)

        if (!usePushInTemplate && StringUtils.isEmpty(templatePath)) {
            TTLynxDepend.logger.i(
                    TAG,
                    "[getTemplateInner] PATH_NOT_EXIST url:" + option.channel + "/" + option.templateKey
            )
            checkRequestTemplate(option, callback, 2)
            return
        }
        // A cache hit reports source gecko, subWay gecko_cache and the accepted config version.
        if (templateCache.snapshot().containsKey(templatePath)) {
            val fileContent = templateCache.get(templatePath)
            if (fileContent != null && fileContent.isNotEmpty()) {
                callback.onGetTemplateSuccess(
                    fileContent, templatePath, getChannelLynxConfig(option.channel)?.version
                        ?: -1L, "gecko", "gecko_cache", option.fallbackReason
                )
                return
            }
        }
        // Every request that passes this point carries _noCache in its reason, even if it later
        // succeeds from a file.
        option.fallbackReason = option.fallbackReason + "_noCache"

        /**
         * 检查更新包是否已激活
         */
        if (isLocalTemplateExist(templatePath)) {
            // The file exists but is read only after geckoImpl reports the channel's package as
            // active; otherwise the request waits for activation or, if it may not wait, goes to
            // checkRequestTemplate with code 10.
            val geckoImpl = TTLynxDepend.geckoImpl
            if (geckoImpl != null && geckoImpl.isPackageActivate(option.channel)) {
                // asyncLoadLocalFile decides between a background read and a read on the calling
                // thread.
                loadTemplateFromLocal(option, templatePath, callback, option.asyncLoadLocalFile)
                return
            }
            TTLynxDepend.logger.i(
                TAG,
                "[getTemplateInner] waitActivate url:" + option.channel + "/" + option.templateKey
            )
            checkWaitingActivate(option, callback)

            // Each wait also sends a lynx_get_template_waitActivate event carrying the
            // channel/templateKey URL.
            val duration = JSONObject()
            duration.put("url", "${option.channel}/${option.templateKey}")
            try {
                TTLynxDepend.monitorImpl.monitorDuration(
                    "lynx_get_template_waitActivate",
                    duration,
                    duration
                )
            } catch (throwable: Throwable) {
            }
            return
        }
        TTLynxDepend.logger.i(
                TAG,
                "[getTemplateInner] TEMPLATE_NOT_EXIST url:" + option.channel + "/" + option.templateKey
        )
        // The path is configured, but no file exists there.
        checkRequestTemplate(option, callback, 3)
        return
    }

    private fun checkWaitingActivate(
        option: ChannelAndKeyOption,
        callback: InnerTemplateCallback
    ) {
        // Requests of one channel share a set in waitingActivateMap, but each call posts its own
        // 2000 ms timeout. The first timeout to fire drains the whole set, so a request queued
        // later may fall back sooner than 2000 ms after it was queued.
        if (option.waitingIfActivateNotDone) {
            TTLynxDepend.logger.i(
                TAG,
                "[checkWaitingActivate] url:" + option.channel + "/" + option.templateKey
            )
            option.fallbackReason = option.fallbackReason + "_waitingActivate"
            if (waitingActivateMap.containsKey(option.channel)) {
                val waitingSet = waitingActivateMap[option.channel]
                waitingSet?.let {
                    waitingSet.add(WaitingActivateItem(callback, option))
                    waitingActivateMap[option.channel] = waitingSet
                }
            } else {
                val waitingSet = HashSet<WaitingActivateItem>()
                waitingSet.add(WaitingActivateItem(callback, option))
                waitingActivateMap[option.channel] = waitingSet
            }
            Handler(Looper.getMainLooper()).postDelayed(WaitingActivateTimeout(option), 2000)
        } else {
            checkRequestTemplate(option, callback, 10)
        }
    }

    internal fun checkRequestTemplate(option: ChannelAndKeyOption, callback: InnerTemplateCallback, errorCode: Int) {
        // Appends the code to the reason, e.g. _noCache with code 3 becomes _noCache_errorCode3,
        // then lets FetchTemplateManager set the option's fetch ways from the channel's dynamic
        // settings, which are null for channels without a dynamic entry.
        option.fallbackReason = option.fallbackReason + "_errorCode" + errorCode
        FetchTemplateManager.interceptOption(option, channelFetchWayMapper[option.channel])
        // Code 5 means the channel is not registered, so no gecko update is asked for it; every
        // other code calls checkUpdateChannel with false for the channel.
        if (errorCode != 5 /*PROJECT_WITHOUT_CONFIG*/) {
            TTLynxDepend.geckoImpl?.checkUpdateChannel(option.channel, false)
        }
        // Fallback order: configured fetch ways through FetchTemplateManager, then the option's
        // URL, then failure with the given code.
        val isEmptyWay = option.fetchTemplateWay.isEmpty()
        if (!isEmptyWay) {
            TTLynxDepend.logger.i(
                TAG,
                "[checkRequestTemplate] toGetTemplateManager errorCode: $errorCode url:" + option.channel + "/" + option.templateKey
            )
            FetchTemplateManager.checkRequestTemplate(option, callback, errorCode)
            return
        }
        if (!StringUtils.isEmpty(option.url)) {
            TTLynxDepend.logger.i(
                TAG,
                "[checkRequestTemplate] toURL errorCode: $errorCode url:" + option.url
            )
            requestFromUrl(option, callback)
            return
        }
        callback.onGetTemplateFailed(errorCode, option.fallbackReason)
    }

    @Deprecated("请使用在线模板")
    private fun requestFromGecko(
        option: ChannelAndKeyOption,
        callback: InnerTemplateCallback
    ) {
        TTLynxDepend.logger.i(
            TAG,
            "[checkRequestTemplate] requestFromGecko url:" + option.channel + "/" + option.templateKey
        )
        val requestCount = requestCountMap[option.channel] ?: 0
        if (requestCount < 1) {
            requestCountMap[option.channel] = 1
        }
        val nowRequestCount: Int? = requestCountMap[option.channel] ?: 0
        if (nowRequestCount!! > REQUEST_COUNT_LIMIT) {
            /**已经更新这么多次了不进入更新队列*/
            callback.onGetTemplateFailed(
                9,
                option.fallbackReason
            )
            return
        }
        if (waitingRequestMap.containsKey(option.channel)) {
            val waitingSet = waitingRequestMap[option.channel]
            waitingSet?.let {
                waitingSet.add(WaitingRequestItem(callback, option))
                waitingRequestMap[option.channel] = waitingSet
            }
        } else {
            val waitingSet = HashSet<WaitingRequestItem>()
            waitingSet.add(WaitingRequestItem(callback, option))
            waitingRequestMap[option.channel] = waitingSet
            requestCountMap[option.channel] = (requestCountMap[option.channel] ?: 0) + 1
            TTLynxDepend.geckoImpl?.checkUpdateChannel(option.channel, true)
            Handler(Looper.getMainLooper()).postDelayed(
                RequestGeckoTimeout(option, callback),
                10000
            )
        }
    }

    private fun requestFromCdn(option: ChannelAndKeyOption, callback: InnerTemplateCallback) {

        TTLynxDepend.logger.i(
                TAG,
                "[checkRequestTemplate] requestFromCdn url:" + option.channel + "/" + option.templateKey
        )
        LynxOnlineTemplateProvider.requestCdnTemplate(
            option,
            CdnTemplateCallback(callback, option)
        )
    }

    @Synchronized
    internal fun requestFromLocal(
        option: ChannelAndKeyOption,
        callback: InnerTemplateCallback
    ) {
        // Synchronized on the manager; loads through LynxLocalTemplateProvider with the app
        // context and reports through LocalTemplateCallback.
        TTLynxDepend.logger.i(
            TAG,
            "[checkRequestTemplate] requestFromLocal url:" + option.channel + "/" + option.templateKey
        )
        LynxLocalTemplateProvider.loadLocalTemplate(
            TTLynxDepend.context,
            option,
            LocalTemplateCallback(callback, option)
        )
    }

    /**
     * Used for requests without channel or key, and as the URL fallback in checkRequestTemplate.
     */
    private fun requestFromUrl(option: ChannelAndKeyOption, callback: InnerTemplateCallback) {
        LynxUrlTemplateProvider.requestUrlTemplate(
            option,
            RequestFromUrlCallback(callback, option)
        )
    }

    private class RequestGeckoTimeout internal constructor(var option: ChannelAndKeyOption, var callback: InnerTemplateCallback) : Runnable {
        override fun run() {
            if (waitingRequestMap.containsKey(option.channel)) {
                waitingRequestMap.remove(option.channel)
                callback.onGetTemplateFailed(
                    9,
                    option.fallbackReason
                )
            }
        }
    }

    /**
     * Both branches cache nonempty bytes by path and report source gecko with subWay gecko_file;
     * an empty read falls back through checkRequestTemplate with code 23.
     */
    private fun loadTemplateFromLocal(option: ChannelAndKeyOption, path: String, callback: InnerTemplateCallback, async: Boolean = true) {
        if (!async) {
            // Synchronous mode reads the file on the calling thread, which can be the main thread.
            val templateContent = getTemplateByteArray(path)
            if (templateContent.isNotEmpty()) {
                templateCache.put(path, templateContent)
                callback.onGetTemplateSuccess(
                    templateContent, path, getChannelLynxConfig(option.channel)?.version
                        ?: -1L, "gecko", "gecko_file", option.fallbackReason
                )
            } else {
                TTLynxDepend.logger.i(
                    TAG,
                    "[loadTemplateFromLocal] TEMPLATE_READ_FAIL !async url:" + option.channel + "/" + option.templateKey
                )
                checkRequestTemplate(option, callback, 23)
            }
        } else {
            // The path goes to both the constructor and execute; doInBackground uses the copy from
            // the constructor.
            LoadLocalTemplateTask(option, path, callback).execute(path)
        }
    }

    private class LoadLocalTemplateTask(
            private var option: ChannelAndKeyOption,
            private var filePath: String, var callback: InnerTemplateCallback?
    ) : AsyncTask<String, Int, ByteArray>() {
        override
        fun doInBackground(vararg strings: String): ByteArray? {
            return getTemplateByteArray(filePath)
        }

        /**
         * Runs on the main thread, so the cache write and the callback happen there; with a null
         * callback the result is dropped.
         */
        override fun onPostExecute(s: ByteArray?) {
            if (s != null && s.isNotEmpty()) {
                templateCache.put(filePath, s)
                callback?.onGetTemplateSuccess(
                    s, filePath,
                    getChannelLynxConfig(option.channel)?.version ?: -1L,
                    "gecko", "gecko_file", option.fallbackReason
                )
            } else {
                callback?.let {
                    TTLynxDepend.logger.i(
                        TAG,
                        "[LoadLocalTemplateTask] TEMPLATE_READ_FAIL url:" + option.channel + "/" + option.templateKey
                    )
                    checkRequestTemplate(option, it, 23)
                }
            }
        }
    }

    // 等待激活超时后改走其他获取方式
    private class WaitingActivateTimeout constructor(var option: ChannelAndKeyOption) : Runnable {

        /**
         * remove means that, of the several timeouts posted for one channel, only the first finds
         * a set and later ones return at once.
         */
        override fun run() {
            val waitingSet = waitingActivateMap.remove(option.channel) ?: return
            for (item in waitingSet) {
                // Each waiting request falls back with code 10, using its own option and callback.
                checkRequestTemplate(item.option, item.callback, 10)
            }
        }
    }

    /**
     * Startup loader that doInit starts once the environment checks pass.
     */
    internal class LoadLocalTemplateConfigTask : AsyncTask<Context, Int, Boolean>() {
        override fun doInBackground(vararg context: Context): Boolean {
            if (context.isEmpty()) {
                return false
            }
            return try {
                TTLynxDepend.logger.i(
                    TAG,
                    "[LoadLocalTemplateConfigTask] start"
                )
                //执行顺序不可变
                readBuiltChannelConfig(context[0])
                // Dynamic settings are read after the built-in ones so that their entries
                // overwrite channels with the same name.
                readDynamicChannelConfig(context[0])
                TTLynxDepend.logger.i(
                    TAG,
                    "[LoadLocalTemplateConfigTask] finishChannelCollect"
                )
                // Set between channel collection and template loading, so the channel list getters
                // answer while templates are still being read.
                finishChannelCollect.set(true)
                val geckoImpl = TTLynxDepend.geckoImpl
                // The gecko X switch selects stream-based loading with relative path keys.
                if (geckoImpl != null && geckoImpl.useGeckoX()) {
                    loadLocalTemplateGeckox()
                } else {
                    loadLocalTemplateGecko()
                }
                // Reached only without an exception; a throw leaves isInitingConfig true, and
                // channel requests then keep failing with code 1 or being queued.
                isInitingConfig.set(false)
                true
            } catch (throwable: Exception) {
                TTLynxDepend.logger.w(
                    TAG,
                    "[LoadLocalTemplateConfigTask] exception",
                    throwable
                )
                false
            }
        }

        override fun onPostExecute(aBoolean: Boolean) {
            try {
                TTLynxDepend.logger.i(
                    TAG,
                    "[LoadLocalTemplateConfigTask]success:" + aBoolean + ",config:"
                            + configMapper.toString() + ",channel:" + channelMapper
                        .toString() + ",waitingInitSet:" + waitingInitSet.toString()
                )
                // Every request queued during loading is run again through getTemplateInner now
                // that the configs are in place.
                for (item in waitingInitSet) {
                    getTemplateInner(item.option, item.callback)
                }
                waitingInitSet.clear()
                // The version string now reflects the channels accepted at startup.
                updateCurrentVersionJsonString()
                val clientBridge = TTLynxDepend.clientBridge
                // If the bridge asks for it, listener registration and the update check run on a
                // background task; otherwise they run here on the main thread. In both cases
                // onTemplateInitFinished(true) is sent after checkUpdate returns.
                if (clientBridge != null && clientBridge.asyncUpdateGecko()) {
                    TTExecutor.getTTExecutor().executeDefaultTask(GeckoUpdateRunnable())
                } else {
                    // The listener is added before checkUpdate, so an activation caused by this
                    // check reaches ActivatePackageCallback.
                    TTLynxDepend.geckoImpl?.addGeckoListener(activatePackageCallback)
                    TTLynxDepend.geckoImpl?.checkUpdate(true)
                    TTLynxDepend.clientBridge?.onTemplateInitFinished(true)
                }
            } catch (t: Throwable) {
                TTLynxDepend.logger.e(TAG, "[LoadLocalTemplateConfigTask]", t)
            }
        }
    }

    // 在后台线程注册gecko监听并检查更新
    private class GeckoUpdateRunnable : TTRunnable() {
        /**
         * Same three calls as the synchronous branch, in the same order.
         */
        override fun run() {
            TTLynxDepend.geckoImpl?.addGeckoListener(activatePackageCallback)
            TTLynxDepend.geckoImpl?.checkUpdate(true)
            TTLynxDepend.clientBridge?.onTemplateInitFinished(true)
        }
    }

    /**
     * 动态更新Channel配置任务
     * 动态配置变化时重新读取，更新Channel信息
     */
    internal class UpdateDynamicChannelConfigTask : AsyncTask<Context, Int, Boolean>() {
        /**
         * Only channel settings, fetch ways and preload channels change here; configMapper,
         * templateCache and the cached channel lists stay as they are until a channel reload.
         */
        override fun doInBackground(vararg context: Context): Boolean {
            if (context.isEmpty()) {
                return false
            }
            return try {
                TTLynxDepend.logger.i(TAG, "[UpdateDynamicChannelConfigTask] start")
                readDynamicChannelConfig(context[0])
                TTLynxDepend.logger.i(TAG, "[UpdateDynamicChannelConfigTask] end")
                true
            } catch (throwable: Exception) {
                TTLynxDepend.logger.w(TAG, "[UpdateDynamicChannelConfigTask] exception", throwable)
                false
            }
        }
    }
}
