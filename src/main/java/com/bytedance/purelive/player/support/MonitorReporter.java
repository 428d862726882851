/*
 * Sends client monitor events off the caller's thread. report queues a task on one shared bounded
 * executor. That task adds channel, device model, device id and screen size to the caller's JSON,
 * then passes it to the monitor service. Loading the class initializes the monitor service and
 * creates the executor with room for 100 pending reports.
 */
package com.bytedance.purelive.player.support;

import android.os.Build;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import com.bytedance.purelive.player.util.MainThread;

public class MonitorReporter {

    private static final BoundedExecutor EXECUTOR;

    static {
        MainThread.getLiveService().getMonitorService().initialize(MainThread.getLiveService().getContext());
        // With 100 reports already waiting, the next one is dropped and logRejection runs.
        EXECUTOR = new BoundedExecutor.Builder().setQueueSize(100).setThreadName("live-monitor").setRejectionHandler(() -> {
            logRejection();
        }).build();
    }

    /**
     * Writes the rejection note only when the live service reports debug mode.
     */
    private static void logRejection() {
        if (MainThread.getLiveService().isDebug()) {
            MainThread.getLiveService().log("Task count exceeded, rejection triggered. ");
        }
    }

    public void report(JSONObject jsonObject) {
        // Screen dimensions are passed as 0, so every report carries screen_height and
        // screen_width of 0. The JSONObject is changed later on the worker thread, so callers
        // should not reuse it after this call.
        EXECUTOR.execute(new ReportTask(0, 0, jsonObject)::call);
    }

    private static class ReportTask implements Callable {

        private final JSONObject params;
        private int screenHeight;
        private int screenWidth;

        ReportTask(int screenHeight, int width, JSONObject jsonObject) {
            this.screenHeight = screenHeight;
            this.screenWidth = width;
            this.params = jsonObject;
        }

        /**
         * Any exception is swallowed, so one failed report cannot stop the worker from taking the
         * next task.
         */
        @Override
        public Object call() {
            try {
                send();
            } catch (Exception e) {
                // ignored
            }
            return null;
        }

        private void send() {
            // A null payload sends nothing.
            if (params == null) {
                return;
            }
            try {
                params.put("channel", MainThread.getLiveService().getChannel());
                params.put("device_name", Build.MODEL);
                params.put("did", MainThread.getLiveService().getDeviceId());
                params.put("screen_height", screenHeight);
                params.put("screen_width", screenWidth);
                // Events go under category live_client_monitor_log with a null log_type.
                MainThread.getLiveService().getMonitorService().logEvent("live_client_monitor_log", null, params);
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
