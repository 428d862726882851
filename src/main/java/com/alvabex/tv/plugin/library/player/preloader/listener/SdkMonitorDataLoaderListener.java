/*
 * Single shared listener for the video engine's data loader that builds video-model fetch URLs,
 * turns loader notifications into a speed estimate and preload pause or resume calls, and forwards
 * loader logs to AppLog and an SDK monitor. initMonitor must run once before logs can reach the
 * monitor, because onLogInfo uses the monitor it creates. Preload signals go to
 * VideoPreloadManager or PreloadManager depending on a plugin setting that is read at each
 * notification.
 */
package com.alvabex.tv.plugin.library.player.preloader.listener;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager;
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.videoshop.data.VideoUrlDepend;
import com.ss.ttvideoengine.DataLoaderHelper;
import com.ss.ttvideoengine.DataLoaderListener;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.VideoInfoCollector;
import com.ss.ttvideoengine.utils.DataLoaderCDNLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单例类，用于处理网络质量监听及日志上报
 */
public class SdkMonitorDataLoaderListener implements DataLoaderListener {
    /**
     * Created eagerly, and the private constructor keeps this the only instance.
     */
    private static final SdkMonitorDataLoaderListener INSTANCE = new SdkMonitorDataLoaderListener();
    /**
     * Static flag guarding initMonitor so the monitor is set up at most once per process; it stays
     * false if building the common params fails, which lets a later call retry.
     */
    private  static boolean initialized = false;
    private SDKMonitor monitor = null;

    /**
     * Latest speed estimate from onNotify, -1 until the first sample, and lastSpeedTime records
     * when that sample was taken.
     */
    private static float loadSpeed = -1;
    private static long lastSpeedTime = 0; //上次更新的毫秒时间戳
    private SdkMonitorDataLoaderListener() {

    }

    public static SdkMonitorDataLoaderListener getInstance() {
        return INSTANCE;
    }

    public void initMonitor(Context context, String deviceId, String channel, String appVersion, int aid) {
        if (initialized) {
            return;
        }
        JSONObject commonParams = new JSONObject();
        try {
            commonParams.put("device_id", deviceId);
            commonParams.put("host_aid", aid);
            commonParams.put("channel", channel);
            commonParams.put("app_version",appVersion);
        } catch (Exception e) {
            return;
        }

        List<String> configUrls = new ArrayList<>();
        // Config and report endpoints are built from the host the proxy returns at this moment and
        // registered under the same monitor id used for init and getInstance.
        configUrls.add("https://" + NetHostProxyUtils.getHost() + "/monitor/appmonitor/v2/settings");
        SDKMonitorUtils.setConfigUrl("2189", configUrls);
        List<String> reportUrls = new ArrayList<>();
        reportUrls.add("https://" + NetHostProxyUtils.getHost() + "/monitor/collect/");
        SDKMonitorUtils.setDefaultReportUrl("2189", reportUrls);

        // Initialises with the application context and the common params built above, and no
        // session id is supplied.
        SDKMonitorUtils.init(context.getApplicationContext(), "2189", commonParams, new SDKMonitor.IGetCommonParams() {
            @Override
            public String getSessionId() {
                return null;
            }
        });
        monitor = SDKMonitorUtils.getInstance("2189");
        initialized = true;
    }

    @Override
    public String apiStringForFetchVideoModel(Map<String, String> hashMap, String videoId, Resolution resolution) {
        // Builds the fetch URL from the video id and params, appends AppLog common params, then
        // rewrites it onto the proxy host; the resolution argument is not used.
        String url = VideoUrlDepend.urlWithParams(videoId, hashMap);
        url = AppLog.addCommonParams(url, true);
        url = NetHostProxyUtils.renameUrl(NetHostProxyUtils.getHost(),url);
        return url;
    }

    @Override
    public String authStringForFetchVideoModel(String videoId, Resolution resolution) {
        Logger.d("SdkMonitorDataLoaderListener", "authStringForFetchVideoModel2 videoId is : " + videoId + " resolution is : " + resolution);
        return "";
    }

