/*
 * Runs the two network requests behind the teenager-mode dialog on a background thread and hands
 * each result to the view on the main thread. fetchFirstOpenStatus sends a GET through
 * FirstOpenQuery and shows the password field only when the server's flag is 1. switchMode posts
 * the chosen mode through ConfirmPasswordSubscribe and re-enables input on success. Both chains
 * pass through retryWhen before subscribeOn and observeOn, so onError runs only once the retry
 * operator gives up; it hides loading and logs a "fail" event with the error message. Each
 * subscription is handed to addSubscription so the base presenter keeps track of it.
 */
package com.alvabex.tv.plugin.teenager.specific.presenter

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.request.RequestExecutor
import com.alvabex.tv.plugin.library.common.utility.logEventV3
import com.alvabex.tv.plugin.library.common.utility.JsonObjectBuilder
import com.alvabex.tv.plugin.mvp.BasePresenter
import com.alvabex.utility.JsonUtils2

/**
 * The view is nullable, and every call on it uses ?., so results that arrive after the view is
 * cleared are dropped.
 */
class ModeSwitchDialogPresenter(var view: TeenagerPasswordPresenter?) : BasePresenter<TeenagerPasswordPresenter>() {

    /**
     * 查询是否首次开启青少年模式
     */
    fun fetchFirstOpenStatus() {
        // FirstOpenQuery is a stateless singleton, so each call builds a fresh Observable over the
        // same OnSubscribe, and a retry runs the whole GET again.
        val subscription = Observable.create(FirstOpenQuery)
            .retryWhen(RequestExecutor.RetryWithDelay(3, 1000))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Int>() {
                override fun onNext(response: Int) {
                    onFirstOpenResult(response)
                }

                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    view?.hideLoading()
                    logEventV3("parent_password_confirm_result") {
                        putString("page_source", "is_first_enter_teenager")
                        putString("result", "fail")
                        putString("error_msg", e.message)
                    }
                }

                private fun onFirstOpenResult(result: Int) {
                    // Only exactly 1 shows the password field. A 0, which is also the default when
                    // is_first_open_teen is absent, or any other number hides it.
                    view?.setPasswordVisible(result == 1)
                }
            })
        addSubscription(subscription)
    }

    /**
     * 确认密码后切换模式
     */
    fun switchMode(teenMode: Boolean) {
        // A new ConfirmPasswordSubscribe is made per call, so the teenMode flag it holds is fixed
        // for that request and its retries.
        val subscription = Observable.create(ConfirmPasswordSubscribe(teenMode))
            .retryWhen(RequestExecutor.RetryWithDelay(3, 1000))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Boolean>() {
                override fun onNext(response: Boolean) {
                    onSwitchResult(response)
                }

                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    view?.hideLoading()
                    logEventV3("parent_password_confirm_result") {
                        putString("page_source", "notify_change_to_teen")
                        putString("result", "fail")
                        putString("error_msg", e.message)
                    }
                }

                // The Boolean is not read, because ConfirmPasswordSubscribe only ever emits true.
                // Unlike onError, this path logs success and re-enables input but does not call
                // hideLoading.
                private fun onSwitchResult(result: Boolean) {
                    logEventV3("parent_password_confirm_result") {
                        putString("page_source", "notify_change_to_teen")
                        putString("result", "success")
                    }
                    view?.setInputEnabled(true)
                }
            })
        addSubscription(subscription)
    }

    private class ConfirmPasswordSubscribe(private val teenMode: Boolean) : Observable.OnSubscribe<Boolean> {
        override fun call(subscriber: Subscriber<in Boolean>) {
            postConfirmPassword(subscriber)
        }

        private fun postConfirmPassword(subscriber: Subscriber<in Boolean>) {
            val url = UrlBuilder(TvConstants.TV_TEENAGER_CONFIRM_PASSWORD)
            // For example, switchMode(true) sends teenagers_conf as the JSON text with mode_type
            // 1, and switchMode(false) sends mode_type 0.
            val modeType = if (teenMode) 1 else 0
            val teenagersConf = JsonObjectBuilder { putInt("mode_type", modeType) }.toString()
            val postPair = mutableMapOf("teenagers_conf" to teenagersConf)
            try {
                val response = NetworkUtilsCompat.executePost(1024 * 100, url.build(), postPair)
                val responseObject = JsonUtils2.buildJsonObject(response)
                // optInt returns 0 when status_code is missing, so only an empty object or an
                // explicit non-zero code counts as failure here. That failure is what lets
                // retryWhen resubscribe.
                if (responseObject.length() == 0 || responseObject.optInt("status_code") != 0) {
                    subscriber.onError(Exception("connect Error"))
                } else {
                    subscriber.onNext(true)
                    subscriber.onCompleted()
                }
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }

    private object FirstOpenQuery : Observable.OnSubscribe<Int> {
        override fun call(subscriber: Subscriber<in Int>) {
            fetchFirstOpen(subscriber)
        }

        private fun fetchFirstOpen(subscriber: Subscriber<in Int>) {
            val urlBuilder = UrlBuilder(TvConstants.TV_IS_FIRST_OPEN_TEENAGER_URL)
            try {
                val response = NetworkUtilsCompat.executeGet(1024 * 100, urlBuilder.build())
                val responseObject = JsonUtils2.buildJsonObject(response)
                // Same failure rule as the confirm request. The early return keeps onNext from
                // running after onError.
                if (responseObject.length() == 0 || responseObject.optInt("status_code") != 0) {
                    subscriber.onError(Exception("connect Error"))
                    return
                }
                // A success response still fails with "Data Error" when it has no data object,
                // which again goes through the retry path.
                val data = responseObject.optJSONObject("data")
                if (data != null) {
                    subscriber.onNext(data.optInt("is_first_open_teen", 0))
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(Exception("Data Error"))
                }
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }
}
