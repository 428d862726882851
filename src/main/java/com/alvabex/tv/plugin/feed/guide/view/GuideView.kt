package com.alvabex.tv.plugin.feed.guide.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.alvabex.tv.plugin.common.business.feed.NewUserTips
import com.alvabex.tv.plugin.pop.protocol.PopViewItem
import com.alvabex.tv.plugin.ui.VUIUtils
import com.ss.android.videoshop.mediaview.SimpleMediaView

/**
 * Full-window guide over the feed: the new-user guide (remote-control picture and text) or the
 * text-only normal guide, one at a time near the bottom. Pressing the key that a tip teaches
 * dismisses it; the key still goes on to the page.
 */
class GuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), NewUserTips {

    var showingType: GuideViewShowingType = GuideViewShowingType.NOTHING
        private set

    private val newUserGuide = NewUserGuideView(context)
    private val normalGuide = NormalGuideView(context)
    private val textTip = TextView(context)
    private var mediaView: SimpleMediaView? = null
    private var dismissListener: PopViewItem.PopViewDoneCallback? = null
    private var paused = false

    init {
        val bottom = VUIUtils.dp2px(80f)
        addView(newUserGuide, bottomCenter(bottom))
        addView(normalGuide, bottomCenter(bottom))
        textTip.setTextColor(Color.WHITE)
        textTip.textSize = 18f
        addView(textTip, bottomCenter(bottom))
        hideChildren()
    }

