/*
 * Singleton that holds the JS bridge auth rules in memory and rebuilds them from shared
 * preferences. storeJsAuthRule persists the raw JSON under "JsBridgeAuthStore"/"accessKeyContent".
 * The two tryGet methods reload from that store while the in-memory maps are empty.
 * parseAccessKeyContentToAuthRule picks the first entry whose channel is "_jsb_auth" and whose
 * package_type is 3. It turns that entry's "content" object into per-key AuthRule lists and its
 * "overridden_methods" object into per-key method name lists.
 */
package com.bytedance.sdk.bridge.auth.privilege;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.sdk.bridge.BridgeLazyConfig;
import com.bytedance.sdk.bridge.BridgeManager;
import com.bytedance.sdk.bridge.Logger;
import com.bytedance.sdk.bridge.api.BridgeService;
import com.bytedance.sdk.bridge.auth.model.AuthRule;
import com.bytedance.sdk.bridge.auth.model.AuthRuleTotal;
import com.pluto.Pluto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeAuthManager {
    private AuthRuleTotal ruleTotal;
    private boolean newAuthRequestEnable;
    private String localFileUrl;

    /**
     * When no BridgeService is registered, newAuthRequestEnable stays false and localFileUrl stays
     * null.
     */
    private JsBridgeAuthManager() {
        ruleTotal = new AuthRuleTotal();

        BridgeService bridgeService = (BridgeService) ServiceManager.getService(BridgeService.class);
        if (bridgeService != null) {
            BridgeLazyConfig lazyConfig = bridgeService.initBridgeLazyConfig();
            newAuthRequestEnable = lazyConfig.isNewAuthRequestEnable();
            localFileUrl = lazyConfig.getLocalFileUrl();
        }
    }

    /**
     * The holder class is initialised on the first call, so the JVM builds one instance lazily and
     * without explicit locking.
     */
    public static JsBridgeAuthManager getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isNewAuthRequestEnable() {
        return newAuthRequestEnable;
    }

    public Map<String, List<AuthRule>> tryGetAuthRuleMap() {
        try {
            // The load retries on every call while the map is empty. Any failure, such as a
            // missing context or malformed stored JSON, is swallowed, and the map is returned as
            // it is, possibly empty.
            if (ruleTotal.getAuthRuleMap().isEmpty()) {
                loadAuthRules();
            }
        } catch (Exception ignore) {

        }

        return ruleTotal.getAuthRuleMap();
    }

    public Map<String, List<String>> tryGetOverriddenMethods() {
        try {
            // The reload happens only when both maps are empty. If rules exist, empty overridden
            // methods never trigger a reload.
            if (ruleTotal.getAuthRuleMap().isEmpty() && ruleTotal.getOverriddenMethods().isEmpty()) {
                loadAuthRules();
            }
        } catch (Exception ignore) {

        }
        return ruleTotal.getOverriddenMethods();
    }


    /**
     * Only persists the raw string and does not touch the in-memory maps. The write runs on a new
     * thread and uses apply, so a load made straight afterwards may not see it. A missing
     * application context throws on the caller's thread.
     */
    public void storeJsAuthRule(final String content) {
        final Context context = BridgeManager.INSTANCE.getBridgeConfig().getApplication();
        if (context == null) {
            throw new RuntimeException("BridgeSDK can not get application context");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Pluto.getSharedPreferences(context, "JsBridgeAuthStore", Context.MODE_PRIVATE).edit()
                        .putString("accessKeyContent", content).apply();
            }
        }).start();
    }

    private void loadAuthRules() {
        final Context context = BridgeManager.INSTANCE.getBridgeConfig().getApplication();
        if (context == null) {
            throw new RuntimeException("BridgeSDK can not get application context");
        }
        SharedPreferences preferences = Pluto.getSharedPreferences(context, "JsBridgeAuthStore", Context.MODE_PRIVATE);
        // Nothing has been stored yet when the default empty string comes back, and the parse is
        // skipped.
        String storeContent = preferences.getString("accessKeyContent", "");
        if (!storeContent.isEmpty()) {
            parseAccessKeyContentToAuthRule(storeContent);
        }
    }

    /**
     * Synchronized so that concurrent parses cannot interleave the clearing and filling of the
     * rule map. Empty input, an empty array or a missing match only logs and returns, which leaves
     * the previous rules in place.
     */
    public synchronized void parseAccessKeyContentToAuthRule(String accessKeyContent) {
        try {
            if (TextUtils.isEmpty(accessKeyContent)) {
                Logger.INSTANCE.e("JsBridgeAuthManager", "auth 请求成功，但是 accessKeyContent 为空");
                return;
            }

            JSONArray root = new JSONArray(accessKeyContent);
            if (root.length() <= 0) {
                Logger.INSTANCE.e("JsBridgeAuthManager", "auth 请求成功，但是 accessKeys 为空");
                return;
            }
            JSONObject responseContent = null;
            // The first match wins. In
            // [{"channel":"x","package_type":3},{"channel":"_jsb_auth","package_type":3}] the
            // second entry is chosen. optInt yields 0 when package_type is absent, so such entries
            // never match.
            for (int i = 0; i < root.length(); i++) {
                JSONObject jsonObject = root.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                String channel = jsonObject.optString("channel");
                int packageType = jsonObject.optInt("package_type");
                if (packageType == 3 && TextUtils.equals(channel, "_jsb_auth")) {
                    responseContent = jsonObject;
                    break;
                }
            }
            if (null == responseContent) {
                Logger.INSTANCE.d("JsBridgeAuthManager", "找不到对应channel的responseContent");
                return;
            }
            JSONObject response = responseContent.optJSONObject("content");
            if (null == response) {
                Logger.INSTANCE.e("JsBridgeAuthManager", "请求成功，但 content 为空");
                return;
            }
            // The rule map is replaced first. A failure while parsing overridden methods therefore
            // leaves the new rules in place alongside partly updated overrides.
            parseAuthRuleMap(response);
            JSONObject overriddenMethods = responseContent.optJSONObject("overridden_methods");
            parseOverriddenMethods(overriddenMethods);
        } catch (Throwable t) {
            // Rethrows checked JSONExceptions without wrapping them, even though this method
            // declares no checked exception. The tryGet callers catch them.
            throw sneakyThrow(t);
        }
    }

    private void parseOverriddenMethods(JSONObject response) throws JSONException {
        if (null == response) {
            return;
        }
        Iterator<String> keys = response.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray methods = response.optJSONArray(key);
            // Entries are put without clearing the map first, so keys from earlier parses that are
            // missing now remain.
            ruleTotal.getOverriddenMethods().put(key, parseMethodList(methods));
        }
    }

    private List<String> parseMethodList(JSONArray methodsJsonArray) throws JSONException {
        List<String> result = new ArrayList<>();
        // A key whose value is not an array maps to an empty list.
        if (null == methodsJsonArray) {
            return result;
        }
        for (int i = 0; i < methodsJsonArray.length(); i++) {
            // Unlike the optString calls elsewhere, getString can throw a JSONException here,
            // which aborts the rest of the parse.
            String methodName = methodsJsonArray.getString(i);
            result.add(methodName);
        }
        return result;
    }

    private void parseAuthRuleMap(JSONObject response) {
        // Cleared up front, so keys whose value is not an array vanish rather than keeping their
        // old rules.
        ruleTotal.getAuthRuleMap().clear();
        Iterator<String> keys = response.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray authRules = response.optJSONArray(key);
            if (null == authRules) {
                Logger.INSTANCE.e("JsBridgeAuthManager", "auth 请求成功，但是 authRules 为空");
                continue;
            }
            List<AuthRule> ruleList = new ArrayList<>();
            for (int i = 0; i < authRules.length(); i++) {
                JSONObject json = authRules.optJSONObject(i);
                AuthRule rule = parseAuthRule(json);
                // A null from parseAuthRule means a non-object element, which is skipped, so the
                // list can be shorter than the array.
                if (rule != null) {
                    ruleList.add(rule);
                }
            }
            ruleTotal.getAuthRuleMap().put(key, ruleList);
        }
    }

    private AuthRule parseAuthRule(JSONObject ruleJsonObject) {
        if (null == ruleJsonObject) {
            return null;
        }
        AuthRule rule = new AuthRule();
        String pattern = ruleJsonObject.optString("pattern");
        // optString returns an empty string when "group" is absent, and that empty string replaces
        // AuthRule's default group.
        String group = ruleJsonObject.optString("group");
        rule.setPattern(pattern);
        rule.setGroup(group);

        JSONArray includedMethods = ruleJsonObject.optJSONArray("included_methods");
        // When the array is absent, the rule keeps its empty default list and only an error is
        // logged. The same holds for excluded methods below.
        if (includedMethods != null) {
            List<String> includedMethodList = new ArrayList<>();
            for (int j = 0; j < includedMethods.length(); j++) {
                String includedMethod = includedMethods.optString(j);
                includedMethodList.add(includedMethod);
            }
            rule.setIncludedMethods(includedMethodList);
        } else {
            Logger.INSTANCE.e("JsBridgeAuthManager", "auth 请求成功，但是 includedMethodArray 为空");
        }

        JSONArray excludedMethods = ruleJsonObject.optJSONArray("excluded_methods");
        if (excludedMethods != null) {
            List<String> excludedMethodList = new ArrayList<>();
            for (int j = 0; j < excludedMethods.length(); j++) {
                String excludedMethod = excludedMethods.optString(j);
                excludedMethodList.add(excludedMethod);
            }
            rule.setExcludedMethods(excludedMethodList);
        } else {
            Logger.INSTANCE.e("JsBridgeAuthManager", "auth 请求成功，但是 excludedMethodArray 为空");
        }
        return rule;
    }

    public String getLocalFileUrl() {
        return localFileUrl;
    }

    // rethrows the original throwable unwrapped, checked or not
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    /**
     * Initialisation is deferred until getInstance first touches this class.
     */
    private static class SingletonHolder {
        static final JsBridgeAuthManager instance = new JsBridgeAuthManager();
    }
}
