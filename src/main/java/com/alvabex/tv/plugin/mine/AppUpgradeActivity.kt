/*
 * Hosts the app upgrade screen built by `AppUpgradeViewFactory` from the branch name, channel, a
 * fixed number and the commit id. The screen is set up for D-pad use: the H5 download text is made
 * inert, and the app download text gets focus with a border that turns from gray to red while
 * focused. Results arrive as `Message`s on a main-looper `WeakHandler`. What 0 dismisses any
 * dialog and installs `update.apk` from the public Downloads folder. What 1 dismisses the dialog
 * and toasts the error carried in `obj`.
 */
package com.alvabex.tv.plugin.mine

import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.appupgrade.AppUpdateConfig
import com.alvabex.appupgrade.AppUpgradeManager
import com.alvabex.appupgrade.AppUpgradeViewFactory
import com.alvabex.appupgrade.UpgradeView
import com.alvabex.hostcommon.proxy.utils.AppUpgradeInstallUtils
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.library.common.utility.toast.CompatToast
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import java.io.File

/**
 * 跟版本更新相关的activity
 */
class AppUpgradeActivity : AppCompatActivity(), WeakHandler.IHandler {
    companion object


    /**
     * Dismissed by both handler outcomes; the safe calls allow it to be null.
     */
    private var progressDialog: ProgressDialog? = null
    private var skipInstall = false
    /**
     * Bound to the main looper, so `handleMsg` always runs on the UI thread whatever thread sends
     * the message.
     */
    private val handler = WeakHandler(Looper.getMainLooper(), this)

    private val lastCommitId = HostBuildUtils.getGitCommitId()
    private val gitBranchName = HostBuildUtils.getGitBranchName()
    /**
     * Lazy, so the Downloads path is resolved only when an install first needs the file.
     */
    private val apkFile by lazy {
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "update.apk")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null branch name falls back to a single space rather than null.
        val releaseBuild = gitBranchName ?: " "

        val updateConfig = AppUpdateConfig(releaseBuild, "beta", 35822, lastCommitId)

        val upgradeView: UpgradeView = AppUpgradeViewFactory.createUpgradeView(this, updateConfig,
            object : AppUpgradeManager.UpgradeListener {})
        setupDownloadButtons(upgradeView)
        setContentView(upgradeView.view)
    }

    /**
     * `msg` may be null: `msg?.what` is then null and matches neither branch, so nothing happens.
     */
    override fun handleMsg(msg: Message?) {
        when (msg?.what) {
            0 -> {
                progressDialog?.dismiss()
                // The install is skipped while `skipInstall` is set; the dialog is dismissed
                // either way.
                if (!skipInstall) {
                    AppUpgradeInstallUtils.installApk4Upgrade(this, apkFile)
                }
            }
            1 -> {
                progressDialog?.dismiss()
                CompatToast.makeToast(this, "Error: ${msg?.obj}", Toast.LENGTH_SHORT).show()
            }
            else -> {
                // Do nothing
            }
        }
    }

    /**
     * If reading or styling either text view throws, the screen is treated as unsupported: a toast
     * appears and the activity finishes.
     */
    private fun setupDownloadButtons(upgradeView: UpgradeView) {
        try {
            val h5Btn = upgradeView.h5DownloadTextView
            val appBtn = upgradeView.appDownloadTextView
            // With the H5 text neither focusable nor clickable, D-pad focus can land only on the
            // app download text.
            h5Btn.isFocusable = false
            h5Btn.isClickable = false
            appBtn.isFocusableInTouchMode = true

            // The two shapes differ only in their gray or red color; both use the same 8dp value.
            val downloadBg = DrawableUtils.makeShape(Color.TRANSPARENT, Color.GRAY, VUIUtils.dp2px(8f))
            val downloadFocusedBg = DrawableUtils.makeShape(Color.TRANSPARENT, Color.RED, VUIUtils.dp2px(8f))

            appBtn.onFocusChangeListener = FocusBackgroundListener(downloadFocusedBg, downloadBg)

            // Both texts start with the gray shape; only the app button switches, through its
            // focus listener.
            h5Btn.background = downloadBg
            appBtn.background = downloadBg

            appBtn.requestFocus()
        } catch (e: Exception) {
            CompatToast.makeToast(this, "本类型包暂不支持", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private class FocusBackgroundListener(private val focusedDrawable: GradientDrawable,
                                          private val unfocusedDrawable: GradientDrawable) : View.OnFocusChangeListener {
        /**
         * Called on every focus change, it swaps between the two shared drawables rather than
         * building new ones.
         */
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            v.background = if (hasFocus) {
                focusedDrawable
            } else {
                unfocusedDrawable
            }
        }
    }
}
