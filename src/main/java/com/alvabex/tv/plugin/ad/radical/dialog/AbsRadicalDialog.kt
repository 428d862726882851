/*
 * Base for the radical ad dialogs: a Builder collects the type, activity, ad model and listener,
 * and picks the layout and the concrete subclass from the type. The resulting dialog reads
 * everything back through the builder. Showing is gated by RadicalAdManager.isBlocked and a live
 * activity. The manager is told of every dismissal first, and the listener hears onShown after
 * show and onDismissed after dismissal. Every key goes through a day-dream check that swallows
 * keys while dreamState is 2; otherwise back or escape dismisses on key-up, and
 * AdController.dispose maps to the same dismissal.
 */
package com.alvabex.tv.plugin.ad.radical.dialog

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import com.bytedance.services.apm.api.EnsureManager
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.radical.RadicalAdManager
import com.alvabex.tv.plugin.common.business.ad.incentive.AdController
import com.alvabex.tv.plugin.common.business.ad.incentive.model.AdInfo
import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.tv.plugin.service.ad.playback.AdDialogCallback
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.utility.GlobalHandler

abstract class AbsRadicalDialog(protected val builder: Builder) : AbsAnimationDialog(builder.getActivity()), AdController {
    protected lateinit var dialogRoot: View
    /**
     * Subclasses set this to mark a dismissal that came from a button or key they handled. The
     * exit-account dialog reads it on dismissal and then resets it.
     */
    protected var keyHandled: Boolean = false
    protected val validityMillis: Long = 604800L
    /** Kotlin property form of getAutoDismissDelay() that the dialogs read (seconds, shown as minutes). */
    protected val autoDismissDelay: Long @JvmName("autoDismissDelaySeconds") get() = getAutoDismissDelay()

    override fun init() {
        super.init()
        // dialogRoot is bound here, before getAnimationView or any subclass init that runs after
        // super.init reads it.
        dialogRoot = findViewById(R.id.radical_root)
    }

    override fun getAnimationView(): View? {
        return dialogRoot
    }

    override fun getLayout(): Int {
        return builder.getLayoutRes()
    }

    open fun showIfAvailable() {
        if (RadicalAdManager.isBlocked()) return
        val context = builder.getActivity()
        // Skips showing when the builder has no activity or that activity is finishing.
        if (context is Activity && !context.isFinishing) {
            show()
        }
    }

    override fun show() {
        super.show()
        builder.getListener()?.onShown()
    }

    override fun dismissWithoutAnimation() {
        // The manager is called before the base dismissal, and the listener only after it.
        RadicalAdManager.onDialogDismissed()
        super.dismissWithoutAnimation()
        builder.getListener()?.onDismissed()
    }

    override fun dispose() = dismissWithoutAnimation()

    private fun handleKeyEvent(event: KeyEvent): Boolean {
        // Back and escape are consumed on both down and up but dismiss only on up, so one press
        // dismisses once. Other keys take the dialog's normal dispatch.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (event.action == KeyEvent.ACTION_UP) {
                dismissWithoutAnimation()
            }
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * Uses personalAward.freeAcquiredTime from the ad model when it is zero or more, else 1800.
     * For example, 0 gives 0, while -1, a missing award or no model at all gives 1800.
     */
    protected fun getAutoDismissDelay(): Long {
        val adModel = builder.getAdModel()
        return adModel?.personalAward?.freeAcquiredTime?.takeIf {
            it >= 0
        } ?: 1800L
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return dispatchDreamAwareKeyEvent(this, event)
    }

    class Builder {
        private var layoutRes: Int = 0
        internal var type = 0
        private var activity: Activity? = null
        internal var adModel: AdInfo? = null
        private var listener: AdDialogCallback? = null

