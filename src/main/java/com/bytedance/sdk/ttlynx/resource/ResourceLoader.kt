/*
 * Loads a resource for an http or https URL by trying, in order, the loading ways queued in the
 * option until one of them succeeds. The async path moves the work to a background executor and
 * tries the gecko, cdn and assets loaders one after another, moving to the next way from each
 * loader's failure callback. InnerResourceCallBack then hands the final result to the caller on
 * the main thread. The sync path walks the same queue by recursion but accepts only gecko and
 * assets. Each attempt polls the option's queue, so one load uses up the option's ways.
 */
package com.bytedance.sdk.ttlynx.resource

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bytedance.frameworks.core.thread.TTExecutor
import com.bytedance.frameworks.core.thread.TTRunnable
import com.bytedance.sdk.ttlynx.api.model.resource.BaseResourceInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceFailInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption
import com.bytedance.sdk.ttlynx.api.resource.IResourceCallback
import com.bytedance.sdk.ttlynx.resource.loader.AssetsResourceLoader
import com.bytedance.sdk.ttlynx.resource.loader.CdnResourceLoader
import com.bytedance.sdk.ttlynx.resource.loader.GeckoResourceLoader
import com.bytedance.sdk.ttlynx.core.util.isMainThread
import java.util.Locale

object ResourceLoader {

    /**
     * The caller's callback is wrapped so that success or failure reaches it on the main thread,
     * even when the result comes from a background thread.
     */
    fun loadAsync(option: ResourceOption, callback: IResourceCallback) {
        loadAsyncInner(option, InnerResourceCallBack(option, callback))
    }

    /**
     * Returns null when the URL is not http or https; otherwise returns either a ResourceInfo from
     * a loader or the last ResourceFailInfo, because a ResourceFailInfo is itself a
     * BaseResourceInfo.
     */
    fun loadSync(option: ResourceOption): BaseResourceInfo? {
        return loadSyncInner(option)
    }

    private fun loadSyncInner(option: ResourceOption): BaseResourceInfo? {
        return when (Uri.parse(option.url).scheme == "http" || Uri.parse(option.url).scheme == "https") {
            // The error code 50 failure is what comes back when the queue of ways is already empty
            // before any loader runs.
            true -> executeLoadSync(
                option = option,
                info = BaseResourceInfo().srcUri(Uri.parse(option.url)),
                failInfo = ResourceFailInfo().errorCode(50)
            )
            else -> null
        }
    }

    private fun loadAsyncInner(option: ResourceOption, callback: IResourceCallback) {
        // A scheme that is not http or https fails at once with code 52, before any work is
        // queued, and the wrapper sends that failure to the main thread.
        when (Uri.parse(option.url).scheme == "http" || Uri.parse(option.url).scheme == "https") {
            true -> {
                val info = BaseResourceInfo().srcUri(Uri.parse(option.url))
                TTExecutor.getTTExecutor().executeDefaultTask(object : TTRunnable(){
                    override fun run() {
                        executeLoadAsync(
                            option = option,
                            callback = callback,
                            info = info,
                            failInfo = ResourceFailInfo().errorCode(50)
                        )
                    }
                })
            }
            else -> callback.onLoadResourceFailed(ResourceFailInfo().errorCode(52))
        }
    }

