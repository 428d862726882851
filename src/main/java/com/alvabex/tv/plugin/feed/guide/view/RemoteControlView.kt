/*
 * Shows an on-screen remote-control hint that highlights one button or button group at a time and
 * loops an animation on it until the hint is cancelled. Construction reads a JSON config, inflates
 * the layout for the configured channel and chooses which function buttons act as return and menu.
 * Each show…Tips method sets button visibility and posts a delayed message. handleMsg then starts
 * the matching animator, and that animator's end listener posts the same message again, so the
 * loop runs until cancelAllAnimation clears the handler and cancels the sets. handleKeyDown and
 * handleKeyUp let real key presses stop the loop and show a pressed state.
 */
package com.alvabex.tv.plugin.feed.guide.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.utils.AppFrameworkConfig
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.utils.ChannelUtils
import org.json.JSONObject
import kotlin.LazyThreadSafetyMode

class RemoteControlView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), WeakHandler.IHandler {

    // These lateinit views are assigned in bindViews and bindButtonBackgrounds during init, so
    // every public method may use them once the constructor returns.
    private lateinit var btnOk: View
    private lateinit var btnUp: View
    private lateinit var btnDown: View
    private lateinit var btnFunc1: View
    private lateinit var btnFunc2: View
    private lateinit var btnFunc3: View
    // Assigned only for channels whose layout has a fourth function button. It stays uninitialized
    // for the default layout and must not be read there.
    private lateinit var btnFunc4: View
    private lateinit var btnReturn: View
    private lateinit var btnMenu: View
    // Holds the function buttons in index order (0 to 2, or 0 to 3 when func_4 exists). The return
    // and menu indices from the config select their entries.
    private lateinit var funcBtnList: ArrayList<View>
    private var progressView: CircleProgressView? = null

    // These defaults apply when no config source yields a non-empty string; parseConfig overwrites
    // them otherwise.
    private var channel: String = "OTT"
    private var returnKeyIndex = 1
    private var menuKeyIndex = 2
    private var viewHeight = 0
    // Read once at construction, so a settings change does not affect an existing view. When
    // false, the show methods only change visibility and cancelAllAnimation returns at once.
    private val animationEnabled = !PlayerLocalDefaultSettings.isLowerDevice()

    // Delayed messages posted here come back through handleMsg. They are removed only by
    // cancelAllAnimation.
    private val handler = WeakHandler(this)
    private lateinit var upDownAnimator: AnimatorSet
    private lateinit var doubleClickAnimator: AnimatorSet
    private lateinit var btnOkFadeInAnimator: ObjectAnimator
    private lateinit var longPressAnimator: AnimatorSet
    // Created on the first long-press ENTER key down in handleKeyDown; cancelAllAnimation checks
    // isInitialized before touching it.
    private lateinit var progressAnimator: Animator
    private lateinit var downAnimator: AnimatorSet

    // Built on first access, which can be a menuMsg in handleMsg or a call to cancelAllAnimation.
    // NONE skips locking, so access has to stay on one thread.
    private val menuAnimatorLazy = lazy(LazyThreadSafetyMode.NONE) {
        createMenuAnimator()
    }

    private val menuAnimator by menuAnimatorLazy

    private val returnAnimatorLazy = lazy(LazyThreadSafetyMode.NONE) {
        createReturnAnimator()
    }

    private val returnAnimator by returnAnimatorLazy

    // Message ids must stay distinct, because handleMsg picks the animator by comparing msg.what
    // against each of them.
    private val upDownMsg = 1001
    private val menuMsg = 1002
    private val returnMsg = 1003

    private val doubleClickMsg = 1004
    private val btnOkFadeMsg = 1005
    private val longPressMsg = 1006
    private val downMsg = 1007

    init {
        parseConfig()
        inflateLayout(context)
        bindViews()
        bindButtonBackgrounds()
    }

