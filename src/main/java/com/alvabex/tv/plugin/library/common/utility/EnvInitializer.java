/*
 * Decides whether the device performance score is due for a refresh, fetches it from a server on a
 * background thread, stores it and logs it as an analytics event. Shared preferences under
 * "device_performance" hold the last request time and the last score and tie the steps together:
 * shouldUpdateDeviceScore reads them, reportDeviceScore writes the time before fetching, and
 * uploadDeviceScore reads that same time back into the event.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.alvabex.utility.JsonUtils2;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvInitializer {

    private static boolean shouldUpdateDeviceScore(long currentTime) {
        long lastReportTime = SharedPrefHelper.getInstance().getLong("device_performance", "device_score_update_time", 0);
        // Whole days since the last request, truncated, so 36 hours gives 1. With no stored time
        // the default 0 makes the delta the full epoch age, so the first check is due.
        long stampTimeDelta = (currentTime - lastReportTime) / (24 * 60 * 60 * 1000);
        if (PluginSettings.inst().mEnableDeviceScore.enable()) {
            float localScore = SharedPrefHelper.getInstance().getFloat(
                    "device_performance", "device_performance_score", 0.0F);
            // A stored score of 0 also forces a refresh, so a device that has never received a
            // score asks again on every call regardless of the day interval.
            return (stampTimeDelta >= (int) PluginSettings.inst().mDeviceReportStampDay.get()) || localScore == 0;
        }

        return false;
    }

    public static void reportDeviceScore() {
        final long currentTime = new Date().getTime();
        if (!shouldUpdateDeviceScore(currentTime)) {
            return;
        }
        // The time is stored before the request, so once a score exists a failed fetch still
        // counts toward the interval.
        SharedPrefHelper.getInstance().putLong("device_performance", "device_score_update_time", currentTime);

        Observable.create(new Observable.OnSubscribe<Double>() {
            @Override
            public void call(Subscriber<? super Double> subscriber) {
                try {
                    UrlBuilder builder = new UrlBuilder(TvConstants.VIDEO_DEVICE_PERFORMANCE_URL);
                    builder.addParam("device_model_hardware", android.os.Build.MODEL + ":" + Build.HARDWARE);
                    // No connection ends the stream with NetworkDisconnectException before any
                    // request is sent.
                    if (!NetworkStateChecker.isNetworkAvailable()) {
                        subscriber.onError(new NetworkDisconnectException());
                        return;
                    }
                    String url = builder.build();
                    String result = NetworkUtilsCompat.executeGet(-1, url);
                    if (result == null) {
                        subscriber.onError(new NetworkDisconnectException());
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // A response without a "data" object makes this chain throw, and the catch
                    // below hands that to onError, so nothing is stored or uploaded.
                    Double score = jsonObject.optJSONObject("data").optDouble("overall_score");
                    subscriber.onNext(score);
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        }).
                subscribeOn(Schedulers.asyncThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Double>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        String msg = "error: " + e;
                    }

                    @Override
                    public void onNext(Double score) {
                        handleScore(score);
                    }

                    public void handleScore(Double score) {
                        // Stored as a float, which is what shouldUpdateDeviceScore reads back to
                        // decide the next refresh.
                        float localScore = (float) score.doubleValue();
                        SharedPrefHelper.getInstance().putFloat("device_performance", "device_performance_score", localScore);

                        try {
                            uploadDeviceScore(score);
                        } catch (JSONException e) {
                        }
                    }
                });
    }

    public static void uploadDeviceScore(double score) throws JSONException {
        long lastStampTime = SharedPrefHelper.getInstance().getLong("device_performance", "device_score_update_time", 0);
        // In device_score below the cast binds before the multiply, so 12.5 becomes 12 and then
        // 120000, while accuracy_device_score scales first and gives 125000.
        JSONObject jsonObject = JsonUtils2.jsonFromPairs(
                "hardware", Build.MODEL + ":" + Build.HARDWARE,
                "device_score_update_time", String.valueOf(lastStampTime));
        // 上传12分的情况
        jsonObject.put("device_score", (int) score * 10000);
        // 上传12.12分的情况
        jsonObject.put("accuracy_device_score", (int) (score * 10000));
        // 上传OTT机顶盒解码能力信息
        try {
            // Codec capability keys are merged into the event; a null or empty config, such as
            // while the first codec query is still running, adds nothing, and any parse failure is
            // ignored so the event is still sent.
            String ottCodecConfig = OttCodecConfig.getOttCodecConfig();
            if (!TextUtils.isEmpty(ottCodecConfig)) {
                JSONObject json = new JSONObject(ottCodecConfig);
                JsonUtils2.mergeJson(jsonObject, json);
            }
        } catch (Throwable th) {
            // ignore
        }

        AppLogCompat.onEventV3("update_device_score", jsonObject);
    }
}
