/*
 * Shows a full-screen dialog with a QR code for recovering a forgotten teenager password. On show,
 * a URL carrying device, user, expiry time and aid is rendered as a QR image, and two timers start
 * on the root view. One timer polls the view model until the scan is confirmed, then reports to
 * the listener. The other swaps the code for a refresh panel when it expires. The refresh button
 * restarts the same cycle, and dismiss cancels the running poll and both timers.
 */
package com.alvabex.tv.plugin.teenager.specific.dialog

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.setVisible
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.teenager.specific.viewmodel.TeenagerPasswordViewModel
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.base.SSDialog
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils
import com.ss.android.common.applog.AppLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Throws at construction if activity is null, because it is forced non-null for the dialog
 * superclass.
 */
class TeenagerForgetPasswordDialog(
    activity: FragmentActivity?,
    private val qrCodeListener: QrCodeListener,
    theme: Int
) : SSDialog(activity!!, theme) {

    /**
     * Lazy, so the layout is inflated on first access, which onCreate triggers when the dialog is
     * first shown.
     */
    private val teenagerQrCodeView: TeenagerQrCodePage by lazy { TeenagerQrCodePage(activity, qrCodeListener) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(teenagerQrCodeView.rootView)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Stops polling and expiry after closing, so neither fires against a dismissed dialog.
     */
    override fun dismiss() {
        super.dismiss()
        teenagerQrCodeView.cancelTasks()
    }

    /**
     * Each show issues a fresh code and restarts both timers.
     */
    override fun show() {
        super.show()
        teenagerQrCodeView.generateQrCode()
    }

    interface QrCodeListener {
        fun onQrCodeResult(isLogin: Boolean)
    }

    private class TeenagerQrCodePage(
        private val activity: FragmentActivity?,
        private val qrCodeListener: QrCodeListener
    ) {

        val rootView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_teenager_forget_password, null) as ViewGroup

        private val constraintView = rootView.findViewById<ViewGroup?>(R.id.teenager_forget_qr_constraint)
        private val refreshView = rootView.findViewById<ViewGroup?>(R.id.teenager_forget_qr_refresh)
        private val refreshButton = rootView.findViewById<CommonButton?>(R.id.teenager_forget_refresh_btn)
        private val qrImageView = rootView.findViewById<ImageView>(R.id.teenager_forget_qr_imageview)
        private val qrTextView = rootView.findViewById<TextView?>(R.id.teenager_forget_qr_textview)
        private val scope = MainScope()
        private val checkLoginTask = LoginCheckTask()
        /**
         * Runs on expiry: hides the QR area, shows the refresh panel and moves focus to its
         * button.
         */
        private val expireTask = Runnable {
            constraintView?.visibility = View.INVISIBLE
            refreshView?.let { setVisible(it, true) }
            refreshButton?.requestFocus()
        }
        private var loadJob: Job? = null
        private var viewModel: TeenagerPasswordViewModel? = null

        init {
            refreshButton?.setOnClickListener {
                generateQrCode()
            }
            setupHintText()
        }

        fun generateQrCode() {
            val urlBuilder = UrlBuilder().apply {
                setUrl(PluginSettings.inst().mTeenagerQrCodeSchema.get() as String)
                addParam("device_id", AppLog.getServerDeviceId())
                addParam("user_id", BDAccountDelegate.instance(AbsPluginApplication.getInst()).b())
                // Absolute deadline in epoch milliseconds. For example, a setting of 60 gives now
                // + 60000, the same span scheduleExpiryTask waits.
                addParam("expiration_time", System.currentTimeMillis() + (PluginSettings.inst().mTeenagerQrCodeSchemaExpiredTime.get() as Number).toInt() * 1000)
                addParam("aid", AppStateUtils.getAid())
            }
            val url = urlBuilder.toString()
            // Reverses the expired state that expireTask leaves behind when refreshing.
            constraintView?.let { setVisible(it, true) }
            refreshView?.let { setVisible(it, false) }
            AsyncQrCodeLoader.load(qrImageView, url, VUIUtils.dp2px(180f), VUIUtils.dp2px(180f))
            scheduleRefreshTask()
            scheduleExpiryTask()
        }

        private fun setupHintText() {
            val res = AbsPluginApplication.getInst().resources
            val qrText = res.getText(R.string.teenager_forget_password_qr_confirm)
            val hintText = SpannableString(qrText).apply {
                // Bolds characters at indices 3 up to 9 of the resource text; the indices are
                // fixed, so they depend on that string's wording.
                setSpan(StyleSpan(Typeface.BOLD), 3, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            qrTextView?.text = hintText
        }

        private fun scheduleRefreshTask() {
            // Removing first keeps at most one check queued; the delay is the setting value read
            // directly as milliseconds.
            this.rootView.removeCallbacks(checkLoginTask)
            this.rootView.postDelayed(
                checkLoginTask,
                (PluginSettings.inst().mTeenagerQrCodeSchemaExpiredTime.get() as Number).toInt().toLong()
            )
        }

        private fun scheduleExpiryTask() {
            this.rootView.removeCallbacks(expireTask)
            this.rootView.postDelayed(
                expireTask,
                (PluginSettings.inst().mTeenagerQrCodeSchemaExpiredTime.get() as Number).toLong() * 1000L
            )
        }

        /**
         * The coroutine scope itself stays active, so a later show can start polling again.
         */
        fun cancelTasks() {
            loadJob?.cancel()
            loadJob = null
            this.rootView.removeCallbacks(expireTask)
            this.rootView.removeCallbacks(checkLoginTask)
        }

        // Asks whether the QR code was confirmed; reschedules itself until it is.
        private inner class LoginCheckTask : Runnable {
            override fun run() {
                // Cancels any poll still running before launching a new one, so loadJob always
                // refers to the newest poll.
                loadJob?.cancel()
                loadJob = scope.launch {
                    // The view model is fetched from the activity on the first run and reused.
                    // With a null activity it stays null, the check below reads as false, and the
                    // poll is rescheduled.
                    if (viewModel == null) {
                        activity?.let {
                            viewModel =
                                ViewModelProviders.of(it).get(TeenagerPasswordViewModel::class.java)
                        }
                    }
                    if (viewModel?.pollScanQr() == true) {
                        // After success nothing is rescheduled, so polling stops; the expiry timer
                        // stays pending until cancelTasks.
                        qrCodeListener.onQrCodeResult(true)
                    } else {
                        scheduleRefreshTask()
                    }
                }
            }

        }
    }
}
