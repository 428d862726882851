/*
 * Shows a two-button dialog over a dimmed mask background, and supplies its layout, background and
 * animated view to the AbsAnimationDialog base through overrides. Both buttons pass themselves to
 * the single listener given at construction, which tells them apart by view id.
 */
package com.alvabex.tv.plugin.account.login.union_login

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.View
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.widget.UIButton
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog

class HwGrantDialog(context: Context, private val listener: View.OnClickListener) :
    AbsAnimationDialog(context) {

    /**
     * Set in init. Reading it earlier, for example through getAnimationView, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View


    fun getListener(): View.OnClickListener {
        return listener
    }

    override fun init() {
        super.init()
        setDialogBackground(
            ColorDrawable(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.ui_bg_mask_normal_90
                )
            )
        )
        rootView = findViewById(R.id.container_hw_grant)

        val buttonOk: UIButton = rootView.findViewById(R.id.button_ok)
        val buttonCancel: UIButton = rootView.findViewById(R.id.button_cancel)
        // Each button forwards itself rather than the dialog, so the listener's view-id check
        // decides between OK and cancel.
        buttonOk.setOnClickListener {
            listener.onClick(buttonOk)
        }
        buttonCancel.setOnClickListener {
            listener.onClick(buttonCancel)
        }

    }

    override fun getAnimationView(): View? {
        return rootView
    }

    override fun getLayout(): Int {
        return R.layout.layout_dialog_hw_grant
    }
}