    private fun parseConfig() {
        // Tries three sources in order: the plugin setting, then the framework config, then the
        // per-device default. The first non-empty one wins.
        var configStr = PluginSettings.inst().mRemoteControlConfig.get()
        if (configStr.isNullOrEmpty()) {
            configStr = AppFrameworkConfig.getRemoteControlConfig()
        }
        if (configStr.isNullOrEmpty()) {
            configStr = getDefaultConfig()
        }
        // getDefaultConfig returns an empty string for unknown devices. In that case, channel,
        // return and menu keep their field defaults.
        if (configStr.isNotEmpty()) {
            val json = JSONObject(configStr)
            channel = json.optString("channel", "OTT")
            // No range check is done here. Both indices must be below funcBtnList's size, which is
            // 3 for the default layout and 4 for layouts that bind func_4, or
            // bindButtonBackgrounds throws.
            returnKeyIndex = json.optInt("return", 1)
            menuKeyIndex = json.optInt("menu", 2)
        }
    }

    private fun getDefaultConfig(): String {
        // The first matching device check wins. For example, a device matching
        // isAlternateIptvProvider gets channel IPTV, return 3 and menu 1, so return maps to
        // func_4, which that layout provides.
        return when {
            ChannelUtils.isPartnerRemoteDevice() -> "{\"channel\":\"TCL\",\"return\":3,\"menu\":1}"
            ChannelUtils.isIptvProvider() -> "{\"channel\":\"IPTV\",\"return\":2,\"menu\":1}"
            ChannelUtils.isAlternateIptvProvider() -> "{\"channel\":\"IPTV\",\"return\":3,\"menu\":1}"
            ChannelUtils.isBrandChannel() -> "{\"channel\":\"OTT\",\"return\":0,\"menu\":2}"
            ChannelUtils.isAlternateOttDevice() -> "{\"channel\":\"OTT\",\"return\":2,\"menu\":0}"
            else -> "" // no configure
        }
    }

    private fun inflateLayout(context: Context) {
        // Matching is case-insensitive. Any channel string other than the two named ones falls
        // back to the default layout.
        when (channel.toUpperCase()) {
            "IPTV" -> {
                LayoutInflater.from(context).inflate(R.layout.layout_remote_control_view_iptv, this)
                setBackgroundResource(R.drawable.remote_control_iptv_bg)
                // The inflated layout's own height is not used. setLayoutParams applies this
                // per-channel dimension in place of WRAP_CONTENT.
                viewHeight = AbsPluginApplication.getInst().resources.getDimension(R.dimen.remote_control_view_iptv_height).toInt()
                // Disabling clipping lets children draw outside their bounds, for example while
                // the OK button is scaled.
                clipChildren = false
            }
            "TCL" -> {
                LayoutInflater.from(context).inflate(R.layout.layout_remote_control_view_tcl, this)
                setBackgroundResource(R.drawable.remote_control_tcl_bg)
                viewHeight = AbsPluginApplication.getInst().resources.getDimension(R.dimen.remote_control_view_tcl_height).toInt()
                clipChildren = false
            }
            else -> { //ott
                LayoutInflater.from(context).inflate(R.layout.layout_remote_control_view_ott, this)
                setBackgroundResource(R.drawable.remote_control_ott_bg)
                viewHeight = AbsPluginApplication.getInst().resources.getDimension(R.dimen.remote_control_view_ott_height).toInt()
                clipChildren = false
            }
        }
    }

    private fun bindViews() {
        btnOk = findViewById(R.id.btn_ok)
        btnUp = findViewById(R.id.btn_up)
        btnDown = findViewById(R.id.btn_down)
        btnFunc1 = findViewById(R.id.func_1)
        btnFunc2 = findViewById(R.id.func_2)
        btnFunc3 = findViewById(R.id.func_3)
        // Only the progress view is nullable. Layouts without a progress id leave it null, and all
        // later uses go through safe calls.
        progressView = findViewById(R.id.progress)

        // The order of the adds fixes the meaning of the config's return and menu indices: func_1
        // is 0, func_2 is 1, and so on.
        funcBtnList = ArrayList()
        funcBtnList.add(btnFunc1)
        funcBtnList.add(btnFunc2)
        funcBtnList.add(btnFunc3)

        // Some channels have additional func4
        when (channel.toUpperCase()) {
            "TCL" -> {
                btnFunc4 = findViewById(R.id.func_4)
                funcBtnList.add(btnFunc4)
            }
            "IPTV" -> {
                btnFunc4 = findViewById(R.id.func_4)
                funcBtnList.add(btnFunc4)
            }
        }
    }

