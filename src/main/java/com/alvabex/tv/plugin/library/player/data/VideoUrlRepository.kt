/*
 * Looks up a play URL for a group id through a host JSP endpoint and returns it as an Observable.
 * On subscription, fetchPlayUrl's PlayUrlSubscribe does its work on an async thread, and the
 * result is delivered on the main thread. The subscriber gets either one URL followed by
 * completion, or an error.
 */
package com.alvabex.tv.plugin.library.player.data

import android.text.TextUtils
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import java.util.HashMap

object VideoUrlRepository {
    fun fetchPlayUrl(groupId: String, type: Int): Observable<String> {
        return Observable.create(PlayUrlSubscribe(type, groupId))
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private class PlayUrlSubscribe(private val type: Int, private val groupId: String) : Observable.OnSubscribe<String> {
        override fun call(subscriber: Subscriber<in String>) {
            fetchUrl(subscriber)
        }

        fun fetchUrl(subscriber: Subscriber<in String>) {
            if (NetworkStateChecker.isNetworkAvailable()) {
                val builder = UrlBuilder(HostApplicationUtils.getHeBeiHostUrl() + "/datajsp/play_getVodPlayUrl.jsp")
                // Type 2 selects the episode prefix and every other type selects the video prefix;
                // for example, type 2 with groupId 42 sends mediaCode=episode_42.
                if (type != 2) {
                    builder.addParam("mediaCode", "video_$groupId")
                } else {
                    builder.addParam("mediaCode", "episode_$groupId")
                }
                var result: String
                try {
                    val map = HashMap<String, String>()
                    // The host session id is sent as the JSESSIONID cookie.
                    map["Cookie"] = "num=1; JSESSIONID=" + HostApplicationUtils.getHeBeiSession()
                    result = NetworkUtilsCompat.executeGet(1024 * 10 * 1000, builder.build(), false, map)
                    // Line breaks, tabs and the literal marker [truncated] are removed before Gson
                    // parses the body.
                    result = result.replace("\r\n", "").replace("[truncated]", "").replace("\t", "")
                    val result1 = GsonParseUtil.gson.fromJson(result, HeBeiVideoBean::class.java)
                    // A null parse result or an empty playUrl is reported as a
                    // NetworkResponseException that carries the cleaned body.
                    if (TextUtils.isEmpty(result1?.playUrl)) {
                        subscriber.onError(NetworkResponseException(result))
                    } else {
                        subscriber.onNext(result1.playUrl)
                        subscriber.onCompleted()
                    }
                } catch (e: Exception) {
                    subscriber.onError(e)
                }
            } else {
                // Without a network, no request is made.
                subscriber.onError(NetworkDisconnectException())
            }
        }
    }
}
