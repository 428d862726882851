/*
 * Shows a full-screen blocking dialog over an Activity, with a title built from lockDuration and a
 * per-second countdown of remainingSeconds that closes the dialog when it reaches zero.
 * Construction inflates the layout, styles the window, fills the texts, starts the countdown
 * coroutine and logs a show event, in that order. The rest button and the back key report a string
 * to the listener and dismiss after 100 ms. The unlock button reports success and opens an intent
 * obtained from TeenagerService in temporary-unlock mode.
 */
package com.alvabex.tv.plugin.teenager.specific.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.teenager.protocol.TeenagerConstants
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.teenager.protocol.TeenagerVerifyListener
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.ImmersiveDialog
import com.alvabex.utility.GlobalHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TeenagerAntiAddictionDialog(
    private val ownerActivity: Activity,
    private val lockDuration: Long,
    private var remainingSeconds: Long,
    private val listener: TeenagerVerifyListener?
) : ImmersiveDialog(ownerActivity) {

    /**
     * Lazy, but first touched from initTexts during construction. MainScope runs on the main
     * thread, so the loop can write to the TextView directly.
     */
    private val scope by lazy { MainScope() }
    private var countdownJob: Job? = null

    private val titleView: TextView
    private val subtitleView: TextView
    private val relaxButton: CommonButton
    private val unlockButton: CommonButton

    init {
        val view = LayoutInflater.from(ownerActivity)
            .inflate(R.layout.popup_teenager_antiaddiction_dialog, null)
        setContentView(view)

        window?.let { window ->
            window.decorView?.background = null
            // A mostly opaque black window background replaces the system dim, which is cleared
            // next. MATCH_PARENT plus zero padding make the window cover the whole screen.
            window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#E6000000")))
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            window.decorView.setPadding(0, 0, 0, 0)
            window.setWindowAnimations(0)
        }


        titleView = view.findViewById(R.id.teenager_anti_title)
        subtitleView = view.findViewById(R.id.teenager_anit_subtitle)
        relaxButton = view.findViewById(R.id.teenager_andi_relax_button)
        unlockButton = view.findViewById(R.id.teenager_andi_unlock_button)
        initTexts()
        bindClickListeners()
        AppLogCompat.onEventV3("teen_mode_intercept_page_show")
    }

    private fun initTexts() {
        context.run {
            titleView.text = resources.getString(R.string.teenager_anti_addiction_dialog_title, lockDuration)
            subtitleView.text = formatDuration(remainingSeconds)
            // For example, remainingSeconds 3 shows 0分3秒, then 2 and 1. On reaching 0 the text
            // updates once more before dismiss.
            countdownJob = scope.launch {
                while (isActive) {
                    delay(1000)
                    remainingSeconds--
                    subtitleView.text = formatDuration(remainingSeconds)
                    if (remainingSeconds <= 0) {
                        // dismiss cancels this same job, and break ends the loop without waiting
                        // for the next isActive check.
                        dismiss()
                        break
                    }
                }
            }
        }

    }

    private fun formatDuration(seconds: Long): String {
        // Splits seconds into minutes and remainder. For example, 125 gives 2分5秒 followed by the
        // fixed suffix, and the seconds are not zero-padded.
        return "${seconds / 60}".plus("分").plus("${seconds % 60}").plus("秒后回来再看～")
    }

    private fun bindClickListeners() {
        relaxButton.setOnClickListener {
            trackEvent("rest")
            listener?.onPasswordSubmitted("intercept_rest")
            // The dismiss is posted on the clicked view to run 100 ms after the listener call.
            it.postDelayed({ dismiss() }, 100)
        }

        unlockButton.setOnClickListener {
            trackEvent("unlock")
            listener?.onVerifySuccess()
            // If the service or its intent is null, nothing starts. This branch never dismisses
            // the dialog itself.
            val intent = PluginServiceLocator.obtainService(TeenagerService::class.java)
                ?.createIntent(ownerActivity)?.apply {
                    putExtra("teenager_bundle_mode", TeenagerConstants.PassWordInputMode.TempUnlock.ordinal)
                }

            intent?.let {
                ownerActivity.startActivity(it)
            }
        }
    }

    /**
     * super is not called, so the default cancel does not run. The dialog closes only through the
     * delayed dismiss, after the listener has been told.
     */
    override fun onBackPressed() {
        trackEvent("back")
        listener?.onPasswordSubmitted("intercept_back")
        GlobalHandler.getMainHandler().postDelayed({ dismiss() }, 100)
    }

    override fun dismiss() {
        // Cancelling here stops the countdown whichever path closes the dialog through dismiss,
        // including the countdown's own call.
        countdownJob?.cancel()
        super.dismiss()
    }

    private fun trackEvent(button: String) {
        AppLogCompat.onEventV3("teen_mode_intercept_page_click", "click_button", button)
    }
}
