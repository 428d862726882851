/*
 * Routes a Lynx page's "call" invocations to bridge methods that BridgeManager looks up by name.
 * Each call gets a bridge context whose activity is the module's own context when that is an
 * Activity, and otherwise LynxBridgeManager's current activity. Results go back to the page as a
 * JSON string through the Lynx callback. getLynxView finds the page view from the module
 * parameter, which may be the provider itself or a map keyed by the ILynxViewProvider class.
 */
package com.bytedance.sdk.bridge.lynx;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.bridge.BridgeManager;
import com.bytedance.sdk.bridge.BridgeMethodInfo;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;
import com.lynx.jsbridge.LynxMethod;
import com.lynx.jsbridge.LynxModule;
import com.lynx.react.bridge.Callback;
import com.lynx.react.bridge.ReadableMap;
import com.lynx.tasm.LynxView;

import org.json.JSONObject;

import java.util.Map;

import kotlin.Pair;

/**
 * The "bridge" module of Lynx pages: serves their calls with the global bridge modules. Its
 * parameter is a provider of the page's view, or a map holding one under ILynxViewProvider.
 */
public class LynxDelegateBridgeModule extends LynxModule {

    public LynxDelegateBridgeModule(Context context) {
        super(context);
    }

    public LynxDelegateBridgeModule(Context context, Object param) {
        super(context, param);
    }

    /**
     * A map parameter is first unwrapped by its ILynxViewProvider class key. Any other type or a
     * missing entry yields null, and so does a provider whose view has already been dropped.
     */
    public LynxView getLynxView() {
        Object param = mParam;
        if (param instanceof Map) {
            param = ((Map<?, ?>) param).get(ILynxViewProvider.class);
        }
        return param instanceof ILynxViewProvider ? ((ILynxViewProvider) param).getLynxView() : null;
    }

    @LynxMethod
    public void call(String func, ReadableMap params, final Callback callback) {
        IBridgeContext context = new IBridgeContext() {
            @Override
            public Activity getActivity() {
                Context ctx = getContext();
                // A context that is not an Activity, such as an application context, falls back to
                // LynxBridgeManager's current activity.
                return ctx instanceof Activity ? (Activity) ctx : LynxBridgeManager.INSTANCE.getCurrentActivity();
            }

            @Override
            public void callback(BridgeResult result) {
                // With a null callback or a null result, nothing is sent back to the page.
                if (callback != null && result != null) {
                    callback.invoke(result.toJSON().toString());
                }
            }
        };
        // A null name counts as not found, so the page still gets the error result instead of no
        // answer.
        Pair<Object, BridgeMethodInfo> found = func == null ? null : BridgeManager.INSTANCE.findMethod(func);
        if (found == null) {
            context.callback(BridgeResult.Companion.createErrorResult("method not found: " + func, null));
            return;
        }
        // Null params become an empty JSON object, so callMethod never receives null.
        JSONObject json = params == null ? new JSONObject() : new JSONObject(params.toHashMap());
        BridgeManager.INSTANCE.callMethod(found.getFirst(), found.getSecond(), json, context);
    }
}
