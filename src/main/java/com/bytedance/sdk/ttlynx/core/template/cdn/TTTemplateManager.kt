/*
 * Downloads Lynx templates ahead of use and keeps them as files under the app cache directory,
 * each named by the MD5 hex of its url. preloadTemplate marks a url as in flight and fetches it
 * through Retrofit. When the request ends, it takes any callback a provider attached through
 * registerCallbackIfDownloading, clears both maps with resetUrl, and then hands that callback the
 * bytes or null. Taking and clearing happen under the object's lock, the same monitor the
 * @Synchronized methods use, so no registration can slip in between them and be lost. Successful
 * bytes are then written to disk on a background executor by cacheTemplate.
 */
package com.bytedance.sdk.ttlynx.core.template.cdn

import com.bytedance.common.utility.DigestUtils
import com.bytedance.frameworks.baselib.network.http.retrofit.converter.gson.GsonConverterFactory
import com.bytedance.frameworks.core.thread.TTExecutor
import com.bytedance.frameworks.core.thread.TTRunnable
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.sdk.ttlynx.api.template.TemplateApi
import com.bytedance.sdk.ttlynx.api.template.TemplateCallback
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.ttnet.utils.RetrofitUtils
import com.google.gson.GsonBuilder
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap

object TTTemplateManager {

    /**
     * Lenient Gson converter passed to the Retrofit services built in preloadTemplate and in
     * TTTemplateProvider.loadTemplateFromUrl.
     */
    @JvmStatic
    val sFactory: GsonConverterFactory = GsonConverterFactory.create(GsonBuilder().setLenient().create())
    /**
     * Subfolder of the cache directory that holds cached templates; isLocalTemplateExist,
     * cacheTemplate and TTTemplateProvider all build their paths from it.
     */
    @JvmStatic
    var TEMPLATE_FOLDER = "template"
        private set
    private const val TAG = "TTTemplateManager"
    /**
     * Used as a concurrent set of urls whose preload is in flight; the values are placeholders and
     * only the keys are read.
     */
    private val templateToPreload: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    /**
     * Holds one callback per url; a second register for the same url is refused.
     */
    private val templateCallbacks: ConcurrentHashMap<String, TemplateCallback> = ConcurrentHashMap<String, TemplateCallback>()

    /**
     * 如果相同url正在下载预加载，把该url的callback加入到回调列表中
     */
    @Synchronized
    fun registerCallbackIfDownloading(templateUrl: String, callback: TemplateCallback): Boolean {
        // True only when a preload of this url is running and no callback is waiting yet, so the
        // caller can rely on the preload for its result. A second caller for the same url gets
        // false and must download on its own.
        if (templateToPreload.containsKey(templateUrl) && templateCallbacks.putIfAbsent(templateUrl, callback) == null) {
            return true
        }
        return false
    }


