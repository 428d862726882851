/*
 * Plays small videos full screen in portrait. initViews turns the launching activity's extras into
 * the current open-API request and asks a SmallVideoPresenter for the first page. initPlayer sets
 * up a loading animation and key handling on the media view. The presenter answers through
 * showStreams or showStreamError, which both hide the loader before they update the inherited
 * streamList and currentIndex or report the failure.
 */
package com.alvabex.tv.plugin.smallvideo.tcl

import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiRequest
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.LoadingViewFactory
import com.alvabex.tv.plugin.smallvideo.hisense.BaseRotateScene
import com.alvabex.tv.plugin.smallvideo.layer.cover.CoverEvent
import com.alvabex.tv.plugin.smallvideo.presenter.SmallVideoPresenter
import com.alvabex.tv.plugin.utils.KillProcessEnum
import com.alvabex.tv.plugin.utils.ProcessUtils
import com.ss.android.videoshop.api.IKeyEventCallback

class TclVerticalFullPlayFragment : BaseRotateScene() {

    override fun initContent() {}
    override fun onEnterAnimStart() {}
    override fun onEnterAnimEnd() {}
    override fun onExitAnimStart() {}
    override fun onExitAnimEnd() {}
    override fun initAnimators() {}

    override fun initViews() {
        presenter = SmallVideoPresenter(this)
        val bundle = activity?.intent?.extras
        var groupId: String? = null
        val type: Int
        var categoryId: String?
        if (bundle != null) {
            groupId = bundle.getString("group_id")
            categoryId = bundle.getString("category_id")
            type = bundle.getInt("content_type")
        } else {
            // Without extras groupId is still null here, so categoryId is also null and type is 0.
            // No request is registered below, but streams are still loaded.
            categoryId = groupId
            type = 0
        }
        if (!groupId.isNullOrEmpty()) {
            val openApiRequest = OpenApiRequest(0L, groupId, categoryId, type)
            OpenApiManager.getInstance().setCurrentRequest(openApiRequest)
        }
        presenter?.loadStreams(RefreshType.refreshOrdinal, 0, false)
    }

    private var loadingAnimation: AnimationController? = null

    override fun initPlayer() {
        super.initPlayer()
        loadingAnimation = rootView?.findViewById<ViewStub>(R.id.loading_progress_stub)
            ?.let { LoadingViewFactory.inflateLoading(it) }
        loadingAnimation?.setAnimationX(R.raw.lottie_loading)
        loadingAnimation?.loopX(true)
        // Reset scale and rotation to identity so the video is shown at its natural size and
        // orientation.
        mediaView?.scaleX = 1f
        mediaView?.scaleY = 1f
        mediaView?.rotation = 0f
        mediaView?.setKeyEventCallback(object : IKeyEventCallback {
            override fun dispatchCenterDoubleClick() {
            }

            private var lastKeyTime: Long = 0
            override fun onKeyCodeClick(code: Int) {
                when (code) {
                    KeyEvent.KEYCODE_BACK -> {
                        ProcessUtils.killProcessSafely(KillProcessEnum.TclVerticalFullPlaySceneKill)
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP -> {
                        // ignore repeated up/down presses within 500 ms
                        val now = System.currentTimeMillis()
                        // lastKeyTime starts at 0, so the first press always passes. An ignored
                        // press does not reset the timer: with presses at 1000, 1400 and 1600 ms,
                        // the second is dropped and the third plays the next video.
                        if (now - lastKeyTime <= 500) {
                            return
                        }
                        lastKeyTime = now
                        playNextVideo(code)
                    }
                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        // Centre only resumes a paused video and never pauses one; play is posted
                        // to the view's queue rather than called inside the key callback.
                        if (mediaView?.isPaused == true) {
                            mediaView?.post {
                                mediaView?.play()
                            }
                        }
                    }
                }
            }

            override fun onKeyCodeLongPress(code: Int) {
            }

        })
        showLoading()
    }

    override fun showStreams(
        stream: List<StreamBean>?,
        refreshType: Int,
        changeUrl: Boolean
    ) {
        showError()
        // A null or empty result only hides the loader and leaves the list and playback as they
        // were.
        if (stream.isNullOrEmpty()) return
        if (refreshType == RefreshType.refreshOrdinal) {
            streamList.clear()
            streamList.addAll(0, stream)
            playCurrentStream()
        } else if (refreshType == RefreshType.loadMoreFrontOrdinal) {
            // Prepending shifts positions, so currentIndex is looked up again: a stream at index 2
            // with 5 items added in front moves to index 7. indexOf gives -1 if currentStream is
            // not in the list.
            streamList.addAll(0, stream)
            currentIndex = streamList.indexOf(currentStream)
        } else if (refreshType == RefreshType.loadMoreOrdinal || refreshType == RefreshType.loginStatusChangeOrdinal) {
            streamList.addAll(stream)
        }
    }

    override fun showStreamError(msg: String, refreshType: Int) {
        showError()
        // Only a failed first refresh shows a toast; other failures send the same message to the
        // player as a CoverEvent.
        if (refreshType == RefreshType.refreshOrdinal) {
            ToastUtils.showCenterToast(activity, "网络加载失败", 3000)
        } else {
            mediaView?.notifyEvent(CoverEvent("网络加载失败"))
        }
    }

    override fun showLoading() {
        loadingAnimation?.playAnimationX()
        (loadingAnimation as? View)?.visibility = View.VISIBLE
    }

    override fun showError() {
        loadingAnimation?.cancelAnimationX()
        (loadingAnimation as? View)?.visibility = View.GONE
    }
}
