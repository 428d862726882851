/*
 * Plays a list of small videos in a rotated scene on Hisense TVs. It has three entry modes: the
 * launch page (shared-memory flag), an external entry (intent extra "enter_from"), or a rotation
 * handoff (TclRotateHelper.pendingRotateData). The mode chooses whether streams are loaded through
 * the presenter or taken from the handoff. It also chooses whether the loading animation is shown
 * and what the exit animation does at its end. Launch and entry modes hand a request to the main
 * page; the handoff mode returns the list and posts a spin-back event. A HisenseCheckService
 * drives the TV spin, and a key callback handles back, center and up/down.
 */
package com.alvabex.tv.plugin.smallvideo.hisense

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.bytedance.common.utility.UIUtils
import com.zalmevik.rotation.HisenseCheckService
import com.zalmevik.rotation.IHisenseCheckListener
import com.alvabex.android.tv.hostbase.service.IPluginService
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiRequest
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.inflateLoading
import com.alvabex.tv.plugin.library.common.utility.video.SharedMemoryHolder
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.smallvideo.layer.cover.CoverEvent
import com.alvabex.tv.plugin.smallvideo.presenter.SmallVideoPresenter
import com.alvabex.tv.plugin.smallvideo.tcl.RotateBean
import com.alvabex.tv.plugin.smallvideo.tcl.ScreenRotateEvent
import com.alvabex.tv.plugin.smallvideo.tcl.TclRotateHelper
import com.alvabex.tv.plugin.utils.KillProcessEnum
import com.alvabex.tv.plugin.utils.ProcessUtils
import com.ss.android.messagebus.MessageBus
import com.ss.android.videoshop.api.IKeyEventCallback

/**
 *
 * 小视频
 *
 */
class HisenseSmallVideoFragment : BaseRotateScene() {

    /**
     * Spin codes for checkService.setTvSpin and ScreenRotateEvent: spinPlay on enter, spinBack on
     * exit.
     */
    private val spinPlay = 0x01
    private val spinBack = 0x02
    /**
     * Compared with Build.HARDWARE to pick animator durations and to skip the 90° rotation.
     */
    private val hardwareBigfish = "bigfish"

    //loading
    private var loadingAnimation: AnimationController? = null

    //CheckService
    private var checkService: HisenseCheckService? = null

    private var exitDialog: HisenseDialog? = null

    /**
     * Both flags are set in onCreateView before super.onCreateView runs; neither set means the
     * handoff mode.
     */
    private var fromLaunchPage = false
    private var fromEntry = false

    override fun initAnimators() {
        super.initAnimators()
        // On bigfish the animations run 7 s in and 6 s out; elsewhere they run 10 s and 8 s.
        if (Build.HARDWARE == hardwareBigfish) {
            enterAnimator.duration = 7000
            exitAnimator.duration = 6000
        } else {
            enterAnimator.duration = 10000
            exitAnimator.duration = 8000
        }
    }

