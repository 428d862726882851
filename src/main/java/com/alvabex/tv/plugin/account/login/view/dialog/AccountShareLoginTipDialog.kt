/*
 * Shows a tip dialog for share login, with title and subtitle text taken from plugin settings and
 * a single OK button that closes it. While the dialog is open, the benchmark manager is marked as
 * loading and any playing video is paused. When countdown is enabled, a timer relabels the button
 * every second and dismisses the dialog on its own. The dismiss listener undoes what show did: it
 * resets the login service cache, clears loading, cancels the timer, resets the player overlay
 * when it is locked and resumes video.
 */
package com.alvabex.tv.plugin.account.login.view.dialog

import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.widget.UIButton
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.service.mine.benchmark.MineBenchMarkManager
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.ss.android.videoshop.context.VideoContext

class AccountShareLoginTipDialog(context: Activity, val isCountdownEnabled: Boolean) : AbsAnimationDialog(context) {

    private lateinit var mBtnOk: UIButton
    private lateinit var mTitle: TextView
    private lateinit var mSubTitle: TextView
    /**
     * Taken from the mine service once, at construction, so show and the dismiss listener update
     * the same manager.
     */
    private val benchMarkManager: MineBenchMarkManager = PluginServiceLocator.obtainService(IMineService::class.java).benchMarkManager

    private var timer: CountDownTimer? = null;

    override fun init() {
        super.init()

        mBtnOk = findViewById(R.id.share_btn_ok)
        mTitle = findViewById(R.id.share_title)
        mSubTitle = findViewById(R.id.share_sub_title)

        mTitle.paint.isFakeBoldText = true

        mTitle.text = PluginSettings.inst().mDyShareLoginViewTitle.get()
        mSubTitle.text = PluginSettings.inst().mDyShareLoginViewSubTitle.get()

        mStopShowOKPanel = true
        mBtnOk.requestFocus()

        mBtnOk.setOnClickListener {
            dismiss()
        }

        if (isCountdownEnabled) {
            // The first tick comes right away at about 5950 ms, giving 5; later ticks give 4, 3, 2
            // and 1. At about 950 ms the value is 0, so the dialog is dismissed about one second
            // before the timer would finish.
            timer = object : CountDownTimer(5950L, 1000) {
                override fun onTick(l: Long) {
                    val secondsLeft: Long = l / 1000;
                    if (secondsLeft <= 0) {
                        timer?.onFinish()
                    } else {
                        mBtnOk.text = "${AbsPluginApplication.getInst().resources.getString(R.string.i_know)}(${secondsLeft}s)"
                    }
                }

                override fun onFinish() {
                    dismiss()
                }
            }

            timer?.start()
        }

        // The timer cancel here stops a pending onFinish from calling dismiss on a dialog that is
        // already closed.
        setOnDismissListener {
            PluginServiceLocator.obtainService(LoginService::class.java).resetInduceCache()
            benchMarkManager.setLoading(false)

            if (isCountdownEnabled) {
                timer?.cancel();
            }

            val playerOverlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
            // The null check stays even though the compiler sees the type as non-null, hence the
            // suppression. The overlay is reset and laid out again only when both the VIP lock and
            // the episode lock are set.
            @Suppress("SENSELESS_COMPARISON")
            if (playerOverlayHost != null && playerOverlayHost.isVipLocked && playerOverlayHost.isEpisodeLocked) {
                playerOverlayHost.resetState()
                playerOverlayHost.updateLayout()
            }

            val videoContext = VideoContext.getVideoContext(context)
            videoContext?.play()
        }
    }

    /**
     * Empty on purpose, so the back key does not close the dialog; only the button or the
     * countdown does.
     */
    override fun onBackPressed() {
    }

    override fun show() {
        super.show()
        benchMarkManager.setLoading(true)
        val videoContext = VideoContext.getVideoContext(context)
        if (videoContext != null) {
            if (videoContext.isPlaying) {
                VideoContext.getVideoContext(context)?.pause()
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_login_share_tip
    }

    override fun getAnimationView(): View {
        return findViewById(R.id.share_container)
    }


}
