/*
 * Tells the user their session has ended and offers to sign in again or cancel. Showing the dialog
 * logs a show event and pauses any video playing in the VideoContext found for its context,
 * recording that in pausedVideo. Dismissing it resumes playback only when that flag is set, then
 * clears the flag, so video that was already paused stays paused. Both buttons close the dialog
 * first and log which was pressed; confirm then opens the login page tagged offline_dialog. The
 * body text comes from message, applied each time the dialog starts.
 */
package com.alvabex.tv.plugin.account.login.view.dialog

import android.view.View
import android.widget.TextView
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.core.service.locator.ServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.commonui.CommonUiBinder
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.tv.plugin.tvbase.modules.login.LoginModule
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.ss.android.videoshop.context.VideoContext
import org.json.JSONObject

class AccountSessionExpiredDialog protected constructor() : AbsAnimationDialog(null) {
    private lateinit var mRootView: View
    private lateinit var mLogoutMessageTv: TextView
    private lateinit var mLogoutTitleTv: TextView
    private lateinit var mReLoginBtn: TvAutoScaleTextView
    private lateinit var mCancelBtn: TvAutoScaleTextView
    /**
     * Copied into the content view in onStart; a null value leaves that view showing empty text.
     */
    private var message: String? = null
    /**
     * True only while a video paused by show is waiting to be resumed, so dismiss never starts
     * playback this dialog did not stop.
     */
    private var pausedVideo = false

    override fun init() {
        super.init()
        mRootView = findViewById(R.id.root_container)
        mLogoutTitleTv = findViewById(R.id.tv_title)
        mLogoutMessageTv = findViewById(R.id.tv_content)
        mReLoginBtn = findViewById(R.id.btn_left)
        mCancelBtn = findViewById(R.id.btn_right)

        mLogoutTitleTv.text = AbsPluginApplication.getInst().resources.getString(R.string.session_expired_hint)
        // Fake bold is drawn by the paint, giving a bold title without a bold typeface.
        mLogoutTitleTv.paint.isFakeBoldText = true

        CommonUiBinder.setButtonUI(mReLoginBtn, AbsPluginApplication.getInst().resources.getString(R.string.dialog_botton_confirm))
        CommonUiBinder.setButtonUI(mCancelBtn, AbsPluginApplication.getInst().resources.getString(R.string.dialog_botton_cancel))
        mReLoginBtn.setOnClickListener {
            // Dismiss runs before the login page opens, so a video paused by show is resumed
            // first.
            dismiss()
            AppLogCompat.onEventV3(
                "multiple_devices_logout_click",
                "click_position",
                "login"
            )
            ServiceLocator.getService(LoginModule::class.java).openLoginPage(
                context,
                JSONObject().apply {
                    put("enter_from", "offline_dialog")
                    put("from", "offline_dialog")
                },
                AbsPluginApplication.getInst().resources.getString(R.string.account_logout_tips),
                false
            )
        }

        mCancelBtn.setOnClickListener {
            dismiss()
            AppLogCompat.onEventV3(
                "multiple_devices_logout_click",
                "click_position",
                "cancel"
            )
        }
    }

    /**
     * Applied on every start rather than once in init, so the text matches whatever message holds
     * when the dialog starts.
     */
    override fun onStart() {
        super.onStart()
        mLogoutMessageTv.text = message
    }

    override fun show() {
        super.show()
        AppLogCompat.onEventV3("multiple_devices_logout_show")
        val videoContext = VideoContext.findVideoContext(context)
        // Checking isPlaying keeps an already paused video from being recorded as paused by this
        // dialog.
        if (videoContext != null && videoContext.isPlaying) {
            videoContext.pause()
            pausedVideo = true
        }
    }

    override fun dismiss() {
        super.dismiss()
        val videoContext = VideoContext.findVideoContext(context)
        // Both a found context and the flag are required; the flag is reset so a second dismiss
        // does not call play again.
        if (videoContext != null && pausedVideo) {
            videoContext.play()
            pausedVideo = false
        }
    }

    override fun getAnimationView(): View = mRootView

    override fun getLayout(): Int = R.layout.ui_dialog
}
