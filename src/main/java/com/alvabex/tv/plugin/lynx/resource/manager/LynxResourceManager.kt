package com.alvabex.tv.plugin.lynx.resource.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.util.Base64
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream

/**
 * Downloads Lynx resources (templates, images) into the app's cache folder and answers later
 * requests from there. A download runs on the calling thread; callers use their own executor.
 */
class LynxResourceManager private constructor(context: Context) {

    private val appContext: Context = context.applicationContext ?: context
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    private fun cacheFile(request: ResourceRequest): File {
        val dir = File(appContext.cacheDir, request.cacheDirName)
        val name = md5Hex(request.cacheKey)
        return if (request.unzip) File(dir, name + "_unzip") else File(dir, name)
    }

    fun isCached(request: ResourceRequest): Boolean {
        val file = cacheFile(request)
        return if (request.unzip) file.isDirectory && (file.list()?.isNotEmpty() == true) else file.isFile && file.length() > 0
    }

    fun getCachePath(request: ResourceRequest): String? {
        return if (isCached(request)) cacheFile(request).absolutePath else null
    }

    fun clearCache(request: ResourceRequest) {
        cacheFile(request).deleteRecursively()
    }

    fun download(request: ResourceRequest, callback: ResourceCallback?) {
        val target = cacheFile(request)
        if (!request.overwrite && isCached(request)) {
            callback?.onSuccess(request, target.absolutePath, mapOf("from" to "cache"))
            return
        }
        if (request.url.isEmpty()) {
            callback?.onFailed(request, null, ERROR_BAD_URL, mapOf("message" to "empty url"))
            return
        }
        if (request.onlyWifi && !isOnWifi()) {
            callback?.onFailed(request, null, ERROR_NETWORK, mapOf("message" to "wifi required"))
            return
        }
        val dir = target.parentFile
        if (dir != null && !dir.exists()) {
            dir.mkdirs()
        }
        val temp = File(dir, target.name + ".tmp")
        try {
            val response = client.newCall(Request.Builder().url(request.url).build()).execute()
            response.use { resp ->
                val body = resp.body()
                if (!resp.isSuccessful || body == null) {
                    callback?.onFailed(request, null, ERROR_HTTP, mapOf("http_code" to resp.code().toString()))
                    return
                }
                val total = body.contentLength()
                val digest = MessageDigest.getInstance("MD5")
                val start = SystemClock.elapsedRealtime()
                var current = 0L
                body.byteStream().use { input ->
                    FileOutputStream(temp).use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            digest.update(buffer, 0, read)
                            current += read
                            val elapsed = (SystemClock.elapsedRealtime() - start).coerceAtLeast(1L)
                            val percent = if (total > 0) (current * 100 / total).toInt() else -1
                            callback?.onProgress(request, current, total, percent, current * 1000f / elapsed)
                        }
                    }
                }
                val expectedMd5 = resp.header("Content-MD5")
                if (request.checkMd5 && !expectedMd5.isNullOrEmpty() &&
                    Base64.encodeToString(digest.digest(), Base64.NO_WRAP) != expectedMd5
                ) {
                    temp.delete()
                    callback?.onFailed(request, null, ERROR_MD5, mapOf("message" to "md5 mismatch"))
                    return
                }
            }
            target.deleteRecursively()
            if (request.unzip) {
                runCatching { unzip(temp, target) }.onFailure { target.deleteRecursively() }.getOrThrow()
                temp.delete()
            } else if (!temp.renameTo(target)) {
                temp.copyTo(target, true)
                temp.delete()
            }
            callback?.onSuccess(request, target.absolutePath, mapOf("from" to "network"))
        } catch (e: Exception) {
            temp.delete()
            callback?.onFailed(request, null, if (request.unzip) ERROR_UNZIP_OR_IO else ERROR_IO,
                mapOf("message" to (e.message ?: e.javaClass.simpleName)))
        }
    }

    private fun unzip(zip: File, dir: File) {
        dir.mkdirs()
        val root = dir.canonicalPath + File.separator
        ZipInputStream(zip.inputStream()).use { zin ->
            while (true) {
                val entry = zin.nextEntry ?: break
                val out = File(dir, entry.name)
                // Entries pointing outside the folder are skipped.
                if (!out.canonicalPath.startsWith(root)) continue
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    FileOutputStream(out).use { zin.copyTo(it) }
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun isOnWifi(): Boolean {
        val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    companion object {
        const val ERROR_NETWORK = 1
        const val ERROR_HTTP = 2
        const val ERROR_IO = 3
        const val ERROR_MD5 = 4
        const val ERROR_UNZIP_OR_IO = 5
        const val ERROR_BAD_URL = 6

        @Volatile
        private var instance: LynxResourceManager? = null

        @JvmStatic
        fun init(context: Context) {
            getInstance(context)
        }

        @JvmStatic
        fun getInstance(context: Context): LynxResourceManager {
            return instance ?: synchronized(this) {
                instance ?: LynxResourceManager(context).also { instance = it }
            }
        }

        private fun md5Hex(text: String): String {
            val bytes = MessageDigest.getInstance("MD5").digest(text.toByteArray())
            return bytes.joinToString("") { "%02x".format(it) }
        }
    }
}
