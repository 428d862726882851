/*
 * Measures frame rate while a list scrolls, one measurement per category string, and logs the
 * average as a "page_scroll_fps" app-log event. Whether monitoring runs at all is read from plugin
 * settings once, when the class loads. A tracer is created the first time a category starts and is
 * kept in a static map, so later starts and stops for that category reuse it. onPageScroll turns
 * RecyclerView scroll states into those start and stop calls.
 */
package com.alvabex.tv.plugin.library.player.playback;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.bytedance.apm.trace.fps.FpsTracer;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.utility.JsonUtils2;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * fps 监测性能工具
 */
public class FpsMonitor {

    /**
     * Read once at class initialisation, so changing the setting afterwards does not affect this
     * class.
     */
    private static final boolean enabled = PluginSettings.inst().mPageScrollFpsMonitorEnable.enable();

    /**
     * Keyed by category and not synchronised. Nothing in this class removes entries, so each
     * tracer lasts as long as the class.
     */
    public static HashMap<String, FpsTracer> tracers = new HashMap<>(10);

    public static void startTrace(final String category) {
        if (!enabled || TextUtils.isEmpty(category)) {
            return;
        }
        FpsTracer fpsTracer = tracers.get(category);
        if (fpsTracer == null) {
            fpsTracer = new FpsTracer(category, true);
            // If attaching the callback throws, the tracer is still stored and started; it just
            // reports nothing.
            try {
                fpsTracer.setIFPSCallBack(new FpsTracer.IFPSCallBack() {
                    @Override
                    public void fpsCallBack(double averageFPS) {
                        final JSONObject eventData = new JSONObject();
                        JsonUtils2.put(eventData, "fps", averageFPS);
                        JsonUtils2.put(eventData, "category_name", category);
                        // "2" marks a device flagged as lower-end and "1" marks any other device.
                        JsonUtils2.put(eventData, "tv_device_level", PlayerLocalDefaultSettings.isLowerDevice() ? "2" : "1");
                        AppLogCompat.onEventV3("page_scroll_fps", eventData);
                    }
                });
            } catch (Throwable t) {
            }
            tracers.put(category, fpsTracer);
        }

        // Start failures are swallowed so that a tracer error never interrupts scrolling.
        try {
            fpsTracer.start();
        } catch (Exception e) {
        }
    }

    public static void stopTrace(final String category) {
        if (!enabled || TextUtils.isEmpty(category)) {
            return;
        }
        FpsTracer fpsTracer = tracers.get(category);
        if (fpsTracer != null) {
            fpsTracer.stop();
        }
    }

    public static void onPageScroll(final String category, final int state) {
        if (!enabled || TextUtils.isEmpty(category)) {
            return;
        }
        // SCROLL_STATE_IDLE stops and SCROLL_STATE_SETTLING starts tracing; any other state, such
        // as SCROLL_STATE_DRAGGING, leaves the tracer as it is.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            stopTrace(category);
        } else if (state == RecyclerView.SCROLL_STATE_SETTLING) {
            startTrace(category);
        }
    }
}