    private fun bottomCenter(bottomMargin: Int): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
            this.bottomMargin = bottomMargin
        }
    }

    private fun hideChildren() {
        newUserGuide.visibility = View.GONE
        normalGuide.visibility = View.GONE
        textTip.visibility = View.GONE
    }

    fun setMediaView(mediaView: SimpleMediaView?) {
        this.mediaView = mediaView
    }

    fun setOnDismissListener(listener: PopViewItem.PopViewDoneCallback?) {
        dismissListener = listener
    }

    fun isTipsShowing(): Boolean {
        return parent != null && visibility == View.VISIBLE && !paused &&
            showingType != GuideViewShowingType.NOTHING
    }

    private fun showNewUser(type: GuideViewShowingType, show: NewUserGuideView.() -> Unit) {
        hideChildren()
        showingType = type
        paused = false
        // Visible first: NewUserGuideView stops its animations on every visibility change.
        newUserGuide.visibility = View.VISIBLE
        newUserGuide.show()
    }

    private fun showNormal(type: GuideViewShowingType, show: NormalGuideView.() -> Unit) {
        hideChildren()
        showingType = type
        paused = false
        normalGuide.visibility = View.VISIBLE
        normalGuide.show()
    }

    fun showNewUserUpDownTips() = showNewUserUpDownTips(true)

    /**
     * Without the arrow the up/down tip is the text-only one.
     */
    override fun showNewUserUpDownTips(showArrow: Boolean) {
        if (showArrow) {
            showNewUser(GuideViewShowingType.UP_DOWN_NEW) { showUpDownHint() }
        } else {
            showNormal(GuideViewShowingType.UP_DOWN_NEW) { showUpDown() }
        }
    }

    fun showUpDownGuide() = showNormal(GuideViewShowingType.UP_DOWN) { showUpDown() }

    fun showMenuNewUserGuide() = showNewUser(GuideViewShowingType.MENU_NEW) { showMenu() }

    fun showReturnNewUserGuide() = showNewUser(GuideViewShowingType.RETURN_NEW) { showReturn() }

    fun showDoubleClickOkNewUserGuide() = showNewUser(GuideViewShowingType.DOUBLE_CLICK_OK_NEW) { showDoubleClickOk() }

    fun showDoubleClickOkGuide() = showNormal(GuideViewShowingType.DOUBLE_CLICK_OK) { showDoubleClickOk() }

    fun showLongPressOkNewUserGuide() = showNewUser(GuideViewShowingType.LONG_PRESS_OK_NEW) { showLongPressOk() }

    fun showLongPressOkGuide() = showNormal(GuideViewShowingType.LONG_PRESS_OK) { showLongPressOk() }

    override fun showTips(str: String?) {
        hideChildren()
        paused = false
        textTip.text = str
        textTip.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    /**
     * Hidden while something else covers the feed; resumeTips shows the same tip again.
     */
    fun pauseTips() {
        if (showingType == GuideViewShowingType.NOTHING || paused) {
            return
        }
        paused = true
        newUserGuide.cancelAnimation()
        visibility = View.INVISIBLE
    }

    fun resumeTips() {
        if (!paused) {
            return
        }
        paused = false
        visibility = View.VISIBLE
        replay(showingType)
    }

    private fun replay(type: GuideViewShowingType) {
        when (type) {
            GuideViewShowingType.UP_DOWN_NEW -> showNewUserUpDownTips(normalGuide.visibility != View.VISIBLE)
            GuideViewShowingType.UP_DOWN, GuideViewShowingType.UP_DOWN_MENU -> showUpDownGuide()
            GuideViewShowingType.MENU_NEW -> showMenuNewUserGuide()
            GuideViewShowingType.RETURN_NEW -> showReturnNewUserGuide()
            GuideViewShowingType.DOUBLE_CLICK_OK_NEW -> showDoubleClickOkNewUserGuide()
            GuideViewShowingType.DOUBLE_CLICK_OK -> showDoubleClickOkGuide()
            GuideViewShowingType.LONG_PRESS_OK_NEW -> showLongPressOkNewUserGuide()
            GuideViewShowingType.LONG_PRESS_OK -> showLongPressOkGuide()
            GuideViewShowingType.DOWN_NEW -> showNewUser(GuideViewShowingType.DOWN_NEW) { showDown() }
            GuideViewShowingType.NOTHING -> Unit
        }
    }

    override fun hideTips() {
        newUserGuide.cancelAnimation()
        visibility = View.GONE
    }

    override fun reset() {
        newUserGuide.cancelAnimation()
        hideChildren()
        showingType = GuideViewShowingType.NOTHING
        paused = false
    }

    /**
     * Takes the view out of its window and tells the dismiss listener, once per shown tip.
     */
    override fun dismissTips() {
        val wasShowing = showingType != GuideViewShowingType.NOTHING
        reset()
        (parent as? ViewGroup)?.removeView(this)
        if (wasShowing) {
            dismissListener?.onCompleted()
        }
    }

    override fun getView(): View = this

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (!isTipsShowing()) {
            return false
        }
        if (newUserGuide.visibility == View.VISIBLE) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                newUserGuide.handleKeyDown(event)
            } else if (event.action == KeyEvent.ACTION_UP) {
                newUserGuide.handleKeyUp(event)
            }
        }
        if (event.action == KeyEvent.ACTION_UP && isTaughtKey(event.keyCode)) {
            dismissTips()
        }
        return false
    }

    private fun isTaughtKey(keyCode: Int): Boolean {
        return when (showingType) {
            GuideViewShowingType.UP_DOWN_NEW, GuideViewShowingType.UP_DOWN ->
                keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
            GuideViewShowingType.UP_DOWN_MENU ->
                keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_MENU
            GuideViewShowingType.DOWN_NEW -> keyCode == KeyEvent.KEYCODE_DPAD_DOWN
            GuideViewShowingType.MENU_NEW -> keyCode == KeyEvent.KEYCODE_MENU
            GuideViewShowingType.RETURN_NEW -> keyCode == KeyEvent.KEYCODE_BACK
            GuideViewShowingType.DOUBLE_CLICK_OK_NEW, GuideViewShowingType.DOUBLE_CLICK_OK,
            GuideViewShowingType.LONG_PRESS_OK_NEW, GuideViewShowingType.LONG_PRESS_OK ->
                keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
            GuideViewShowingType.NOTHING -> false
        }
    }
}