    private fun bindButtonBackgrounds() {
        // Must run after bindViews, because it indexes the list built there. With the defaults,
        // return is func_2 and menu is func_3.
        btnReturn = funcBtnList[returnKeyIndex]
        btnMenu = funcBtnList[menuKeyIndex]
        // Button drawables depend on the channel
        if (channel.toUpperCase() == "TCL") {
            btnReturn.setBackgroundResource(R.drawable.remote_control_tcl_btn_return)
            btnMenu.setBackgroundResource(R.drawable.remote_control_tcl_btn_menu)
        } else {
            btnReturn.setBackgroundResource(R.drawable.remote_control_ott_btn_return)
            btnMenu.setBackgroundResource(R.drawable.remote_control_ott_btn_menu)
        }
    }

    /**
     * Set the height of the View according to the device
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // Only WRAP_CONTENT is replaced. An explicit height or MATCH_PARENT from the caller passes
        // through unchanged.
        if (params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = viewHeight
        }
        super.setLayoutParams(params)
    }

    // The OK button fades in after 120 ms and starts pulsing after 1040 ms. The pulse then repeats
    // 1280 ms after each run ends, through createOkAnimator's listener.
    fun showDoubleClickOKTips() {
        setButtonsVisibility(ok = View.VISIBLE, up = View.GONE, down = View.GONE, menu = View.GONE, `return` = View.GONE, progress = View.GONE)
        if (animationEnabled) {
            btnOk.alpha = 0f // Avoid preview during delayed execution
            // Animators are built on the first show and reused. Repeated shows only post new
            // messages.
            if (!::btnOkFadeInAnimator.isInitialized) btnOkFadeInAnimator = GuideAnimator.alphaBetween(btnOk)
            handler.sendEmptyMessageDelayed(btnOkFadeMsg, 120)
            if (!::doubleClickAnimator.isInitialized) doubleClickAnimator = createOkAnimator()
            handler.sendEmptyMessageDelayed(doubleClickMsg, 1040)
        }
    }

    // Shows OK together with the progress view. The press-feedback animation first starts after
    // 1000 ms and then loops every 1680 ms after it ends.
    fun showLongPressOKTips() {
        setButtonsVisibility(ok = View.VISIBLE, up = View.GONE, down = View.GONE, menu = View.GONE, `return` = View.GONE, progress = View.VISIBLE)
        if (animationEnabled) {
            progressView?.alpha = 0f // Avoid preview during delayed execution
            if (!::longPressAnimator.isInitialized) longPressAnimator = createLongPressAnimator()
            handler.sendEmptyMessageDelayed(longPressMsg, 1000)
        } else {
            progressView?.setProgress(100f) // Progress is displayed when animation is not displayed
        }
    }

    // Both arrows start faded out. The shared sequence starts after 760 ms and restarts 600 ms
    // after each end.
    fun showUpDownTips() {
        setButtonsVisibility(ok = View.GONE, up = View.VISIBLE, down = View.VISIBLE, menu = View.GONE, `return` = View.GONE, progress = View.GONE)
        if (animationEnabled) {
            btnUp.alpha = 0f // Avoid preview during delayed execution
            btnDown.alpha = 0f // Avoid preview during delayed execution
            if (!::upDownAnimator.isInitialized) upDownAnimator = createUpDownAnimator()
            handler.sendEmptyMessageDelayed(upDownMsg, 760)
        }
    }

    fun showDownTips() {
        setButtonsVisibility(ok = View.GONE, up = View.GONE, down = View.VISIBLE, menu = View.GONE, `return` = View.GONE, progress = View.GONE)
        // Besides the device check, a separate downgrade setting can turn off only this hint's
        // animation, leaving the down arrow static at its current alpha.
        if (animationEnabled && (!PluginSettings.inst().mEcommerceLiveAnimDownGradeEnable.enable())) {
            btnDown.alpha = 0f // Avoid preview during delayed execution
            if (!::downAnimator.isInitialized) downAnimator = createDownAnimator()
            handler.sendEmptyMessageDelayed(downMsg, 760)
        }
    }

    // The menu and return hints use lazily built animators that start after 520 ms and repeat 600
    // ms after each end.
    fun showMenuTips() {
        setButtonsVisibility(ok = View.GONE, up = View.GONE, down = View.GONE, menu = View.VISIBLE, `return` = View.GONE, progress = View.GONE)
        if (animationEnabled) {
            btnMenu.alpha = 0f // Avoid preview during delayed execution
            handler.sendEmptyMessageDelayed(menuMsg, 520)
        }
    }

    fun showReturnTips() {
        setButtonsVisibility(ok = View.GONE, up = View.GONE, down = View.GONE, menu = View.GONE, `return` = View.VISIBLE, progress = View.GONE)
        if (animationEnabled) {
            btnReturn.alpha = 0f  // Avoid preview during delayed execution
            handler.sendEmptyMessageDelayed(returnMsg, 520)
        }
    }

    // Sets all six views in one call so that each show or key method fully defines which hint is
    // on screen. UIUtils takes the nullable progress view directly.
    private fun setButtonsVisibility(ok: Int, up: Int, down: Int, menu: Int, `return`: Int, progress: Int) {
        UIUtils.setViewVisibility(btnOk, ok)
        UIUtils.setViewVisibility(btnUp, up)
        UIUtils.setViewVisibility(btnDown, down)
        UIUtils.setViewVisibility(btnMenu, menu)
        UIUtils.setViewVisibility(btnReturn, `return`)
        UIUtils.setViewVisibility(progressView, progress)
    }

    private fun createUpDownAnimator(): AnimatorSet {
        val animatorSet = GuideAnimator.sequenceWithDelay(GuideAnimator.fadeSequence(btnUp), GuideAnimator.fadeSequence(btnDown))
        // Android calls onAnimationEnd after onAnimationCancel as well. The flag tells the two
        // apart: a natural end reschedules, while a cancelled end only resets the flag so the next
        // start can loop again.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            private var cancel = false
            override fun onAnimationCancel(animation: Animator) {
                cancel = true
                super.onAnimationCancel(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancel) {
                    // 80 * 5 + 200 gives a 600 ms pause before the same message restarts the
                    // sequence.
                    handler.sendEmptyMessageDelayed(upDownMsg, (80 * 5 + 200).toLong())
                } else {
                    cancel = false
                }
            }
        })
        return animatorSet
    }

    private fun createDownAnimator(): AnimatorSet {
        val animatorSet = GuideAnimator.sequenceWithDelay(GuideAnimator.fadeSequence(btnDown), GuideAnimator.fadeSequence(btnDown))
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            private var cancel = false
            override fun onAnimationCancel(animation: Animator) {
                cancel = true
                super.onAnimationCancel(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancel) {
                    handler.sendEmptyMessageDelayed(downMsg, (80 * 5 + 200).toLong())
                } else {
                    cancel = false
                }
            }
        })
        return animatorSet
    }

    private fun createMenuAnimator(): AnimatorSet {
        // The two numeric arguments go to GuideAnimator.fadeSequence; the resulting set is reused
        // for every loop of the menu hint.
        val animatorSet = (GuideAnimator.fadeSequence(btnMenu, 200, 1080))
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            private var cancel = false
            override fun onAnimationCancel(animation: Animator) {
                cancel = true
                super.onAnimationCancel(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancel) {
                    // Loops by posting menuMsg again 600 ms after a natural end. After a cancel it
                    // does not repost.
                    handler.sendEmptyMessageDelayed(menuMsg, 600)
                } else {
                    cancel = false
                }
            }
        })
        return animatorSet
    }

    private fun createReturnAnimator(): AnimatorSet {
        val animatorSet = (GuideAnimator.fadeSequence(btnReturn, 200, 1080))
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            private var cancel = false
            override fun onAnimationCancel(animation: Animator) {
                cancel = true
                super.onAnimationCancel(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancel) {
                    handler.sendEmptyMessageDelayed(returnMsg, 600)
                } else {
                    cancel = false
                }
            }
        })
        return animatorSet
    }

    private fun createOkAnimator(): AnimatorSet {
        val animatorSet = GuideAnimator.pulseSequence(btnOk)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            private var cancel = false
            override fun onAnimationCancel(animation: Animator) {
                cancel = true
                super.onAnimationCancel(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancel) {
                    // A 1280 ms gap separates successive pulses of the OK button in the
                    // double-click hint.
                    handler.sendEmptyMessageDelayed(doubleClickMsg, 1280)
                } else {
                    cancel = false
                }
            }
        })
        return animatorSet
    }

    private fun createLongPressAnimator(): AnimatorSet {
        // Combines the OK button and the possibly null progress view into one set. The 1360
        // argument is passed straight to GuideAnimator.
        val animatorSet = GuideAnimator.pressFeedback(btnOk, progressView, 1360)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            private var cancel = false
            override fun onAnimationCancel(animation: Animator) {
                cancel = true
                super.onAnimationCancel(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancel) {
                    handler.sendEmptyMessageDelayed(longPressMsg, 1680)
                } else {
                    cancel = false
                }
            }
        })
        return animatorSet
    }

    // Fills the progress ring while the user actually holds OK. It is not looped and has no cancel
    // flag, because handleKeyDown restarts it on each new press.
    private fun createProgressAnimator(pv: CircleProgressView): Animator {
        val animator = GuideAnimator.progressFill(pv, 600)
        animator.addListener(object : AnimatorListenerAdapter() {
            // A key release before the fill completes reaches here through handleKeyUp and
            // cancelAllAnimation, so the ring drops back to empty instead of staying partly
            // filled.
            override fun onAnimationCancel(animation: Animator) {
                progressView?.setProgress(0f)
            }
        })
        return animator
    }

    // Each branch assumes its animator was created before the message was posted. The show methods
    // guarantee this for the lateinit ones, and the lazy ones build themselves on access.
    override fun handleMsg(msg: Message) {
        when (msg.what) {
            upDownMsg -> upDownAnimator.start()
            downMsg -> downAnimator.start()
            menuMsg -> menuAnimator.start()
            returnMsg -> returnAnimator.start()
            doubleClickMsg -> doubleClickAnimator.start()
            btnOkFadeMsg -> btnOkFadeInAnimator.start()
            longPressMsg -> {
                // Clears the ring before the long-press set runs again, so each loop does not
                // start from the previous run's progress.
                progressView?.setProgress(0f)
                longPressAnimator.start()
            }
        }
    }

    // When animations are off, no messages or animators exist, so there is nothing to clear.
    fun cancelAllAnimation() {
        if (!animationEnabled) return

        // Passing null removes every pending message. This stops delayed first starts as well as
        // loop reposts that end listeners already queued.
        handler.removeCallbacksAndMessages(null)
        if (::upDownAnimator.isInitialized && upDownAnimator.isRunning) upDownAnimator.cancel()
        if (::downAnimator.isInitialized && downAnimator.isRunning) downAnimator.cancel()
        // Reading menuAnimator or returnAnimator here builds the lazy animator if it does not
        // exist yet. Only the lateinit ones need isInitialized guards.
        if (menuAnimator.isRunning) menuAnimator.cancel()
        if (returnAnimator.isRunning) returnAnimator.cancel()
        if (::btnOkFadeInAnimator.isInitialized && btnOkFadeInAnimator.isRunning) btnOkFadeInAnimator.cancel()
        if (::doubleClickAnimator.isInitialized && doubleClickAnimator.isRunning) doubleClickAnimator.cancel()
        if (::longPressAnimator.isInitialized && longPressAnimator.isRunning) longPressAnimator.cancel()
        if (::progressAnimator.isInitialized && progressAnimator.isRunning) progressAnimator.cancel()
    }

    // Each branch acts only if the matching hint button is currently visible. It stops all looping
    // and leaves that button fully opaque, as if the user had followed the hint.
    fun handleKeyDown(event: KeyEvent) {
        when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (btnDown.visibility == View.VISIBLE) {
                    cancelAllAnimation()
                    setButtonsVisibility(ok = View.GONE, up = View.GONE, down = View.VISIBLE, menu = View.GONE, `return` = View.GONE, progress = View.GONE)
                    btnDown.alpha = 1f
                }
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (btnUp.visibility == View.VISIBLE) {
                    cancelAllAnimation()
                    setButtonsVisibility(ok = View.GONE, up = View.VISIBLE, down = View.GONE, menu = View.GONE, `return` = View.GONE, progress = View.GONE)
                    btnUp.alpha = 1f
                }
            }
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                if (btnReturn.visibility == View.VISIBLE) {
                    cancelAllAnimation()
                    setButtonsVisibility(ok = View.GONE, up = View.GONE, down = View.GONE, menu = View.GONE, `return` = View.VISIBLE, progress = View.GONE)
                    btnReturn.alpha = 1f
                }
            }
            KeyEvent.KEYCODE_MENU -> {
                if (btnMenu.visibility == View.VISIBLE) {
                    cancelAllAnimation()
                    setButtonsVisibility(ok = View.GONE, up = View.GONE, down = View.GONE, menu = View.VISIBLE, `return` = View.GONE, progress = View.GONE)
                    btnMenu.alpha = 1f
                }
            }
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                // A visible progress view means the long-press hint is active. Otherwise the
                // double-click hint is active and the else branch applies.
                if (btnOk.visibility == View.VISIBLE && progressView?.visibility == View.VISIBLE) {
                    // Held keys send repeated key-down events with repeatCount above 0. Only the
                    // first one resets the visuals, so holding OK does not keep restarting the
                    // fill.
                    if (event.repeatCount == 0) {
                        cancelAllAnimation()
                        btnOk.alpha = 0.6f
                        btnOk.scaleX = 1f
                        btnOk.scaleY = 1f
                        progressView?.alpha = 1f
                        progressView?.setProgress(0f)
                        setButtonsVisibility(ok = View.VISIBLE, up = View.GONE, down = View.GONE, menu = View.GONE, `return` = View.GONE, progress = View.VISIBLE)
                    }
                    if (animationEnabled && progressView != null && event.repeatCount == 0) {
                        // The fill animator is built once, with the progress view captured at that
                        // time. The null check just above makes the !! hold.
                        if (!::progressAnimator.isInitialized) progressAnimator = createProgressAnimator(progressView!!)
                        progressAnimator.start()
                    }
                } else if (btnOk.visibility == View.VISIBLE) {
                    // The double-click hint shows a pressed state by dimming the OK button and
                    // shrinking it to 70 %. handleKeyUp undoes this.
                    cancelAllAnimation()
                    btnOk.alpha = 0.7f
                    btnOk.scaleX = 0.7f
                    btnOk.scaleY = 0.7f
                    setButtonsVisibility(ok = View.VISIBLE, up = View.GONE, down = View.GONE, menu = View.GONE, `return` = View.GONE, progress = View.GONE)
                }
            }
        }
    }

    // Only the OK keys matter on release. The release cancels any running fill, which clears the
    // ring through its cancel listener, and returns OK to full size and opacity.
    fun handleKeyUp(event: KeyEvent) {
        when (event.keyCode) {
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                cancelAllAnimation()
                btnOk.alpha = 1f
                btnOk.scaleX = 1f
                btnOk.scaleY = 1f
            }
        }
    }

}
