/*
 * Hosts a navigation scene stack inside a TV activity. onCreate sets window flags and builds the
 * SceneDelegate from the subclass's root scene class; onDestroy removes the focus listener and the
 * leak-monitor entry. Key events pass a day-dream gate that may swallow them, then an optional
 * SceneBackHandler, mute filtering and normal dispatch. A flag set by touch gestures lets the
 * global focus listener turn a tap-driven focus change into a click. onPause schedules a delayed
 * hijack check that onResume or onStop cancels, and onNewIntent adopts a nested target intent.
 */
package com.alvabex.tv.plugin.scene;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bytedance.common.utility.Logger;
import com.bytedance.scene.NavigationSceneUtils;
import com.bytedance.scene.Scene;
import com.bytedance.scene.SceneDelegate;
import com.bytedance.scene.navigation.NavigationScene;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.alvabex.hostcommon.proxy.common.activity.AbsActivity;
import com.alvabex.hostcommon.proxy.utils.ActivityTransUtils;
import com.alvabex.hostcommon.proxy.utils.InputMethodManagerUtil;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.tv.plugin.app.framework.leak.ReferenceLeakMonitor;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.daydream.DayDreamManager;
import com.alvabex.tv.plugin.library.common.ui.layout.SceneBackHandler;
import com.alvabex.tv.plugin.library.common.utility.LogFeedbackUploader;
import com.alvabex.tv.plugin.library.common.utility.AnimatorScaleReset;
import com.alvabex.tv.plugin.library.common.utility.RecyclerPositionUtils;
import com.alvabex.tv.plugin.library.common.utility.PlayCounter;
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;
import com.alvabex.tv.plugin.tvbase.scene.SceneProvider;
import com.alvabex.tv.plugin.utils.KeyEventUtils;
import com.alvabex.utility.GlobalHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the root scene class and whether scene state is restored.
 */
public abstract class TvSceneActivity extends AbsActivity implements SceneProvider {

    /**
     * Milliseconds between onPause and the hijack check, as passed to postDelayed.
     */
    private static final long CHECK_HIJACK_DELAY = 1000;

    private SceneDelegate mDelegate;
    /**
     * Passed to overrideActivityAnim when the activity is created.
     */
    private int mActivityAnimType = 1;
    /**
     * Passed to overrideActivityAnim after finish.
     */
    private int mActivityFinishAnimType = 1;
    /**
     * May be null: onCreate fetches it again, and dispatchKeyEventOriginal retries while it is
     * still null.
     */
    private SceneBackHandler mTvSceneService = PluginServiceLocator.obtainService(SceneBackHandler.class);

    protected abstract Class<? extends Scene> getSceneClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags such as hardware acceleration must be set before the content is attached,
        // so this runs before super.onCreate and scene setup.
        if (PluginSettings.inst().mHardwareAccEnable.get() == 1) {
            /* 
            * 开启窗口硬件加速 
            */
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        super.onCreate(savedInstanceState);
        mTvSceneService = PluginServiceLocator.obtainService(SceneBackHandler.class);
        if (mTvSceneService != null) {
            mTvSceneService.setData(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // Merging in the current visibility keeps flags already set while adding
            // layout-fullscreen.
            flag |= getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }

        // Goes through the redirect, which skips keep-screen-on while day dream is open.
        setKeepScreenOnRedirect(getWindow(), WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActivityTransUtils.overrideActivityAnim(this, mActivityAnimType);
        // Builds the navigation scene rooted at getSceneClass. Back presses, getCurrentScene,
        // onNewIntent and the leak monitor all use the resulting delegate.
        mDelegate = NavigationSceneUtils.setupWithActivity(this, savedInstanceState, getSceneClass(), supportRestore());
        removeWindowBackgroundDrawable();
        // Unregistered in onDestroy with the same delegate.
        ReferenceLeakMonitor.registerSceneWatcher(mDelegate);
        AnimatorScaleReset.resetAnimatorDurationScale();
        // The tap flag starts cleared; only the gesture detector sets it.
        RecyclerPositionUtils.setEnabled(false);
        // Removed in onDestroy so the decor view does not keep the listener.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
    }

    /**
     * A tap sets the flag. If focus then moves between two views while in touch mode, the new view
     * is clicked once and the flag is cleared. A later focus change without a new tap does not
     * click again.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener =
            (oldFocus, newFocus) -> {
                if (RecyclerPositionUtils.getEnabled() && oldFocus != null && newFocus != null) {
                    if (newFocus.isInTouchMode()) {
                        newFocus.performClick();
                        RecyclerPositionUtils.setEnabled(false);
                    }
                }
                Logger.d("OnGlobalFocusChangeListener", "oldFocus: " + oldFocus + "\n newFocus: " + newFocus);
            };

    /**
     * Scrolling clears the tap flag and a single tap sets it. Both callbacks return false, so they
     * never consume the event.
     */
    private final GestureDetector mGestureDetector = new GestureDetector(null, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            RecyclerPositionUtils.setEnabled(false);
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            RecyclerPositionUtils.setEnabled(true);
            return false;
        }
    });

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event reaches normal dispatch unless the detector reports it handled.
        return mGestureDetector.onTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    protected abstract boolean supportRestore();

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume before the main cold launch is marked finished, mark it now, unless
        // the back handler says it is handling this activity.
        if (!LaunchUtils.isMainColdLaunchFinished()) {
            if (mTvSceneService == null || !mTvSceneService.isActivityHandled(this)) {
                LaunchUtils.setMainLaunchFinished();
            }
        }

