/*
 * Gives pages three synchronous public navigation calls that act on the calling activity. open
 * reads a "schema" string and sends it either to the local-video album opener or to UrlOpener.
 * close finishes the activity, and closeAndOpen opens the schema through UrlOpener and then
 * finishes the activity. Both opening paths use the same UrlOpener instance, resolved once per
 * bridge object.
 */
package com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.browser.jsbridge.helper.LocalVideoKt;
import com.alvabex.tv.plugin.service.urlopen.UrlOpener;
import com.alvabex.utility.ContextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：PageNavigationBridge
 * 描述信息：页面跳转相关能力
 */
public class PageNavigationBridge {

    /**
     * Looked up when the bridge object is constructed, which happens when it is registered as a
     * global bridge.
     */
    private final UrlOpener urlService = PluginServiceLocator.obtainService(UrlOpener.class);

    /**
     * Returns success with code 1 once the page is opened; the guard checks and any exception
     * thrown while opening return errors.
     */
    @BridgeMethod(value = "open", privilege = "public", sync = "SYNC")
    public BridgeResult open(@BridgeContext final IBridgeContext context, @BridgeParam("__all_params__") JSONObject params) {
        // The checks and the open call share one try, so an exception from either opener becomes
        // the "page open fail" error.
        try {
            if (context == null) {
                return BridgeResult.Companion.createErrorResult("BridgeContext is null");
            }
            final Activity activity = context.getActivity();
            // A finishing activity is rejected in the same way as a missing one, with the same
            // message.
            if (activity == null || activity.isFinishing()) {
                return BridgeResult.Companion.createErrorResult("activity is null");
            }
            // A null params throws a NullPointerException, which is caught and reported as an
            // error.
            String schema = params.optString("schema");
            // optString returns an empty string for a missing key, so a call without "schema"
            // fails here with "url is null".
            if (TextUtils.isEmpty(schema)) {
                return BridgeResult.Companion.createErrorResult("url is null");
            }

            // Local-video schemas go to the album opener; every other schema, for example an http
            // URL, goes to UrlOpener.
            if (LocalVideoKt.isLocalVideoUrl(schema)) {
                LocalVideoKt.openAlbumFromUrl(activity, schema);
            } else {
                urlService.tryOpenUrl(activity, schema);
            }
        } catch (Exception e) {
            return BridgeResult.Companion.createErrorResult("page open fail");
        }
        // The code 1 payload is built only after opening returned without an exception.
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
        } catch (JSONException ignored) {
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");

    }

    @BridgeMethod(value = "close", privilege = "public", sync = "SYNC")
    public BridgeResult close(@BridgeContext final IBridgeContext context) {
        if (context == null) {
            return BridgeResult.Companion.createErrorResult("BridgeContext is null");
        }
        final Activity activity = context.getActivity();
        // closeActivity resolves the context through ContextUtils.getActivity, so a null or
        // finishing activity ends in "page close fail".
        if (closeActivity(activity)) {
            return BridgeResult.Companion.createSuccessResult(new JSONObject(), "success");
        }
        return BridgeResult.Companion.createErrorResult("page close fail");
    }

    /**
     * Returns true only when it actually called finish, which lets close report failure for an
     * activity that is already finishing.
     */
    private boolean closeActivity(Context context) {
        Activity activity = ContextUtils.getActivity(context);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            return true;
        }
        return false;
    }

    @BridgeMethod(value = "closeAndOpen", privilege = "public", sync = "SYNC")
    public BridgeResult closeAndOpen(@BridgeContext final IBridgeContext context, @BridgeParam("__all_params__") JSONObject params) {
        if (context == null) {
            return BridgeResult.Companion.createErrorResult("BridgeContext is null");
        }
        // A missing params object, an empty schema, or a null activity makes this method do
        // nothing, yet it still returns success.
        if (params != null) {
            String schema = params.optString("schema");
            if (!TextUtils.isEmpty(schema)) {
                final Activity activity = context.getActivity();
                if(activity != null) {
                    // Opens first and then finishes the activity; the result of closeActivity is
                    // ignored. There is no local-video routing and no try block here, so an
                    // exception from tryOpenUrl reaches the caller.
                    urlService.tryOpenUrl(activity, schema);
                    closeActivity(activity);
                }
            }
        }
        return BridgeResult.Companion.createSuccessResult(new JSONObject(), "success");
    }
}