        /**
         * Sets the layout together with the type: 3 and 4 share one layout, and an unknown type
         * leaves layoutRes at 0.
         */
        fun setType(type: Int): Builder {
            this.type = type
            layoutRes = when (this.type) {
                TYPE_NEW_USER_FREE_7_DAY -> R.layout.radical_new_user_free_7_day_dialog_layout
                TYPE_INFORMATION -> R.layout.radical_information_dialog_layout
                TYPE_OLD_USER_FREE,TYPE_OLD_USER_DAIFA -> R.layout.radical_old_user_free_dialog_layout
                TYPE_VIP_EXPIRED -> R.layout.radical_vip_expired_dialog_layout
                TYPE_EXIT_ACCOUNT -> R.layout.radical_exit_account_dialog_layout
                TYPE_OLD_USER_GIFT -> R.layout.radical_old_user_card_dialog_layout
                else -> 0
            }
            return this
        }

        fun getType(): Int {
            return type
        }

        fun setActivity(activity: Activity?): Builder {
            this.activity = activity
            return this
        }

        fun setAdModel(adModel: AdInfo?): Builder {
            this.adModel = adModel
            return this
        }

        fun setListener(listener: AdDialogCallback?): Builder {
            this.listener = listener
            return this
        }

        fun getListener(): AdDialogCallback? {
            return this.listener
        }

        fun getActivity(): Activity? {
            return activity
        }
        
        fun getLayoutRes(): Int {
            return layoutRes
        }

        fun getAdModel(): AdInfo? {
            return adModel
        }
        
        /**
         * With no activity set, this reports through EnsureManager and returns null. Otherwise it
         * returns null for an unknown type, and types 3 and 4 both build RadicalOldUserFreeDialog.
         * If setType was never called, type stays 0 and nothing is built.
         */
        fun build(): AbsRadicalDialog? {
            val currentActivity = this.activity
            if (currentActivity == null) {
                EnsureManager.ensureNotReachHere("AbsRadicalDialog show fail, context is null")
                return null
            }
            return when (this.type) {
                TYPE_NEW_USER_FREE_7_DAY -> RadicalNewUser7DayFreeDialog(this)
                TYPE_INFORMATION -> RadicalInformationDialog(this)
                TYPE_OLD_USER_FREE,TYPE_OLD_USER_DAIFA -> RadicalOldUserFreeDialog(this)
                TYPE_VIP_EXPIRED -> RadicalVipExpiredDialog(this)
                TYPE_EXIT_ACCOUNT -> RadicalExitAccountDialog(this)
                TYPE_OLD_USER_GIFT -> RadicalOldUserCardDialog(this)
                else -> null
            }
        }
    }

    companion object {
        const val TYPE_NEW_USER_FREE_7_DAY = 1
        const val TYPE_INFORMATION = 2
        const val TYPE_OLD_USER_FREE = 3
        const val TYPE_OLD_USER_DAIFA = 4
        const val TYPE_VIP_EXPIRED = 5
        const val TYPE_EXIT_ACCOUNT = 6
        const val TYPE_OLD_USER_GIFT = 7

        // 屏保状态下拦截按键，否则交给弹窗自身处理
        private fun dispatchDreamAwareKeyEvent(callback: Window.Callback, event: KeyEvent): Boolean {
            // While dreamState is 2 every key is consumed. Only the key-up also schedules
            // DayDreamHelper.resetDreamStateTask on the main handler, after reviseDreamDelayTime
            // milliseconds.
            if (DayDreamManager.dreamState == 2) {
                if (event.action == KeyEvent.ACTION_UP) {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截up Callback=" + callback
                            + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + event)
                    GlobalHandler.getMainHandler()
                            .postDelayed(DayDreamHelper.resetDreamStateTask, DayDreamManager.reviseDreamDelayTime.toLong())
                } else {
                    DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截 Callback=" + callback
                            + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + event)
                }
                return true
            }
            DayDreamManager.println("harmony sdk dispatchKeyEvent 不拦截 Window.Callback=" + callback
                    + " ,dreamState=" + DayDreamManager.dreamState + ",keyEvent=" + event)
            // The cast holds because dispatchKeyEvent passes the dialog itself as the callback.
            return (callback as AbsRadicalDialog).handleKeyEvent(event)
        }
    }
}
