package com.alvabex.tv.plugin.app.framework.app;

import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alvabex.utility.GlobalHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds back low-priority main-thread messages while the launch is in progress. The launch is
 * watched through its stages (activity, first draw, window focus); once the home window gains
 * focus, or the watch times out, the held messages are sent in their original order.
 */
public class LaunchMessageQueueScheduler {

    public enum WatchState {
        WATCH_NONE,
        WATCH_ACTIVITY,
        WATCH_ON_DRAW,
        WATCH_WINDOW_FOCUS_CHANGE,
        WATCH_FINISHED
    }

    private static final long WATCH_TIMEOUT_MS = 10_000L;

    private static final LaunchMessageQueueScheduler INSTANCE = new LaunchMessageQueueScheduler();

    private final List<Message> heldMessages = new ArrayList<>();
    private volatile boolean enabled;
    private volatile WatchState state = WatchState.WATCH_NONE;
    private View observedView;
    private ViewTreeObserver.OnWindowFocusChangeListener focusListener;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            finishWatch();
        }
    };

    public static LaunchMessageQueueScheduler getInstance() {
        return INSTANCE;
    }

    public static LaunchMessageQueueScheduler a() {
        return INSTANCE;
    }

    public void a(boolean enable) {
        setEnabled(enable);
    }

    public void a(WatchState watchState) {
        startWatch(watchState);
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
        if (!enable) {
            finishWatch();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public WatchState getState() {
        return state;
    }

    /**
     * Watching only moves forward: a stage earlier than the current one is ignored. The first
     * stage arms a timeout so held messages are never kept for good.
     */
    public void startWatch(WatchState watchState) {
        if (!enabled || watchState == null || state == WatchState.WATCH_FINISHED) {
            return;
        }
        if (watchState.ordinal() <= state.ordinal()) {
            return;
        }
        boolean first = state == WatchState.WATCH_NONE;
        state = watchState;
        if (watchState == WatchState.WATCH_FINISHED) {
            finishWatch();
            return;
        }
        if (first) {
            GlobalHandler.getMainHandler().postDelayed(timeoutTask, WATCH_TIMEOUT_MS);
        }
        if (watchState == WatchState.WATCH_WINDOW_FOCUS_CHANGE && observedView != null
                && observedView.hasWindowFocus()) {
            finishWatch();
        }
    }

    /**
     * The view's window gaining focus ends the watch once the window-focus stage has started.
     */
    public void observeView(View view) {
        if (view == null || observedView == view || !enabled || state == WatchState.WATCH_FINISHED) {
            return;
        }
        removeFocusListener();
        observedView = view;
        focusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (hasFocus && state == WatchState.WATCH_WINDOW_FOCUS_CHANGE) {
                    finishWatch();
                }
            }
        };
        view.getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);
    }

    /** True while messages are being held back. */
    public boolean isWatching() {
        return enabled && state != WatchState.WATCH_NONE && state != WatchState.WATCH_FINISHED;
    }

    /**
     * Keeps a copy of msg while watching and returns true; returns false when it may run now.
     */
    boolean hold(Message msg) {
        synchronized (heldMessages) {
            if (!isWatching()) {
                return false;
            }
            heldMessages.add(Message.obtain(msg));
            return true;
        }
    }

    private void finishWatch() {
        List<Message> pending;
        synchronized (heldMessages) {
            if (state != WatchState.WATCH_NONE) {
                state = WatchState.WATCH_FINISHED;
            }
            pending = new ArrayList<>(heldMessages);
            heldMessages.clear();
        }
        GlobalHandler.getMainHandler().removeCallbacks(timeoutTask);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            removeFocusListener();
        } else {
            GlobalHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    removeFocusListener();
                }
            });
        }
        for (Message msg : pending) {
            msg.getTarget().sendMessage(msg);
        }
    }

    private void removeFocusListener() {
        if (observedView != null && focusListener != null) {
            ViewTreeObserver observer = observedView.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnWindowFocusChangeListener(focusListener);
            }
        }
        observedView = null;
        focusListener = null;
    }
}
