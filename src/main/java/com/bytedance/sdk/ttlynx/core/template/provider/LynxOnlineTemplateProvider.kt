/*
 * Supplies compiled Lynx template bytes for a channel and template key by downloading a zip from a
 * CDN and unpacking it under the app's files directory. requestCdnTemplate answers from an
 * in-memory LRU cache when it can. Otherwise asyncLoadTemplate runs a background task that either
 * reuses an activated local package or calls executeLoadCdn to download, unzip and version-check
 * it. Every path that succeeds fills templateCache and templateVersionCache, which are keyed by
 * the full template.js path, and the task callback reads its bytes back from that cache. tryInit
 * must run first: it wipes the template folder in the background, and requests that arrive
 * meanwhile are queued in waitingInitSet and replayed afterwards.
 */
package com.bytedance.sdk.ttlynx.core.template.provider

import android.text.TextUtils
import android.util.LruCache
import com.bytedance.common.utility.StringUtils
import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption
import com.bytedance.sdk.ttlynx.api.task.ITaskCallback
import com.bytedance.sdk.ttlynx.api.task.ITaskRunnable
import com.bytedance.sdk.ttlynx.api.task.SerialTask
import com.bytedance.sdk.ttlynx.api.task.Task
import com.bytedance.sdk.ttlynx.api.template.IProviderCallBack
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.sdk.ttlynx.core.template.TemplateManager
import com.bytedance.sdk.ttlynx.core.template.provider.net.CdnDownloader
import com.bytedance.sdk.ttlynx.core.util.IOUtils
import com.bytedance.sdk.ttlynx.core.util.Zip
import com.bytedance.sdk.ttlynx.core.util.getTemplateByteArray
import com.bytedance.sdk.ttlynx.core.util.isLocalTemplateExist
import com.bytedance.sdk.ttlynx.core.util.readString
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

object LynxOnlineTemplateProvider {

    const val CDN_SCHEMA = "cdn://"
    const val DEFAULT_BASE_URL = "https://i.lynxhost.example/ugc/lynx_template/"

    /**
     * The LruCache uses its default entry size of one, so it holds at most 64 templates whatever
     * their byte length.
     */
    private const val MAX_SIZE = 64
    private const val SUFFIX = ".zip"
    /**
     * hasInit is set once and never reset, so tryInit does its work only on the first call;
     * isIniting stays true until the background delete reports back.
     */
    private var hasInit = false
    @JvmStatic
    var TEMPLATE_FOLDER = "ttlynx_online_template"
        private set
    private var isIniting = false
    var rootPath = ""
    /**
     * Counts download attempts per "channel/key" group; executeLoadCdn adds one on each call.
     */
    private val waitingCount = ConcurrentHashMap<String, Int>()
    private val waitingActivateMap = ConcurrentHashMap<String, HashSet<WaitingActivateItem>>()

    private var templateCache = LruCache<String, ByteArray>(MAX_SIZE)
    //templatePath -> version
    private var templateVersionCache = ConcurrentHashMap<String, Long>()

    /**
     * Holds requests received while the startup delete is running; it is drained in tryInit's
     * callback.
     */
    private var waitingInitSet = HashSet<WaitingInitItem>()

    fun tryInit() {
        if (hasInit) {
            return
        }

        // This runs even without a context, which leaves rootPath as "/" + TEMPLATE_FOLDER;
        // requestCdnTemplate detects that value and rebuilds it.
        rootPath = StringBuilder().append(TTLynxDepend.context?.filesDir?.absolutePath ?: "").append("/").append(TEMPLATE_FOLDER).toString()
        isIniting = true
        hasInit = true
        // Deletes the whole template folder on first use, so packages unpacked in earlier runs are
        // discarded and downloaded again; the callback ignores the Boolean result.
        Task.execute(object : ITaskRunnable<Boolean> {
            override fun onRun(): Boolean {
                try {
                    val path = TTLynxDepend.context?.filesDir?.absolutePath ?: return false
                    IOUtils.delete(File(path + "/" + TEMPLATE_FOLDER))
                } catch (e: IOException) {
                }
                return true
            }
        }, object : ITaskCallback<Boolean> {
            override fun onCallback(result: Boolean?) {
                // isIniting is cleared before the replay so that replayed requests go on to load
                // instead of being queued again.
                isIniting = false
                waitingInitSet.forEach { item ->
                    requestCdnTemplate(option = item.option, callback = item.callback)
                }
                waitingInitSet.clear()
            }
        })
    }



