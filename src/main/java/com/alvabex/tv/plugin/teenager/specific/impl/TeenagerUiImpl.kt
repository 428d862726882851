/*
 * Implements TeenagerService by building and showing the teenager dialogs and creating the
 * password-activity intent. It also connects a mode-switch presenter's callbacks to navigation and
 * the dismiss listener, and exposes AntiAddictionManager and TeenagerModeManager as the lock and
 * dialog controllers.
 */
package com.alvabex.tv.plugin.teenager.specific.impl

import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.content.Intent
import com.alvabex.tv.plugin.teenager.protocol.TeenagerConstants
import com.alvabex.tv.plugin.teenager.protocol.TeenagerDialogController
import com.alvabex.tv.plugin.teenager.protocol.TeenagerDismissListener
import com.alvabex.tv.plugin.teenager.protocol.TeenagerLockController
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.teenager.protocol.TeenagerVerifyListener
import com.alvabex.tv.plugin.teenager.specific.TeenagerPasswordActivity
import com.alvabex.tv.plugin.teenager.specific.manager.AntiAddictionManager
import com.alvabex.tv.plugin.teenager.specific.manager.TeenagerModeManager
import com.alvabex.tv.plugin.teenager.specific.presenter.ModeSwitchDialogPresenter
import com.alvabex.tv.plugin.teenager.specific.presenter.TeenagerPasswordPresenter
import com.alvabex.tv.plugin.teenager.specific.view.TeenagerAntiAddictionDialog
import com.alvabex.tv.plugin.teenager.specific.view.TeenagerDialogMode
import com.alvabex.tv.plugin.teenager.specific.view.TeenagerModeDialog
import java.lang.ref.WeakReference

class TeenagerUiImpl : TeenagerService {

  /**
   * Returns null for a null activity. Otherwise the dialog is shown before returning, and it
   * observes the activity's lifecycle only when the activity is a LifecycleOwner.
   */
  override fun createPasswordDialog(activity: Activity?, source: String?): Dialog? {
    return activity?.let { a ->
      val dialog = TeenagerModeDialog(a, TeenagerDialogMode.SWITCH_DIALOG, source ?: "")
      if (a is LifecycleOwner) {
        a.lifecycle.addObserver(dialog)
      }
      dialog.show()
      dialog
    }

  }

  override fun createTimeDialog(
    activity: Activity?,
    contentTotalTime: Long,
    videoTime: Long,
    listener: TeenagerVerifyListener?
  ): Dialog? {
    return activity?.let { a ->
      val dialog = TeenagerAntiAddictionDialog(a, contentTotalTime, videoTime, listener)
      if (a is LifecycleOwner) {
        a.lifecycle.addObserver(dialog)
      }
      dialog.show()
      dialog
    }
  }

  override fun createIntent(context: Context?): Intent? {
    return context?.let {
      Intent(it, TeenagerPasswordActivity::class.java)
    }
  }

  override fun bindDismissListener(
    activityRef: WeakReference<Activity>?,
    dismissListener: TeenagerDismissListener?
  ) {
    // Both are needed; with either missing, nothing is fetched and the listener is never called.
    if (activityRef == null || dismissListener == null) {
      return
    }
    // Declared before the callbacks so they can reach the presenter, which is assigned just before
    // the fetch starts.
    var presenter: ModeSwitchDialogPresenter? = null
    val passwordPresenter = object : TeenagerPasswordPresenter {
      override fun setPasswordVisible(visible: Boolean) {
        if (visible) {
          // If the activity has already been collected, nothing is opened.
          val activity = activityRef.get() ?: return
          TeenagerModeManager.setNeedSetPassword(true)
          createIntent(activity)?.run {
            // Ordinal 0, read back as an int under this key.
            putExtra(
              "teenager_bundle_mode",
              TeenagerConstants.PassWordInputMode.FirstEnter.ordinal
            )
            activity.startActivity(this)
          }
        } else {
          // No password is needed: the mode switches directly and the flag set in the other branch
          // is cleared.
          presenter?.switchMode(true)
          TeenagerModeManager.setNeedSetPassword(false)

        }
      }

      override fun showLoading() {
      }

      override fun setInputEnabled(enabled: Boolean) {
        // Ignores enabled and opens the teenager page whenever the activity is still alive.
        activityRef.get()?.let { activity ->
          TeenagerModeManager.startTeenagerPage(activity)
        }
      }

      override fun hideLoading() {
        // The end of loading is what signals dismissal to the caller.
        dismissListener.onDismiss()
      }

      override fun showError() {
      }

      override fun showEmpty() {
      }
    }
    presenter = ModeSwitchDialogPresenter(passwordPresenter)
    presenter.fetchFirstOpenStatus()
  }

  override fun getLockController(): TeenagerLockController = AntiAddictionManager

  override fun getDialogController(): com.alvabex.tv.plugin.teenager.protocol.TeenagerDialogController = TeenagerModeManager
}
