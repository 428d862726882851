package com.bytedance.sdk.ttlynx.core.resource

import android.net.Uri
import android.text.TextUtils
import com.bytedance.common.utility.StringUtils
import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import com.bytedance.ies.bullet.service.base.ResourceLoadResult
import com.bytedance.ies.bullet.service.base.ResourceType
import com.bytedance.ies.bullet.service.base.impl.ServiceRegistryHolder
import com.bytedance.ies.bullet.service.base.resourceloader.config.LoaderConfig
import com.bytedance.ies.bullet.service.base.resourceloader.config.LoaderType
import com.bytedance.ies.bullet.service.base.resourceloader.config.TaskConfig
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceLoaderOption
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.sdk.ttlynx.core.template.TemplateManager
import com.bytedance.sdk.ttlynx.core.template.provider.LynxLocalTemplateProvider
import com.bytedance.sdk.ttlynx.core.template.provider.LynxOnlineTemplateProvider
import com.bytedance.sdk.ttlynx.core.util.HttpUtils
import com.bytedance.sdk.ttlynx.core.util.handleFonts
import org.json.JSONObject
import java.io.File

object ResourceManager {

    /**
     * 处理 Lynx 图片加载的流水线
     *
     * @return null 表示没有可用的地址
     *         origin 表示保持原 imgSrc
     *         new 表示 imgSrc 应该被映射到 new
     */
    fun shouldRedirectImageUrl(
        url: String?,
        baseUrl: String?,
        templateSource: String,
        resourceOption: ResourceOption?,
        loaderOption: ResourceLoaderOption?,
        bid: String?
    ): String? {
        // A null url gives null before any branch is tried.
        url ?: return null
        when {
            isResourceWay(templateSource) -> {
                // Without a resourceOption this branch gives null; a null resourceImpl yields a
                // null result, which also ends in the null branch.
                resourceOption ?: return null
                val result = TTLynxDepend.resourceImpl?.loadSync(
                    createResourceOption(templateSource, url, resourceOption)
                )
                return when (result) {
                    is ResourceInfo -> {
                        if (TextUtils.isEmpty("${result.resUri}")) {
                            null
                        } else {
                            "${result.resUri}"
                        }
                    }
                    else -> {
                        null
                    }
                }
            }
            isBulletResourceWay(templateSource) -> {
                val registry = ServiceRegistryHolder.getRegistry()
                // A null or empty bid uses the "ttlynx" service; otherwise the bid's own service
                // is tried first, falling back to the "ttlynx" one.
                val service = if (TextUtils.isEmpty(bid)) {
                    registry.getServiceForBid("ttlynx", IResourceLoaderService::class.java)
                } else {
                    registry.getServiceForBid(bid!!, IResourceLoaderService::class.java)
                        ?: registry.getServiceForBid("ttlynx", IResourceLoaderService::class.java)
                }
                return redirectWithPipeline(
                    templateSource,
                    url,
                    service,
                    loaderOption
                )
            }
            HttpUtils.isHttpUrl(url) -> {
                // 对于 http 资源，使用 TemplateManager 提供的本地图片映射
                return getChannelByBaseUrl(baseUrl)?.let { channel ->
                    TemplateManager.getChannelLynxConfig(channel)?.run {
                        val url = localImageMapper?.get(url)
                        if (!StringUtils.isEmpty(url) && File(url).exists()) {
                            "file://$url"
                        } else {
                            null
                        }
                    }
                }
            }
            url.startsWith("gecko://") -> {
                if (url.length > 8) {
                    val file = "${TTLynxDepend.geckoImpl?.geckoRootDir}/${url.substring(8)}"
                    return if (File(file).exists()) {
                        "file://$file"
                    } else {
                        null
                    }
                }
            }
            url.startsWith("assets:///") ->
                return url
            url.startsWith("res:///") ->
                return url
            else -> {
                // Relative "./" paths are resolved against the template's own directory, which
                // depends on where the template came from; any other URL ends in null.
                if (url.startsWith("./") && url.length > 2) {
                    // Any exception here, such as a null template path hitting !!, is swallowed
                    // and the method returns null.
                    try {
                        val channel = getChannelByBaseUrl(baseUrl)
                        val templateKey = getTemplateKeyByBaseUrl(baseUrl)
                        if (channel != null && templateKey != null) {
                            when (templateSource) {
                                "local" -> {
                                    val localName = LynxLocalTemplateProvider.getLocalTemplateName(baseUrl ?: "") ?: ""
                                    val position = localName.lastIndexOf("/")
                                    return if (position >= 0) {
                                        "asset:///${localName.substring(0,position)}${url.substring(1)}"
                                    } else {
                                        "asset:///${url.substring(1)}"
                                    }
                                }
                                "gecko" -> {
                                    // The directory of the stored template path is joined with the
                                    // relative path minus its leading ".".
                                    val path = TemplateManager.getTemplatePath(channel, templateKey)!!
                                    val position = path.lastIndexOf("/")
                                    return "file://${path.substring(0,position)}${url.substring(1)}"
                                }
                                "online" -> {
                                    // Here the template key itself is treated as a directory under
                                    // rootPath/channel.
                                    val path = "${LynxOnlineTemplateProvider.rootPath}/${channel}/${templateKey}${url.substring(1)}"
                                    return "file://${path}"
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // ignore
                    }
                }
            }
        }
        return null
    }

    private fun isBulletResourceWay(templateSource: String): Boolean {
        return templateSource == "bullet_resource_builtin" ||
                    templateSource == "bullet_resource_cdn" ||
                        templateSource == "bullet_resource_gecko"
    }


    private fun isResourceWay(templateSource: String): Boolean {
        return templateSource == "resource_asset" ||
                templateSource == "resource_cdn" ||
                templateSource == "resource_gecko"
    }

    /**
     * Any source other than resource_asset or resource_cdn maps to "gecko".
     */
    private fun convertSourceToLoadWay(templateSource: String): String {
        return when (templateSource) {
            "resource_asset" -> "assets"
            "resource_cdn" -> "cdn"
            else -> "gecko"
        }
    }

    /**
     * Any source other than builtin or cdn maps to GECKO.
     */
    private fun convertSourceToBulletLoadWay(templateSource: String): LoaderType {
        return when (templateSource) {
            "bullet_resource_builtin" -> LoaderType.BUILTIN
            "bullet_resource_cdn" -> LoaderType.CDN
            else -> LoaderType.GECKO
        }
    }

    /**
     * Builds a per-image option for url, copying cache, access key, root directories and the
     * GeckoX flag from the template's option. Strategy 1 uses only the way matching the template
     * source, strategy 2 uses the fixed order gecko, cdn, assets, and any other value copies the
     * option's own list.
     */
    private fun createResourceOption(
        templateSource: String,
        url: String,
        resourceOption: ResourceOption
    ): ResourceOption {
        return ResourceOption(url).also {
            it.cachePrefix = resourceOption.cachePrefix
            it.accessKey = resourceOption.accessKey
            it.geckoRootDir = resourceOption.geckoRootDir
            it.cdnRootDir = resourceOption.cdnRootDir
            it.useGeckoX = resourceOption.useGeckoX
            when (resourceOption.resourceStrategy) {
                1 -> {
                    it.addLoadResourceWay(convertSourceToLoadWay(templateSource))
                }
                2 -> {
                    it.addLoadResourceWay("gecko")
                        .addLoadResourceWay("cdn")
                        .addLoadResourceWay("assets")
                }
                else -> {
                    for (way in resourceOption.loadResourceWay) {
                        it.addLoadResourceWay(way)
                    }
                }
            }
        }
    }

    /**
     * The channel is the text before the first "/", e.g. "ch/tpl/x" gives "ch". Without a "/",
     * indexOf is -1 and substring throws, giving null; a null baseUrl also gives null.
     */
    fun getChannelByBaseUrl(baseUrl: String?): String? {
        return try {
            val position = baseUrl?.indexOf("/")
            baseUrl?.substring(0, position!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The key is everything after the first "/", e.g. "ch/tpl/x" gives "tpl/x". With no "/",
     * position is -1 and the whole baseUrl is returned.
     */
    fun getTemplateKeyByBaseUrl(baseUrl: String?): String? {
        return try {
            val position = baseUrl?.indexOf("/") ?: return null
            baseUrl.substring(position + 1, baseUrl.length)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns false when the template has no android.resources object; otherwise the fonts are
     * handled for the channel and true is returned.
     */
    fun handleResources(template: JSONObject?, channel: String): Boolean {
        val resources = template?.optJSONObject("android")?.optJSONObject("resources") ?: return false
        handleFonts(resources, channel)
        return true
    }

    private fun redirectWithPipeline(
        templateSource: String,
        url: String?,
        resourceLoaderService: IResourceLoaderService?,
        loaderOption: ResourceLoaderOption?,
    ): String? {
        // A null or empty url is returned as is.
        if (url.isNullOrEmpty()) {
            return url
        }
        var imgSrc = url
        if (imgSrc.startsWith("./") && imgSrc.length > 2 && loaderOption != null) {
            try {
                val lastIndex = loaderOption.url?.lastIndexOf("/") ?: -1
                if (lastIndex > 0) {
                    imgSrc = loaderOption.url?.substring(0, lastIndex) + imgSrc.substring(1)
                }
            } catch (e: Throwable) {
                // ignore
            }
        }
        if (resourceLoaderService != null) {
            // With no service or no result, the resolved imgSrc is returned.
            val result = resourceLoaderService.loadSync(imgSrc, createTaskConfig(templateSource, loaderOption))
            if (result != null) {
                val pathString = result.path
                // An empty path returns the original url, not the resolved imgSrc.
                if (pathString.isNullOrEmpty()) {
                    return url
                }
                // ASSET results become asset URIs and DISK results become file URIs; other types
                // keep the resolved imgSrc.
                imgSrc = when (result.type) {
                    ResourceType.ASSET -> {
                        wrapAsset(pathString)
                    }
                    ResourceType.DISK -> {
                        wrapFile(pathString)
                    }
                    else -> {
                        imgSrc
                    }
                }
            }
        }
        return imgSrc
    }

    private fun createTaskConfig(templateSource: String, loaderOption: ResourceLoaderOption?): TaskConfig {
        // The caller's taskConfig, if any, is merged into a fresh TaskConfig, then loaders are
        // forced to GECKO then BUILTIN and bundle and channel are cleared.
        return (loaderOption?.taskConfig?.let { TaskConfig().merge(it) } ?: TaskConfig()).also {
            val loadConfig = LoaderConfig(false)
            loadConfig.loaderTypes = mutableListOf(LoaderType.GECKO, LoaderType.BUILTIN)
            it.loaderConfig = loadConfig
            it.bundle = ""
            it.channel = ""
        }
    }

    private fun wrapAsset(path: String): String {
        return Uri.Builder().scheme("asset")
            .authority("")
            .path(path).build().toString()
    }

    private fun wrapFile(path: String): String {
        return Uri.fromFile(File(path)).toString()
    }

    fun defalutTaskConfig(): TaskConfig =
        TaskConfig().also {
            val loadConfig = LoaderConfig(false)
            // The default order tries GECKO first, then CDN.
            loadConfig.loaderTypes = mutableListOf(LoaderType.GECKO, LoaderType.CDN)
            it.loaderConfig = loadConfig
        }

    fun loadResourceAsync(
        resUrl: String,
        config: TaskConfig = defalutTaskConfig(),
        resolve: (ResourceLoadResult) -> Unit,
        reject: (Throwable) -> Unit
    ) {
        // Only the "ttlynx" service is used here, whatever bid the caller works under.
        val service = ServiceRegistryHolder.getRegistry()
                    .getServiceForBid("ttlynx", IResourceLoaderService::class.java)
        if (service == null) {
            // Without a service, reject is called at once and resolve is never called.
            reject(Throwable("resource loader is null"))
            return
        }
        service.loadAsync(resUrl, config, { resolve(it) }, {reject(it)} )
    }
}