    /**
     * 播放器运行过程中的一些事件变化
     */
    @Override
    public void onNotify(int what, long code, long parameter, String info) {
        //尝试计算一下网速
        if (what == 2) {
            // Speed is code times 1000 over parameter, so code 500000 and parameter 2000 give
            // 250000; a zero parameter gives 0 rather than an infinite or NaN float.
            loadSpeed = parameter != 0 ? (float)code * 1000 / (float)parameter : 0;
            lastSpeedTime = System.currentTimeMillis();
        }

        if (what == 9) {
            Logger.d("SdkMonitorDataLoaderListener", "DATALOADER_KEY_NOTIFY_TRIGGER_PRELOAD");
            // The setting is read on each notification, so switching it sends the next signal to
            // the other preload manager.
            if (PluginSettings.inst().mVideoPreloadSetting.isVideoPreloadManagerEnabled()){
                VideoPreloadManager.INSTANCE.setVideoBufferEnough();
            }else {
                PreloadManager.getInstance().resumePreload();
            }
        }
        if (what == 8) {
            Logger.d("SdkMonitorDataLoaderListener", "DATALOADER_KEY_NOTIFY_PRELOAD_CANCLLED");
            // Mirror of the branch above for the cancel notice: the buffer is marked as not
            // enough, or PreloadManager is told preloads are pending.
            if (PluginSettings.inst().mVideoPreloadSetting.isVideoPreloadManagerEnabled()){
                VideoPreloadManager.INSTANCE.setVideoBufferNotEnough();
            }else {
                PreloadManager.getInstance().notifyPreloadPending();
            }
        }
    }

    /**
     * 先记录到AppLog，再上报到监控；heart_beat 事件拆分为通用部分和分类耗时部分分别上报
     *
     * @param s 事件名
     * @param jsonObject 事件数据
     */
    @Override
    public void onLogInfo(int i, String s, JSONObject jsonObject) {
        // The AppLog record is skipped for an empty name or null data, but the monitor step below
        // still runs.
        if (!TextUtils.isEmpty(s) && jsonObject != null) {
            Logger.d("SdkMonitorDataLoaderListener", "onLogInfo " + jsonObject.toString());
            AppLog.recordMiscLog(AbsPluginApplication.getInst(), s, jsonObject);
        }
        try {
            // A null name throws here, and the empty catch at the end absorbs it, as it does a
            // null monitor before initMonitor or any JSON error, so the event is silently dropped.
            if (! s.equals("heart_beat")) {
                JSONObject serviceParams = null;
                JSONObject categoryParams = null;
                monitor.monitorEvent(s, jsonObject, serviceParams, categoryParams);
            }else {
                JSONObject commonParams = new JSONObject();
                JSONArray classifiedCost = null;
                // Splits the heartbeat: for example, {a:1, _classified_cost:[...]} puts a into
                // commonParams and keeps the array separately.
                if (jsonObject != null && jsonObject.length() > 0) {
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (key.equals("_classified_cost")) {
                            classifiedCost = jsonObject.getJSONArray(key);
                        } else {
                            commonParams.put(key, jsonObject.get(key));
                        }
                    }
                }

                long playWastDataSize = VideoInfoCollector.getInstance().getPlayWastDataSize();
                // With wasted data but no common keys, zeroed placeholder fields are added so the
                // common event below is still sent to carry the waste size.
                if (playWastDataSize > 0 && commonParams.length() == 0) {
                    commonParams.put("_mdl_buffer_size", 0);
                    commonParams.put("_consumed_size", 0);
                    commonParams.put("_service_time", 0);
                }
                // The heartbeat parts go out as separate events, and an empty heartbeat with no
                // wasted data sends neither.
                if (commonParams.length() != 0) {
                    commonParams.put("_play_waste_data", playWastDataSize);
                    monitor.monitorEvent("heart_beat_common", null, commonParams, null);
                    Logger.d("MonitorLog", "heat_beat_common: " + commonParams.toString());
                }
                if (classifiedCost != null) {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("_classified_cost", classifiedCost);
                    Logger.d("MonitorLog", "heat_beat_classified: " + classifiedCost.toString());
                    monitor.monitorEvent("heart_beat_classified", jsonObject1, null, null);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The remaining overrides do nothing or return false or null, so these loader hooks add no
     * behaviour here.
     */
    @Override
    public void onLogInfoToMonitor(int i, String s, JSONObject jsonObject) {

    }

    @Override
    public boolean loadLibrary(String s) {
        return false;
    }

    @Override
    public void onNotifyCDNLog(DataLoaderCDNLog session) {

    }

    @Override
    public void onNotifyCDNLog(JSONObject cdnInfo) {
    }

    @Override
    public String getCheckSumInfo(String s) {
        return null;
    }

    @Override
    public void dataLoaderError(String s, int i, com.ss.ttvideoengine.utils.Error error) {

    }

    @Override
    public void onLoadProgress(DataLoaderHelper.DataLoaderTaskLoadProgress dataLoaderTaskLoadProgress) {

    }

    @Override
    public void onTaskProgress(DataLoaderHelper.DataLoaderTaskProgressInfo dataLoaderTaskProgressInfo) {

    }

    @Override
    public HashMap<String, String> getCustomHttpHeaders(String videoId) {
        return null;
    }

}
