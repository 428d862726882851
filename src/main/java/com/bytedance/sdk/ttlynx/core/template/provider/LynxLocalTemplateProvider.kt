/*
 * Loads Lynx template bytes from the app's assets, keyed by asset name, and reports them through
 * an IProviderCallBack. loadLocalTemplate records which asset a channel and key pair maps to. It
 * answers from the byte cache when it can; otherwise it reads the asset, either inline or through
 * Task, and then hands off to onLoadTemplate. Both maps are ConcurrentHashMaps shared across
 * threads, and asset reads are serialized by @Synchronized.
 */
package com.bytedance.sdk.ttlynx.core.template.provider

import android.content.Context
import com.bytedance.common.utility.StringUtils
import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption
import com.bytedance.sdk.ttlynx.api.task.ITaskCallback
import com.bytedance.sdk.ttlynx.api.task.ITaskRunnable
import com.bytedance.sdk.ttlynx.api.task.Task
import com.bytedance.sdk.ttlynx.api.template.IProviderCallBack
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.sdk.ttlynx.core.util.toByteArray
import java.io.BufferedInputStream
import java.util.concurrent.ConcurrentHashMap

object LynxLocalTemplateProvider {
    const val LOCAL_SCHEMA = "local://"

    private var templateCache = ConcurrentHashMap<String, ByteArray>()
    /**
     * Maps "channel/templateKey" (for example "news/card") to an asset name, so the baseUrl passed
     * to getLocalTemplateName must use that same joined form.
     */
    private var templateNameCache = ConcurrentHashMap<String, String>()

    fun loadLocalTemplate(context: Context?, option: ChannelAndKeyOption, back: IProviderCallBack?) {
        val localTemplateAssetName = option.localTemplateAssetName
        if (StringUtils.isEmpty(localTemplateAssetName)) {
            back?.onGetTemplateFailed(27)
            return
        }

        // The mapping is stored before the debug ban check, so the name still resolves even when
        // the load is refused with code 20.
        templateNameCache[option.channel + "/" + option.templateKey] = localTemplateAssetName

        if (TTLynxDepend.debugImpl.banBuiltinTemplate()) {
            back?.onGetTemplateFailed(20)
            return
        }

        // A cache hit returns at once with source "local_cache"; an empty array counts as a miss
        // and falls through to a reload.
        templateCache[localTemplateAssetName].let {
            if (it != null && it.isNotEmpty()) {
                back?.onGetTemplateSuccess(
                    it,
                    localTemplateAssetName,
                    -1,
                    "local_cache"
                )
                return
            }
        }

        if (!option.asyncLoadLocalFile) {
            loadTemplateInner(context, localTemplateAssetName)
            onLoadTemplate(localTemplateAssetName, back)
        } else {
            Task.execute(object : ITaskRunnable<ConcurrentHashMap<String, ByteArray>> {
                override fun onRun(): ConcurrentHashMap<String, ByteArray>? {
                    // The cache is checked again on the worker thread because another call may
                    // have filled it since the check above.
                    if (templateCache[localTemplateAssetName] == null) {
                        loadTemplateInner(context, localTemplateAssetName)
                    }
                    return templateCache
                }
            }, object : ITaskCallback<ConcurrentHashMap<String, ByteArray>> {
                override fun onCallback(o: ConcurrentHashMap<String, ByteArray>?) {
                    onLoadTemplate(localTemplateAssetName, back)
                }
            })
        }
    }

    internal fun onLoadTemplate(
        assetName: String,
        back: IProviderCallBack?
    ) {
        val byteArray = templateCache[assetName]
        // A null context or a failed read leaves no entry, which ends here as failure code 15.
        if (byteArray == null || byteArray.isEmpty()) {
            back?.onGetTemplateFailed(15)
        } else {
            back?.onGetTemplateSuccess(byteArray, assetName, -1, "local_file")
        }
    }

    @Synchronized
    internal fun loadTemplateInner(context: Context?, assetName: String) {
        context?.let {
            try {
                val inputStream = context.assets.open(assetName)
                val bis = BufferedInputStream(inputStream)
                val byteArray = bis.toByteArray()
                templateCache[assetName] = byteArray
            } catch (e: Throwable) {
                // The error is logged and swallowed; the caller learns of it only when
                // onLoadTemplate finds no bytes.
                TTLynxDepend.logger.e("LynxLocalTemplateProvider", "", e)
            }
        }
    }

    fun getLocalTemplateName(baseUrl: String): String? {
        return templateNameCache[baseUrl]
    }
}
