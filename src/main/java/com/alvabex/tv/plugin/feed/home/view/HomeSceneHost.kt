/*
 * Hosts a navigation-scene stack rooted at HomeScene inside the given activity and passes that
 * activity's key events, new intents, back presses and video callbacks to it. initScene has to run
 * first: it registers listeners on the activity's VideoContext, sets fullscreen layout and
 * keep-screen-on, then builds the SceneDelegate. getCurrentScene, onNewIntent and handleBackPress
 * read that delegate, and before it exists they return null, stop early or return false.
 * dispatchKeyEvent offers each key to the OK panel, the mute block, the top-view ad and the screen
 * guide in that order, and returns true at the first one that consumes it. A WeakHandler sends a
 * delayed message back to handleMsg to clear the volume-key flag, and release removes any such
 * message still pending.
 */
package com.alvabex.tv.plugin.feed.home.view

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.scene.NavigationSceneUtility
import com.bytedance.scene.Scene
import com.bytedance.scene.SceneDelegate
import com.facebook.drawee.backends.pipeline.Fresco
import com.alvabex.hostcommon.proxy.common.activity.AbsActivity
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ALog
import com.alvabex.hostcommon.proxy.utils.ActivityTransUtils
import com.alvabex.hostcommon.proxy.utils.InputMethodManagerUtil
import com.alvabex.tv.plugin.app.framework.app.LaunchMessageQueueScheduler
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils
import com.alvabex.tv.plugin.app.framework.leak.ReferenceLeakMonitor
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.daydream.DayDreamManager
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController
import com.alvabex.tv.plugin.feed.category.view.SelectedCategoryScene
import com.alvabex.tv.plugin.feed.guide.IScreenGuide
import com.alvabex.tv.plugin.feed.guide.ScreenGuideManager
import com.alvabex.tv.plugin.library.common.utility.LogFeedbackUploader
import com.alvabex.tv.plugin.library.common.utility.PlayCounter
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.playback.VolumeCrescendoController
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.alvabex.tv.plugin.service.live.LiveViewFactory
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.tv.plugin.service.player.TvStreamScene
import com.alvabex.tv.plugin.utils.KeyEventUtils
import com.alvabex.tv.plugin.video.video.AutoReleaseResumeLifeCycleVideoHandler
import com.jupiter.builddependencies.util.ImportantLog
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.LifeCycleVideoHandler
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.controller.VideoController
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.ttvideoengine.utils.Error

/**
 * 负责Scene相关的封装
 * 主要包括：Scene对常用Activity方法的包装
 */
class HomeSceneHost(private val activity: AbsActivity): WeakHandler.IHandler {

    /**
     * Passed to ActivityTransUtils.overrideActivityAnim in initScene.
     */
    private val transitionAnim = 1
    /**
     * Returned unchanged by isBackPressEnabled.
     */
    private val backPressEnabled = true

    /**
     * Null until initScene runs; every reader goes through safe calls, so earlier calls fall
     * through to null or false.
     */
    private var sceneDelegate: SceneDelegate? = null

    /**
     * Delivers its messages to handleMsg on this object.
     */
    private val handler = WeakHandler(this)
    // 音量键抬起500ms后清除isVolumeKeyPending
    private val volumeKeyUpWhat = 1
    /**
     * Set on every release of volume up or down and cleared 500 ms after the last such release.
     */
    private var isVolumeKeyPending = false

    /**
     * Set by registerVideoListeners and may stay null; dispatchKeyEvent reads its play entity for
     * the OK panel tab title.
     */
    private var videoContext: VideoContext? = null

    /**
     * Looked up once at construction; dispatchKeyEvent reads its dismissed flag and forwards keys
     * to it.
     */
    private val topViewAdHelper = PluginServiceLocator.obtainService(AdService::class.java).getTopviewAd()

    companion object{
        // Kept in the companion, so every instance shares one value. It holds milliseconds since
        // boot, taken when the companion is first initialised, until setStartTime replaces it.
        private var startTime = SystemClock.elapsedRealtime()
        fun getStartTime(): Long{
            return startTime
        }
        fun setStartTime(time: Long) {
            startTime = time
        }

        /** Whether a new intent reloads home: a non-empty group_id or category_id, or the teenager-mode switch flag. */
        @JvmStatic
        fun reloadsHome(intent: Intent): Boolean {
            // getStringExtra gives null for a missing key, and TextUtils.isEmpty treats null like
            // an empty string. For example, an intent carrying only category_id "5" returns true.
            val groupId = intent.getStringExtra("group_id")
            val categoryId = intent.getStringExtra("category_id")
            //切换模式后reload
            val isChangeTeenagerMode = intent.getBooleanExtra("is_change_teenager_mode", false)
            return !TextUtils.isEmpty(groupId) || !TextUtils.isEmpty(categoryId) || isChangeTeenagerMode
        }

        private fun addWindowFlagSafely(window: Window, flag: Int) {
            // Only FLAG_KEEP_SCREEN_ON is held back while DayDreamManager.dreamOpen is true; any
            // other flag is added in every case.
            if (DayDreamManager.dreamOpen && flag == WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) {
                DayDreamManager.println("harmony sdk donot set Window.addFlags(FLAG_KEEP_SCREEN_ON):$window")
            } else {
                window.addFlags(flag)
            }
        }
    }

