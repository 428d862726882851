/*
 * Shows a vertical small-video player scene driven by a TCL rotating screen, and reuses the stream
 * list handed over through TclRotateHelper.pendingRotateData. Setup reads that shared list, sets
 * the enter and exit animators to the hardware rotation time, registers a rotation-state callback
 * and asks the screen to rotate. State changes are replayed on the main looper, where they start
 * the enter or exit animation. When the exit animation ends, the list and index are written back
 * for the next scene. Remote keys play, skip or rotate back, and pages from the presenter extend
 * the same list.
 */
package com.alvabex.tv.plugin.smallvideo.tcl

import android.content.res.Configuration
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.smallvideo.hisense.BaseRotateScene
import com.alvabex.tv.plugin.smallvideo.layer.cover.CoverEvent
import com.alvabex.tv.plugin.smallvideo.presenter.SmallVideoPresenter
import com.jupiter.builddependencies.util.ImportantLog
import com.ss.android.videoshop.api.IKeyEventCallback
import com.tcl.rotatingscreen.TclRotatingScreen
import com.tcl.rotatingscreen.TclRotatingScreen.TvRotatingScreenCallback

class TclRotateFragment : BaseRotateScene(), WeakHandler.IHandler {

    /**
     * Assigned in initContent and unregistered in onDestroyView, so initContent must have run
     * before the view is destroyed.
     */
    private lateinit var rotatingCallback: TvRotatingScreenCallback
    private lateinit var rotatingScreen: TclRotatingScreen
    /**
     * Last rotation state seen; it starts as landscape and is then overwritten with the raw state
     * values from onStateChange.
     */
    private var screenOrientation = Configuration.ORIENTATION_LANDSCAPE
    private var handler: WeakHandler? = null
    /**
     * Becomes true once the enter animation ends; from then on BACK rotates the screen to portrait
     * instead of finishing the activity.
     */
    private var rotateOnBack: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // rotatingScreen is lateinit and is read by initAnimators and initContent, so it is set
        // here before the superclass setup.
        rotatingScreen = TclRotatingScreen.getInstance(activity?.application)
        super.onViewCreated(view, savedInstanceState)
        //将回调请求在UI线程中
        handler = WeakHandler(Looper.getMainLooper(), this)
        screenOrientation = rotatingScreen.screenOritation
        playCurrentStream()
    }

    override fun onDestroyView() {
        rotatingScreen.unregisterCallback(rotatingCallback)
        super.onDestroyView()
    }

    override fun initViews() {
        presenter = SmallVideoPresenter(this)

        // Takes the list stashed by startRotateActivity or by onExitAnimEnd and clears it so a
        // later view creation does not reuse it; an out-of-range index leaves currentStream null.
        TclRotateHelper.pendingRotateData?.let {
            streamList.clear()
            streamList.addAll(it.sharedData)
            currentStream = streamList.getOrNull(it.curPlayIndex)
            TclRotateHelper.pendingRotateData = null
        }
    }

    override fun initPlayer() {
        super.initPlayer()
        mediaView?.setKeyEventCallback(object : IKeyEventCallback {
            // Shared by UP and DOWN, so a DOWN at 1000 ms blocks an UP at 1400 ms but not one at
            // 1501 ms.
            private var lastKeyTime = 0L
            override fun onKeyCodeLongPress(keyCode: Int) {

            }

            override fun onKeyCodeClick(keyCode: Int) {
                // Keys are dropped while either rotation animation runs.
                if (exitAnimator.isRunning || enterAnimator.isRunning) {
                    return
                }
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        // Only resumes a paused video; the play call is posted to the view's
                        // queue.
                        if (mediaView?.isPaused == true) {
                            mediaView?.post {
                                mediaView?.play()
                            }
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // 500ms 内的重复按键忽略
                        val now = System.currentTimeMillis()
                        if (now - lastKeyTime <= 500) {
                            return
                        }
                        lastKeyTime = now
                        playNextVideo(KeyEvent.KEYCODE_DPAD_DOWN)
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // 500ms 内的重复按键忽略
                        val now = System.currentTimeMillis()
                        if (now - lastKeyTime <= 500) {
                            return
                        }
                        lastKeyTime = now
                        playNextVideo(KeyEvent.KEYCODE_DPAD_UP)
                    }
                    KeyEvent.KEYCODE_BACK -> {
                        // Any error from the rotate call is swallowed, so a failure leaves the
                        // scene as it is.
                        if (rotateOnBack) {
                            try {
                                rotatingScreen.rotate(Configuration.ORIENTATION_PORTRAIT, activity?.javaClass?.name, true)
                            } catch (e: Throwable) {
                            }
                        } else {
                            activity?.finish()
                        }
                    }
                }
            }

            override fun dispatchCenterDoubleClick() {

            }
        })
    }

    override fun initAnimators() {
        super.initAnimators()
        // Both animations last as long as the hardware rotation.
        enterAnimator.duration = rotatingScreen.rotateDuration
        exitAnimator.duration = rotatingScreen.rotateDuration
    }

    override fun onEnterAnimStart() {
    }

    override fun onEnterAnimEnd() {
        rotateOnBack = true
    }

    override fun onExitAnimStart() {
    }

    override fun onExitAnimEnd() {
        // Hands the list, possibly extended by paging, and the current index back through the
        // helper for the next scene.
        TclRotateHelper.pendingRotateData = RotateBean(streamList, currentIndex)
        UIUtils.setViewVisibility(mediaView, View.GONE)
        com.ss.android.messagebus.MessageBus.post(ScreenRotateEvent(0))
    }

    override fun initContent() {
        rotatingCallback = object : TvRotatingScreenCallback {
            override fun onRotatingScreenAvailable() {
                ImportantLog.d("XG_LOG", "onRotatingScreenAvailable")
            }

            override fun onRotatingScreenUnavailable() {
                ImportantLog.d("XG_LOG", "onRotatingScreenUnavailable")
            }

            override fun onStateChange(state: Int) {
                ImportantLog.d("XG_LOG", "onStateChange: " + state)
                // Work is moved to the main looper; while handler is still null the change is not
                // applied.
                handler?.post(Runnable {
                    // A state of 0 after landscape starts the enter animation, and after portrait
                    // the exit animation; for example, landscape then 0 enters and stores 0, so a
                    // second 0 matches neither branch.
                    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && state == 0) {
                        AppLogCompat.onEventV3("enter_tcl_vertical_page")
                        ImportantLog.d("XG_LOG", "enter_tcl_vertical_page")
                        enterAnimator.start()
                    } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT && state == 0) {
                        AppLogCompat.onEventV3("exit_tcl_vertical_page")
                        ImportantLog.d("XG_LOG", "exit_tcl_vertical_page")
                        exitAnimator.start()
                    }
                    screenOrientation = state
                })
            }
        }
        // Registered before the rotate request so that state changes it causes can reach the
        // callback.
        rotatingScreen.registerCallback(rotatingCallback)

        try {
            rotatingScreen.rotate(0, activity?.javaClass?.name, true)
        } catch (e: Throwable) {
        }
    }

    override fun handleMsg(msg: Message?) {
    }

    /**
     * Null or empty pages are ignored, as are refresh types other than the three handled below.
     */
    override fun showStreams(streams: List<StreamBean>?, loadMoreType: Int, hasMore: Boolean) {
        if (streams.isNullOrEmpty()) {
            return
        }
        when (loadMoreType) {
            RefreshType.loadMoreFrontOrdinal -> {
                streamList.addAll(0, streams)
                // Prepending shifts the playing item, so its index is looked up again: with
                // currentIndex 2 and five items prepended it becomes 7, or -1 if currentStream is
                // null or absent.
                currentIndex = streamList.indexOf(currentStream)
            }
            RefreshType.loadMoreOrdinal, RefreshType.loginStatusChangeOrdinal -> {
                streamList.addAll(streams)
            }
            else -> {
            }
        }
    }

    override fun showStreamError(msg: String, loadMoreType: Int) {
        // Shows a fixed network-load failure message on the cover layer; loadMoreType is not used.
        mediaView?.notifyEvent(CoverEvent("网络加载失败"))
    }
}
