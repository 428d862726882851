/*
 * Shows a dimmed full-screen notice inside a FrameLayout. The notice comes in a text-only form or
 * a QR-code form, and a channel setting picks which one. The constructor inflates the base layout
 * and keeps the ViewStub for the chosen form. The first showError call inflates that stub and
 * fills in its texts. In the QR form it also loads a feedback-URL QR image and starts a slide-fade
 * animation on a cover view. Later calls only make the inflated view visible again, since a stub
 * inflates just once.
 */
package com.alvabex.tv.plugin.auth.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alvabex.inflate.preload.PreloadViewUtil
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.animation.SlideFadeAnimator
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils

class AuthCloseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), AuthErrorView {

    private lateinit var mRootView: View

    private fun initView(context: Context) {
        mRootView = PreloadViewUtil.getPreloadView(R.layout.wasu_close_view, this, context, true)
        // The stub is chosen once, here. showError runs the same isQrCodeHidden check to pick the
        // inflate routine that matches this stub's layout.
        closeViewStub = if (ChannelUtils.isQrCodeHidden()) mRootView.findViewById(R.id.close_view_stub)
        else mRootView.findViewById(R.id.close_view_stub_qr)
    }

    override fun showError(key: Int, code: Int) {
        // Work is skipped only when the notice is already inflated, visible, and shown for the
        // same key. For example, showError(3, x) followed by showError(3, y) does nothing the
        // second time, because code is never read.
        if (inflatedView == null || inflatedView?.visibility != View.VISIBLE || lastKey != key) {
            lastKey = key
            // A missing drawable throws an Error rather than leaving the background unset.
            val drawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.color.black_90)
                    ?: throw Error("drawable is null")
            background = drawable
            // Once the view exists, it is only made visible again, so the stub is never inflated
            // twice.
            inflatedView?.run { visibility = View.VISIBLE } ?: run {
                if (ChannelUtils.isQrCodeHidden()) inflateTextOnlyView() else inflateQrCodeView()
            }
        }
    }

    private fun inflateTextOnlyView() {
        // If the stub is null, inflatedView stays null, so the next showError call attempts
        // inflation again.
        inflatedView = closeViewStub?.run { inflate() }
        titleView = inflatedView?.findViewById(R.id.tv_auth_title)
        descView = inflatedView?.findViewById(R.id.tv_auth_desc)
        titleView?.text = resources.getString(R.string.wasu_close_page_title)
        descView?.text = resources.getString(R.string.wasu_close_page_desc_without_qrcode)
    }

    private fun inflateQrCodeView() {
        inflatedView = closeViewStub?.run { inflate() }
        titleView = inflatedView?.findViewById(R.id.tv_auth_title)
        descView = inflatedView?.findViewById(R.id.tv_auth_desc)
        titleView?.text = resources.getString(R.string.wasu_close_page_title)
        descView?.text = resources.getString(R.string.wasu_close_page_desc_with_qrcode)

        qrCodeView = inflatedView?.findViewById(R.id.iv_wasu_auth)
        qrCoverView = inflatedView?.findViewById(R.id.cover_qrcode)
        // The QR bitmap is produced asynchronously at a 180dp square, using the feedback URL from
        // the mine service.
        AsyncQrCodeLoader.load(qrCodeView, PluginServiceLocator.obtainService(IMineService::class.java).getFeedbackUrl(), qrCodeWidth, qrCodeHeight)
        // The null check on coverHelper keeps this to one animator per view, even if this routine
        // runs again.
        if (qrCoverView != null && coverHelper == null) {
            coverHelper = SlideFadeAnimator(qrCoverView!!)
            coverHelper!!.apply {
                // The cover slides 143dp as it fades.
                this.setTranslationDistance(VUIUtils.dp2px(143F))
                this.startAnimation()
            }
        }
    }

    private var inflatedView: View? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var qrCodeView: ImageView? = null
    private var qrCoverView: View? = null
    private var closeViewStub: ViewStub? = null
    private var coverHelper: SlideFadeAnimator? = null
    /**
     * Starts at -1 so no key counts as shown before the first showError call.
     */
    private var lastKey = -1
    private val qrCodeWidth = VUIUtils.dp2px(180F)
    private val qrCodeHeight = VUIUtils.dp2px(180F)

    // Runs after the property initializers so the selected stub is not reset
    init {
        initView(context)
    }
}
