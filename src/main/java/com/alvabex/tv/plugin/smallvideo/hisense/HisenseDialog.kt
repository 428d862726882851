/*
 * Shows a centered dialog with an exit button and a back button, both passing their clicks to the
 * listener given at construction, so the caller tells them apart by view. init looks up the views,
 * gives the back button initial focus and styles both buttons the same way. container, found in
 * init, is the view returned for the dialog's animation.
 */
package com.alvabex.tv.plugin.smallvideo.hisense

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector

class HisenseDialog(activity:Activity,private val clickListener:View.OnClickListener?) : AbsAnimationDialog(activity) {

    /**
     * Because it is lateinit, reading it through getAnimationView before init has run throws.
     */
    lateinit var container: FrameLayout

    private var exitButton: TvAutoScaleTextView ? =null

    private var backButton:TvAutoScaleTextView?=null

    override fun init() {
        super.init()
        container = findViewById(R.id.hisense_container)

        exitButton =  findViewById(R.id.btn_hi_exit)
        exitButton?.setOnClickListener {clickListener?.onClick(it) }

        backButton = findViewById(R.id.btn_hi_back)
        backButton?.setOnClickListener{ clickListener?.onClick(it) }

        window?.run {
            setGravity(Gravity.CENTER)
            backButton?.requestFocus()
        }

        // Both buttons get a selector built from 6dp converted to pixels, and bold text on focus.
        exitButton?.run{ ViewBackgrounds.setBackground(this, makeCustomButtonSelector(VUIUtils.dp2px(6f).toFloat())) }
        backButton?.run{ ViewBackgrounds.setBackground(this, makeCustomButtonSelector(VUIUtils.dp2px(6f).toFloat())) }
        backButton?.setFocusBold(true)
        exitButton?.setFocusBold(true)
    }

    override fun getLayout()=R.layout.layout_hisense_dialog

    override fun getAnimationView()=container

}
