/*
 * Shows the new-user guide: an inflated layout with two text lines and a RemoteControlView. Each
 * show method pairs a remote-control animation with matching text from GuideTextHelper. Key events
 * are forwarded here so the remote can react to presses, and its animations stop whenever
 * visibility changes or cancelAnimation is called.
 */
package com.alvabex.tv.plugin.feed.guide.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R

class NewUserGuideView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) :
    RelativeLayout(context, attrs) {

    private val firstLine: TextView
    private val secondLine: TextView
    private val remoteControl: RemoteControlView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_guide_view_new_user, this)
        firstLine = findViewById(R.id.first_line)
        secondLine = findViewById(R.id.second_line)
        remoteControl = findViewById(R.id.remote_control)
    }

    /**
     * eventHint is passed to GuideTextHelper along with both text lines; null is passed through
     * unchanged.
     */
    fun showUpDownHint(eventHint: String? = null) {
        remoteControl.showUpDownTips()
        GuideTextHelper.showUpDownHint(firstLine, secondLine, eventHint)
    }

    fun showDoubleClickOk() {
        remoteControl.showDoubleClickOKTips()
        GuideTextHelper.showDoubleClickOkGuide(firstLine, secondLine)
    }

    fun showLongPressOk() {
        remoteControl.showLongPressOKTips()
        GuideTextHelper.showLongPressOkGuide(firstLine, secondLine)
    }

    fun showMenu() {
        remoteControl.showMenuTips()
        GuideTextHelper.showMenuGuide(firstLine, secondLine)
    }

    fun showReturn() {
        remoteControl.showReturnTips()
        GuideTextHelper.showReturnGuide(firstLine, secondLine)
    }

    /**
     * Any visibility change, including becoming visible, cancels the remote's animations. A show
     * method must therefore be called after making the view visible, or its animation is lost.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        remoteControl.cancelAllAnimation()
    }

    fun cancelAnimation() {
        remoteControl.cancelAllAnimation()
    }

    /**
     * Key down and key up events go to the remote control unchanged.
     */
    fun handleKeyDown(event: KeyEvent) {
        remoteControl.handleKeyDown(event)
    }

    fun handleKeyUp(event: KeyEvent) {
        remoteControl.handleKeyUp(event)
    }

    /**
     * Pairs the down-key tips with the e-commerce text binding rather than a down-specific text.
     */
    fun showDown() {
        remoteControl.showDownTips()
        GuideTextHelper.bindEcommerceGuide(
            firstLine,
            secondLine
        )
    }
}
