/*
 * Drives a live-stream menu overlay, LiveMenuLayer2, from player events and remote keys.
 * onCreateView builds the menu once, links it back to this layer and hides it. The menu view's
 * visibility is what isShowing reports. Event 106 opens the menu and the other listed events close
 * it. Event 601 carries key codes into handleKeyCode, which opens the menu on enter, center or
 * menu, closes it on back or escape, and shows a no-seek toast for left or right while playing.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.live

import android.content.Context
import android.util.Pair
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.cast_sink.biz.layers.CastVideoLayerType
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.event.KeyCodeClickEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

/**
 * compact is only passed on to LiveMenuLayer2 (its qualityMode).
 */
class LiveMenuLayer(private val compact: Boolean) : BaseVideoLateInitLayer() {

    private var menuView: LiveMenuLayer2? = null
    private var menuTag: String? = null
    /**
     * Built once per layer; the same list instance is returned on every getSupportEvents call.
     */
    private val supportedEvents = LiveMenuEventList()

    fun setMenuTag(tag: String?) {
        menuTag = tag
    }

    override fun onCreateView(context: Context, layoutInflater: LayoutInflater): List<Pair<View, RelativeLayout.LayoutParams>> {
        if (menuView == null) {
            menuView = LiveMenuLayer2(context, qualityMode = compact)
            menuView?.menuLayer = this
        }
        // Each onCreateView call starts the menu hidden, even when the view is reused.
        menuView?.visibility = View.GONE
        val lp = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        return listOf(Pair(menuView as View, lp))
    }

    override fun getZIndex(): Int {
        return CastVideoLayerType.LAYER_TYPE_LIVE_MENU.ordinal
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return supportedEvents
    }

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        when (event.type) {
            // key presses forwarded by the player
            601 -> {
                if (event is KeyCodeClickEvent) {
                    handleKeyCode(event.keyCode)
                }
            }
            100,
            102,
            105,
            111,
            112,
            115 -> {
                if (isMenuVisible()) {
                    // Closes the menu with the argument true; the back-key path calls hide with no
                    // argument.
                    menuView?.hide(true)
                }
            }
            106 -> {
                if (!isMenuVisible()) {
                    showMenu(smooth = true)
                }
            }
        }
        // Whatever this layer does with the event, the handled result comes from the base class.
        return super.handleVideoEvent(event)
    }

    private fun handleKeyCode(keyCode: Int) {
        when (keyCode) {
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                // Called on every enter or center press, before checking whether the menu opens.
                menuView?.showFeedbackIfUnfocused()
                if (videoStateInquirer.isPlaying && !isMenuVisible()) {
                    showMenu(smooth = true)
                }
            }
            KeyEvent.KEYCODE_DPAD_RIGHT,
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // Stops here when there is no state inquirer, so no toast is shown.
                val inquirer = videoStateInquirer ?: return
                // seeking is not available while a live stream plays
                if (inquirer.isPlaying
                    && !isMenuVisible()) {
                    ToastUtils.showCenterToast(context, R.string.cast_live_seek_tips)
                }
            }
            KeyEvent.KEYCODE_MENU -> {
                // The menu key is ignored after playback has completed or the player has been
                // released.
                if (videoStateInquirer.isVideoPlayCompleted || videoStateInquirer.isReleased) {
                    return
                }
                if (!isMenuVisible()) {
                    // The menu key opens without the smooth transition; event 106 and enter use
                    // the smooth one.
                    showMenu(smooth = false)
                }
            }
            KeyEvent.KEYCODE_BACK,
            KeyEvent.KEYCODE_ESCAPE -> {
                if (isMenuVisible()) {
                    menuView?.hide()
                }
            }
        }
    }

    private fun showMenu(smooth: Boolean) {
        // initLayer is called before menuView is used.
        initLayer()
        menuView?.show(smooth, menuTag)
    }

    override fun isShowing(): Boolean {
        return isMenuVisible()
    }

    /**
     * True only when the menu exists and its feedback part is visible; false when menuView is
     * null.
     */
    fun isPanelExpanded(): Boolean {
        return menuView?.isFeedbackVisible == true
    }

    private fun isMenuVisible(): Boolean {
        return menuView?.visibility == View.VISIBLE
    }

}