    /**
     * Checks run in order: the debug ban fails with 19, an empty channel or key fails with 22, a
     * request made during init is queued, and a cache hit is reported as "online_cache". Anything
     * else is loaded asynchronously.
     */
    fun requestCdnTemplate(option: ChannelAndKeyOption, callback: IProviderCallBack) {
        tryInit()
        if (TTLynxDepend.debugImpl.banCdnTemplate()) {
            callback.onGetTemplateFailed(19)
            return
        }

        if (TextUtils.isEmpty(option.channel) || TextUtils.isEmpty(option.templateKey)) {
            callback.onGetTemplateFailed(22);
            return
        }

        if (isIniting) {
            waitingInitSet.add(WaitingInitItem(callback = callback, option = option))
            return
        }
        // For channel "news" and key "card" this gives "news/card.zip", the path requested from
        // the CDN.
        val relativePath = (option.channel + "/" + option.templateKey) + SUFFIX

        // rootPath is exactly "/" + TEMPLATE_FOLDER when tryInit ran without a context. It is
        // rebuilt here, and if there is still no context the request is reported as failed
        // through the callback.
        if (StringUtils.equal(rootPath, "/" + TEMPLATE_FOLDER)) {
            rootPath = (
                    TTLynxDepend.context?.filesDir?.absolutePath ?: run {
                        callback.onGetTemplateFailed(-1)
                        return
                    }
                    ) + "/" + TEMPLATE_FOLDER

        }
        // This gives rootPath + "/news/card/template.js". getTemplateVersion builds the same
        // string, and both caches depend on the two formulas matching.
        val path = (rootPath + "/" + option.channel + "/" + option.templateKey) + "/" + "template.js"
        var bytes = templateCache.get(path)
        if (bytes != null && bytes.isNotEmpty()) {
            callback.onGetTemplateSuccess(bytes, path, getTemplateVersion(option.channel, option.templateKey), "online_cache")
            return
        }
        asyncLoadTemplate(relativePath = relativePath, path = path, option = option, callback = callback)

    }

    fun getTemplateVersion(channel: String, templateKey: String): Long {
        val path = (rootPath + "/" + channel + "/" + templateKey) + "/" + "template.js"
        // Returns -1 until a load has stored a version for this path.
        return templateVersionCache.get(path) ?: -1
    }

    internal fun isPackageActivate(path: String?): Boolean {
        if (TextUtils.isEmpty(path) ) {
            return false
        }
        // A package counts as activated once its marker file exists
        return File("$path/gecko_activate_done").exists()
    }


    /**
     * Each load is submitted through SerialTask. The result code only signals the outcome, and the
     * template bytes travel through templateCache.
     */
    private fun asyncLoadTemplate(relativePath: String, path: String, option: ChannelAndKeyOption, callback: IProviderCallBack) {
        SerialTask.executeTask(object : ITaskRunnable<Int> {
            override fun onRun(): Int {
                // Re-checks the cache because an earlier queued task for the same path may already
                // have filled it.
                val localBytes = templateCache.get(path)
                if (localBytes != null && localBytes.isNotEmpty()) {
                    return 0
                }
                val localPath = rootPath + "/" + option.channel + "/" + option.templateKey
                // A local package is reused only if its activation marker and template.js both
                // exist. A missing or unreadable config.json makes the version -1.
                if (isPackageActivate(localPath) && isLocalTemplateExist(path)) {
                    var version: Long = -1
                    val configPath = (rootPath + "/" + option.channel + "/" + option.templateKey) + "/" + "config.json"
                    val configJsonObject = readLynxConfigFile(configPath)
                    if (configJsonObject != null) {
                        version = configJsonObject.optLong("version", -1)
                    }
                    // A local package that is too old fails with 14 and is not replaced by a
                    // download.
                    if (checkTemplateVersionError(version, option)) {
                        return 14
                    }
                    val bytes = getTemplateByteArray(path)
                    if (bytes.isNotEmpty()) {
                        templateCache.put(path, bytes)
                        templateVersionCache.put(path, version)
                        return 0
                    }
                }
                return executeLoadCdn(relativePath, option, path)

            }
        }, object : ITaskCallback<Int> {
            override fun onCallback(result: Int?) {
                // A success code with no cached bytes, for example after eviction, is reported as
                // -1.
                val bytes = templateCache.get(path)
                if (result != 0) {
                    callback.onGetTemplateFailed(result!!)
                } else if (bytes != null && bytes.isNotEmpty()) {
                    callback.onGetTemplateSuccess(bytes, path, getTemplateVersion(option.channel, option.templateKey), "online_file")
                } else {
                    callback.onGetTemplateFailed(-1)
                }
            }
        })
    }

