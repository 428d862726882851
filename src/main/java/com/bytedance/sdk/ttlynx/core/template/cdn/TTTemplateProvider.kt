/*
 * Supplies Lynx template bytes to AbsTemplateProvider callers, first from an in-memory LruCache
 * and otherwise from the network. When it can, loadTemplateFromUrl joins a running
 * TTTemplateManager preload for the same url, so one download serves both. Otherwise it sends its
 * own request and stores the result in the memory cache. Files written by
 * TTTemplateManager.cacheTemplate can be read back by loadTemplateFromLocal, either synchronously
 * or on an AsyncTask depending on syncLoad.
 */
package com.bytedance.sdk.ttlynx.core.template.cdn

import android.util.LruCache
import com.bytedance.common.utility.DigestUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.sdk.ttlynx.api.template.TemplateApi
import com.bytedance.sdk.ttlynx.api.template.TemplateCallback
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.ttnet.utils.RetrofitUtils
import com.lynx.tasm.provider.AbsTemplateProvider
import android.os.AsyncTask
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

 /**
 * 本地模板
 * 远程模板
 */
open class TTTemplateProvider : AbsTemplateProvider() {

    companion object {
        @JvmStatic
        var TAG = "TTTemplateProvider"
            private set
        @JvmStatic
        var MAX_SIZE = 10
            private set
    }

    /**
     * With default sizing an LruCache counts entries, so at most MAX_SIZE (10) templates stay in
     * memory, keyed by url.
     */
    protected var templateCache = LruCache<String, ByteArray>(MAX_SIZE)
    /**
     * Reads the disk copy in doInBackground and reports in onPostExecute; an empty result is
     * neither cached nor passed to the callback.
     */
    inner class LoadLocalTemplateTask(var url:String, var callback: AbsTemplateProvider.Callback?): AsyncTask<String, Int, ByteArray>(){
        override fun doInBackground(vararg params: String?): ByteArray {
            return getTemplateByteArray(url)
        }

        override fun onPostExecute(result: ByteArray) {
            if (result.isNotEmpty()) {
                templateCache.put(url, result)
                callback?.onSuccess(result)
            }
        }
    }

    override fun loadTemplate(url: String, callback: AbsTemplateProvider.Callback?) {

        var isMemoryCacheExist = false
        // Only a non-empty cached array counts as a hit; a miss goes straight to the network, not
        // to disk.
        if (templateCache.snapshot().containsKey(url)) {
            templateCache.get(url)?.run {
                isMemoryCacheExist = isNotEmpty()
            }
        }

        if (isMemoryCacheExist) {
            callback?.onSuccess(templateCache.get(url))
            TTLynxDepend.logger.d(TAG, "from memory cache $url")
        } else {
            loadTemplateFromUrl(url, callback)
            TTLynxDepend.logger.d(TAG, "from net $url")
        }
    }

     protected fun loadTemplateFromLocal(url:String, callback: AbsTemplateProvider.Callback?) {
        // syncLoad returns false in this class, so the async branch runs unless a subclass
        // overrides it.
        if(syncLoad()) {
            val bytes = getTemplateByteArray(url)
            if (bytes.isNotEmpty()) {
                templateCache.put(url, bytes)
            }
            // In this branch onSuccess is called even with an empty array, which stands for a
            // missing or unreadable file.
            callback?.onSuccess(bytes)
            TTLynxDepend.logger.d(TAG, " sync from local disk cache $url")
        }else {
            asyncLoadTemplateFromLocal(url,callback)
            TTLynxDepend.logger.d(TAG, " async from local disk cache $url")
        }
    }

    private fun asyncLoadTemplateFromLocal(url: String, callback: AbsTemplateProvider.Callback?) {
        var asyncTask = LoadLocalTemplateTask(url,callback)
        asyncTask.execute(url)
    }

    /**
     * Looks up cacheDir/TEMPLATE_FOLDER/md5Hex(url), the same layout TTTemplateManager writes; a
     * missing folder or file gives an empty array.
     */
    private fun getTemplateByteArray(url:String): ByteArray {
        val fullPath: String =
            TTLynxDepend.context?.cacheDir?.absolutePath + File.separator + TTTemplateManager.TEMPLATE_FOLDER
        val fileDir = File(fullPath)
        if (!fileDir.exists()) return byteArrayOf()
        val filename = DigestUtils.md5Hex(url)
        val file = File(fileDir.absolutePath, filename)
        if (!file.exists()) return byteArrayOf()
        return TTTemplateManager.toByteArray(BufferedInputStream(FileInputStream(file)))
    }

    /**
     * With needCallback false the fetch only fills templateCache and reports nothing to callback.
     */
    fun loadTemplateFromUrl(
        url: String, callback:AbsTemplateProvider.Callback? = null,
        needCallback:Boolean = true) {
        val loadTemplate = TTTemplateManager.registerCallbackIfDownloading(url, object : TemplateCallback {
            // Turns the preload's null result into onFailed and its bytes into onSuccess.
            override fun onResult(bytes: ByteArray?) {
                if (bytes == null) callback?.onFailed("template preload failed") else callback?.onSuccess(bytes)
            }
        })
        // An in-flight preload was joined; its result arrives through the adapter above, and those
        // bytes are not put into templateCache here.
        if (loadTemplate) {
            return
        }
        val service =
            RetrofitUtils.createOkRetrofit(
                url,
                null,
                TTTemplateManager.sFactory,
                null
            ).create(
                TemplateApi::class.java
            )
        service.getTemplate(20 * 1024 * 1024, url).enqueue(object : com.bytedance.retrofit2.Callback<TypedInput> {
            override fun onFailure(call: Call<TypedInput>, t: Throwable) {
                if(needCallback) {
                    callback?.onFailed(t.message)
                }
            }

            override fun onResponse(call: Call<TypedInput>, response: SsResponse<TypedInput>) {
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    if(needCallback) {
                        callback?.onFailed("template response failed, code " + response.code())
                    }
                    return
                }
                val bytes = TTTemplateManager.toByteArray(BufferedInputStream(body.`in`()))
                if(needCallback) {
                    callback?.onSuccess(bytes)
                }
                // The bytes are cached after reporting, even when needCallback is false; an empty
                // array from a failed read is stored too, but loadTemplate treats it as a miss.
                templateCache.put(url, bytes)
            }
        })
    }


    fun loadTemplateFromUrl(url: String) {
        loadTemplateFromUrl(url, null)
    }
    fun loadTemplateFromUrl(url: String, callback:AbsTemplateProvider.Callback?) {
        loadTemplateFromUrl(url, callback, true)
    }

    override fun syncLoad() = false
}