    /**
     * 预加载Template，本地已有缓存时跳过
     */
    fun preloadTemplate(url: String?) {
        if (url == null) return
        // When a non-empty cached file exists, nothing is fetched and no in-flight mark is set, so
        // later registrations for this url return false.
        if (isLocalTemplateExist(url)) return
        // The mark is set before the request is enqueued, so a provider call that arrives while
        // the request runs can attach to it.
        templateToPreload.put(url, Any())
        val service = RetrofitUtils.createOkRetrofit(url, null, sFactory, null).create(TemplateApi::class.java)
        service.getTemplate(url).enqueue(object : Callback<TypedInput> {
            override fun onFailure(call: Call<TypedInput>, t: Throwable) {
                TTLynxDepend.logger.d(TAG, "template preload failed, url is " + url)
                // get and resetUrl run under one lock, so the callback taken here is the only one
                // that sees this attempt; onResult is then called outside the lock.
                synchronized(TTTemplateManager) { templateCallbacks.get(url).also { resetUrl(url) } }?.onResult(null)
            }

            override fun onResponse(call: Call<TypedInput>, response: SsResponse<TypedInput>) {
                TTLynxDepend.logger.d(TAG, "template preload success, url is " + url)
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    synchronized(TTTemplateManager) { templateCallbacks.get(url).also { resetUrl(url) } }?.onResult(null)
                    return
                }
                // toByteArray closes the body stream, and a read error yields an empty array
                // instead of an exception.
                val bytes = toByteArray(BufferedInputStream(body.`in`()))
                val callback = synchronized(TTTemplateManager) { templateCallbacks.get(url).also { resetUrl(url) } }
                callback?.onResult(bytes)
                // The disk copy is written after the waiting callback has been served, so the
                // caller does not wait on file I/O; the name matches what isLocalTemplateExist
                // looks up.
                val fileName = DigestUtils.md5Hex(url)
                cacheTemplate(fileName, ByteArrayInputStream(bytes))
            }
        })
    }

    /**
     * Drops both the in-flight mark and any waiting callback; a failed preload first takes the
     * waiting callback and gives it a null result.
     */
    @Synchronized
    fun resetUrl(templateUrl: String) {
        templateToPreload.remove(templateUrl)
        templateCallbacks.remove(templateUrl)
    }

    @JvmStatic
    fun toByteArray(bufferedInputStream: BufferedInputStream): ByteArray {
        val arrayOutputStream = ByteArrayOutputStream()

        try {
            val brr = ByteArray(4096)
            var len: Int
            while (bufferedInputStream.read(brr).also { len = it } != -1) {
                arrayOutputStream.write(brr, 0, len)
            }
            return arrayOutputStream.toByteArray()
        } catch (e: Exception) {
            return byteArrayOf()
        } finally {
            bufferedInputStream.close()
            arrayOutputStream.close()
        }
    }

    @JvmStatic
    fun isLocalTemplateExist(url: String?): Boolean {
        if (url == null) return false
        val cachePath = TTLynxDepend.context?.cacheDir?.absolutePath ?: return false
        val fullPath: String = cachePath + File.separator + TEMPLATE_FOLDER
        val fileDir = File(fullPath)
        if (!fileDir.exists()) return false
        val filename = DigestUtils.md5Hex(url) ?: return false
        val file = File(fileDir.absolutePath, filename)
        return file.exists() && file.length() > 0
    }

    @JvmStatic
    fun cacheTemplate(fileName: String, byteArrayInputStream: ByteArrayInputStream) {
        // Runs on the TTExecutor default pool so the disk write stays off the caller's thread.
        TTExecutor.getTTExecutor().executeDefaultTask(object : TTRunnable() {
            override fun run() {
                var fos: FileOutputStream? = null
                try {
                    // Each return in this inline block leaves run() itself when the context or
                    // cache dir is missing; the finally below still closes the input stream.
                    run {
                        val context = TTLynxDepend.context ?: return
                        val cacheDir = context.cacheDir ?: return
                        val cachePath = cacheDir.absolutePath ?: return
                        val fullPath = cachePath + File.separator + TEMPLATE_FOLDER
                        val fileDir = File(fullPath)
                        if (!fileDir.exists()) {
                            fileDir.mkdir()
                        }
                        val file: File = File(fileDir.getAbsolutePath(), fileName)
                        // An existing file is deleted and recreated so the new bytes fully replace
                        // the old content.
                        if (file.exists()) {
                            file.delete()
                        }
                        file.createNewFile()
                        fos = FileOutputStream(file)
                        try {
                            val brr = ByteArray(4096)
                            var len: Int
                            while ((byteArrayInputStream.read(brr)
                                    .also { len = it }) != -1
                            ) {
                                fos!!.write(brr, 0, len)
                            }
                        } catch (e: Exception) {
                            // A partly written file is removed so that isLocalTemplateExist does
                            // not report it as cached.
                            file.delete()
                        }
                    }
                } catch (e: Exception) {
                } finally {
                    // Close errors are swallowed, and the method reports no outcome to its caller.
                    try {
                        byteArrayInputStream.close()
                    } catch (e: Exception) {
                    }
                    try {
                        fos?.close()
                    } catch (e: Exception) {
                    }
                }
            }
        })
    }
}
