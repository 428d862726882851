/*
 * Exposes native app features to web and Lynx pages as bridge handlers, each registered under the
 * name in its @BridgeMethod annotation. Each handler reads its arguments from the bridge, calls a
 * host or plugin service, and answers either by returning a BridgeResult or by calling
 * bridgeContext.callback, with no shared call order between handlers. Identity data (device id,
 * user id, profile) is released only when there is no web view or the page URL passes
 * JsBridgeUrlChecker. The only instance state in use is streamApi, which digg and favor share for
 * their network calls. The three video-progress handlers work on the same per-video records in
 * VideoPref, and in WatchTimeStore for long videos, so a value saved by putVideoProgress is what
 * getVideoProgress later reads and removeVideoProgress clears.
 */
package com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.module.container.AppServiceManager;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;
import com.alvabex.android.tv.hostbase.service.IAppSettingService;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.browser.jsbridge.helper.JsBridgeRequest;
import com.alvabex.tv.plugin.browser.jsbridge.helper.JsBridgeUrlChecker;
import com.alvabex.tv.plugin.browser.jsbridge.helper.LynxBridgeInvoker;
import com.alvabex.tv.plugin.browser.jsbridge.helper.NetworkTypeKt;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.lynx.LynxFeedbackReporter;
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.UserVipInfo;
import com.alvabex.tv.plugin.library.common.model.VipInfo;
import com.alvabex.tv.plugin.library.common.utility.JsStorageManager;
import com.alvabex.tv.plugin.library.common.utility.PlayCounter;
import com.alvabex.tv.plugin.library.common.utility.video.WatchTimeStore;
import com.alvabex.tv.plugin.library.gecko.GeckoManager;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.action.StreamRequestApi;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.service.lynx.LynxViewManager;
import com.alvabex.utility.Lock2;
import com.ss.android.common.applog.AppLog;
import com.ss.android.videoshop.pref.VideoPref;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBridgeModel {
    /**
     * Resolved once, when the model is built, through the plugin service locator; digg and favor
     * subscribe to the observables it returns.
     */
    private final StreamRequestApi streamApi = PluginServiceLocator.obtainService(ActionComponents.class).getStreamApi();
    private final Lock2 lock = new Lock2();

    @BridgeMethod(value = "toast", sync = "SYNC", privilege = "public")
    public BridgeResult showToast(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        if (bridgeContext == null) {
            return BridgeResult.Companion.createErrorResult("BridgeContext is null", new JSONObject());
        }
        Activity activity = bridgeContext.getActivity();
        if (activity == null || jsonObject == null) {
            return BridgeResult.Companion.createErrorResult("activity or params is null", new JSONObject());
        }
        String text = jsonObject.optString("text");
        if (StringUtils.isEmpty(text)) {
            return BridgeResult.Companion.createErrorResult("toast text is null", new JSONObject());
        }
        ToastUtils.showCenterToast(activity, text);
        return BridgeResult.Companion.createSuccessResult(new JSONObject(), "success");
    }

    @BridgeMethod(value = "sendLogV3", sync = "SYNC")
    public BridgeResult sendLogV3(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        JSONObject result = new JSONObject();
        try {
            if (sendLogEvent(bridgeContext.getActivity(), jsonObject)) {
                result.put("code", 1);
            } else {
                result.put("code", 0);
            }
        } catch (Exception ignored) {
            return BridgeResult.Companion.createErrorResult("json error", result);
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    /**
     * Returns false only for a null context. Any other input counts as handled: for example,
     * params "" skips the event, and params "not json" fails to parse and is swallowed, yet both
     * return true, so the page still sees code 1.
     */
    private boolean sendLogEvent(Context context, JSONObject jsonObject) {
        if (context == null) {
            return false;
        }
        String event = jsonObject.optString("event");
        String params = jsonObject.optString("params");
        if (!StringUtils.isEmpty(params)) {
            try {
                // The params field arrives as a JSON string and is parsed here into the object the
                // logging call expects, so a page must send it serialized rather than nested.
                AppLogCompat.onEventV3(event, new JSONObject(params));
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    @BridgeMethod(value = "getAppInfo", sync = "SYNC")
    public BridgeResult getAppInfo(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        if (bridgeContext == null) {
            return BridgeResult.Companion.createErrorResult("bridgeContext is null");
        }
        // The cast requires the context to be a JsBridgeContext; any other implementation throws
        // ClassCastException here.
        WebView webView = ((JsBridgeContext) bridgeContext).getWebView();
        boolean noWebView = webView == null;
        if (noWebView || webView != null) {
            JSONObject result = new JSONObject();
            try {
                // device and user ids are only added without a web view or for a safe page url
                appendAppInfo(result, noWebView || JsBridgeUrlChecker.isSafeUrl(webView.getUrl()));
            } catch (Exception ignored) {
            }
            return BridgeResult.Companion.createSuccessResult(result, "success");
        }
        return BridgeResult.Companion.createErrorResult("webView is null");
    }

    @BridgeMethod(value = "app.getUserInfo", sync = "SYNC")
    public BridgeResult getUserInfo(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        if (bridgeContext == null) {
            return BridgeResult.Companion.createErrorResult("bridgeContext is null");
        }
        WebView webView = ((JsBridgeContext) bridgeContext).getWebView();
        boolean noWebView = webView == null;
        JSONObject result = new JSONObject();
        JSONObject userInfo = new JSONObject();
        // Read once and reused for both the detail check and the hasLoggedIn field, so both parts
        // of the answer rest on the same reading.
        boolean loggedIn = BDAccountDelegate.instance(AbsPluginApplication.getInst()).a();
        // The short-circuit means webView.getUrl() runs only when a web view exists, and the
        // profile fields are filled only when the flag is set.
        if (loggedIn && (noWebView || JsBridgeUrlChecker.isSafeUrl(webView.getUrl()))) {
            try {
                // The numeric value is stored as a string so a large 64-bit value reaches
                // JavaScript without losing precision.
                userInfo.put("userID", String.valueOf(BDAccountDelegate.instance(AbsPluginApplication.getInst()).b()));
                userInfo.put("userName", BDAccountDelegate.instance(AbsPluginApplication.getInst()).e());
                userInfo.put("avatarURL", BDAccountDelegate.instance(AbsPluginApplication.getInst()).d());
                userInfo.put("secUserID", BDAccountDelegate.instance(AbsPluginApplication.getInst()).c());
            } catch (JSONException ignored) {
            }
        }
        // Both paths return the same success result, so a failure while writing these two fields
        // still yields success with whatever was put before it.
        try {
            result.put("hasLoggedIn", !loggedIn ? 0 : 1);
            result.put("userInfo", userInfo);
            return BridgeResult.Companion.createSuccessResult(result, "success");
        } catch (Exception ignored) {
            return BridgeResult.Companion.createSuccessResult(result, "success");
        }
    }

    /**
     * withIds controls the only optional part. Without it, the fields are app name, aid, OS
     * release, device model, app version and version code.
     */
    private void appendAppInfo(JSONObject jsonObject, boolean withIds) throws JSONException {
        jsonObject.put("appName", HostApplicationUtils.getAppName());
        jsonObject.put("aid", HostApplicationUtils.getAid());
        // Prefers the applog custom version and falls back to the host version when that is empty.
        // For example, an empty custom version and host version "1.2.0" give appVersion "1.2.0".
        String customVersion = AppLog.getCustomVersion();
        if (StringUtils.isEmpty(customVersion)) {
            customVersion = HostApplicationUtils.getVersion();
        }
        jsonObject.put("os_version", Build.VERSION.RELEASE);
        jsonObject.put("device_model", Build.MODEL);
        jsonObject.put("appVersion", customVersion);
        jsonObject.put("versionCode", HostApplicationUtils.getVersionCode());
        // The device id is added only when non-empty, and the user id only when the account
        // delegate's flag is set, so either key can be missing even for a safe page.
        if (withIds) {
            String serverDeviceId = AppLog.getServerDeviceId();
            if (!StringUtils.isEmpty(serverDeviceId)) {
                jsonObject.put("device_id", serverDeviceId);
            }
            if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
                jsonObject.put("user_id", String.valueOf(BDAccountDelegate.instance(AbsPluginApplication.getInst()).b()));
            }
        }
    }

    @BridgeMethod("fetch")
    public void fetch(@BridgeContext final IBridgeContext context, @BridgeParam("__all_params__") JSONObject jsonObject) {
        if (context == null) {
            return;
        }
        // When set, the response is percent-encoded before it is returned, so the page must decode
        // it; for example "a b" becomes "a%20b".
        final boolean needDecode = jsonObject.optBoolean("isNeedResponseDecode");
        // Captured before the request starts so that native_start and native_end bracket the whole
        // native round trip.
        final long startTime = System.currentTimeMillis();

        JsBridgeRequest.handleRequest(jsonObject, new JsBridgeRequest.Callback2() {
            @Override
            public void onResult(String response, String errMsg) {
                JSONObject result = new JSONObject();
                try {
                    result.put("native_start", startTime);
                    result.put("native_end", System.currentTimeMillis());
                    result.put("response", needDecode ? Uri.encode(response) : response);
                    // status is fixed at 200 whatever the outcome; the page must read code (1 for
                    // a non-empty response, 0 otherwise) and err_msg to tell success from failure.
                    result.put("status", 200);
                    result.put("code", StringUtils.isEmpty(response) ? 0 : 1);
                    result.put("err_msg", errMsg);
                    context.callback(BridgeResult.Companion.createSuccessResult(result, "success"));
                } catch (JSONException e) {
                }
            }
        });
    }

    @BridgeMethod(value = "checkGeckoUpdate", sync = "SYNC")
    public void checkGeckoUpdate(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        if (bridgeContext == null) {
            return;
        }
        if (!PluginSettings.inst().mTvGeckoEnable.enable()) {
            return;
        }
        String channel = jsonObject.optString("channel");
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        GeckoManager.getInstance().checkUpdate(channel, null);
    }

    @BridgeMethod("app.businessRenderSuccess")
    public void businessRenderSuccess(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("time") String time) {
        if (bridgeContext == null) {
            return;
        }
        long parsedTime = 0L;
        try {
            parsedTime = Long.parseLong(time);
        } catch (Throwable e) {
        }
        LynxFeedbackReporter.notifyLynxRenderSuccess(parsedTime);
        bridgeContext.callback(BridgeResult.Companion.createSuccessResult(new JSONObject(), "success"));
    }

    @BridgeMethod(value = "app.setStorage", sync = "SYNC")
    public BridgeResult setStorage(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("key") String key, @BridgeParam("data") String data, @BridgeParam("disk_storage") boolean diskStorage) {
        JSONObject result = new JSONObject();
        JsStorageManager.getInstance().setStorage(key, data, diskStorage, result);
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    @BridgeMethod(value = "app.getStorage", sync = "SYNC")
    public BridgeResult getStorage(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("key") String key, @BridgeParam("disk_storage") boolean diskStorage) {
        JSONObject result = new JSONObject();
        JsStorageManager.getInstance().getStorage(key, diskStorage, result);
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    @BridgeMethod(value = "app.removeStorage", sync = "SYNC")
    public BridgeResult removeStorage(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("key") String key, @BridgeParam("data") String data, @BridgeParam("disk_storage") boolean diskStorage) {
        JSONObject result = new JSONObject();
        JsStorageManager.getInstance().removeStorage(key, diskStorage, result);
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    @BridgeMethod("app.checkSettingUpdate")
    public void updateSetting(@BridgeContext IBridgeContext bridgeContext) {
        IAppSettingService iAppSettingService = (IAppSettingService) AppServiceManager.get(IAppSettingService.class, new Object[0]);
        if (iAppSettingService != null) {
            iAppSettingService.tryGetSettings();
        }
        if (bridgeContext != null) {
            bridgeContext.callback(BridgeResult.Companion.createSuccessResult(new JSONObject(), "success"));
        }
    }

    @BridgeMethod(sync = "ASYNC", value = "app.commonLynxBridgeAsync")
    public void commonLynxBridgeAsync(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.optString("method"))) {
            bridgeContext.callback(BridgeResult.Companion.createErrorResult("params is invalid"));
            return;
        }
        JSONObject invokeResult = LynxBridgeInvoker.INSTANCE.invokeCommonBridge(jsonObject);
        if (bridgeContext != null) {
            bridgeContext.callback(BridgeResult.Companion.createSuccessResult(invokeResult, "success"));
        }
    }

    @BridgeMethod(sync = "SYNC", value = "app.commonLynxBridgeSync")
    public BridgeResult commonLynxBridgeSync(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("method"))) {
            JSONObject invokeResult = LynxBridgeInvoker.INSTANCE.invokeCommonBridge(jsonObject);
            return BridgeResult.Companion.createSuccessResult(invokeResult, "success");
        }
        return BridgeResult.Companion.createErrorResult("params is invalid");
    }

    @BridgeMethod(sync = "SYNC", value = "postFeedback")
    public BridgeResult postFeedback(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("content") String content) {
        if (bridgeContext == null) {
            return BridgeResult.Companion.createErrorResult("bridgeContext is null");
        }
        return LynxFeedbackReporter.reportFeedbackIfDue(content)
                ? BridgeResult.Companion.createSuccessResult(new JSONObject(), "success")
                : BridgeResult.Companion.createErrorResult("feedback content is null", new JSONObject());
    }

    @BridgeMethod(sync = "SYNC", value = "getFeedbackStatus")
    public BridgeResult getFeedbackStatus(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        if (bridgeContext == null) {
            return BridgeResult.Companion.createErrorResult("bridgeContext is null");
        }
        JSONObject result = new JSONObject();
        try {
            LynxFeedbackReporter.putFeedbackStatus(result);
        } catch (Exception ignored) {
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    @BridgeMethod(sync = "SYNC", value = "getNetworkType")
    public BridgeResult getNetworkType(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        if (bridgeContext == null) {
            return BridgeResult.Companion.createErrorResult("bridgeContext is null");
        }
        JSONObject result = new JSONObject();
        try {
            result.put("netType", NetworkTypeKt.getNetworkTypeName(AbsPluginApplication.getInst()));
        } catch (JSONException ignored) {
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    @BridgeMethod(value = "dispatchEvent", sync = "SYNC")
    public BridgeResult dispatchEvent(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        try {
            String containerId = jsonObject.optString("containerID");
            String eventName = jsonObject.optString("eventName");
            if (TextUtils.isEmpty(containerId) || TextUtils.isEmpty(eventName)) {
                return BridgeResult.Companion.createErrorResult("containerID and eventName cannot be empty");
            }
            JSONObject eventParams = jsonObject.optJSONObject("params");
            if (PluginServiceLocator.obtainService(LynxViewManager.class) != null) {
                PluginServiceLocator.obtainService(LynxViewManager.class).dispatchLynxEvent(containerId, eventName, eventParams);
            }
        } catch (Throwable th) {
        }
        return BridgeResult.Companion.createSuccessResult(new JSONObject(), "success");
    }

    @BridgeMethod(value = "getLynxControlSettings", sync = "SYNC")
    public BridgeResult getLynxControlSettings(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        if (bridgeContext == null) {
            return BridgeResult.Companion.createErrorResult("bridgeContext is null");
        }
        JSONObject result = new JSONObject();
        try {
            result.put("lynx_control_settings", PluginSettings.inst().mLynxControlSettings.get());
        } catch (Exception ignored) {
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    @BridgeMethod("prefetchSchema")
    public void prefetchSchema(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("schema") String schema) {
        if (TextUtils.isEmpty(schema)) {
            bridgeContext.callback(BridgeResult.Companion.createErrorResult("schema is empty"));
            return;
        }
        LynxBridgeInvoker.INSTANCE.prefetchSchema(schema);
        bridgeContext.callback(BridgeResult.Companion.createSuccessResult());
    }

    @BridgeMethod("__prefetch")
    public void prefetch(@BridgeContext IBridgeContext bridgeContext, @BridgeParam(required = true, value = "url") String url, @BridgeParam(defaultString = "get", value = "method") String method, @BridgeParam(defaultString = "form", value = "requestType") String requestType,
                         @BridgeParam("headers") String headers, @BridgeParam("params") String requestParams, @BridgeParam("data") String data, @BridgeParam("needCommonParams") boolean needCommonParams, @BridgeParam("ignorePrefetch") boolean ignorePrefetch) {
        JSONObject params = new JSONObject();
        try {
            params.put("url", url);
            params.put("method", method);
            params.put("requestType", requestType);
            params.put("headers", headers);
            params.put("params", requestParams);
            params.put("data", data);
            params.put("needCommonParams", needCommonParams);
            params.put("ignorePrefetch", ignorePrefetch);

            // The context is passed on to the invoker; this method itself calls back only when
            // building or handing over params throws.
            LynxBridgeInvoker.INSTANCE.prefetch(bridgeContext, params);
        } catch (Exception ex) {
            JSONObject result = new JSONObject();
            try {
                result.put("code", 0);
            } catch (JSONException e) {
            }
            // Failure is reported in a success wrapper with code 0 and the exception message as
            // the message text, so the page must check code rather than the wrapper.
            bridgeContext.callback(BridgeResult.Companion.createSuccessResult(result, ex.getMessage()));
        }
    }

    @BridgeMethod("digg")
    public void digg(@BridgeContext final IBridgeContext bridgeContext, @BridgeParam("group_id") String groupIdText, @BridgeParam("item_id") String itemIdText, @BridgeParam("action") int action, @BridgeParam("content_type") int contentType) {
        if (TextUtils.isEmpty(groupIdText) || TextUtils.isEmpty(itemIdText)) {
            bridgeContext.callback(BridgeResult.Companion.createErrorResult("groupID or itemId is empty"));
            return;
        }
        long itemId;
        long groupId;
        try {
            // itemId is parsed first, but a failure in either parse gives the same error, so the
            // message does not say which id was bad.
            itemId = Long.parseLong(itemIdText);
            groupId = Long.parseLong(groupIdText);
        } catch (Throwable ignored) {
            bridgeContext.callback(BridgeResult.Companion.createErrorResult("groupID or itemId is not Long"));
            return;
        }
        // Each onNext emission produces one callback, and onCompleted adds none. An error callback
        // carries the throwable's message.
        this.streamApi.requestCollectionList(groupId, itemId, action, contentType).subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String response) {
                handleResult(response);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable th) {
                bridgeContext.callback(BridgeResult.Companion.createErrorResult(th.getMessage()));
            }

            public void handleResult(String response) {
                // Success is judged by a plain substring test on the raw response. For example, a
                // body containing "success" anywhere passes, while a null response gives an error
                // result whose message is null.
                if (response == null || !response.contains("success")) {
                    bridgeContext.callback(BridgeResult.Companion.createErrorResult(response));
                } else {
                    bridgeContext.callback(BridgeResult.Companion.createSuccessResult(new JSONObject(), "success"));
                }
            }
        });
    }

    @BridgeMethod("favor")
    public void favor(@BridgeContext final IBridgeContext bridgeContext, @BridgeParam("group_id") String groupIdText, @BridgeParam("item_id") String itemIdText, @BridgeParam("action") int action, @BridgeParam("content_type") int contentType) {
        if (TextUtils.isEmpty(groupIdText) || TextUtils.isEmpty(itemIdText)) {
            bridgeContext.callback(BridgeResult.Companion.createErrorResult("groupID or itemId is empty"));
            return;
        }
        long itemId;
        long groupId;
        try {
            itemId = Long.parseLong(itemIdText);
            groupId = Long.parseLong(groupIdText);
        } catch (Throwable ignored) {
            bridgeContext.callback(BridgeResult.Companion.createErrorResult("groupID or itemId is not Long"));
            return;
        }
        this.streamApi.requestStreamPage(groupId, itemId, 0L, action, contentType).subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String response) {
                handleResult(response);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable th) {
                bridgeContext.callback(BridgeResult.Companion.createErrorResult(th.getMessage()));
            }

            public void handleResult(String response) {
                // Uses the same substring rule as digg: any response containing "success" is
                // treated as a success.
                if (response == null || !response.contains("success")) {
                    bridgeContext.callback(BridgeResult.Companion.createErrorResult(response));
                } else {
                    bridgeContext.callback(BridgeResult.Companion.createSuccessResult(new JSONObject(), "success"));
                }
            }
        });
    }

    @BridgeMethod("putVideoProgress")
    public void putVideoProgress(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("video_id") String videoId, @BridgeParam("position") int position, @BridgeParam("is_long_video") int isLongVideo) {
        if (TextUtils.isEmpty(videoId)) {
            bridgeContext.callback(BridgeResult.Companion.createErrorResult("videoId is empty"));
            return;
        }
        VideoPref.pushVideoProgress(videoId, (long) position);
        if (isLongVideo > 0) {
            WatchTimeStore.saveWatchTime(videoId, (long) position);
        }
        bridgeContext.callback(BridgeResult.Companion.createSuccessResult());
    }

    @BridgeMethod("getVideoProgress")
    public void getVideoProgress(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("video_id") String videoId, @BridgeParam("is_long_video") int isLongVideo) {
        if (TextUtils.isEmpty(videoId)) {
            bridgeContext.callback(BridgeResult.Companion.createErrorResult("videoId is empty"));
            return;
        }
        Long progress = VideoPref.tryGetVideoProgress(videoId);
        if ((progress == null || progress.longValue() < 0) && isLongVideo > 0) {
            progress = WatchTimeStore.getWatchTime(videoId);
        }
        JSONObject result = new JSONObject();
        try {
            // Putting a null value removes the key in org.json, so for a short video with no
            // stored progress the page receives an object without position.
            result.put("position", progress);
            bridgeContext.callback(BridgeResult.Companion.createSuccessResult(result));
        } catch (JSONException ignored) {
            bridgeContext.callback(BridgeResult.Companion.createSuccessResult(result));
        }
    }

    @BridgeMethod("removeVideoProgress")
    public void removeVideoProgress(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("video_id") String videoId, @BridgeParam("is_long_video") int isLongVideo) {
        if (TextUtils.isEmpty(videoId)) {
            bridgeContext.callback(BridgeResult.Companion.createErrorResult("videoId is empty"));
            return;
        }
        VideoPref.popVideoPos(videoId);
        if (isLongVideo > 0) {
            WatchTimeStore.removeWatchTime(videoId);
        }
        bridgeContext.callback(BridgeResult.Companion.createSuccessResult());
    }

    @BridgeMethod(value = "getLastActionTime", sync = "SYNC")
    public BridgeResult getLastActionTime(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        if (bridgeContext == null) {
            return BridgeResult.Companion.createErrorResult("bridgeContext is null");
        }
        JSONObject result = new JSONObject();
        try {
            result.put("last_action_time", String.valueOf(PlayCounter.getInstance().getStartTime()));
        } catch (Exception ignored) {
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    @BridgeMethod(value = "updateActionTime", sync = "SYNC")
    public void updateActionTime(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        PlayCounter.getInstance().restartTimestamp();
        bridgeContext.callback(BridgeResult.Companion.createSuccessResult());
    }

    @BridgeMethod(value = "getElapsedRealTime", sync = "SYNC")
    public BridgeResult getElapsedRealTime(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        if (bridgeContext == null) {
            return BridgeResult.Companion.createErrorResult("bridgeContext is null");
        }
        JSONObject result = new JSONObject();
        try {
            result.put("elapsed_time", String.valueOf(SystemClock.elapsedRealtime()));
        } catch (Exception ignored) {
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    @BridgeMethod(value = "getVipStatus", sync = "SYNC")
    public BridgeResult getVipStatus(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        if (bridgeContext == null) {
            return BridgeResult.Companion.createErrorResult("bridgeContext is null");
        }
        JSONObject result = new JSONObject();
        // -1 unknown, 0 logged out, 1 never purchased, 2 vip, 3 purchased before but not vip now
        int status = -1;
        if (!BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
            status = 0;
        } else if (PluginServiceLocator.obtainService(PlayerOverlayHost.class) != null) {
            VipInfo vipInfo = PluginServiceLocator.obtainService(PlayerOverlayHost.class).getVipInfo();
            if (vipInfo != null) {
                UserVipInfo userVipInfo = vipInfo.getUserVipInfo();
                if (userVipInfo != null) {
                    // For example, a user who is not VIP and has firstPurchaseTime 0 gets 1, while
                    // the same user with a non-zero purchase time gets 3.
                    status = userVipInfo.isVip() ? 2 : userVipInfo.getFirstPurchaseTime() == 0 ? 1 : 3;
                }
            }
        }
        try {
            result.put("status", status);
        } catch (Exception ignored) {
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    @BridgeMethod(sync = "SYNC", value = "isIptvVipChannel")
    public BridgeResult isIptvVipChannel(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        if (bridgeContext == null) {
            return BridgeResult.Companion.createErrorResult("bridgeContext is null");
        }
        JSONObject result = new JSONObject();
        try {
            result.put("result", IptvPurchaseChecker.isIptvVipChannel() ? 1 : 0);
        } catch (Exception ignored) {
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }
}
