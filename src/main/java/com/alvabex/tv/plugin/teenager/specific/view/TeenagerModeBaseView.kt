/*
 * Builds the password page as a centred vertical column over a hidden loading view, and turns
 * keypad presses into a code of at most 4 digits. The mode ordinal picks initMode. Its entry in
 * FirstEnterState's modeStateMap creates the first PasswordModeState. switchState stores a state
 * and lets it set up the views, and each completed code goes to the stored state's onCodeEntered.
 * The forget-password link opens a QR dialog, and a confirmed login there switches to
 * ResetPasswordState.
 */
package com.alvabex.tv.plugin.teenager.specific.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.FrameLayout.LayoutParams
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.ui.digg.setTvBackground
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.text.LoadingTextView
import com.alvabex.tv.plugin.library.common.ui.tvview.TvAppCompatTextView
import com.alvabex.tv.plugin.teenager.protocol.TeenagerConstants
import com.alvabex.tv.plugin.teenager.specific.dialog.TeenagerForgetPasswordDialog
import com.alvabex.tv.plugin.teenager.specific.view.adapter.KeyboardAdapter
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.utility.ContextUtils
import kotlinx.coroutines.MainScope
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat

/**
 * 青少年模式密码页: title, description, the 4-digit input and a 3x4 keyboard. The current
 * PasswordModeState decides texts and what a complete code does; mode is a PassWordInputMode ordinal.
 */
class TeenagerModeBaseView(
    ctx: Context?, attrs: AttributeSet?, defStyle: Int, mode: Int, private val isBlocked: Boolean
) : FrameLayout(ctx, attrs, defStyle), KeyboardAdapter.OnItemClickListener {

    /**
     * Labels in grid order, so onItemClick maps a position straight back to its label. The
     * 3-column grid reads 1 to 9, then 清空, 0 and 删除, and position 4 is "5".
     */
    private val keys = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "清空", "0", "删除")
    /**
     * An ordinal outside the enum's range throws here, during construction.
     */
    val initMode = TeenagerConstants.PassWordInputMode.values()[mode]
    val tittle = TextView(context).apply { textSize = 28f }
    val description = TextView(context).apply { layoutParams = LinearLayout.LayoutParams(VUIUtils.dp2px(360f), LayoutParams.WRAP_CONTENT) }
    val inputPasswordText = PasswordInputView(context)
    val passwordRecyclerView = CommonRecyclerView(context).apply { layoutParams = LinearLayout.LayoutParams(VUIUtils.dp2px(360f), LayoutParams.WRAP_CONTENT) }
    val forgetPassword = TvAppCompatTextView(context).apply {
        text = "忘记密码"; isFocusable = true; visibility = View.GONE
        // a button's look: the focus box (the teen look's in teen mode) round a dark word
        layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        setPadding(VUIUtils.dp2px(20f), VUIUtils.dp2px(8f), VUIUtils.dp2px(20f), VUIUtils.dp2px(8f))
        setTextColor(ContextCompat.getColorStateList(context, R.color.selector_text_focused_90_70))
        setTvBackground(makeCustomButtonSelector())
    }
    val loadingView = LoadingTextView(context).apply { visibility = View.GONE }
    val mainScope = MainScope()
    var phoneNumber = ""
    /**
     * Only ResetPassword gives "reset". Every other initial mode gives "forget".
     */
    val passwordSetType get() = if (initMode == TeenagerConstants.PassWordInputMode.ResetPassword) "reset" else "forget"
    private var state: PasswordModeState? = null

    init {
        passwordRecyclerView.setLayoutManager(GridLayoutManager(context, 3))
        passwordRecyclerView.setAdapter(KeyboardAdapter(keys, this))
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            listOf(tittle, description, inputPasswordText, passwordRecyclerView, forgetPassword).forEach { addView(it) }
        }
        val center = { LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER) }
        addView(column, center())
        addView(loadingView, center())
        // A confirmed QR scan lets the user set a new password.
        forgetPassword.setOnClickListener {
            TeenagerForgetPasswordDialog(ContextUtils.getActivity(context) as? FragmentActivity, object : TeenagerForgetPasswordDialog.QrCodeListener {
                override fun onQrCodeResult(isLogin: Boolean) {
                    if (isLogin) switchState(PasswordModeState.ResetPasswordState(this@TeenagerModeBaseView))
                }
            }, 0).show()
        }
        // getValue throws when the map has no entry for initMode. The entry is a factory, and
        // invoking it yields the first state.
        switchState(PasswordModeState.FirstEnterState(this).modeStateMap.getValue(initMode).invoke())
        // The keys exist once the keypad is laid out; the page opens on the middle one, as the states focus it.
        passwordRecyclerView.post { passwordRecyclerView.getChildAt(4)?.requestFocus() }
    }

    /** Opened from the mode switch rather than by an anti-addiction block. */
    fun isSwitchMode() = !isBlocked

    fun switchState(newState: PasswordModeState) {
        // The old state is replaced without any call on it. Only the new one hears about codes
        // from now on.
        state = newState
        newState.setUpView()
    }

    override fun onItemClick(pos: Int) {
        // A position beyond the 12 keys is ignored.
        val key = keys.getOrNull(pos) ?: return
        // A null realCode counts as an empty code.
        val code = inputPasswordText.realCode ?: ""
        // Example: "123" with key "7" gives "1237", and a fifth digit leaves "1237" as it is. 删除
        // on "" stays "", because dropLast on an empty string returns an empty string.
        val next = when (key) {
            "清空" -> ""
            "删除" -> code.dropLast(1)
            else -> if (code.length < 4) code + key else code
        }
        inputPasswordText.setCode(next)
        // The display is updated first. Only the press that brings the code to 4 digits calls the
        // state. A digit pressed on a full code leaves next equal to code, so the same code is
        // never submitted twice.
        if (next.length == 4 && next != code) state?.onCodeEntered(next)
    }
}
