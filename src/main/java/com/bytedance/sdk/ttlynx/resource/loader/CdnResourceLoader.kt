/*
 * Downloads option.url into option.cdnRootDir with the downloader library and reports the saved
 * file through the callback as a ResourceInfo marked CDN. The file name is the MD5 hex of the URL
 * plus its extension, so a given URL always maps to the same file. The listener holds the callback
 * only weakly, so outcomes that arrive after the callback is collected are dropped. Error codes
 * passed to assembleErrorInfo are 59 for an empty root dir, 58 for an exception during setup, 60
 * for an empty target path, 61 when the expected file is absent, and 62 on download failure.
 */
package com.bytedance.sdk.ttlynx.resource.loader

import android.text.TextUtils
import com.bytedance.common.utility.DigestUtils
import com.bytedance.sdk.ttlynx.api.model.resource.BaseResourceInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption
import com.bytedance.sdk.ttlynx.api.resource.GlobalResourceManager
import com.bytedance.sdk.ttlynx.api.resource.IResourceCallback
import com.bytedance.sdk.ttlynx.resource.utils.assembleErrorInfo
import com.bytedance.sdk.ttlynx.resource.utils.makeAbsoluteUri
import com.ss.android.socialbase.downloader.constants.ListenerType
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener
import com.ss.android.socialbase.downloader.downloader.Downloader
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo
import java.io.File
import java.lang.ref.WeakReference

object CdnResourceLoader {

    fun loadAsync(option: ResourceOption, baseResourceInfo: BaseResourceInfo, callback: IResourceCallback) {
        try {
            val rootDir = option.cdnRootDir
            if (TextUtils.isEmpty(rootDir)) {
                assembleErrorInfo(59, baseResourceInfo, callback)
                return
            }

            val dir = File(rootDir)
            if (dir?.exists() == false) {
                // Creates the root and any missing parents before the downloader saves into it.
                dir.mkdirs()
            }

            // For example, a URL ending in /page/main.js gets md5Hex(url) + ".js", while a last
            // segment with no dot makes extractFileExtension fall back to ".jsbundle".
            val fileName = DigestUtils.md5Hex(option.url) + extractFileExtension(option.url)
            val destFile = File(dir, fileName)

            val downloadListener = object : AbsDownloadListener() {

                val callbackRef = WeakReference(callback)

                override fun onSuccessed(downloadInfo: DownloadInfo?) {
                    val savePath = downloadInfo?.targetFilePath ?: ""
                    if (TextUtils.isEmpty(savePath)) {
                        callbackRef?.get()?.let {
                            assembleErrorInfo(60, baseResourceInfo, it)
                        }
                        return
                    }

                    // Success is confirmed by checking the file at dir/fileName rather than
                    // savePath, so the reported path matches the name computed above.
                    if (destFile.exists()) {
                        callbackRef?.get()?.let {
                            val resourceInfo = ResourceInfo()
                            resourceInfo.srcUri = baseResourceInfo.srcUri
                            resourceInfo.filePath = destFile.absolutePath
                            resourceInfo.resUri = makeAbsoluteUri(destFile.absolutePath)
                            resourceInfo.from = "CDN"
                            it.onLoadResourceSuccess(resourceInfo)
                        }

                    } else {
                        callbackRef?.get()?.let {
                            assembleErrorInfo(61, baseResourceInfo, it)
                        }
                    }
                }

                override fun onFailed(downloadInfo: DownloadInfo?, baseException: BaseException?) {
                    callbackRef?.get()?.let {
                        assembleErrorInfo(62, baseResourceInfo, it)
                    }
                }
            }

            val downloader = Downloader.with(GlobalResourceManager.INSTANCE.context).
                url(option.url).
                name(fileName).
                savePath(dir.path).
                addListenerToSameTask(true).
                deleteCacheIfCheckFailed(true).
                retryCount(4).
                expiredRedownload(true)

            // The listener is registered under its own hashCode as the key, on the MAIN listener
            // type, before download() starts the task.
            downloader.addDownloadListener(downloadListener!!.hashCode() ,downloadListener!!, ListenerType.MAIN, false)
            downloader.download()

        } catch (e: Exception) {
            assembleErrorInfo(58, baseResourceInfo, callback)
        }
    }
}
