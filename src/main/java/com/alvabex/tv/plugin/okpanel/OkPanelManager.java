/*
 * Watches global key events and opens the category panel, either by pushing a reused OkPanelScene
 * onto the top activity's navigation scene or by starting OkPanelActivity. onKeyEvent filters by
 * settings, the teenager dialog, ad playback state, privacy consent and key code, tracks
 * long-press state across down and up events, and calls tryShowOnTop on a long press. Static
 * fields carry state shared with OkPanelScene and CategoryViewHolder, and lastLaunchTime gives a
 * 600 ms debounce window after an activity launch.
 */
package com.alvabex.tv.plugin.okpanel;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.bytedance.scene.Scene;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.base.CategoryHolder;
import com.alvabex.tv.plugin.common.business.base.Disposable;
import com.alvabex.tv.plugin.common.business.login.globalview.BaseLoginGlobalViewManager;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.CategoryBean;
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager;
import com.alvabex.tv.plugin.scene.TvSceneActivity;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.tv.plugin.service.ad.playback.PlaybackController;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.service.player2.SmallVideoDetailProvider;
import com.alvabex.tv.plugin.service.playback.ExtendedFeedView;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.utils.KeyEventUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.event.CommonLayerEvent;

public class OkPanelManager {

  /**
   * Other classes in this package read and write these statics; useActivityMode makes the manager
   * start OkPanelActivity instead of pushing a scene.
   */
  static boolean navigatingBack;
  static boolean ignoreKeyUp;
  static boolean clicked;
  static String categoryName;
  static boolean useActivityMode;
  /**
   * okPanelScene is kept across shows and reused while it stays attached to the same navigation
   * scene.
   */
  static OkPanelScene okPanelScene;
  /**
   * Only launchActivity sets lastLaunchTime; within 600 ms of it, key-ups are consumed and further
   * launches are skipped.
   */
  private static long lastLaunchTime;
  private static boolean longPressHandled;
  private static boolean keyHeld;
  private static boolean canShowCached;

  private static final Handler mainHandler = new Handler(Looper.getMainLooper());
  private static final PlaybackController playerService =
      PluginServiceLocator.obtainService(AdService.class).getPlaybackController();

  private static boolean canShow() {
    boolean result = true;
    // A cached true result skips the consent check with the optimize flag on; a false result is
    // checked again on the next key.
    if (PluginSettings.inst().mEnableOkPanelOptimize.enable() && canShowCached) {
      return true;
    }
    // 未开启优化或 Host 版本号大于等于 360 时进行检测
    if (!PluginSettings.inst().mEnableOkPanelOptimize.enable()
        || HostApplicationUtils.getManifestVersionCode() >= 360) {
      // If the consent check throws, result stays true and the panel is allowed. With the flag on
      // and a manifest version below 360, no check runs and the result is true.
      try {
        result = PrivacyConsentManager.INSTANCE.isPrivacyAccepted();
      } catch (Throwable ignored) {

      }
    }
    canShowCached = result;
    return canShowCached;
  }

