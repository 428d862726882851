/*
 * Wraps a window's Window.Callback and passes each call through to it, so that key handling can be
 * gated on the shared DayDreamManager state. dispatchKeyEvent goes through
 * dispatchKeyEventWithDream, which reads DayDreamManager.dreamState. In DREAM_ING_DELAY each key
 * event is consumed, and only a key-up posts DayDreamHelper.resetDreamStateTask to the main
 * handler. In any other state the event reaches the wrapped callback. The two overloads added in
 * API 23 return a fixed result on older releases.
 */
package com.alvabex.commonui.view.window;

import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper;
import com.alvabex.tv.plugin.daydream.DayDreamManager;
import com.alvabex.utility.GlobalHandler;

/**
 * Forwards every window callback to the wrapped one, except key events, which may be swallowed
 * while dreamState is DREAM_ING_DELAY.
 */
public class WindowCallbackWrapper implements Window.Callback {
    /**
     * Never null, since the constructor rejects null, and every forwarding method relies on that.
     */
    private Window.Callback callback;

    public WindowCallbackWrapper(Window.Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(
                    "Window callback may not be null");
        }

        this.callback = callback;
    }

    public Window.Callback getCallback() {
        return callback;
    }

    /**
     * Lets the static dispatchKeyEventWithDream reach the wrapped callback's dispatchKeyEvent.
     */
    private boolean callbackDispatchKeyEvent(KeyEvent keyEvent) {
        return callback.dispatchKeyEvent(keyEvent);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return callback.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return callback.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return callback.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return callback.dispatchGenericMotionEvent(event);
    }

    /**
     * The state is read again for each event, so a change to dreamState takes effect on the very
     * next key.
     */
    private static boolean dispatchKeyEventWithDream(Window.Callback callback, KeyEvent keyEvent) {
        if (DayDreamManager.dreamState == DayDreamManager.DREAM_ING_DELAY) {
            // Returning true below marks the event handled, so neither the down nor the up reaches
            // the wrapped callback. A down/up pair in this state logs twice but posts the task
            // only once, on the up, to run after reviseDreamDelayTime milliseconds.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                //上行事件处理，恢复梦境标志位
                DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截up Callback=" + callback
                        + " ,dreamState=" + DayDreamManager.dreamState
                        + " ,keyEvent=" + keyEvent);
                GlobalHandler.getMainHandler().postDelayed(DayDreamHelper.resetDreamStateTask, DayDreamManager.reviseDreamDelayTime);
            } else {
                DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截 Callback=" + callback
                        + " ,dreamState=" + DayDreamManager.dreamState
                        + " ,keyEvent=" + keyEvent);
            }
            return true;
        } else {
            DayDreamManager.println("harmony sdk dispatchKeyEvent 不拦截 Window.Callback=" + callback
                    + " ,dreamState=" + DayDreamManager.dreamState
                    + ",keyEvent=" + keyEvent);
            // The cast holds because the only caller, dispatchKeyEvent, passes this; any other
            // Window.Callback would throw a ClassCastException here.
            return ((WindowCallbackWrapper) callback).callbackDispatchKeyEvent(keyEvent);
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(
            AccessibilityEvent event) {
        return callback.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return callback.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return callback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return callback.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return callback.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return callback.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        callback.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        callback.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        callback.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        callback.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        callback.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        callback.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return callback.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent event) {
        // onSearchRequested(SearchEvent) exists only from API 23 (M); below that the wrapped
        // callback is not asked and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return callback.onSearchRequested(event);
        }
        return false;
    }

    @Override
    public ActionMode onWindowStartingActionMode(
            ActionMode.Callback callback) {
        // The parameter shadows the field, so this.callback names the wrapped window callback.
        return this.callback.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(
            ActionMode.Callback callback, int type) {
        // The typed overload exists from API 23; older releases get null without forwarding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return this.callback.onWindowStartingActionMode(callback, type);
        }
        return null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        callback.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        callback.onActionModeFinished(mode);
    }

    /**
     * Always returns false and forwards nothing; dispatchKeyEvent does not call it.
     */
    public boolean dispatchFnKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return dispatchKeyEventWithDream(this, keyEvent);
    }
}
