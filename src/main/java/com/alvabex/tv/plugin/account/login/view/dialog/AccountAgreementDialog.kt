/*
 * Asks the user to accept the agreement and privacy terms before login, stores the answer in
 * ConfigFlags.enabled and passes it on to a LoginDialogCallback. show() makes sure init() has
 * bound the views once, then reports the exposure and focuses the agree button. init() binds the
 * views and wires them in order: first the text links, which differ by
 * TeenagerResult.isDyAgreementMode(), then the two buttons. Each button reports the click, sets
 * the flag, calls the callback and dismisses. dismiss() drops the callback, so it fires at most
 * once.
 */
package com.alvabex.tv.plugin.account.login.view.dialog

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.account.login.utils.reportSmsPrivacyClick
import com.alvabex.tv.plugin.account.login.utils.reportSmsPrivacyShow
import com.alvabex.tv.plugin.app.framework.app.TeenagerResult
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.digg.setTvBackground
import com.alvabex.tv.plugin.library.common.utility.ConfigFlags
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.service.web.WebService
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector

class AccountAgreementDialog(activity: Activity, private var callback: LoginDialogCallback?) : AbsAnimationDialog(activity) {

    private lateinit var rootView: ViewGroup
    private lateinit var agreeButton: CommonButton
    private lateinit var disagreeButton: CommonButton
    private lateinit var agreementView: TextView
    private lateinit var privacyView: TextView
    private lateinit var textBeforeView: TextView
    private lateinit var textMiddleView: TextView
    private lateinit var descSecondLineView: TextView

    override fun init() {
        super.init()
        rootView = findViewById(R.id.layout_agreement_dialog)
        agreeButton = findViewById(R.id.btn_agree)
        disagreeButton = findViewById(R.id.btn_disagree)
        agreementView = findViewById(R.id.tv_agreement)
        privacyView = findViewById(R.id.tv_privacy)
        textBeforeView = findViewById(R.id.tv_agreement_text_befor)
        textMiddleView = findViewById(R.id.tv_agreement_text_middle)
        descSecondLineView = findViewById(R.id.tv_agreement_desc_second_line)
        setupAgreementViews()
        setupButtons()
        setupDisagreeButton()
    }

    private fun setupAgreementViews() {
        // In this mode only the agreement link shows, and it opens the agreement web page with
        // channel params appended; the middle text and the privacy link are hidden.
        if (TeenagerResult.isDyAgreementMode()) {
            val strAgreement =
                AbsPluginApplication.getInst().resources.getString(R.string.account_login_success_hint)
            textBeforeView.text = strAgreement
            agreementView.setOnClickListener {
                PluginServiceLocator.obtainService(WebService::class.java).openUrl(
                    context,
                    PlayerUrlParams.appendChannelParams(TvConstants.TV_OTT_H5_DY_AGREEMENT_URL)
                )
            }
            UIUtils.setViewVisibility(textMiddleView, View.GONE)
            UIUtils.setViewVisibility(privacyView, View.GONE)
        } else {
            // In the other mode both links show, and each opens the privacy screen through
            // IMineService, passing true for the agreement link and false for the privacy link.
            val agreementStr = AbsPluginApplication.getInst().resources.getString(R.string.account_login_success_hint)
            textBeforeView.text = "登录前$agreementStr"
            agreementView.setOnClickListener {
                PluginServiceLocator.obtainService(IMineService::class.java).goUserPrivacyActivity(context, true)
            }
            // Pressing down from the privacy link moves focus straight to the agree button.
            privacyView.nextFocusDownId = R.id.btn_agree
            privacyView.setOnClickListener {
                PluginServiceLocator.obtainService(IMineService::class.java).goUserPrivacyActivity(context, false)
            }
            // The selector is transparent in both states, so focus shows only through the bold
            // text set just below.
            privacyView.setTvBackground(makeCustomButtonSelector(
                    VUIUtils.dp2px(3F).toFloat(), CornerStyle.ALL,
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent)))
            privacyView.setOnFocusChangeListener { _, hasFocus ->
                privacyView.paint?.apply { isFakeBoldText = hasFocus }
            }
            UIUtils.setViewVisibility(textMiddleView, View.VISIBLE)
            UIUtils.setViewVisibility(privacyView, View.VISIBLE)
        }
        // Applied in both modes, so pressing down from the agreement link also lands on agree,
        // with the same transparent selector.
        agreementView.nextFocusDownId = R.id.btn_agree
        agreementView.setTvBackground(makeCustomButtonSelector(
                VUIUtils.dp2px(3F).toFloat(), CornerStyle.ALL,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent)))
        // The same bold-on-focus cue as the privacy link.
        agreementView.setOnFocusChangeListener { _, hasFocus ->
            agreementView.paint?.apply {
                isFakeBoldText = hasFocus
            }
        }
    }

    private fun setupButtons() {
        agreeButton.setOnClickListener {
            // The callback runs before dismiss() because dismiss() clears it; in the other order
            // the onOpen call would be lost.
            reportSmsPrivacyClick(true)
            ConfigFlags.enabled = true
            callback?.onOpen()
            dismiss()
        }
        agreeButton.setDescString(AbsPluginApplication.getInst().resources.getString(R.string.account_agreement_btn_text_agree))
    }

    private fun setupDisagreeButton() {
        disagreeButton.setOnClickListener {
            reportSmsPrivacyClick(false)
            ConfigFlags.enabled = false
            // The same order applies here, so onCancel is delivered before the callback is
            // cleared.
            callback?.onCancel()
            dismiss()
        }
    }

    override fun getAnimationView(): View {
        return rootView
    }

    override fun getLayout(): Int {
        return R.layout.account_agreement_dialog
    }

    override fun dismiss() {
        // Once this is cleared, later clicks or repeated dismisses cannot reach the callback, and
        // the dialog no longer holds on to it.
        callback = null
        super.dismiss()
    }

    override fun show() {
        // super.show() runs first. ensureInit() then binds the views only if init() has not
        // already run, because agreeButton is read right after this.
        super.show()
        ensureInit()
        reportSmsPrivacyShow()
        agreeButton.requestFocus()
    }

    // Views are bound lazily; run init() once if it has not happened yet
    private fun ensureInit() {
        if (::agreeButton.isInitialized) return
        init()
    }
}
