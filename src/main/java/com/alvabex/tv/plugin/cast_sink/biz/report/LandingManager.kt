/*
 * Fetches per-scene landing URLs from a server in the background, caches them in memory, and opens
 * the cached URL on request. fetchLandingUrl runs LandingUrlFetcher on an async thread to build
 * the request and extract "intent_url". LandingUrlSubscriber receives the result on the main
 * thread and either stores it under the scene key or logs a failure event. openLanding only reads
 * that cache, so it does nothing for a scene whose fetch has not yet succeeded.
 */
package com.alvabex.tv.plugin.cast_sink.biz.report

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.utility.JsonUtil
import org.json.JSONObject

object LandingManager {

    /**
     * Keyed by the scene string; a later successful fetch for the same scene overwrites the
     * earlier URL, and entries are never removed.
     */
    private val landingUrls = HashMap<String, String>()
    /**
     * Resolved once, when the object is first initialized.
     */
    private val logService = PluginServiceLocator.obtainService(UrlOpener::class.java)

    @JvmOverloads
    fun fetchLandingUrl(where: String, params: JSONObject? = null) {
        Observable.create(LandingUrlFetcher(where, params))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.asyncThread())
            .subscribe(LandingUrlSubscriber(where))
    }

    @JvmOverloads
    fun openLanding(where: String, params: JSONObject? = null) {
        // When the teenager dialog is showing, the call returns without opening anything.
        if (PluginServiceLocator.obtainService(TeenagerService::class.java).getDialogController().isShowing()) {
            // nothing is opened while teenager mode is active
            return
        }

        val landingUrl = landingUrls[where] ?: return
        // For example, "...detail/enter_detail?id=1" with params {"end_position":120} opens
        // "...detail/enter_detail?id=1&video_start_pos=120". optInt yields 0 when end_position is
        // absent.
        if (landingUrl.contains("detail/enter_detail") && !landingUrl.contains("video_start_pos") && params != null) {
            val startPos = params.optInt("end_position")
            val realLandingUrl = "$landingUrl&video_start_pos=$startPos"
            logService.tryOpenUrl(AbsPluginApplication.getInst(), realLandingUrl)
            return
        }
        logService.tryOpenUrl(AbsPluginApplication.getInst(), landingUrl)
    }

    private class LandingUrlFetcher(private val where: String, private val params: JSONObject?) : Observable.OnSubscribe<String> {


        override fun call(subscriber: Subscriber<in String>) {
            try {
                val builder = UrlBuilder(TvConstants.TV_LANDING_ABILITY_URL)
                    .addParam("scene", where)
                    .addParam("scene_id", params?.optString("scene_id", "null").toString())
                    .addParam("content_type", params?.optString("content_type", "null").toString())
                    .addParam("album_id", params?.optString("album_id", "null").toString())
                    .addParam("episode_id", params?.optString("episode_id", "null").toString())

                val result = NetworkUtilsCompat.executeGet2(1024 * 10000, builder.build(), true, null)
                val logId = NetworkUtilsCompat.extractLogId(result)
                val resultJson = JsonUtil.buildJsonObject(result.body() as String)

                // Passing null as the default makes a missing key come back as null, so the error
                // branch below is taken.
                val landingUrl = resultJson.optString("intent_url", null)
                if (landingUrl == null) {
                    // The error carries the response log id so the failure event can be traced.
                    subscriber.onError(Throwable("logId:$logId"))
                } else {
                    subscriber.onNext(landingUrl)
                }
            } catch (e: Throwable) {
                // Any network, parsing or body-cast failure also ends in onError and is never
                // thrown to the caller.
                subscriber.onError(e)
            }
        }
    }

    class LandingUrlSubscriber(
        private val where: String
    ) : Subscriber<String>() {

        override fun onNext(landingUrl: String?) {
            cacheUrl(landingUrl)
        }

        override fun onCompleted() {
        }

        override fun onError(e: Throwable?) {
            // Errors are reported under "reason" with their message, and a null throwable is not
            // logged.
            if (e != null) {
                AppLogCompat.onEventV3("fetch_landing_fail", "reason", e.message)
            }
        }

        fun cacheUrl(landingUrl: String?) {
            // A null URL leaves any earlier cached value for this scene in place.
            landingUrl?.let { landingUrls.put(where, it) }
        }
    }
}
