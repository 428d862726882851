package com.alvabex.tv.plugin.feed.home.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alvabex.commonui.view.window.WindowCallbackWrapper;
import com.alvabex.hostcommon.proxy.common.activity.AbsActivity;
import com.alvabex.tv.plugin.R;

/**
 * Holds at most one controller for the whole process; attach overwrites it without releasing the
 * previous one, so call release first when re-attaching.
 */
public class HomeAdWindowHelper {
    private static HomeSceneHost controller;

    /**
     * release the current controller
     */
    public static void release() {
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }

    /**
     * clear the activity's decor view, unwrap its window callback and create the controller
     */
    public static void attach(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View windowDecor = window.getDecorView();
        // Only a ViewGroup decor can be cleared; when it is one, it takes the content id and
        // background so it stands in for the content frame after its children are removed.
        if (windowDecor instanceof ViewGroup) {
            windowDecor.setId(android.R.id.content);
            windowDecor.setBackgroundResource(R.drawable.home_background_plugin);
            ((ViewGroup)windowDecor).removeAllViews();
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Unwraps every nested WindowCallbackWrapper so key and focus events reach the innermost
        // callback rather than wrappers left by earlier screens.
        Window.Callback callback = window.getCallback();
        while (callback instanceof WindowCallbackWrapper) {
            callback = ((WindowCallbackWrapper)callback).getCallback();
        }
        window.setCallback(callback);
        // The cast throws ClassCastException unless the activity is an AbsActivity.
        controller = new HomeSceneHost((AbsActivity) activity);
        controller.initScene();
    }

    /**
     * is a controller attached
     * @return true if attached.
     */
    public static boolean isAttached() {
        return controller != null;
    }

    /**
     * handle back pressed event
     * @return true if handled, false if no controller is attached or it did not handle it.
     */
    public static boolean handleBack() {
        return controller != null ? controller.handleBackPress() : false;
    }

    /**
     * activity onNewIntent event.
     * @param intent new intent.
     */
    public static void onNewIntent(Intent intent) {
        if (controller == null) {
            return;
        }
        controller.onNewIntent(intent);
    }

    /**
     * forward a bundle to the controller.
     * @param bundle state bundle.
     * @return false if no controller is attached.
     */
    public static boolean onCreate(Bundle bundle) {
        // Despite its name, this returns the controller's back-press decision for the bundle, not
        // a creation result.
        return controller != null ? controller.isBackPressEnabled(bundle) : false;
    }

    /**
     * activity dispatchKeyEvent event
     * @param event key event
     * @return true if window consumed event.
     */
    public static boolean onKeyEvent(KeyEvent event) {
        return controller != null ? controller.dispatchKeyEvent(event) : false;
    }

    /**
     * activity onWindowFocusChanged event
     * @param hasFocus focus or not
     * @return true if window consumed event.
     */
    public static boolean onWindowFocus(boolean hasFocus) {
        return controller != null ? controller.onDrawStateChanged(hasFocus) : false;
    }
}
