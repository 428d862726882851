/*
 * Runs a device authorisation request with retries and records how it ends. startAuth stores the
 * caller's activity and launch source, may overlay a hint text, then calls sendRequest.
 * sendRequest chooses a host on a background thread, uses a cached result if there is one or else
 * posts the device id, and delivers the outcome on the main thread. handleResponse and handleError
 * then resend, mark success, or call reportFailure. reportFailure flags playback as auth-failed
 * and either opens AuthErrorActivity as a block or stops the task.
 */
package com.alvabex.tv.plugin.auth.request

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.MonitorVideo
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.auth.view.AuthErrorActivity
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.utility.DeviceIdWaiter
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.utils.ProcessUtils
import com.jupiter.builddependencies.util.ImportantLog
import com.ss.android.common.applog.AppLog
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class UpmAuthTask {
    /**
     * Limits resends. An error resends while retryCount is below 3, giving three attempts. A
     * response code other than 0 or 2 resends while retryCount is at most 3, giving four attempts.
     */
    private val maxRetries = 3
    /**
     * The primary host is used while retryCount is at most this value. retryCount is incremented
     * only after the host is chosen, so it reads 0 and then 1 for the first two attempts, which go
     * to the primary host. From the third attempt, when it reads 2, requests go to the backup
     * host.
     */
    private val backupThreshold = 1
    private var subscription: Subscription? = null
    private var retryCount = 0
    /**
     * Set to true only by response code 0, and nothing in this class sets it back to false.
     */
    private var authenticated = false
    /**
     * Starts true. It is cleared on success or by stopAuth, and callers can override it through
     * setPending.
     */
    private var isPending = true
    private var authBlocked = false
    /**
     * Guards sendRequest so that a call made while a request is in flight does nothing.
     */
    private var requesting = false
    private var activityRef: WeakReference<Activity>? = null
    private var fromLaunch: Int = -1
    private var useHttp = false

    fun isPending(): Boolean {
        return this.isPending
    }

    fun setPending(flag: Boolean) {
        this.isPending = flag
    }

    fun isAuthenticated(): Boolean {
        return authenticated
    }

    fun isAuthBlocked(): Boolean {
        return authBlocked
    }

    fun startAuth(activity: WeakReference<Activity>?, from: Int) {
        fromLaunch = from
        activityRef = activity
        showHint()
        // Goes straight to the request when a device id is available. Otherwise it waits through
        // DeviceIdWaiter and sends on either outcome; the failure path first calls
        // AppLog.tryWaitDeviceInit.
        if (AuthHelper.getDeviceId().length > 0) {
            sendRequest()
        } else {
            DeviceIdWaiter.waitForDeviceId(object : DeviceIdWaiter.Callback {
                override fun onSuccess() {
                    sendRequest()
                }

                override fun onFailure() {
                    AppLog.tryWaitDeviceInit()
                    sendRequest()
                }
            })
        }
    }

    private fun showHint() {
        // The hint appears only when from is 0 and the host update version code is at most 26000.
        // The weakly held activity must also still exist and have a ViewGroup decor view. The text
        // is placed at bottom centre, lifted by the hint_margin_bottom dimension.
        if (this.fromLaunch == 0 && HostApplicationUtils.getUpdateVersionCode() <= 26000) {
            activityRef?.let {
                val act = it.get()
                val dv = act?.window?.decorView
                if (dv is ViewGroup) {
                    val textView = TextView(AbsPluginApplication.getInst())
                    val params =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                    params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    params.bottomMargin =
                        AbsPluginApplication.getInst().resources.getDimension(R.dimen.hint_margin_bottom).toInt()
                    textView.layoutParams = params
                    textView.isFocusableInTouchMode = true
                    textView.setText(AbsPluginApplication.getInst().resources.getString(R.string.auth_hint_text))
                    textView.textSize = 24f
                    textView.setTextColor(Color.parseColor("#e5ffffff"))
                    dv.addView(textView)
                }
            }
        }
    }

    /**
     * Every error is logged as upm_fail with the current count. SocketTimeoutException is a kind
     * of IOException, so it must be tested first to get code 900 instead of the generic IO
     * handling. A throwable that matches none of these branches gets no resend and no failure
     * report.
     */
    private fun handleError(tr: Throwable) {
        ImportantLog.d("UPM", "upm请求异常exception:$tr")
        AppLogCompat.onEventV3(
            "upm_fail",
            arrayOf("exception", tr.toString(), "count", retryCount.toString())
        )
        if (tr is SocketTimeoutException) {
            if (retryCount < maxRetries) {
                sendRequest()
            } else {
                reportFailure(900)
            }
        } else if (tr is NoSuchAlgorithmException || tr is InvalidKeySpecException || tr is NoSuchPaddingException || tr is InvalidKeyException || tr is BadPaddingException || tr is IllegalBlockSizeException) {
            reportFailure(999)
        } else if (tr is IOException) {
            if (retryCount < maxRetries) {
                ImportantLog.d("UPM", "auth fall back")
                sendRequest()
            } else if ("java.io.IOException: Exception in connect" == tr.message) {
                ImportantLog.d("UPM", "auth fail connect")
                reportFailure(-200)
            } else {
                ImportantLog.d("UPM", "auth io error")
                reportFailure(1000)
            }
        }
    }

    private fun sendRequest() {
        if (!this.requesting) {
            this.requesting = true
            subscription = Observable.create(object :
                Observable.OnSubscribe<UpmAuthResult> {
                override fun call(subscriber: Subscriber<in UpmAuthResult>) {
                    // The host is chosen before retryCount is incremented, so the threshold
                    // compares against the number of attempts already made.
                    val protocol = if (useHttp) "http://" else "https://"
                    // later retries go to the backup host
                    val host = if (retryCount <= backupThreshold) {
                        "bc-upm.example/partner"
                    } else {
                        "bc-backup-upm.example/partner"
                    }
                    val url = "$protocol$host"
                    retryCount++
                    try {
                        // A non-null result from takeCachedResult is used instead of a network
                        // post. An exception from either call is routed to onError.
                        val result = UpmAuthManager.takeCachedResult(false)
                        subscriber.onNext(result ?: UpmClient.postAuth(url, AuthHelper.getDeviceId()))
                        subscriber.onCompleted()
                    } catch (e: Exception) {
                        subscriber.onError(e)
                    }
                }
            })
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<UpmAuthResult>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        // Cleared before handling so that a resend started by handleError is not
                        // blocked by the requesting guard.
                        requesting = false
                        handleError(e)
                    }

                    override fun onNext(result: UpmAuthResult) {
                        requesting = false
                        handleResponse(result)
                    }

                })
        }
    }

    private fun stopAuth() {
        isPending = false
        cancelRequest()
    }

    private fun handleResponse(result: UpmAuthResult) {
        ImportantLog.d("UPM", "请求结果:" + result.code + result.description)
        AppLogCompat.onEventV3(
            "upm_response",
            arrayOf(
                "code",
                result.code.toString(),
                "message",
                result.description,
                "count",
                this.retryCount.toString()
            )
        )
        // Code 0 is success and 2 reports a blacklist. Any other code resends until retryCount
        // exceeds 3. For example, after the fourth attempt retryCount is 4, and only then is the
        // code passed to reportFailure.
        when (result.code) {
            0 -> {
                this.isPending = false
                this.authenticated = true
                this.authBlocked = false
                MonitorVideo.monitorDuration("wasu_auth", "auth success", result.code.toFloat())
                this.isPending = false
                cancelRequest()
            }
            2 -> reportFailure(2)
            else -> if (this.retryCount > maxRetries) {
                reportFailure(result.code)
            } else {
                sendRequest()
            }
        }
        this.requesting = false
    }

    private fun reportFailure(code: Int) {
        // Maps a code to the logged reason. For example, 451 gives "fail with 451" and 7 gives
        // "unknown7".
        val reason: String = when (code) {
            -200 -> "invalid_network"
            2 -> "blacklist"
            450, 451, 452, 453, 470, 471, 502, 503, 500, 403, 404, 10 -> "fail with " + code
            900 -> "time out"
            999 -> "encrypt error"
            1000 -> "io exception"
            else -> "unknown" + code
        }
        PluginServiceLocator.obtainService(AdService::class.java).playbackController.setAuthFailed(true)
        AppLogCompat.onEventV3("enter_app_fail", arrayOf("reason", reason))
        MonitorVideo.monitorDuration("wasu_auth", "auth fail", code.toFloat())
        // Codes 2 and 1 block the user: urgent flags are cleared, authBlocked is set, and
        // AuthErrorActivity opens with type 0. Every other code goes to stopAuth, which clears
        // isPending and cancels the subscription.
        if (code == 2 || code == 1) {
            ProcessUtils.clearUrgentFlags()
            authBlocked = true
            AuthErrorActivity.start(AbsPluginApplication.getInst(), code, 0)
        } else {
            stopAuth()
        }
    }

    fun cancelRequest() {
        // Unsubscribes only when a subscription exists and is still active. The field itself is
        // kept, not cleared.
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription!!.unsubscribe()
        }
    }
}
