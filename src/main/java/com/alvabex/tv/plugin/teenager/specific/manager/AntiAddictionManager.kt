/*
 * Enforces a teen-mode usage limit. stopLimit starts a main-thread coroutine that sends heartbeats
 * until a record gives remaining time. It then runs a one-second countdown, pauses playing video
 * and shows a time dialog, or waits for dismissSignal when restricted. Expiry, or a reset posted
 * after verification, calls reset, which cancels everything through startLimit, resumes video this
 * manager paused and restarts polling. Each signal observer is added with observeForever and
 * removes itself on its first non-false value.
 */
package com.alvabex.tv.plugin.teenager.specific.manager

import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.player.log.VideoLoggerAdapter
import com.alvabex.tv.plugin.service.auth.AuthService
import com.alvabex.tv.plugin.teenager.protocol.TeenagerLockController
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.teenager.protocol.TeenagerVerifyListener
import com.alvabex.tv.plugin.teenager.specific.presenter.TeenagerModeRepository
import com.ss.android.videoshop.context.VideoContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

object AntiAddictionManager : TeenagerLockController {

    /**
     * Lazily created MainScope, so both jobs run on the main thread; nothing here cancels the
     * scope itself.
     */
    private val scope: CoroutineScope by lazy { MainScope() }

    /**
     * Guards against stacking polling loops; set before launching and cleared when polling ends or
     * startLimit runs.
     */
    private var isPolling: Boolean = false
    private var launchJob: Job? = null
    private var antiAddictionJob: Job? = null
    /**
     * Remaining seconds, decremented by the countdown job and passed to every time dialog built
     * here.
     */
    private var secondsLeft: Long = 0
    private var minutesLeft: Long = 0
    /**
     * Records that playback was paused for the limit (or setLocked says so), so reset knows
     * whether to resume video.
     */
    private var wasPaused: Boolean = false
    private var dialog: Dialog? = null

    val dismissSignal = MutableLiveData<Boolean>()
    val resetSignal = MutableLiveData<Boolean>()

    private val dismissObserver: Observer<Boolean> = object : Observer<Boolean> {
        override fun onChanged(hasReset: Boolean?) {
            // Acts on true and on null; only an explicit false, which the code posts right before
            // observing, is ignored.
            if (!(hasReset == false)) {
                dismissSignal.removeObserver(this)
                // The dialog is rebuilt only while the countdown still runs, so a signal after
                // expiry or reset shows nothing.
                antiAddictionJob?.let {
                    if (it.isActive) {
                        val service = PluginServiceLocator.obtainService(TeenagerService::class.java)
                        setDialog(
                            service?.createTimeDialog(
                                ActivityStack.getTopActivity(),
                                minutesLeft,
                                secondsLeft,
                                callback
                            )
                        )
                    }
                }
            }
        }
    }

    private val resetObserver: Observer<Boolean> = object : Observer<Boolean> {
        override fun onChanged(hasReset: Boolean?) {
            if (!(hasReset == false)) {
                resetSignal.removeObserver(this)
                reset()
            }
        }
    }

    fun setDialog(dialog: Dialog?) {
        this.dialog = dialog
    }

    /**
     * The reference goes stale once setDialog or reset replaces the held dialog.
     */
    fun getTimeDialogRef() = WeakReference(dialog)

