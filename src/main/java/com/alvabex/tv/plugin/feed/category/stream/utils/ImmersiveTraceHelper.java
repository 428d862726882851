/*
 * Times the first recommend-feed data fetch after launch and reports it through launch trace spans
 * and an app log event. markStart records the base time. reportFetchData, guarded by a static
 * flag, ends the fetch span, logs and sends the elapsed time together with
 * SVPagePresenter.preloadCostMs, and then starts the setData span. reportSetData, guarded by its
 * own flag, ends that span. Nothing resets either flag, so each report runs at most once while the
 * class stays loaded.
 */
package com.alvabex.tv.plugin.feed.category.stream.utils;

import android.os.SystemClock;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils;
import com.alvabex.tv.plugin.feed.category.presenter.SVPagePresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开机上报沉浸式流启动记录
 */
public final class ImmersiveTraceHelper {
    private static final String TAG = "ImmersiveTraceHelper";
    /**
     * Zero until markStart runs; if reportFetchData runs first, fetch_data_cost becomes the whole
     * elapsedRealtime since boot.
     */
    private static long startTime;
    private static boolean fetchReported = false;
    private static boolean preloadReported = false;

    public static final void markStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static final void reportFetchData() {
        if (fetchReported) {
            return;
        }
        fetchReported = true;
        LaunchTraceUtils.endSpan("START_UP", "Recommend.fetchData");
        long fetchCost = SystemClock.elapsedRealtime() - startTime;
        long preloadCost = SVPagePresenter.preloadCostMs;
        Logger.i("preloadImmersiveData", "fetchDataCost " + fetchCost);
        Logger.i("preloadImmersiveData", "preloadFetchDataCost " + preloadCost);
        JSONObject jsonObject = new JSONObject();
        // Each put has its own try, so one failed key does not drop the other from the event.
        try {
            jsonObject.put("fetch_data_cost", fetchCost);
        } catch (JSONException e) {
            Logger.e(TAG, Log.getStackTraceString(e));
        }
        try {
            jsonObject.put("fetch_data_total_cost", preloadCost);
        } catch (JSONException e) {
            Logger.e(TAG, Log.getStackTraceString(e));
        }
        AppLogCompat.onEventV3("recommond_fetch_data", jsonObject);

        // Started here so that reportSetData, called after this, ends a span that was opened.
        LaunchTraceUtils.startSpan("START_UP", "Recommend.setData");
    }

    /**
     * The flag is set before endSpan, so a second call returns early even if the first call's
     * endSpan throws.
     */
    public static final void reportSetData() {
        if (preloadReported) {
            return;
        }
        preloadReported = true;
        LaunchTraceUtils.endSpan("START_UP", "Recommend.setData");
    }
}
