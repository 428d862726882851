/*
 * Hosts one of two scenes, picked by whether the launching intent carries enter_from. On create it
 * gives the video context portrait screen dimensions and reports an app start. It sets the shared
 * small_video_fullscreen flag to true in onResume and false in onStop. On stop, the rotate path
 * asks a TCL rotating screen in orientation 1 to rotate back, then always finishes the activity.
 * Instance state is neither saved nor restored. Every key first passes a day-dream check. After
 * that, with enter_from, back or escape kills the process.
 */
package com.alvabex.tv.plugin.smallvideo.tcl;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.bytedance.scene.Scene;
import com.alvabex.tv.plugin.app.framework.app.AppStartReport;
import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper;
import com.alvabex.tv.plugin.daydream.DayDreamManager;
import com.alvabex.tv.plugin.library.common.utility.video.SharedMemoryHolder;
import com.alvabex.tv.plugin.scene.TvSceneActivity;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.KillProcessEnum;
import com.alvabex.tv.plugin.utils.ProcessUtils;
import com.alvabex.utility.GlobalHandler;
import com.ss.android.videoshop.context.VideoContext;
import com.tcl.rotatingscreen.TclRotatingScreen;

/**
 * TCL支持旋转的关联界面Activity
 */
public final class TclRotateActivity extends TvSceneActivity {

    /**
     * Read in getSceneClass, onStop and handleKeyEvent.
     */
    private boolean hasEnterFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is ready if the base class queries getSceneClass
        // during that call.
        hasEnterFrom = getIntent().hasExtra("enter_from");

        super.onCreate(savedInstanceState);
        // Passes the portrait width and height as the video context's custom screen size.
        VideoContext.getVideoContext(this)
                .setCustomScreenParams(VUIUtils.getScreenPortraitWidth(this), VUIUtils.getScreenPortraitHeight(this));
        AppStartReport.INSTANCE.reportAppStart(getIntent(), AppStartReport.AppStartSoucrce.TCL_ROTATE);
    }

    @Override
    protected Class<? extends Scene> getSceneClass() {
        // With enter_from the vertical full-play scene is used; otherwise the rotate scene is
        // used.
        if (hasEnterFrom) {
            return TclVerticalFullPlayFragment.class;
        }
        return TclRotateFragment.class;
    }

    @Override
    protected void onResume() {
        // Set before super.onResume and cleared in onStop, so other readers of the shared map see
        // true only while the activity is between resume and stop.
        SharedMemoryHolder.getSharedData().put("small_video_fullscreen", true);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected boolean supportRestore() {
        return false;
    }

    @Override
    protected void onStop() {
        // Only the rotate path, without enter_from, on a TCL rotating screen restores rotation.
        if (!hasEnterFrom &&
                TclRotateHelper.isTclRotateScreen()) {
            TclRotatingScreen instance = TclRotatingScreen.getInstance(this);
            // Only orientation 1 triggers rotate(1, ...). Any Throwable from the TCL library is
            // swallowed, so onStop still clears the flag and finishes.
            if (instance != null && instance.getScreenOritation() == 1) {
                try {
                    TclRotatingScreen rotatingScreen = TclRotatingScreen.getInstance(this);
                    if (rotatingScreen != null) {
                        rotatingScreen.rotate(1, this.getClass().getName(), false);
                    }
                } catch (Throwable ignored) {
                }
            }
        }

        // Cleared whatever the rotation outcome.
        SharedMemoryHolder.getSharedData().put("small_video_fullscreen", false);

        super.onStop();
        // Finishes after every stop, so leaving the screen ends this activity instead of leaving
        // it in the back stack.
        finish();
    }

    /**
     * With enter_from, back or escape kills the process and reports the key as handled. Every
     * other key, every key without enter_from and a null event go to the base dispatchKeyEvent.
     */
    private boolean handleKeyEvent(KeyEvent event) {
        if (hasEnterFrom &&
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
            ProcessUtils.killProcessSafely(KillProcessEnum.TclRotateActivityKill);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static boolean dispatchDreamKeyEvent(Window.Callback callback, KeyEvent event) {
        // In dream state DREAM_ING_DELAY every key is swallowed. A key-up also schedules a
        // dream-state reset after the configured delay.
        if (DayDreamManager.dreamState == DayDreamManager.DREAM_ING_DELAY) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                DayDreamManager.println(
                        "harmony sdk dispatchKeyEvent 拦截up Callback=" + callback + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" +
                                event);
                GlobalHandler.getMainHandler().postDelayed(DayDreamHelper.resetDreamStateTask, DayDreamManager.reviseDreamDelayTime);
            } else {
                DayDreamManager.println(
                        "harmony sdk dispatchKeyEvent 拦截 Callback=" + callback + " ,dreamState=" + DayDreamManager.dreamState +
                                " ,keyEvent=" + event);
            }

            return true;
        }

        DayDreamManager.println(
                "harmony sdk dispatchKeyEvent 不拦截 Window.Callback=" + callback + " ,dreamState=" + DayDreamManager.dreamState +
                        ",keyEvent=" + event);
        // dispatchKeyEvent always passes this activity as the callback, so the cast holds.
        return ((TclRotateActivity) (callback)).handleKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key goes through the dream-state check before the activity's own handling.
        return dispatchDreamKeyEvent(this, event);
    }
}
