/*
 * Ties the home feed heartbeat to app foreground and background changes. getInstance lazily builds
 * one listener and stores the caller's Handler in the static heartBeatHandler, which both
 * callbacks read; while it is null they do nothing. Going to the foreground queues message 400 on
 * that handler with a five-minute delay. Going to the background reports the stay heartbeat,
 * resets the tick, sends cast heartbeat event 2 and then removes any queued message 400.
 */
package com.alvabex.tv.plugin.feed.home.heartbeat;

import android.os.Handler;

import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.home.metrics.HeartbeatReporter;
import com.alvabex.tv.plugin.projectcast.CastAbility;
import com.alvabex.tv.plugin.projectcast.CastHostAbility;
import com.alvabex.utility.LazyValue;

import java.lang.ref.WeakReference;

public class HeartBeatListener implements ActivityStack.OnAppBackGroundListener {
    public static Handler heartBeatHandler;
    private static LazyValue<HeartBeatListener> instanceHolder;
    private static String logTag = "EventHeartBeatOnBackGroundListener";

    /**
     * The holder is built only on the first call, so only that call's handlerRef is ever read;
     * handler arguments from later calls are ignored.
     */
    public static HeartBeatListener getInstance(final WeakReference<Handler> handlerRef) {
        HeartBeatListener listener;
        if (instanceHolder == null) {
            instanceHolder = new LazyValue<HeartBeatListener>() {
                @Override
                protected HeartBeatListener create(Object... os) {
                    HeartBeatListener listener = new HeartBeatListener();
                    HeartBeatListener.heartBeatHandler = handlerRef.get();
                    return listener;
                }
            };
        }
        listener = instanceHolder.get();
        return listener;
    }

    @Override
    public void onAppForeground() {
        if (heartBeatHandler != null) {
            heartBeatHandler.sendEmptyMessageDelayed(400, 300000L);
        }
    }

    @Override
    public void onAppBackground() {
        if (heartBeatHandler != null) {
            HeartbeatReporter.reportStayHeartbeat();
            HeartbeatReporter.resetTick();
            if (PluginSettings.inst().mMigrateBdLink.enable()) {
                if (!(PluginServiceLocator.obtainService(CastAbility.class) == null)) {
                    try {
                        PluginServiceLocator.obtainService(CastAbility.class).sendCastHeartBeatEvent(2);
                    } catch (AbstractMethodError e) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("exception: ");
                        sb.append(e);
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("exception: ");
                        sb.append(e);
                    }
                }
            } else if (!(PluginServiceLocator.obtainService(CastHostAbility.class) == null)) {
                try {
                    PluginServiceLocator.obtainService(CastHostAbility.class).sendCastHeartBeatEvent(2);
                } catch (AbstractMethodError e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("exception: ");
                    sb.append(e);
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("exception: ");
                    sb.append(e);
                }
            }
            // Cleared last so a foreground message still queued cannot fire while the app is in
            // the background.
            heartBeatHandler.removeMessages(400);
        }
    }
}