    override fun stopLimit() {
        // Polls only in teen mode, when no loop runs and no countdown is active, so repeated calls
        // do nothing.
        if (TeenagerModeManager.isTeenMode() && !isPolling && !isLocked()) {
            isPolling = true
            launchJob = scope.launch {
                val repository = TeenagerModeRepository()
                var pollingTime = 0
                // Send heartbeats until the server reports a limit, waiting the configured interval between them
                while (isActive) {
                    // The first heartbeat carries 0; later ones carry the interval in seconds read
                    // from settings.
                    val antiAddictionRecord = repository.sendHeartBeat(pollingTime)
                    if (antiAddictionRecord != null) {
                        // An endTime of -1 stops polling until stopLimit is called again; values 0
                        // and 1 fall through and keep polling.
                        if (antiAddictionRecord.endTime == -1L) {
                            isPolling = false
                            return@launch
                        }
                        if (antiAddictionRecord.endTime > 1) {
                            secondsLeft = antiAddictionRecord.endTime
                            // startTime is turned into whole minutes, e.g. 2400 becomes 40, while
                            // endTime is used as seconds.
                            minutesLeft = antiAddictionRecord.startTime / 60
                            // A child of the polling job, so cancelling launchJob also cancels the
                            // countdown.
                            antiAddictionJob = launch {
                                if (!isActive) return@launch
                                delay(1000L)
                                // With secondsLeft at 3 the loop ticks to 2, 1, then 0 after about
                                // three seconds and calls reset.
                                while (true) {
                                    secondsLeft--
                                    if (secondsLeft <= 0) {
                                        reset()
                                        break
                                    }
                                    if (!isActive) break
                                    delay(1000L)
                                }
                            }

                            wasPaused = false
                            val activity = findValidActivity()
                            // findValidActivity calls startLimit for an authorized top activity,
                            // which cancels this coroutine; this check stops before pausing video
                            // or showing a dialog.
                            if (!isActive) return@launch
                            VideoContext.getVideoContext(activity)?.apply {
                                if (isPlaying) {
                                    pause()
                                    wasPaused = true
                                }
                            }

                            if (TeenagerModeManager.isRestricted()) {
                                // Set to false before observing so the value already held does not
                                // fire the observer at once.
                                dismissSignal.value = false
                                dismissSignal.observeForever(dismissObserver)
                                // Marked paused even if nothing played; reset resumes video only
                                // when no longer restricted.
                                wasPaused = true
                            } else {
                                val service =
                                    PluginServiceLocator.obtainService(TeenagerService::class.java)
                                setDialog(
                                    service?.createTimeDialog(
                                        activity,
                                        minutesLeft,
                                        secondsLeft,
                                        callback
                                    )
                                )
                            }
                            isPolling = false
                            return@launch
                        }
                    }
                    // Read after each heartbeat so a changed setting applies to the next wait; a
                    // value of 0 sends the next heartbeat without waiting.
                    pollingTime =
                        PluginSettings.inst().mTeenagerAntiAddictionPollingTime.get().toInt()
                    delay(pollingTime * 1000L)
                }
            }
        }
    }

    /**
     * startLimit must come before stopLimit: it clears isPolling and cancels the countdown,
     * otherwise stopLimit's guards would skip restarting the loop.
     */
    fun reset() {
        if (wasPaused && !TeenagerModeManager.isRestricted()) {
            resumeVideo()
        }
        wasPaused = false
        startLimit()
        dialog?.dismiss()
        dialog = null
        secondsLeft = 0
        minutesLeft = 0
        stopLimit()
    }

    private fun resumeVideo() {
        VideoContext.getVideoContext(ActivityStack.getValidTopActivity())?.play()
    }

    /**
     * Cancels polling and the countdown and detaches both observers, so no pending signal can
     * rebuild a dialog or reset.
     */
    override fun startLimit() {
        isPolling = false
        launchJob?.cancel()
        antiAddictionJob?.cancel()
        resetSignal.removeObserver(resetObserver)
        dismissSignal.removeObserver(dismissObserver)
    }

    override fun isLocked(): Boolean {
        // True only while the countdown job is running.
        return antiAddictionJob?.isActive ?: false
    }

    override fun setLocked(wasLocked: Boolean) {
        wasPaused = wasLocked
    }

    private fun findValidActivity(): Activity? {
        val authInstance = PluginServiceLocator.obtainService(AuthService::class.java)
        // An authorized top activity ends the whole limit and yields null.
        return if (authInstance.isAuthorized(ActivityStack.getValidTopActivity())) {
            startLimit()
            null
        } else {
            val name = VideoLoggerAdapter.getTopActivityName(AbsPluginApplication.getInst())
            // For these two activity names the activity below the top is used for the video
            // context and the dialog.
            if ("CastActivity" == name || "BusinessActivity" == name) {
                ActivityStack.getPreviousActivity(ActivityStack.getValidTopActivity())
            } else {
                ActivityStack.getValidTopActivity()
            }
        }
    }

    class AntiAddictionCallback internal constructor() : TeenagerVerifyListener {

        /**
         * Defers the reset until a non-false value is posted on resetSignal.
         */
        override fun onVerifySuccess() {
            resetSignal.value = false
            resetSignal.observeForever(resetObserver)
        }

        override fun onPasswordSubmitted(password: String) {
            // Drops the time dialog before the password dialog; a later dismissSignal value
            // rebuilds it from the running countdown.
            setDialog(null)
            val service = PluginServiceLocator.obtainService(TeenagerService::class.java)
            service?.createPasswordDialog(ActivityStack.getValidTopActivity(), password)
            dismissSignal.value = false
            dismissSignal.observeForever(dismissObserver)
        }
    }

    /**
     * One listener instance shared by every time dialog this manager creates.
     */
    private val callback = AntiAddictionCallback()

}
