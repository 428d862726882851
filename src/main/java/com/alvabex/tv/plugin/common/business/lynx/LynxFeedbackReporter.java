/*
 * Static helpers for two jobs: calling into a page bridge class by reflection, and sending user
 * feedback. reportFeedbackIfDue asks FeedbackRecordManager whether a reason is due, records it,
 * then posts the feedback form on an async thread and starts an active log upload; a failed post
 * clears the record so the reason can be sent again at once. putFeedbackStatus reports, per known
 * reason, whether it is due now.
 */
package com.alvabex.tv.plugin.common.business.lynx;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.apm.ApmAgent;
import com.bytedance.apm.alog.IALogActiveUploadObserver;
import com.bytedance.apm.alog.net.AlogUploadService;
import com.bytedance.apm.report.FileUploadServiceImpl;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.retrofit2.mime.TypedString;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.ALog;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.hostcommon.proxy.utils.ProxyRetrofitUtils;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.player.log.LogBuffer;
import com.jupiter.builddependencies.fixer.PatchManager;
import com.ss.android.common.applog.AppLog;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LynxFeedbackReporter {

    public static String lynxActivityName = "lynx_activity_name";

    /**
     * Calls the bridge's static notifyRenderSuccess(long) by reflection; any Throwable, including
     * the class being absent, is swallowed, so the call is then a no-op.
     */
    public static void notifyLynxRenderSuccess(long triggerTimeMS) {
        try {
            Class clazz = Class.forName("com.alvabex.tv.plugin.lynx.page.LynxPageBridgeModule");
            Method method = clazz.getDeclaredMethod("notifyRenderSuccess", Long.TYPE);
            method.setAccessible(true);
            method.invoke(null, triggerTimeMS);
        } catch (Throwable throwable) {

        }
    }

    /**
     * Same reflective pattern for the bridge's debug-connect handler, with the URL passed through
     * unchanged.
     */
    public static void connectLynxRemoteDebug(String lynxDevToolUrl) {
        try {
            Class clazz = Class.forName("com.alvabex.tv.plugin.lynx.page.LynxPageBridgeModule");
            Method method = clazz.getDeclaredMethod("handleConnectLynxRemoteDebug", String.class);
            method.setAccessible(true);
            method.invoke(null, lynxDevToolUrl);
        } catch (Throwable throwable) {

        }
    }

    /**
     * Returns true only for a non-empty reason not reported in the last three days; the post runs
     * asynchronously, so true does not mean it succeeded.
     */
    public static boolean reportFeedbackIfDue(String reason) {
        if (TextUtils.isEmpty(reason)) {
            return false;
        }

        if (FeedbackRecordManager.getInstance().isReportDue(reason)) {
            // Recording before the async post stops a second call in the meantime from sending a
            // duplicate; onError undoes it if the post fails.
            FeedbackRecordManager.getInstance().recordReport(reason);
            postFeedback(reason);
            uploadAlogLogs();
            return true;
        }

        return false;
    }

    /**
     * Due state is looked up by label text, so reports must be recorded under the label for this
     * to reflect them. Example: if the crash label was reported an hour ago, json gets crash=false
     * and the other four keys true.
     */
    public static void putFeedbackStatus(JSONObject json) throws JSONException {
        for (int i = 0; i < FeedbackRecordManager.reasonLabels.size(); i++) {
            json.put(
                    FeedbackRecordManager.reasonKeys.get(i),
                    FeedbackRecordManager.getInstance().isReportDue(FeedbackRecordManager.reasonLabels.get(i)));
        }
    }

    private static void uploadAlogLogs() {
        long endTs = System.currentTimeMillis();
        // The window reaches back 3 days when the network is on, else 1 day; for example, with the
        // network on, startTs is endTs minus 259,200,000 ms.
        long startTs = endTs - (NetworkUtilsCompat.isNetworkOn() ? 3 * 24 * 60 * 60 * 1000L : 24 * 60 * 60 * 1000L);

        // The upload is skipped entirely when ALog did not initialise.
        if (ALog.isInitSuccess() && endTs - startTs > 2000) {
            // Both upload endpoints are reset to the host from NetHostProxyUtils before every
            // upload.
            FileUploadServiceImpl.sUploadUrl = "http://" + NetHostProxyUtils.getHost() + "/monitor/collect/c/logcollect";
            AlogUploadService.UPLOAD_URL = "http://" + NetHostProxyUtils.getHost() + "/monitor/collect/c/logcollect";
            // Times are passed in seconds; the callback flushes ALog and forces a new shard when
            // the uploader asks for data to be written to file.
            ApmAgent.activeUploadAlog(ALog.getLogDirPath(), startTs / 1000, endTs / 1000, "用户主动反馈", new IALogActiveUploadObserver() {
                @Override
                public void flushAlogDataToFile() {
                    ALog.flush();
                    ALog.forceLogSharding();
                }
            });
        }
    }

    private static void postFeedback(final String content) {
        // The form is built and sent on an async thread and the outcome is delivered on the main
        // thread.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                doPostFeedback(subscriber);

            }

            void doPostFeedback(Subscriber<? super String> subscriber) {
                try {
                    Map<String, TypedOutput> params = new LinkedHashMap<>();
                    params.put("appkey", new TypedString(HostApplicationUtils.getFeedbackAppKey()));
                    params.put("content", new TypedString(content));
                    params.put("device", new TypedString(Build.MODEL));

                    // Version and signature hash are optional: if a lookup throws, the rest of the
                    // form is still sent, and a failure on the hash keeps the version already
                    // added.
                    try {
                        String appVersion = AppLog.getVersion(AbsPluginApplication.getInst());
                        params.put("app_version", new TypedString(appVersion));
                        String sigHash = AppLog.getSigHash(AbsPluginApplication.getInst());
                        params.put("sig_hash", new TypedString(sigHash));
                    } catch (Exception e) {
                    }

                    final String log = LogBuffer.getInstance().drainLogs();
                    if (!TextUtils.isEmpty(log)) {
                        params.put("video_log", new TypedString(log));
                    }

                    String networkAccessType = NetworkUtils.getNetworkAccessType(AbsPluginApplication.getInst());
                    params.put("network_type", new TypedString(networkAccessType));

                    String romInfo = AppLog.getRomInfo();
                    // ROM info is sent only when non-null and under 30 characters; a longer string
                    // is dropped, not cut.
                    if (romInfo != null && romInfo.length() < 30) {
                        params.put("rom", new TypedString(romInfo));
                    }

                    String pluginInfo = HostApplicationUtils.getPluginInfo();
                    params.put("plugin", new TypedString(pluginInfo));

                    if (HostApplicationUtils.getPatchInfos() != null) {
                        params.put("patch", new TypedString(HostApplicationUtils.getPatchInfos().toString()));
                    }

                    Integer version = PatchManager.getCurrentPatchVersionCode();
                    // A null patch version is sent as the literal none.
                    params.put("installed_patch_version", new TypedString(version == null ? "none" : version.toString()));

                    IFeedbackApi feedbackApi = ProxyRetrofitUtils.createSsService("http://feedback-api.example", IFeedbackApi.class);
                    // execute blocks this async thread until the response arrives.
                    String postResult = feedbackApi.postMessage(12040, params).execute().body();
                    // Success needs a non-empty JSON body whose message equals success; an empty
                    // body, any other message, or unparsable JSON ends in onError through the
                    // catch below.
                    if (!StringUtils.isEmpty(postResult)) {
                        JSONObject jsonObject = new JSONObject(postResult);
                        String msg = jsonObject.optString("message");
                        if (!"success".equals(msg)) {
                            subscriber.onError(new Exception("Api request error"));
                        } else {
                            subscriber.onNext("Post success");
                            subscriber.onCompleted();
                        }
                    } else {
                        subscriber.onError(new Exception("Api request error"));
                    }
                } catch (Throwable exception) {
                    subscriber.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // allow the same reason to be reported again after a failed post
                FeedbackRecordManager.getInstance().clearRecord(content);
            }

            @Override
            public void onNext(String s) {
                handleResult(s);
            }

            void handleResult(String result) {

            }
        });
    }
}