    override fun initContent() {
        checkService =
            HisenseCheckService(activity, object : IHisenseCheckListener {
                override fun onServiceAvailable() {
                    // Only the handoff mode starts the enter animation and requests spinPlay once
                    // the service is available.
                    if (!fromLaunchPage && !fromEntry) {
                        enterAnimator.start()
                        //旋转播放的情况
                        checkService?.setTvSpin(initLoginUpdate())
                    }
                }

                override fun onServiceUnavailable() {
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        // A missing key counts as not from the launch page.
        fromLaunchPage =
            SharedMemoryHolder.getSharedData()["is_from_launchpage"] as Boolean? ?: false
        val activity = this.activity
        val intent = activity?.intent
        // Only the presence of the extra matters, not its value.
        fromEntry = if (activity == null || intent == null) false else intent.hasExtra("enter_from")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!fromLaunchPage && !fromEntry) {
            // In the handoff mode the stream set in initViews plays at once; the other modes wait
            // for showStreams.
            playCurrentStream()
        }
    }

    override fun onStart() {
        super.onStart()
        // Resumes playback on return to the foreground once a stream has been chosen.
        if (currentStream != null) {
            mediaView?.play()
        }
    }

    override fun initViews() {
        presenter = SmallVideoPresenter(this)
        // An OpenApiRequest is built from the extras only when group_id is non-empty; streams are
        // loaded either way.
        if (fromEntry) {
            val bundle: Bundle? = activity?.intent?.extras
            var groupId: String? = null
            var categoryId: String? = null
            var contentType = 0
            if (bundle != null) {
                groupId = bundle.getString("group_id")
                categoryId = bundle.getString("category_id")
                contentType = bundle.getInt("content_type")
            }
            if (!TextUtils.isEmpty(groupId)) {
                val openApiRequest =
                    OpenApiRequest(0L, groupId, categoryId, contentType)
                OpenApiManager.getInstance().setCurrentRequest(openApiRequest)
            }
            presenter?.loadStreams(RefreshType.refreshOrdinal, 0, false)
        }

        if (fromLaunchPage) {
            presenter?.loadStreams(RefreshType.refreshOrdinal, 0)
        } else {
            // Consumes the handoff data and clears it so a later launch cannot reuse it. An
            // out-of-range index, such as 5 with 3 items, leaves currentStream null.
            val rotateBean: RotateBean? = TclRotateHelper.pendingRotateData
            if (rotateBean != null) {
                streamList.clear()
                streamList.addAll(rotateBean.sharedData)
                currentStream = streamList.getOrNull(rotateBean.curPlayIndex)
                TclRotateHelper.pendingRotateData = null
            }
        }
    }

    override fun initPlayer() {
        // The player is rotated 90° on all hardware except bigfish, before super.initPlayer.
        if (Build.HARDWARE != hardwareBigfish) {
            rotation = 90f
        }
        super.initPlayer()
        // Launch and entry modes undo the transform (rotation 0, scale 1) and show a looping
        // loader until showError hides it.
        if (fromLaunchPage || fromEntry) {
            //loading
            loadingAnimation =
                findViewById<ViewStub>(R.id.loading_progress_stub)?.let {
                    it.inflateLoading()
                }
            loadingAnimation?.setAnimationX(R.raw.lottie_loading)
            loadingAnimation?.loopX(true)
            showLoading()
            mediaView?.scaleX = 1f
            mediaView?.scaleY = 1f
            mediaView?.rotation = 0f
        }
        mediaView?.setKeyEventCallback(object : IKeyEventCallback {
            private var lastKeyTime: Long = 0
            override fun onKeyCodeClick(keyCode: Int) {
                // Keys are ignored while either animator runs.
                if (enterAnimator.isRunning() || exitAnimator.isRunning()) {
                    return
                }
                when (keyCode) {
                    KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_BACK -> handleHisenseExit(
                        PluginSettings.inst().mFinishHisenseDirectly.enable()
                    )

                    KeyEvent.KEYCODE_DPAD_CENTER -> mediaView?.let {
                        // Center only resumes a paused video; play is posted to the view's queue.
                        if (it.isPaused()) {
                            mediaView?.run { post(object : Runnable {
                                override fun run() {
                                    mediaView?.play()
                                }
                            })
                            }
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                        val time = System.currentTimeMillis()
                        // Up/down presses within 500 ms of the last accepted one are dropped. With
                        // presses at 1000, 1400 and 1600 ms, 1400 is dropped and 1600 passes,
                        // because lastKeyTime stays 1000.
                        if (time - lastKeyTime <= 500) {
                            return
                        }
                        lastKeyTime = time
                        playNextVideo(keyCode)
                    }
                }
            }

            override fun dispatchCenterDoubleClick() {}

            override fun onKeyCodeLongPress(keyCode: Int) {}
        })
    }

    override fun showStreams(streams: List<StreamBean>?, refreshType: Int, insertLive: Boolean) {
        // The loader is hidden before the empty check, so an empty result still hides it.
        if (fromLaunchPage || fromEntry) {
            showError()
        }
        if (streams.isNullOrEmpty()) {
            return
        }
        //分别对应refresh、loadMoreFront、loadMore、loginStatusChange
        when (refreshType) {
            RefreshType.refreshOrdinal -> {
                streamList.clear()
                streamList.addAll(0, streams)
                playCurrentStream()
            }

            RefreshType.loadMoreFrontOrdinal -> {//向前加载更多
                // Prepending shifts positions, so currentIndex is recomputed; for example, index 2
                // becomes 5 after 3 prepended items. It is -1 if currentStream is not in the list.
                streamList.addAll(0, streams)
                currentIndex = streamList.indexOf(currentStream)
            }

            // A login status change appends streams just like loading more.
            RefreshType.loadMoreOrdinal, RefreshType.loginStatusChangeOrdinal -> {//向后加载更多
                streamList.addAll(streams)
            }
        }
    }

    override fun onEnterAnimStart() {
        //do nothing
    }

    override fun onEnterAnimEnd() {
        //do nothing
    }

    override fun onExitAnimStart() {
        (activity as HisenseStateListener).onSuppressChanged(true)
        if (fromLaunchPage || fromEntry) {
            PluginServiceLocator.obtainService(FeedView::class.java)
                .setCurrentCategory(TvConstants.CATEGORY_SMALL_VIDEO)
        }
    }

    override fun onExitAnimEnd() {
        // Launch and entry modes map the cell type to a contentType: 321→3, 354→5, 309→7 when
        // episodeType is 6 and 8 otherwise, and any other type→0. They pass the current position
        // (0 without a player) to the main page. The handoff mode instead hides the player,
        // returns the list and current index, and posts spinBack.
        if (fromLaunchPage || fromEntry) {
            val groupId: String? = currentStream?.group_id?.toString()
            val categoryName: String? = TvConstants.CATEGORY_SMALL_VIDEO
            var contentType = 0
            when (currentStream?.getCell_type()) {
                321 -> contentType = 3
                354 -> contentType = 5
                309 -> {
                    contentType = if (currentStream?.businessModel?.episodeType == 6) {
                        7
                    } else {
                        8
                    }
                }

                else -> {
                }
            }
            OpenApiManager.getInstance().setCurrentRequest(
                OpenApiRequest((mediaView?.getCurrentPosition() ?: 0).toLong(), groupId, categoryName, contentType)
            )
            activity?.startActivity(
                PluginServiceLocator.obtainService(IPluginService::class.java)
                    .getMainPageIntent(activity)
            )
        } else {
            UIUtils.setViewVisibility(mediaView, View.GONE)
            TclRotateHelper.pendingRotateData = RotateBean(streamList, currentIndex)
            MessageBus.post(ScreenRotateEvent(spinBack))
        }
    }

    fun handleHisenseExit(isFinishSelf: Boolean) {
        // True exits directly. Otherwise one dialog is created lazily, tied to the lifecycle, and
        // shown or dismissed on alternate back presses.
        if (isFinishSelf) {
            exitAnimator.start()
            checkService?.setTvSpin(spinBack)
        } else {
            if (exitDialog == null) {
                exitDialog = HisenseDialog(activity, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        when (v.id) {
                            R.id.btn_hi_exit -> {
                                // The exit button kills the process; the back button exits the
                                // same way as a direct exit.
                                ProcessUtils.killProcessSafely(
                                    KillProcessEnum.HisenseVerticalPlaySceneKill
                                )
                                exitDialog?.dismiss()
                            }

                            R.id.btn_hi_back -> {
                                exitAnimator.start()
                                checkService?.setTvSpin(getSpinBack())
                                exitDialog?.dismiss()
                            }
                        }
                    }
                })
                exitDialog?.let { lifecycle.addObserver(it) }
            }
            if (exitDialog?.isShowing() == true) {
                exitDialog?.dismiss()
            } else {
                exitDialog?.show()
            }
        }
    }

    /**
     * Gives the listener and the dialog the spin codes.
     */
    fun initLoginUpdate(): Int {
        return spinPlay
    }

    fun getSpinBack(): Int {
        return spinBack
    }

    override fun showStreamError(msg: String, refreshType: Int) {
        // Launch and entry modes hide the loader; a refresh failure shows a 3-second toast, and
        // other failures go to the player cover. The handoff mode always uses the cover.
        if (fromLaunchPage || fromEntry) {
            showError()
            if (refreshType == RefreshType.refreshOrdinal) {
                ToastUtils.showCenterToast(activity, "网络加载失败", 3000)
            } else {
                mediaView?.notifyEvent(CoverEvent("网络加载失败"))
            }
        } else {
            mediaView?.notifyEvent(CoverEvent("网络加载失败"))
        }
    }

    /**
     * The visibility changes only if the controller is also a View.
     */
    override fun showLoading() {
        loadingAnimation?.playAnimationX()
        (loadingAnimation as? View)?.visibility = View.VISIBLE
    }

    override fun showError() {
        loadingAnimation?.cancelAnimationX()
        (loadingAnimation as? View)?.visibility = View.GONE
    }

    override fun onDestroyView() {
        // The service reference is dropped before the base teardown runs.
        checkService = null
        super.onDestroyView()
    }
}
