/*
 * Keeps focus inside a half-screen login panel. A global focus listener stores oldFocus as the
 * fallback while none is set. When focus lands on neither the QR-code container nor the
 * other-login button, it posts a runnable. That runnable blocks descendant focus, moves focus back
 * to the last of those two views that held it, and then posts a restore. The refocus happens only
 * when the top activity's checkout-counter video layer exists but is hidden and no scene-key view
 * is visible. Services are looked up anew through PluginServiceLocator on each use.
 */
package com.alvabex.tv.plugin.account.login.view.globalview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.library.common.ui.tvview.TvAppCompatTextView
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout
import com.alvabex.tv.plugin.pop.protocol.PopViewService
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.tv.plugin.ui.VUIUtils
import com.ss.android.videoshop.context.VideoContext

class HalfLoginView : FrameLayout {

    private val globalFocusListener = GlobalFocusListener()

    constructor(context: Context) : super(context)

    constructor(
        context: Context, attrs: AttributeSet?
    ) : super(context, attrs)

    constructor(
        context: Context, attrs: AttributeSet?, defStyle: Int
    ) : super(context, attrs, defStyle)

    private fun isUsePopViewManager(): Boolean {
        return popProtocolProvider.invoke() != null
    }

    private inner class GlobalFocusListener :
        ViewTreeObserver.OnGlobalFocusChangeListener {
        override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
            val message = "newFocus:$newFocus, oldFocus: $oldFocus"
            // With a pop view service present, a view inside this panel is never stored as the
            // fallback. Without one, oldFocus is stored as is, even when it is null.
            if (getFallbackFocusView() == null) {
                if (isUsePopViewManager()) {
                    if (!VUIUtils.isChildView(this@HalfLoginView, oldFocus)) {
                        fallbackFocusView = oldFocus
                    }
                } else {
                    fallbackFocusView = oldFocus
                }
            }
            // 半屏内焦点丢失
            if (visibility != View.VISIBLE) {
                this@HalfLoginView.clearFocus()
                blockDescendantFocus()
                return
            }
            val viewList = listOf(
                findViewById<ButtonFrameLayout>(R.id.login_qr_code_container),
                findViewById<TvAppCompatTextView>(R.id.login_other_btn)
            )
            // The refocus is posted instead of done here, so it runs after this focus change has
            // been dispatched.
            if (!viewList.contains(newFocus)) { // 焦点未落在缺省焦点上
                this@HalfLoginView.post(FocusRefocusRunnable(newFocus))
            } else {
                // Either allowed view is stored, so qrCodeView can also be the other-login button.
                qrCodeView = newFocus
            }
        }

        private inner class FocusRefocusRunnable(private val focusView: View?) : Runnable {
            override fun run() {
                blockDescendantFocus()
                val videoContext = VideoContext.getVideoContext(
                    ActivityStack.getTopActivity()
                )
                if (videoContext != null) {
                    val videoLayer =
                        videoContext.getLayer(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal)
                    if (videoLayer != null && !videoLayer.isShowing) {
                        // Local copy, so the mutable property can be smart-cast after the null and
                        // visibility checks.
                        val qrCodeView = qrCodeView
                        if (qrCodeView != null && qrCodeView.visibility == View.VISIBLE) {
                            val sceneKeyHandler = sceneKeyHandler
                            if (sceneKeyHandler == null || !sceneKeyHandler.isVisible()) {
                                this@HalfLoginView.qrCodeView?.requestFocus()
                            }
                        }
                    }
                }
                // The restore is posted again on every path through run, so descendants stay
                // blocked until after any requestFocus above.
                this@HalfLoginView.post { restoreDescendantFocus() }
            }
        }
    }

    private var qrCodeView: View? = null

    companion object {
        /**
         * Clears the flag kept by [LoginService].
         */
        object ServiceFlagResetter : Runnable {
            override fun run() {
                PluginServiceLocator.obtainService(LoginService::class.java).setFlag(false)
            }
        }
    }

    private val popProtocolProvider: () -> PopViewService? = {
        PluginServiceLocator.obtainService(PopViewService::class.java)
    }

    private val sceneKeyHandler: SceneKeyHandler? get() = PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
}
