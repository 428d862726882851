/*
 * Maps JavaScript-bridge call names to Java handler methods on five bridge classes, and builds on
 * demand the reflective method descriptors needed to invoke them. Two static maps are shared by
 * every instance: one maps an exposed call name to the class that declares it, and the other maps
 * a class to a SubscriberInfo holding one BridgeMethodInfo per call. A lookup by call name first
 * fills the name map if it is empty. It then registers every bridge method of the matching class
 * through getDeclaredMethod, and finally copies all registered classes into the caller's map.
 * Registration happens per class, so a class stays without descriptors until one of its call names
 * has been looked up.
 */
package com.bytedance.sdk.bridge;

import com.bytedance.sdk.bridge.model.IBridgeContext;
import com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel;
import com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.PageNavigationBridge;
import com.alvabex.tv.plugin.browser.jsbridge.moudle.longvideo.LongVideoBridge;
import com.alvabex.tv.plugin.browser.jsbridge.moudle.passport.PassportBridgeModel;
import com.alvabex.tv.plugin.browser.jsbridge.moudle.teen.TeenModeBridge;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BridgeIndex_PluginComponent_browser implements IBridgeIndex {
    /**
     * Maps each class to its descriptor holder. It is filled one class at a time by
     * putSubscriberInfoMap. Because it is static, registrations persist across instances and
     * calls. A class is absent until one of its call names has been looked up, and it is removed
     * again if any of its methods cannot be found reflectively.
     */
    private static Map<Class<?>, SubscriberInfo> sSubscriberInfoMap = new ConcurrentHashMap<>();
    /**
     * Maps each exposed call name to its declaring bridge class, with 40 entries when every group
     * is added. These keys must equal the methodName strings passed to putSubscriberInfo for that
     * class; otherwise a lookup finds the class but its SubscriberInfo has no entry under that
     * name.
     */
    private static Map<String, Class<?>> sClassNameMap = new ConcurrentHashMap<>();

    /**
     * Fills map with descriptors for the class that owns methodName, plus every class registered
     * by earlier calls, because the whole static map is copied. For example, with both maps empty,
     * a call with "toast" fills the name map, resolves AppBridgeModel, registers its 30 methods
     * and puts that single entry into map. An unknown name registers nothing, but map still
     * receives whatever earlier lookups registered. Each call with a known name runs registration
     * for that class again.
     */
    @Override
    public void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> map, String methodName) {
        // The name map is populated only when it is found empty, so later lookups skip the 40
        // puts.
        if (sClassNameMap.isEmpty()) {
            getSubscriberClassMap();
        }
        // The containsKey guard keeps a null class out of putSubscriberInfoMap, where clazz.equals
        // would otherwise throw a NullPointerException.
        if (sClassNameMap.containsKey(methodName)) {
            putSubscriberInfoMap(sClassNameMap.get(methodName));
        }
        // putAll copies the key-to-holder mappings, so a class registered after this call does not
        // appear in map, while the SubscriberInfo objects themselves are shared with the static
        // map.
        map.putAll(sSubscriberInfoMap);
    }

    /**
     * Unlike the lookup path, this always re-runs the name fill instead of checking for emptiness;
     * putting the same keys with the same classes again leaves the content unchanged. It hands out
     * the full name-to-class table without registering any method descriptors.
     */
    @Override
    public void getSubscriberClassMap(Map<String, Class<?>> map) {
        getSubscriberClassMap();
        map.putAll(sClassNameMap);
    }

    /**
     * Registers the descriptors of one bridge class, chosen by comparing clazz against each of the
     * five classes in turn; any other class falls through every branch and registers nothing. Each
     * method is resolved with getDeclaredMethod using its exact parameter types. The
     * BridgeParamInfo array lists one entry per parameter, in the same order: the single-argument
     * entry lines up with the leading IBridgeContext, and each later entry gives the JSON key,
     * Java type and default for the next parameter. A signature change needs the type list and the
     * array updated together.
     */
    public void putSubscriberInfoMap(Class<?> clazz) {

        // LongVideoBridge has a single call, exposed under the same name as its Java method.
        if (clazz.equals(com.alvabex.tv.plugin.browser.jsbridge.moudle.longvideo.LongVideoBridge.class)) {
            try {
                // The JSONObject parameter is paired with the key "__all_params__" and a null
                // default, the form every JSONObject-taking handler in this index uses.
                putSubscriberInfo(LongVideoBridge.class,
                    LongVideoBridge.class.getDeclaredMethod("playLongVideo",
                        IBridgeContext.class, JSONObject.class),
                    "playLongVideo", "public", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

            } catch (NoSuchMethodException e) {
                // A failed lookup removes the whole class entry, not just the missing method, so
                // methods already registered in the same try block are discarded too. The class
                // then has no descriptors until a later lookup succeeds.
                sSubscriberInfoMap.remove(LongVideoBridge.class);
            }
        } else if (clazz.equals(com.alvabex.tv.plugin.browser.jsbridge.moudle.teen.TeenModeBridge.class)) {
            try {
                // Both TeenModeBridge handlers are registered as protected SYNC calls that take
                // the "__all_params__" JSON argument.
                putSubscriberInfo(TeenModeBridge.class,
                    TeenModeBridge.class.getDeclaredMethod("goToNormalMode",
                        IBridgeContext.class, JSONObject.class),
                    "goToNormalMode", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                putSubscriberInfo(TeenModeBridge.class,
                    TeenModeBridge.class.getDeclaredMethod("showFeedbackDialog",
                        IBridgeContext.class, JSONObject.class),
                    "showFeedbackDialog", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

            } catch (NoSuchMethodException e) {
                // A missing method here drops both TeenModeBridge descriptors, including
                // goToNormalMode if it was already added.
                sSubscriberInfoMap.remove(TeenModeBridge.class);
            }
        } else if (clazz.equals(com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class)) {
            // AppBridgeModel holds 30 of the 40 calls. Several exposed names differ from the Java
            // method name: toast maps to showToast, app.getUserInfo to getUserInfo,
            // app.checkSettingUpdate to updateSetting and __prefetch to prefetch. The exposed
            // string, not the Java name, is the key sClassNameMap must use.
            try {
                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("showToast",
                        IBridgeContext.class, JSONObject.class),
                    "toast", "public", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});


                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("sendLogV3",
                        IBridgeContext.class, JSONObject.class),
                    "sendLogV3", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("getAppInfo",
                        IBridgeContext.class, JSONObject.class),
                    "getAppInfo", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("getUserInfo",
                        IBridgeContext.class, JSONObject.class),
                    "app.getUserInfo", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                // fetch is one of the ASYNC entries; the SYNC or ASYNC string is passed unchanged
                // into BridgeMethodInfo.
                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("fetch",
                        IBridgeContext.class, JSONObject.class),
                    "fetch", "protected", "ASYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("checkGeckoUpdate",
                        IBridgeContext.class, JSONObject.class),
                    "checkGeckoUpdate", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});


                // String parameters are read from a named key with an empty-string default; here
                // the key "time" fills the second declared parameter.
                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("businessRenderSuccess",
                        IBridgeContext.class, String.class),
                    "app.businessRenderSuccess", "protected", "ASYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, String.class, "time", "", false)});

                // Four declared parameters get four entries: the context, then key and data as
                // strings, then disk_storage as a boolean. The boolean default is given as a boxed
                // false to match the primitive boolean.class parameter.
                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("setStorage",
                        IBridgeContext.class, String.class, String.class, boolean.class),
                    "app.setStorage", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, String.class, "key", "", false),
                        new BridgeParamInfo(
                            0, String.class, "data", "", false),
                        new BridgeParamInfo(
                            0, boolean.class, "disk_storage",
                            false, false)});

                // getStorage has no data parameter, so its array has three entries for three
                // declared parameters.
                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("getStorage",
                        IBridgeContext.class, String.class, boolean.class),
                    "app.getStorage", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, String.class, "key", "", false),
                        new BridgeParamInfo(
                            0, boolean.class, "disk_storage",
                            false, false)});

                // removeStorage declares the same four parameters as setStorage, including data,
                // and uses the same keys.
                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("removeStorage",
                        IBridgeContext.class, String.class, String.class, boolean.class),
                    "app.removeStorage", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, String.class, "key", "", false),
                        new BridgeParamInfo(
                            0, String.class, "data", "", false),
                        new BridgeParamInfo(
                            0, boolean.class, "disk_storage",
                            false, false)});

                // updateSetting takes only the context, so its array has a single entry; it is
                // exposed as app.checkSettingUpdate.
                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("updateSetting",
                        IBridgeContext.class),
                    "app.checkSettingUpdate", "protected", "ASYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1)});

                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("commonLynxBridgeAsync",
                        IBridgeContext.class, JSONObject.class),
                    "app.commonLynxBridgeAsync", "protected", "ASYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("commonLynxBridgeSync",
                        IBridgeContext.class, JSONObject.class),
                    "app.commonLynxBridgeSync", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                // postFeedback reads its single string from the key "content".
                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("postFeedback",
                        IBridgeContext.class, String.class),
                    "postFeedback", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, String.class, "content", "", false)});

                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("getFeedbackStatus",
                        IBridgeContext.class, JSONObject.class),
                    "getFeedbackStatus", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("getNetworkType",
                        IBridgeContext.class, JSONObject.class),
                    "getNetworkType", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("dispatchEvent",
                        IBridgeContext.class, JSONObject.class),
                    "dispatchEvent", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("getLynxControlSettings",
                        IBridgeContext.class, JSONObject.class),
                    "getLynxControlSettings", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                // prefetchSchema is ASYNC and reads one string from the key "schema".
                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("prefetchSchema",
                        IBridgeContext.class, String.class),
                    "prefetchSchema", "protected", "ASYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, String.class, "schema", "", false)});

                // This is the largest signature, with eight parameters after the context in the
                // order url, method, requestType, headers, params, data, needCommonParams,
                // ignorePrefetch. Only url sets the last BridgeParamInfo argument to true, and
                // method and requestType carry the non-empty defaults "get" and "form". Any
                // reordering must be applied to both the type list and this array.
                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("prefetch",
                        IBridgeContext.class, String.class, String.class, String.class, String.class,
                        String.class, String.class, boolean.class, boolean.class),
                    "__prefetch", "protected", "ASYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, String.class, "url", "", true),
                        new BridgeParamInfo(
                            0, String.class, "method", "get", false),
                        new BridgeParamInfo(
                            0, String.class, "requestType", "form",
                            false),
                        new BridgeParamInfo(
                            0, String.class, "headers", "", false),
                        new BridgeParamInfo(
                            0, String.class, "params", "", false),
                        new BridgeParamInfo(
                            0, String.class, "data", "", false),
                        new BridgeParamInfo(
                            0, boolean.class, "needCommonParams",
                            false, false),
                        new BridgeParamInfo(
                            0, boolean.class, "ignorePrefetch",
                            false, false)});

                // digg and favor share one shape: two string ids, then two int fields that default
                // to 0.
                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("digg",
                        IBridgeContext.class, String.class, String.class, int.class,
                        int.class),
                    "digg", "protected", "ASYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, String.class, "group_id", "", false),
                        new BridgeParamInfo(
                            0, String.class, "item_id", "", false),
                        new BridgeParamInfo(
                            0, int.class, "action", 0, false),
                        new BridgeParamInfo(
                            0, int.class, "content_type", 0,
                            false)});

                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("favor",
                        IBridgeContext.class, String.class, String.class, int.class,
                        int.class),
                    "favor", "protected", "ASYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, String.class, "group_id", "", false),
                        new BridgeParamInfo(
                            0, String.class, "item_id", "", false),
                        new BridgeParamInfo(
                            0, int.class, "action", 0, false),
                        new BridgeParamInfo(
                            0, int.class, "content_type", 0,
                            false)});

                // is_long_video is declared as int, not boolean, and defaults to 0; all three
                // video-progress calls use it this way.
                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("putVideoProgress",
                        IBridgeContext.class, String.class, int.class, int.class),
                    "putVideoProgress", "protected", "ASYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, String.class, "video_id", "", false),
                        new BridgeParamInfo(
                            0, int.class, "position", 0, false),
                        new BridgeParamInfo(
                            0, int.class, "is_long_video", 0,
                            false)});

                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("getVideoProgress",
                        IBridgeContext.class, String.class, int.class),
                    "getVideoProgress", "protected", "ASYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, String.class, "video_id", "", false),
                        new BridgeParamInfo(
                            0, int.class, "is_long_video", 0,
                            false)});

                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("removeVideoProgress",
                        IBridgeContext.class, String.class, int.class),
                    "removeVideoProgress", "protected", "ASYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, String.class, "video_id", "", false),
                        new BridgeParamInfo(
                            0, int.class, "is_long_video", 0,
                            false)});

                // The five calls from here to the end of this branch are protected SYNC handlers
                // that take the "__all_params__" JSON argument.
                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("getLastActionTime",
                        IBridgeContext.class, JSONObject.class),
                    "getLastActionTime", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("updateActionTime",
                        IBridgeContext.class, JSONObject.class),
                    "updateActionTime", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("getElapsedRealTime",
                        IBridgeContext.class, JSONObject.class),
                    "getElapsedRealTime", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("getVipStatus",
                        IBridgeContext.class, JSONObject.class),
                    "getVipStatus", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                putSubscriberInfo(AppBridgeModel.class,
                    AppBridgeModel.class.getDeclaredMethod("isIptvVipChannel",
                        IBridgeContext.class, JSONObject.class),
                    "isIptvVipChannel", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

            } catch (NoSuchMethodException e) {
                // This removal discards every AppBridgeModel descriptor, so a single renamed or
                // re-typed handler leaves all 30 of its calls without descriptors.
                sSubscriberInfoMap.remove(AppBridgeModel.class);
            }
        } else if (clazz.equals(com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.PageNavigationBridge.class)) {
            try {
                // The three PageNavigationBridge calls are all public and SYNC; close takes only
                // the context.
                putSubscriberInfo(PageNavigationBridge.class,
                    PageNavigationBridge.class.getDeclaredMethod("open",
                        IBridgeContext.class, JSONObject.class),
                    "open", "public", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                putSubscriberInfo(PageNavigationBridge.class,
                    PageNavigationBridge.class.getDeclaredMethod("close",
                        IBridgeContext.class),
                    "close", "public", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1)});

                putSubscriberInfo(PageNavigationBridge.class,
                    PageNavigationBridge.class.getDeclaredMethod("closeAndOpen",
                        IBridgeContext.class, JSONObject.class),
                    "closeAndOpen", "public", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

            } catch (NoSuchMethodException e) {
                // Any missing method drops all three navigation descriptors.
                sSubscriberInfoMap.remove(PageNavigationBridge.class);
            }
        } else if (clazz.equals(com.alvabex.tv.plugin.browser.jsbridge.moudle.passport.PassportBridgeModel.class)) {
            try {
                // login is the only ASYNC call in PassportBridgeModel. refreshLoginStatus reads
                // its string from the key "data", and showAccountShareDialog takes only the
                // context.
                putSubscriberInfo(PassportBridgeModel.class,
                    PassportBridgeModel.class.getDeclaredMethod("login",
                        IBridgeContext.class, JSONObject.class),
                    "login", "public", "ASYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                putSubscriberInfo(PassportBridgeModel.class,
                    PassportBridgeModel.class.getDeclaredMethod("checkLoginStatus",
                        IBridgeContext.class, JSONObject.class),
                    "checkLoginStatus", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, JSONObject.class,
                        "__all_params__", null, false)});

                putSubscriberInfo(PassportBridgeModel.class,
                    PassportBridgeModel.class.getDeclaredMethod("refreshLoginStatus",
                        IBridgeContext.class, String.class),
                    "refreshLoginStatus", "public", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1), new BridgeParamInfo(
                        0, String.class, "data", "", false)});

                putSubscriberInfo(PassportBridgeModel.class,
                    PassportBridgeModel.class.getDeclaredMethod("showAccountShareDialog",
                        IBridgeContext.class),
                    "showAccountShareDialog", "protected", "SYNC",
                    new BridgeParamInfo[] {new BridgeParamInfo(
                        1)});

            } catch (NoSuchMethodException e) {
                // Any missing method drops all four passport descriptors, including those added
                // before the failure.
                sSubscriberInfoMap.remove(PassportBridgeModel.class);
            }
        }
    }

    /**
     * Adds one descriptor to the holder for cls, creating and storing the holder on first use so
     * later calls for the same class add to it. setAccessible(true) runs before storing, so the
     * reflected Method can be invoked even when the handler is protected or otherwise not public.
     */
    private static void putSubscriberInfo(Class<?> cls, Method method, String methodName,
        String visibility, String methodType, BridgeParamInfo[] paramInfo) {
        method.setAccessible(true);

        SubscriberInfo subscriberInfo;
        // Reusing an existing holder means all methods of one class end up in the same
        // SubscriberInfo during a registration pass.
        if (sSubscriberInfoMap.containsKey(cls)) {
            subscriberInfo = sSubscriberInfoMap.get(cls);
        } else {
            subscriberInfo = new SubscriberInfo();
            sSubscriberInfoMap.put(cls, subscriberInfo);
        }
        // The descriptor is stored under the exposed call name, the same string that sClassNameMap
        // uses as its key.
        subscriberInfo.putMethodInfo(methodName,
            new BridgeMethodInfo(method, methodName, visibility, methodType, paramInfo));
    }

    /**
     * Fills the name-to-class table with all 40 exposed calls, grouped by class. Each group has
     * its own try, so an exception in one group does not stop later groups from being added. Keys
     * must stay unique across classes, because a name put twice keeps only the class put last.
     */
    private void getSubscriberClassMap() {
        try {
            sClassNameMap.put("playLongVideo", com.alvabex.tv.plugin.browser.jsbridge.moudle.longvideo.LongVideoBridge.class);
        } catch (Exception e) {
        }
        try {
            sClassNameMap.put("goToNormalMode", com.alvabex.tv.plugin.browser.jsbridge.moudle.teen.TeenModeBridge.class);
            sClassNameMap.put("showFeedbackDialog", com.alvabex.tv.plugin.browser.jsbridge.moudle.teen.TeenModeBridge.class);
        } catch (Exception e) {
        }
        try {
            // These AppBridgeModel keys mirror the exposed names used in putSubscriberInfoMap, in
            // the same order.
            sClassNameMap.put("toast", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("sendLogV3", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("getAppInfo", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("app.getUserInfo", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("fetch", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("checkGeckoUpdate", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("app.businessRenderSuccess", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("app.setStorage", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("app.getStorage", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("app.removeStorage", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("app.checkSettingUpdate", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("app.commonLynxBridgeAsync", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("app.commonLynxBridgeSync", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("postFeedback", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("getFeedbackStatus", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("getNetworkType", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("dispatchEvent", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("getLynxControlSettings", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("prefetchSchema", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("__prefetch", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("digg", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("favor", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("putVideoProgress", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("getVideoProgress", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("removeVideoProgress", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("getLastActionTime", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("updateActionTime", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("getElapsedRealTime", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("getVipStatus", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
            sClassNameMap.put("isIptvVipChannel", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.AppBridgeModel.class);
        } catch (Exception e) {
        }
        try {
            // Short names such as open and close are keys for the whole table, so no other class
            // here may register the same string.
            sClassNameMap.put("open", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.PageNavigationBridge.class);
            sClassNameMap.put("close", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.PageNavigationBridge.class);
            sClassNameMap.put("closeAndOpen", com.alvabex.tv.plugin.browser.jsbridge.moudle.handlers.PageNavigationBridge.class);
        } catch (Exception e) {
        }
        try {
            sClassNameMap.put("login", com.alvabex.tv.plugin.browser.jsbridge.moudle.passport.PassportBridgeModel.class);
            sClassNameMap.put("checkLoginStatus", com.alvabex.tv.plugin.browser.jsbridge.moudle.passport.PassportBridgeModel.class);
            sClassNameMap.put("refreshLoginStatus", com.alvabex.tv.plugin.browser.jsbridge.moudle.passport.PassportBridgeModel.class);
            sClassNameMap.put("showAccountShareDialog", com.alvabex.tv.plugin.browser.jsbridge.moudle.passport.PassportBridgeModel.class);
        } catch (Exception e) {
        }
    }
}