    fun getCurrentScene(): Scene?{
        // Top of the navigation stack, or null before initScene.
        return sceneDelegate?.navigationScene?.currentScene
    }

    override fun handleMsg(msg: Message) {
        // Messages with any other what value are ignored.
        if (msg.what == volumeKeyUpWhat) {
            isVolumeKeyPending = false
        }
    }

    /**
     * Looked up on the first key event while the OK panel setting is on, then cached; a null
     * result is retried on the next event.
     */
    private var okPanelService: SceneKeyHandler? = null
    /**
     * Order matters: listeners are registered before the delegate exists, and the delegate is
     * created last with HomeScene as its root, then handed to the leak monitor.
     */
    fun initScene() {
        LaunchTraceUtils.startSpan("START_UP", "Home.total")
        registerVideoListeners()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Adds the flag with an OR, which keeps the decor view's other visibility flags.
            activity.window.decorView.systemUiVisibility = (activity.window.decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
        addWindowFlagSafely(activity.window, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ActivityTransUtils.overrideActivityAnim(activity, transitionAnim)
        sceneDelegate = NavigationSceneUtility.setupWithActivity(activity, null, HomeScene::class.java, false)
        ReferenceLeakMonitor.registerSceneWatcher(sceneDelegate)
    }

    /**
     * Returning true means the event is consumed; a handler earlier in the chain hides the key
     * from every later one.
     */
    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (PluginSettings.inst().mEnableOkPanel.enable()) {
            if (okPanelService == null) {
                okPanelService = PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
            }
            if (okPanelService != null) {
                val playEntity = VideoContext.getVideoContext(activity)?.simpleMediaView?.playEntity
                val bundle = playEntity?.bundle
                // The OK panel is skipped while the playing entity's bundle marks is_topview; a
                // missing entity or bundle lets the key through.
                if (bundle == null || !bundle.getBoolean("is_topview")) {
                    // Once the panel consumes the key, the current HomeScene is notified, the
                    // panel title becomes the playing stream's category name, and the screen guide
                    // is released.
                    if (okPanelService?.dispatchKeyEvent(event) == true) {
                        (getCurrentScene() as? HomeScene)?.onSceneReady()
                        okPanelService?.setTabTitle(PlayProgressHelper.getStreamBean(videoContext?.playEntity)?.log_pb?.category_name)
                        ScreenGuideManager.release()
                        return true
                    }
                }
            }
        }
        if (!PluginSettings.inst().mMuteEnabled.enable()) {
            // With the mute setting off, both mute key codes are swallowed on down and on up, so
            // nothing after this point sees them.
            if (event.keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || event.keyCode == KeyEvent.KEYCODE_MUTE) {
                return true
            }
        }
        if (topViewAdHelper.dismissed) {
            if (topViewAdHelper.onKeyEvent(event)) {
                return true
            }
        }

        if (FeedPlayController.guideGroup != IScreenGuide.Group.NONE) {
            if (ScreenGuideManager.dispatchKeyEvent(event)) {
                return true
            }
        }

        // Image loading pauses on key down and resumes on key up. A held key repeats ACTION_DOWN,
        // so the pause and the other down-side calls run again on each repeat.
        if (event.action == KeyEvent.ACTION_DOWN) {
            Fresco.getImagePipeline().pause()
            KeyEventUtils.onKeyDown(event)
            PlayCounter.getInstance().pause()
            LogFeedbackUploader.handleKeyEvent(event)
            PluginServiceLocator.obtainService(AntiAddictionComponents::class.java)?.controller?.onPlayResume()
        } else if (event.action == KeyEvent.ACTION_UP) {
            Fresco.getImagePipeline().resume()
            KeyEventUtils.onKeyUp(event)
        }
        // Each release restarts the timer. A release at 0 ms and another at 300 ms remove the
        // first message and queue a new one, so the flag clears at 800 ms.
        if (event.action == KeyEvent.ACTION_UP && (event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || event.keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            isVolumeKeyPending = true
            handler.removeMessages(volumeKeyUpWhat)
            handler.sendEmptyMessageDelayed(volumeKeyUpWhat, 500)
        }
        // Only KEYCODE_VOLUME_MUTE restores volume here; KEYCODE_MUTE does not.
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            VolumeCrescendoController.instance.restoreVolume()
        }
        // False lets the activity continue its normal dispatch.
        return false
    }

    /**
     * Holds the last value passed to onDrawStateChanged.
     */
    private var isWatchingOnDraw = true
    /**
     * @return true消费事件
     */
    fun onDrawStateChanged(watching: Boolean): Boolean{
        LaunchMessageQueueScheduler.a().a(LaunchMessageQueueScheduler.WatchState.WATCH_ON_DRAW)
        isWatchingOnDraw = watching
        // True schedules the feed controls to auto-hide, false leaves full screen. The method
        // always returns false, so it never consumes the event.
        if(watching){
           FeedPlayController.scheduleAutoHide()
        }else{
            FeedPlayController.stopFullScreen(false)
        }

        return false
    }

    fun onNewIntent(intent: Intent?) {
        // An intent without extras is ignored entirely, and activity.intent is left unchanged.
        if(intent == null){
            return
        }
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            var targetIntent = intent;
            if (bundle.containsKey("target_intent")) {
                // When a wrapped target_intent is present, it becomes both the activity's intent
                // and the one tested by reloadsHome.
                targetIntent = bundle.get("target_intent") as Intent
            }
            activity.intent = targetIntent
            // At most two scenes are popped: first a scene the key handler intercepts, then a
            // live, stream or selected-category scene. The top is re-read after each pop, and the
            // method returns if nothing remains.
            var currentScene = sceneDelegate?.navigationScene?.currentScene ?: return
            val sceneKeyHandler = PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
            if (sceneKeyHandler != null && sceneKeyHandler.shouldInterceptKeyEvent(currentScene)) {
                sceneKeyHandler.reset()
                sceneDelegate?.navigationScene?.pop()
                currentScene = sceneDelegate?.navigationScene?.currentScene ?: return
            }
            if (PluginServiceLocator.obtainService(LiveViewFactory::class.java).isSceneSupported(currentScene)
                    || currentScene is TvStreamScene
                    || currentScene is SelectedCategoryScene) {
                sceneDelegate?.navigationScene?.pop()
                currentScene = sceneDelegate?.navigationScene?.currentScene ?: return
            }

            // Only an exact HomeScene reloads, not a subclass.
            if(currentScene::class.java == HomeScene::class.java){
                // Even an exact HomeScene reloads only when reloadsHome accepts the intent.
                if(reloadsHome(targetIntent)){
                    (currentScene as HomeScene).reloadFromIntent()
                }
            }
        }
    }