        // Returning to the foreground cancels any hijack check still pending from onPause.
        cancelCheckHijack();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The check runs 1000 ms later unless onResume or onStop cancels it first. So it fires
        // only when the activity stays paused but not stopped, as when another window covers part
        // of it.
        checkHiJack();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelCheckHijack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        InputMethodManagerUtil.tryFixMemoryLeakOnDestroy(this);
        // Frees image memory caches each time an activity is destroyed.
        Fresco.getImagePipeline().clearMemoryCaches();
        ReferenceLeakMonitor.unregisterSceneWatcher(mDelegate);
    }

    @Override
    public void onBackPressed() {
        // The scene stack handles back first; the activity's default back runs only if no scene
        // consumes it.
        if (!mDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Steps run in order: back handler interception, mute filtering, key bookkeeping, normal
     * dispatch, then a fallback for unhandled keys.
     */
    private boolean dispatchKeyEventOriginal(KeyEvent event) {
        if (PluginSettings.inst().mEnableOkPanel.enable()) {
            if (mTvSceneService == null) {
                mTvSceneService = PluginServiceLocator.obtainService(SceneBackHandler.class);
            }
            if (mTvSceneService != null) {
                // The handler sees the key first only while its own scene is inactive; if it
                // consumes the key, normal dispatch is skipped.
                if (!mTvSceneService.isSceneActive()) {
                    if (mTvSceneService.onKeyDown(event)) {
                        mTvSceneService.setData((Object) this);
                        return true;
                    }
                }
            }
        }

        // When mute is disabled in settings, mute keys are reported as consumed and never
        // dispatched.
        if (!PluginSettings.inst().mMuteEnabled.enable()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE || event.getKeyCode() == KeyEvent.KEYCODE_MUTE) {
                return true;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyEventUtils.onKeyDown(event);
            // Each key press pauses the play counter before dispatch.
            PlayCounter.getInstance().pause();
        }

        if (event.getAction() == KeyEvent.ACTION_UP) {
            KeyEventUtils.onKeyUp(event);
        }

        boolean super_result = super.dispatchKeyEvent(event);

        // Keys no view handled go to the log feedback uploader, and an unhandled press also
        // releases the back handler.
        if (!super_result) {
            LogFeedbackUploader.INSTANCE.handleKeyEvent(event);

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mTvSceneService != null) {
                    mTvSceneService.release();
                }
            }
        }
        return super_result;
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the exit animation type takes effect.
        ActivityTransUtils.overrideActivityAnim(this, mActivityFinishAnimType);
    }

    /**
     * Null until onCreate has run.
     */
    public SceneDelegate getmDelegate() {
        return mDelegate;
    }

    @Override
    public Scene getCurrentScene() {
        // Returns null until the delegate and its navigation scene exist.
        if (mDelegate != null) {
            NavigationScene navigationScene = mDelegate.getNavigationScene();
            if (navigationScene != null) {
                return navigationScene.getCurrentScene();
            }
        }
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // Acts only when the extras carry an Intent under "target_intent"; other new intents are
        // ignored.
        Object intentObj = bundle.get("target_intent");
        if (!(intentObj instanceof Intent)) {
            return;
        }

        SceneDelegate delegate = getmDelegate();
        if (delegate == null) {
            return;
        }

        NavigationScene navigationScene = delegate.getNavigationScene();
        if (navigationScene == null) {
            return;
        }
        Scene currentScene = navigationScene.getCurrentScene();
        // If the back handler claims the top scene, its state is cleared and the scene popped, so
        // the check below sees the scene underneath.
        if (mTvSceneService != null && mTvSceneService.shouldHandleScene(currentScene)) {
            mTvSceneService.clearState();
            navigationScene.pop();
            currentScene = navigationScene.getCurrentScene();
        }

        Intent targetIntent = (Intent) intentObj;
        // Later getIntent calls return the nested target, not the wrapper.
        setIntent(targetIntent);
        if (currentScene == null || intentObj == null) {
            return;
        }

        // Exact class match: a subclass of the root scene class does not refresh.
        if (currentScene.getClass() == getSceneClass()) {
            onRefreshScene(currentScene, targetIntent);
        }
    }

    /**
     * Hook for subclasses; it does nothing by default.
     */
    protected void onRefreshScene(Scene currentScene, Intent targetIntent) {
    }

    /*****************HOOK重定向逻辑**************************************************************/
    private static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessesRedirect(ActivityManager activityManager) {
        // Before privacy agreement, the system is not queried. A one-entry list is built holding
        // this process's name and pid.
        if (!HookGuard.hasAgreedPrivacy()) {
            ActivityManager.RunningAppProcessInfo activityManagerRunningProcessInfo = new ActivityManager.RunningAppProcessInfo();
            activityManagerRunningProcessInfo.processName = HookGuard.getProcessName(AbsPluginApplication.getInst());
            activityManagerRunningProcessInfo.pid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = new ArrayList<>();
            runningAppProcessInfos.add(activityManagerRunningProcessInfo);
            return runningAppProcessInfos;
        } else {
            return activityManager.getRunningAppProcesses();
        }
    }

    private static void setKeepScreenOnRedirect(Window window, int flags) {
        // Only FLAG_KEEP_SCREEN_ON is skipped while day dream is open; any other flag is always
        // added.
        if (DayDreamManager.dreamOpen && (flags == WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)) {
            DayDreamManager.println("harmony sdk donot set Window.addFlags(FLAG_KEEP_SCREEN_ON):" + window);
        } else {
            window.addFlags(flags);
        }
    }

    private static boolean dispatchKeyEventRedirect(Window.Callback windowCallback, KeyEvent keyEvent) {
        // In day-dream state DREAM_ING_DELAY, every key is consumed here. A key release also
        // schedules the reset of the dream state after reviseDreamDelayTime.
        if (DayDreamManager.dreamState == DayDreamManager.DREAM_ING_DELAY) {
            Boolean result = true;
            String action = "\u62e6\u622a";
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                action = "\u62e6\u622aup";
                GlobalHandler.getMainHandler().postDelayed(DayDreamHelper.resetDreamStateTask, DayDreamManager.reviseDreamDelayTime);
            }
            DayDreamManager.println("harmony sdk dispatchKeyEvent " + action + " Callback=" + windowCallback
                    + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + keyEvent);
            return result;
        }
        DayDreamManager.println("harmony sdk dispatchKeyEvent \u4e0d\u62e6\u622a Window.Callback=" + windowCallback
                + " ,dreamState=" + DayDreamManager.dreamState + ",keyEvent=" + keyEvent);
        // The cast holds because dispatchKeyEvent passes this activity itself.
        return ((TvSceneActivity) windowCallback).dispatchKeyEventOriginal(keyEvent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Every key event, down or up, goes through the day-dream gate first.
        return dispatchKeyEventRedirect(this, keyEvent);
    }
    /*****************HOOK重定向逻辑**************************************************************/

    /**
     * 窗口被劫持检测逻辑
     * <p>
     * 窗口被其它窗口遮挡的情况，我们认为窗口被劫持。
     * 使用RunningAppProcesses和RunningTasks来检测被劫持的情况，前者是用于Android5.0以后的系统，后者用于Android5.0以前的系统。
     */

    private void checkHiJack() {
        // When the setting is off, nothing is posted, and cancelCheckHijack is a no-op too.
        if (!PluginSettings.inst().needCheckActivityHijack.enable()) {
            return;
        }

        GlobalHandler.getMainHandler().postDelayed(checkHiJackTask, CHECK_HIJACK_DELAY);
    }

    private void cancelCheckHijack() {
        if (!PluginSettings.inst().needCheckActivityHijack.enable()) {
            return;
        }
        GlobalHandler.getMainHandler().removeCallbacks(checkHiJackTask);
    }

    /**
     * One shared instance, so removeCallbacks removes exactly the runnable that was posted.
     */
    private Runnable checkHiJackTask = new Runnable() {
        @Override
        public void run() {
            reportHijackIfNeed();
        }
    };

    void reportHijackIfNeed() {
        // Checked again because the setting may change between posting and running.
        if (!PluginSettings.inst().needCheckActivityHijack.enable()) {
            return;
        }
        try {
            String myName = getPackageName();
            int sdkInt = Build.VERSION.SDK_INT;

            // Before Lollipop, the package of the top task's top activity is compared, ignoring
            // case, with this app's package.
            if (sdkInt < Build.VERSION_CODES.LOLLIPOP) { // 5.0之前
                ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);

                if (runningTasks == null) {
                    return;
                }

                ComponentName cn = runningTasks.get(0).topActivity;
                String currentPackageName = cn.getPackageName();

                if (!currentPackageName.equalsIgnoreCase(myName)) {
                    Toast.makeText(this, "检测到窗口被劫持！", Toast.LENGTH_LONG).show();
                }

            } else {
                ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
                // Before privacy agreement, this holds only the synthetic entry for this process.
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = getRunningAppProcessesRedirect(am);

                if ((null == runningProcesses) || (runningProcesses.size() == 0)) {
                    return;
                }

                // A first entry from another process counts as a hijack and ends the check.
                if (!runningProcesses.get(0).processName.equalsIgnoreCase(myName)) {
                    Toast.makeText(this, "检测到窗口被劫持！", Toast.LENGTH_LONG).show();
                    return;
                }

                // Otherwise, each entry named exactly as this package that is not at foreground
                // importance shows the warning.
                for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                    if (myName.equals(process.processName)) {
                        if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            Toast.makeText(this, "检测到窗口被劫持！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

        } catch (Throwable ex) {
            // Any exception from the checks is logged and swallowed, so the delayed task never
            // throws on the main thread.
            Logger.d("LifeAwareActivity", "CheckHiJack failed!");
        }
    }
}
