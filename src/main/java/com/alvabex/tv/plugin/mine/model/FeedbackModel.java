/*
 * Builds a map of named text fields from the feedback text and from device, app, log, network, ROM
 * and patch details, then posts it to a feedback service and reports the outcome through an
 * Observable. The work runs on the async scheduler, and results are delivered on the Android main
 * thread. A reply counts as success only when its body is non-empty JSON whose message field
 * equals "success". Every other reply, and every thrown error, reaches the subscriber as onError.
 */
package com.alvabex.tv.plugin.mine.model;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.retrofit2.mime.TypedString;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.hostcommon.proxy.utils.ProxyRetrofitUtils;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.player.log.LogBuffer;
import com.alvabex.tv.plugin.mine.api.IFeedbackApi;
import com.jupiter.builddependencies.fixer.PatchManager;
import com.ss.android.common.applog.AppLog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 反馈意见的model
 */
public class FeedbackModel {
    /**
     * The form is built and posted inside the subscribe callback, so nothing is sent until the
     * returned Observable is subscribed.
     */
    public Observable<String> submitFeedback(final String content) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                 try {
                    // A LinkedHashMap iterates its fields in insertion order, which is the order
                    // they are added below.
                    Map<String, TypedOutput> map = new LinkedHashMap<>();

                    String appkey = HostApplicationUtils.getFeedbackAppKey();
                    map.put("appkey", new TypedString(appkey));
                    map.put("content", new TypedString(content));

                    String device = Build.MODEL;
                    map.put("device", new TypedString(device));
                    // Version and signature hash are optional, and an exception from either lookup
                    // is swallowed. If getVersion succeeds but getSigHash throws, only app_version
                    // ends up in the form.
                    try {
                        String appVersionName = AppLog.getVersion(AbsPluginApplication.getInst());
                        map.put("app_version", new TypedString(appVersionName));
                        map.put("sig_hash", new TypedString(AppLog.getSigHash(AbsPluginApplication.getInst())));
                    } catch (Exception e) {
                    }

                    // The log field is left out when the drained text is null or empty.
                    String videoLog = LogBuffer.getInstance().drainLogs();
                    if (!TextUtils.isEmpty(videoLog)) {
                        map.put("video_log", new TypedString(videoLog));
                    }

                    String networkType = NetworkUtils.getNetworkAccessType(AbsPluginApplication.getInst());
                    map.put("network_type", new TypedString(networkType));

                    // ROM info is sent only when it is non-null and shorter than 30 characters. A
                    // value of 30 characters or more is dropped entirely, not truncated.
                    String romInfo = AppLog.getRomInfo();
                    if (romInfo != null && romInfo.length() < 30) {
                        map.put("rom", new TypedString(romInfo));
                    }

                    String pluginVersion = HostApplicationUtils.getPluginInfo();
                    map.put("plugin", new TypedString(pluginVersion));

                    // get patch infos
                    if (HostApplicationUtils.getPatchInfos() != null) {
                        String patchVersion = HostApplicationUtils.getPatchInfos().toString();
                        map.put("patch", new TypedString(patchVersion));
                    }

                    // get installed patch versionCode
                    Integer patchVersionCode = PatchManager.getCurrentPatchVersionCode();
                    // A null patch version code is sent as the literal text none, so this field is
                    // present in every form.
                    map.put("installed_patch_version", new TypedString(patchVersionCode == null ? "none" : patchVersionCode.toString()));

                    // execute() performs the call synchronously on the subscribing thread, which
                    // is why the Observable is subscribed on the async scheduler.
                    IFeedbackApi ssService = ProxyRetrofitUtils.createSsService(NetHostProxyUtils.renameUrl(NetHostProxyUtils.getHost(), "http://feedback.example"), IFeedbackApi.class);
                    String response = ssService.postMessage(12040, map).execute().body();
                    if (!StringUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString returns an empty string when message is missing, so such a
                        // reply falls through to the error below. A body that is not valid JSON
                        // throws and goes to the catch block instead.
                        if ("success".equals(jsonObject.optString("message"))) {
                            subscriber.onNext("Post success");
                            subscriber.onCompleted();
                            // Returning here skips the fallback onError, so the subscriber never
                            // receives both completion and an error.
                            return;
                        }
                    }
                    subscriber.onError(new Exception("Api request error"));
                } catch (final Throwable e) {
                    // Catching Throwable sends every failure, including runtime errors from the
                    // lookups above, to onError instead of letting it escape the subscribe call.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread());
    }
}