    /**
     * For example, with a minimum of 3, version 2 is rejected and version 3 passes. The default -1
     * is rejected whenever the minimum is above -1.
     */
    internal fun checkTemplateVersionError(version: Long, option: ChannelAndKeyOption): Boolean {
        return version < TemplateManager.getMinSupportVersion(option.channel)
    }



    @Synchronized
    internal fun executeLoadCdn(relativePath: String, option: ChannelAndKeyOption, path: String): Int {
        val groupKey = option.channel + "/" + option.templateKey

        val count = waitingCount.get(groupKey)
        waitingCount.put(groupKey, (count ?: 0) + 1)


        // The archive is downloaded beside the unpacked folder, for example rootPath +
        // "/news/card.zip".
        val localPath = (rootPath + "/" + option.channel) + "/" + option.templateKey + SUFFIX
        if (!IOUtils.exists(rootPath + "/" + option.channel)) {
            IOUtils.mkdir(rootPath + "/" + option.channel)
        }

        // A download that returns false or throws removes any partial archive and fails with 16.
        try {
            val result = CdnDownloader.inst().downloadFile(option.lynxCdnTemplateDomain, relativePath, localPath)
            if (!result) {
                if (!TextUtils.isEmpty(localPath)) {
                    IOUtils.deleteFile(localPath)
                }
                return 16
            }
        } catch (e: Throwable) {
            if (!TextUtils.isEmpty(localPath)) {
                IOUtils.deleteFile(localPath)
            }
            TTLynxDepend.logger.e("LynxOnlineTemplateProvider", "cdn net error", e)
            return 16
        }

        try {

            // After unpacking, the archive is deleted and the freshly written config.json is read.
            upZip(localPath, option)
            if (!TextUtils.isEmpty(localPath)) {
                IOUtils.deleteFile(localPath)
            }
            var version: Long = -1
            val configPath = (rootPath + "/" + option.channel + "/" + option.templateKey) + "/" + "config.json"
            val configJsonObject = readLynxConfigFile(configPath)
            if (configJsonObject != null) {
                version = configJsonObject.optLong("version", -1)
            }

            if (checkTemplateVersionError(version, option)) {
                // A downloaded package that is too old fails with 13, while a local one fails with
                // 14.
                return 13
            }
            val bytes = getTemplateByteArray(path)
            if (bytes.isNotEmpty()) {
                templateCache.put(path, bytes)
                templateVersionCache.put(path, version)
                return 0
            } else {
                return 17
            }
        } catch (e: Throwable) {
            TTLynxDepend.logger.e("LynxOnlineTemplateProvider", "cdn unzip error", e)
            return 17
        }
    }

    /**
     * Returns null for a missing file or invalid JSON, and callers then fall back to version -1.
     */
    internal fun readLynxConfigFile(path: String): JSONObject? {
        return try {
            JSONObject(BufferedReader(InputStreamReader(FileInputStream(File(path)))).readString())
        } catch (e: Exception) {
            null
        }
    }

    @Throws(Throwable::class)
    private fun upZip(path: String, option: ChannelAndKeyOption): String? {
        val zip = Zip()
        if (!zip.isArchiveFile(path)) {
            throw IllegalArgumentException("file:$path is not a archive file!")
        }
        // The old key folder is removed before extraction so that files from a previous package do
        // not mix with the new one.
        val templateDir = File(rootPath + "/" + option.channel + "/" + option.templateKey)
        if (templateDir.exists()) {
            IOUtils.delete(templateDir)
        }
        // Extraction targets the channel folder, and template.js is then read from channel/key, so
        // the archive is expected to produce that folder.
        return zip.UnZipFolder(path, rootPath + "/" + option.channel)
    }

    /**
     * Collects callbacks per key, creating the set for the first one; later items are added to the
     * existing set.
     */
    private fun checkWaitingActivate(key: String, option: ChannelAndKeyOption, callback: IProviderCallBack) {
        if (waitingActivateMap.containsKey(key)) {
            val set = waitingActivateMap[key]
            if (set != null) {
                set.add(WaitingActivateItem(callback = callback, option = option))
                waitingActivateMap[key] = set
            }
        } else {
            val set = HashSet<WaitingActivateItem>()
            set.add(WaitingActivateItem(callback = callback, option = option))
            waitingActivateMap[key] = set
        }
    }


    /**
     * Neither item class overrides equals, so a HashSet keeps every instance even when two share
     * the same callback and option.
     */
    private class WaitingActivateItem(var callback: IProviderCallBack, var option: ChannelAndKeyOption)

    internal class WaitingInitItem(var callback: IProviderCallBack, var option: ChannelAndKeyOption)


}
