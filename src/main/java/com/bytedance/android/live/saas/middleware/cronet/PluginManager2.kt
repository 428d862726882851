/*
 * Makes sure a native library file sits in the app cache directory before running a given network
 * task. download first checks isSoReady and runs the runnable at once when the file is already
 * there. Otherwise it fetches a zip archive into the cache directory, unzips it on the
 * downloader's listener thread, and only then runs the runnable. download, isSoReady and
 * getCachePath all resolve paths against the same cache directory.
 */
package com.bytedance.android.live.saas.middleware.cronet

import android.content.Context
import com.bytedance.android.live.saas.middleware.network.NetworkRunnable
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener
import com.ss.android.socialbase.downloader.downloader.Downloader
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo
import com.alvabex.tv.plugin.lynx.downloader.utils.FileUtils2
import java.io.File

object PluginManager2 {

    fun download(context: Context, runnable: NetworkRunnable?) {
        if (isSoReady(context)) {
            runnable?.execute()
            return
        }
        Downloader.with(context)
            .url("https://downloads.example/obj/live-android/libsscronet.so.zip")
            .name("libsscronet.so.zip")
            .savePath(context.cacheDir.absolutePath)
            .subThreadListener(object : AbsDownloadListener() {
                override fun onFailed(info: DownloadInfo?, e: BaseException?) {
                    e?.printStackTrace()
                }

                override fun onSuccessed(info: DownloadInfo?) {
                    info?.let {
                        // The archive is unzipped into the directory that isSoReady checks, so a
                        // later call finds the file and skips the download.
                        FileUtils2.unzip(File(it.targetFilePath), context.cacheDir.absolutePath)
                        runnable?.execute()
                    }
                }
            })
            .download()
    }

    fun isSoReady(context: Context): Boolean {
        val path = context.cacheDir.absolutePath + File.separator + "libsscronet.so"
        val soFile = File(path)
        return if (soFile.exists()) {
            true
        } else {
            false
        }
    }

    // 直接加载
    fun loadSo(context: Context): Boolean {
        return try {
            // Any Throwable, such as an UnsatisfiedLinkError when no library of that name can be
            // found, is caught and reported as false.
            System.loadLibrary("sscronet")
            true
        } catch (error: Throwable) {
            false
        }
    }

    fun getCachePath(context: Context): String = context.cacheDir.absolutePath
}