  public static boolean onKeyEvent(KeyEvent event) {
    boolean adReady = PluginServiceLocator.obtainService(AdService.class).isAdReady();
    // Both states need an ad to be ready; a completed non-live, non-seeking, unpaused clip or a
    // ready player leaves the key unconsumed.
    boolean isCompleted =
        adReady && !playerService.isLive()
            && !playerService.isSeeking()
            && !playerService.isPaused() && playerService.isCompleted();
    boolean isReady =
        adReady && playerService.isReady();

    if (!PluginSettings.inst().mEnableOkPanel.enable() || PluginServiceLocator.obtainService(
        TeenagerService.class).getDialogController().isShowing() || isCompleted || isReady) {
      return false;
    }
    // 避免未同意隐私政策期间按键拉起 Panel
    if(!canShow()) {
      return false;
    }
    if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER
        && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
      return false;
    }
    // A down with repeat count 0 marks the key as held. A repeating down seen without that first
    // down, such as a press that began before the filters passed, sets longPressHandled so this
    // press cannot open the panel.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      if (event.getRepeatCount() < 1) {
        keyHeld = true;
        longPressHandled = false;
      }
      if (event.getRepeatCount() >= 1 && !keyHeld) {
        longPressHandled = true;
      }
      KeyEventUtils.onKeyDown(event);
    }
    if (event.getAction() == KeyEvent.ACTION_UP) {
      keyHeld = false;
      longPressHandled = false;
      // Within 600 ms of an activity launch the up event is consumed without being passed to
      // KeyEventUtils.
      if (System.currentTimeMillis() - lastLaunchTime < 600L) {
        return true;
      }
      KeyEventUtils.onKeyUp(event);
    }
    // The panel opens only when KeyEventUtils reports a long press for this key code and it was
    // not marked handled; because of short-circuiting, tryShowOnTop runs last.
    return KeyEventUtils.isLongPress(event.getKeyCode()) && !longPressHandled && tryShowOnTop();
  }

  private static boolean tryShowOnTop() {

    // OkPanel 已经处于顶层，不做任何处理
    if (OkPanelManager.okPanelScene != null && OkPanelManager.okPanelScene.isVisible()) {
      return false;
    }

    // This shared-preference flag turns the panel off entirely.
    boolean wasu_close = SharedPrefHelper.getInstance().getBoolean("default_settings",
        "is_wasu_close", false);
    if (wasu_close) {
      return false;
    }

    Activity activity = ActivityStack.getTopActivity();
    if (activity == null || isExcludedActivity(activity)) {
      return false;
    }

    Scene scene = null;
    CategoryBean category = null;
    // Only an ExtendedFeedView activity supplies the current tab category; every other path leaves
    // category null.
    if (activity instanceof TvSceneActivity) {
      scene = ((TvSceneActivity) activity).getCurrentScene();
    } else if (activity instanceof ExtendedFeedView) {
      scene = ((ExtendedFeedView) activity).getCurrentScene();
      category = PluginServiceLocator.obtainService(FeedView.class).getCurrentTabCategory();
    }

    // Activity mode needs no scene, so it launches before the scene checks.
    if (useActivityMode) {
      launchActivity(activity, category);
      return true;
    }

    if (scene == null || scene.getNavigationScene() == null) {
      return false;
    }

    boolean success = showOnScene(scene, category);
    if (!success) {
      return false;
    }

    // The current scene is disposed only after showOnScene succeeds, before the posted push has
    // run.
    if (scene instanceof Disposable) {
      ((Disposable) scene).dispose();
    }

    return true;
  }

  // category 可能为 null
  private static boolean showOnScene(Scene scene, CategoryBean category) {
    if (scene instanceof OkPanelScene) {
      return false;
    }
    // OkPanel 已经处于顶层，不做任何处理
    if (okPanelScene != null && okPanelScene.isVisible()) {
      return false;
    }
    // A new OkPanelScene is created when none exists or the cached one has a parent other than
    // this navigation scene; otherwise the same instance is pushed again.
    if (okPanelScene == null
        || (okPanelScene.getParentScene() != null
        && okPanelScene.getParentScene() != scene.getNavigationScene())) {
      okPanelScene = new OkPanelScene();
    }
    OkPanelScene.sCategory = category;
    // The push is posted to the main looper, so it runs after this key event returns; pushPanel
    // checks the scene list first so the panel is not pushed twice.
    mainHandler.post(() -> pushPanel(scene));
    return true;
  }

  private static void pushPanel(Scene scene) {
    if (okPanelScene != null && scene != null
        && scene.getNavigationScene() != null
        && !scene.getNavigationScene().getSceneList().contains(okPanelScene)) {
      prepareShow();
      scene.getNavigationScene().push(okPanelScene);
    }
  }

  private static void launchActivity(Activity activity, CategoryBean category) {
    Intent intent = new Intent(activity, OkPanelActivity.class);
    // A second launch within 600 ms of the last one is ignored.
    if (System.currentTimeMillis() - lastLaunchTime < 600L) {
      return;
    }

    prepareShow();
    if (activity instanceof CategoryHolder) {
      categoryName = ((CategoryHolder) activity).getCategoryName();
    }
    OkPanelScene.sCategory = category;
    activity.startActivity(intent);
    lastLaunchTime = System.currentTimeMillis();

  }

  /**
   * The small-video player and detail pages never get the panel; with no provider, nothing is
   * excluded.
   */
  private static boolean isExcludedActivity(Activity currentTopActivity) {
    SmallVideoDetailProvider playerService =
        PluginServiceLocator.obtainService(SmallVideoDetailProvider.class);
    if (playerService == null) {
      return false;
    }
    Class<?> currentActivityClass = currentTopActivity.getClass();
    return currentActivityClass == playerService.getPlayerClass()
        || currentActivityClass == playerService.getDetailPageClass();
  }

  /**
   * Clears the screen before the panel appears: it resets the player overlay, hides the login
   * view, dismisses the fullscreen controller and sends a layer event to the top activity's video
   * context.
   */
  private static void prepareShow() {
    PluginServiceLocator.obtainService(PlayerOverlayHost.class).resetState();
    BaseLoginGlobalViewManager loginGlobalViewManager =
        PluginServiceLocator.obtainService(LoginService.class).getGlobalViewManager();
    if (loginGlobalViewManager.isViewShowing()) {
      loginGlobalViewManager.hideView("auto");
    }
    FullscreenController fullscreenController =
        PluginServiceLocator.obtainService(FullscreenController.class);
    if (fullscreenController != null && fullscreenController.isShowing()) {
      fullscreenController.dismiss();
    }

    Activity topActivity = ActivityStack.getTopActivity();
    if (topActivity != null) {
      VideoContext videoContext = VideoContext.findVideoContext(topActivity);
      if (videoContext != null) {
        videoContext.notifyEvent(new CommonLayerEvent(10136));
      }
    }
  }
}
