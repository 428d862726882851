package com.alvabex.tv.plugin.feed.home.background;

import android.os.Handler;

import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.tv.plugin.feed.home.heartbeat.HeartBeatListener;

import java.lang.ref.WeakReference;

/**
 * Builds the home page's app foreground/background listener: the stay heartbeat, sent through the
 * home handler.
 */
public final class BackgroundListenerFactory {

    private BackgroundListenerFactory() {
    }

    public static ActivityStack.OnAppBackGroundListener create(WeakReference<? extends Handler> handlerRef) {
        Handler handler = handlerRef != null ? handlerRef.get() : null;
        return HeartBeatListener.getInstance(new WeakReference<>(handler));
    }
}
