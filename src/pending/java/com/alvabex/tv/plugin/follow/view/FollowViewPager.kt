/*
 * Vertical pager for the follow screen that turns smooth page changes into instant ones on devices
 * the player settings mark as lower devices, and leaves key events to other views.
 */
package com.alvabex.tv.plugin.follow.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.widget.viewpager.VerticalViewPager

class FollowViewPager(context: Context, attrs: AttributeSet?) : VerticalViewPager(context, attrs) {
    /**
     * Read once at construction, so later changes to the setting do not affect this pager.
     */
    private var lowerDevice = PlayerLocalDefaultSettings.isLowerDevice()

    override fun setCurrentItem(item: Int) {
        if (lowerDevice) {
            this.setCurrentItem(item, false)
        } else {
            super.setCurrentItem(item)
        }
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        if (smoothScroll && lowerDevice) {
            super.setCurrentItem(item, false)
        } else {
            super.setCurrentItem(item, smoothScroll)
        }
    }

    /**
     * Returning false leaves all key handling to the rest of the view tree.
     */
    override fun executeKeyEvent(event: KeyEvent): Boolean {
        return false
    }
}