    private fun registerVideoListeners() {
        // When the activity has no VideoContext, nothing is registered and videoContext stays
        // null.
        this.videoContext = VideoContext.getVideoContext(activity)
        videoContext?.run {

            // Ties the player handler to the activity lifecycle.
            this.registerLifeCycleVideoHandler(activity.lifecycle, AutoReleaseResumeLifeCycleVideoHandler(this) as LifeCycleVideoHandler)

            this.registerVideoPlayListener( object : IVideoPlayListener.Stub() {
                override fun onVideoPreRelease(inquirer: VideoStateInquirer?, entity: PlayEntity?) {
                    (sceneDelegate?.navigationScene?.currentScene as? HomeScene)?.onPageChanged()
                }

                override fun onError(inquirer: VideoStateInquirer, entity: PlayEntity, error: Error) {
                    AppLogCompat.onEventV3(
                        "video_play_error", "vid", entity.videoId,
                        "url", entity.videoUrl,
                        "media_source", if(entity.bundle?.getInt("use_video_type", VideoController.XSJ_VIDEO_TYPE) == VideoController.WASU_VIDEO_TYPE) "1" else "0",
                        "msg", error.toString())
                    ALog.e("XG_LOG", "video_play_error_msg $error")
                    ImportantLog.e("XG_LOG", "video_play_error_msg $error")
                }

                override fun onFullScreen(inquirer: VideoStateInquirer?, entity: PlayEntity?, isFullScreen: Boolean, gravity: Int, fromUser: Boolean, transit: Boolean) {
                    (sceneDelegate?.navigationScene?.currentScene as? HomeScene)?.onPageChanged()
                }
            })
        }
    }

    fun release() {
        // Drops the pending volume-key message so it cannot arrive after teardown.
        handler.removeMessages(volumeKeyUpWhat)
        InputMethodManagerUtil.tryFixMemoryLeakOnDestroy(activity)
        Fresco.getImagePipeline().clearMemoryCaches()
    }

    fun handleBackPress(): Boolean {
        // False when the delegate is null or does not handle the press.
        return sceneDelegate?.onBackPressed()?: false
    }

    fun isBackPressEnabled(bundle: Bundle?): Boolean{
        // Fixed at true, whatever bundle is passed.
        return backPressEnabled
    }

}