    private fun executeLoadAsync(option: ResourceOption, callback: IResourceCallback, info: BaseResourceInfo, failInfo: ResourceFailInfo) {
        // When the queue is empty, the failure passed in is reported: code 50 if no way was tried,
        // or else the failure from the last loader.
        if (option.loadResourceWay.isEmpty()) {
            callback.onLoadResourceFailed(failInfo)
            return
        }
        val way = option.loadResourceWay.poll() ?: return
        // A way is matched after trimming and lowercasing, so " Gecko " is treated as gecko.
        when (checkIsLoadWay(way)) {
            true -> {
                when (way.trim().lowercase(Locale.US)) {
                    "gecko" -> GeckoResourceLoader.loadAsync(option, info, object : IResourceCallback {
                        override fun onLoadResourceSuccess(successInfo: ResourceInfo) {
                            callback.onLoadResourceSuccess(successInfo)
                        }

                        // A failed loader passes its own failInfo into the next attempt, so the
                        // failure the caller finally sees comes from the last way tried.
                        override fun onLoadResourceFailed(failInfo: ResourceFailInfo) {
                            executeLoadAsync(option, callback, info, failInfo)
                        }
                    })
                    "cdn" -> CdnResourceLoader.loadAsync(option, info, object : IResourceCallback {
                        override fun onLoadResourceSuccess(successInfo: ResourceInfo) {
                            callback.onLoadResourceSuccess(successInfo)
                        }

                        override fun onLoadResourceFailed(failInfo: ResourceFailInfo) {
                            executeLoadAsync(option, callback, info, failInfo)
                        }
                    })
                    "assets" -> AssetsResourceLoader.loadAsync(option, info, object : IResourceCallback {
                        override fun onLoadResourceSuccess(successInfo: ResourceInfo) {
                            callback.onLoadResourceSuccess(successInfo)
                        }

                        override fun onLoadResourceFailed(failInfo: ResourceFailInfo) {
                            executeLoadAsync(option, callback, info, failInfo)
                        }
                    })
                }
            }
            else -> {
                // An unknown way adds "_errorCode51" to info.fallbackReason and moves on. With
                // ways [foo, cdn] and a successful cdn load, the shared info keeps that suffix.
                info.fallbackReason = "${info.fallbackReason}_errorCode51"
                executeLoadAsync(option, callback, info, ResourceFailInfo().errorCode(51).fallbackReason(info.fallbackReason) as ResourceFailInfo)
            }
        }
    }

    private fun executeLoadSync(option: ResourceOption, info: BaseResourceInfo, failInfo: ResourceFailInfo): BaseResourceInfo? {
        if (option.loadResourceWay.isEmpty()) {
            return failInfo
        }
        val way = option.loadResourceWay.poll()
        // "cdn" is not accepted here, so in a sync load it counts as an unknown way and adds the
        // code 51 reason.
        return when (checkIsSyncLoadWay(way)) {
            true -> {
                when (way?.trim()?.lowercase(Locale.US)) {
                    "gecko" -> {
                        val result =  GeckoResourceLoader.loadSync(option, info)
                        // A ResourceFailInfo result means this loader failed, so the next queued
                        // way is tried with that failure carried along. Any other result ends the
                        // walk.
                        return when (result is ResourceFailInfo) {
                            true -> executeLoadSync(option, info, result)
                            else -> result
                        }
                    }
                    "assets" -> {
                        val result =  AssetsResourceLoader.loadSync(option, info)
                        return when (result is ResourceFailInfo) {
                            true -> executeLoadSync(option, info, result)
                            else -> result
                        }
                    }
                    else -> failInfo
                }
            }
            else -> {
                info.fallbackReason = "${info.fallbackReason}_errorCode51"
                // The recursion ends because every call polls one way off the queue.
                executeLoadSync(option, info, ResourceFailInfo().errorCode(51).fallbackReason(info.fallbackReason) as ResourceFailInfo)
            }
        }
    }

    private fun checkIsLoadWay(way: String?): Boolean {
        // Any exception during matching makes the way count as unknown, not end the load.
        return try {
            val lowerCase = way?.trim()?.lowercase(Locale.US)
            lowerCase == "gecko"
                    || lowerCase == "cdn"
                    || lowerCase == "assets"
        } catch (e: Throwable) {
            false
        }
    }

    private fun checkIsSyncLoadWay(way: String?): Boolean {
        return try {
            val lowerCase = way?.trim()?.lowercase(Locale.US)
            lowerCase == "gecko"
                    || lowerCase == "assets"
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Every result that is not delivered on the main thread is posted to the main looper with a
     * new Handler. A result already on the main thread is delivered at once, in the same call.
     */
    class InnerResourceCallBack(private val option: ResourceOption, private var delegate: IResourceCallback) : IResourceCallback{
        override fun onLoadResourceSuccess(successInfo: ResourceInfo) {
            if (isMainThread()){
                delegate.onLoadResourceSuccess(successInfo)
            }else{
                Handler(Looper.getMainLooper()).post {
                    delegate.onLoadResourceSuccess(successInfo)
                }
            }
        }

        override fun onLoadResourceFailed(failInfo: ResourceFailInfo) {
            if (isMainThread()){
                delegate.onLoadResourceFailed(failInfo)
            }else{
                Handler(Looper.getMainLooper()).post {
                    delegate.onLoadResourceFailed(failInfo)
                }
            }
        }
    }

}
