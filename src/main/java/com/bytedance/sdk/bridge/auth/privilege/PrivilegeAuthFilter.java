/*
 * Decides whether a JS bridge method may run for a given page URL. checkAuth first calls
 * newJsAuth, which applies privilege overrides, lets public methods through, then picks a rule
 * list for the URL's host and matches each rule's regex against the URL to get a group privilege
 * plus included and excluded method lists. A FALSE result gets a second chance through the
 * privilege service's protected config. Any other non-TRUE result falls back to oldJsAuth, which
 * relies on the service's safe list. The rule map, the new-auth flag and the local file URL are
 * re-read into fields on every newJsAuth call, so they always hold the latest call's values.
 */
package com.bytedance.sdk.bridge.auth.privilege;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.bridge.BridgeManager;
import com.bytedance.sdk.bridge.BridgeMethodInfo;
import com.bytedance.sdk.bridge.Logger;
import com.bytedance.sdk.bridge.auth.AbsBridgeAuthFilter;
import com.bytedance.sdk.bridge.auth.model.AuthRule;
import com.bytedance.sdk.bridge.monitor.BridgeMonitor;
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook;
import com.alvabex.tv.plugin.utils.ChannelUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Auth filter that checks JS bridge method privileges against the configured auth rules,
 * falling back to the privilege service.
 */
public class PrivilegeAuthFilter<T, B> extends AbsBridgeAuthFilter<T> {

    /**
     * May be null; every use below is guarded, and without it the old path can only pass public
     * methods.
     */
    private BridgePrivilegeService<T, B> privilegeService;
    private Map<String, List<AuthRule>> ruleMap;
    private boolean newAuthEnabled;
    private String localFileUrl;

    public PrivilegeAuthFilter(BridgePrivilegeService<T, B> privilegeService) {
        this.privilegeService = privilegeService;
    }

    public NewPrivilegeAuthResult newRawJsAuth(T sourceUrl, String bridgeName, String bridgeType) {
        final BridgeMethodInfo methodInfo = new BridgeMethodInfo(null, bridgeName, bridgeType, null, null);
        return this.newJsAuth(sourceUrl, methodInfo);
    }

    /**
     * Below API 29, and only when ChannelUtils.isHebei() is true, reads the host cached in the Uri
     * superclass's "host" field by reflection. If that field holds the "NOT CACHED" marker, the
     * host is computed by UriHostHook and written back. Any reflection failure falls back to the
     * normal getHost.
     */
    private static String getUriHost(Uri uri) {
        if (!ChannelUtils.isHebei()) {
            return uri.getHost();
        } else {
            if (Build.VERSION.SDK_INT >= 29) {
                return uri.getHost();
            } else {
                try {
                    Field field = uri.getClass().getSuperclass().getDeclaredField("host");
                    field.setAccessible(true);
                    String host = (String) field.get(uri);
                    if ("NOT CACHED".equals(host)) {
                        host = UriHostHook.getHost(uri);
                        field.set(uri, host);
                    }
                    return host;
                } catch (Exception e) {
                    return uri.getHost();
                }
            }
        }
    }

    public NewPrivilegeAuthResult newJsAuth(final T sourceUrl, final BridgeMethodInfo methodInfo) {
        BridgePrivilegeService<T, B> privilegeService = this.privilegeService;
        if (privilegeService != null) {
            privilegeService.requestAuthApi();
        }
        // Overrides are applied before the public check, so an override can make a method public
        // or move it out of public.
        applyOverriddenPrivilege(methodInfo);
        if ("public".equals(methodInfo.getMethodPrivilege())) {
            return NewPrivilegeAuthResult.TRUE;
        }
        ruleMap = JsBridgeAuthManager.getInstance().tryGetAuthRuleMap();
        newAuthEnabled = JsBridgeAuthManager.getInstance().isNewAuthRequestEnable();
        localFileUrl = JsBridgeAuthManager.getInstance().getLocalFileUrl();
        // A disabled flag, an empty rule map or a non-String source all return
        // EXCEPTION_AUTH_RULE_EMPTY, which checkAuth routes to oldJsAuth.
        if (!newAuthEnabled
            || ruleMap.isEmpty()
            || !(sourceUrl instanceof String)) {
            return NewPrivilegeAuthResult.EXCEPTION_AUTH_RULE_EMPTY;
        }
        String urlStr = (String) (sourceUrl);
        if (TextUtils.isEmpty(urlStr)) {
            return NewPrivilegeAuthResult.EXCEPTION_EMPTY_URL;
        }
        // URLs under the local file prefix pass before the http/https check, so local pages never
        // reach rule matching.
        if (!TextUtils.isEmpty(localFileUrl) && urlStr.startsWith(localFileUrl)) {
            return NewPrivilegeAuthResult.TRUE;
        }
        if (!isHttpUrl(urlStr)) {
            return NewPrivilegeAuthResult.EXCEPTION_NOT_HTTP;
        }
        try {
            String host = parseHost(urlStr);
            Logger.INSTANCE.d("PrivilegeAuthFilter", "auth url = " + urlStr);
            if (TextUtils.isEmpty(host)) {
                return NewPrivilegeAuthResult.EXCEPTION_PARSE_HOST_ERROR;
            }
            String name = methodInfo.getBridgeMethodName();
            String privilege = methodInfo.getMethodPrivilege();
            if (TextUtils.isEmpty(name)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("error_msg", "newJsAuth error, bridgeName is empty");
                    jsonObject.put("bridge_name", "bridgeName is empty");
                    jsonObject.put("error_code", 1);
                    jsonObject.put("event_type", "newAuth");
                } catch (JSONException e) {
                }
                BridgeMonitor.INSTANCE.monitorEvent(1, "newAuth", null, jsonObject);

                return NewPrivilegeAuthResult.EXCEPTION_BRIDGE_NAME_EMPTY;
            }
            if (TextUtils.isEmpty(privilege)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("error_msg", "bridgePrivilege is empty");
                    jsonObject.put("bridge_name", name);
                    jsonObject.put("error_code", 2);
                    jsonObject.put("event_type", "newAuth");
                } catch (JSONException e) {
                }
                BridgeMonitor.INSTANCE.monitorEvent(2, "newAuth", null, jsonObject);
                return NewPrivilegeAuthResult.EXCEPTION_BRIDGE_PRIVILEGE_EMPTY;
            }
            ruleMap = JsBridgeAuthManager.getInstance().tryGetAuthRuleMap();
            // Rules are first looked up by the host's last two labels. For example,
            // "m.api.example.com" splits into four parts and gives "example.com", while a
            // one-label host such as "localhost" is used unchanged.
            String topDomain = host;
            String[] split = host.split("\\.");
            if (split != null && split.length > 1) {
                topDomain = split[split.length - 2] + "." + split[split.length - 1];
            }
            List<AuthRule> rules = ruleMap.get(topDomain);
            if (rules != null) {
                return getAuthResult(urlStr, name, privilege, rules);
            }
            // If there is no exact top-domain entry, the first key equal to the host or a parent
            // domain of it wins. For example, key "api.example.com" matches host
            // "m.api.example.com". Which key counts as "first" depends on the map's iteration
            // order.
            for (Map.Entry<String, List<AuthRule>> entry : ruleMap.entrySet()) {
                final String key = entry.getKey();
                if (TextUtils.equals(host, key) || host.endsWith("." + key)) {
                    List<AuthRule> authRules = entry.getValue();
                    return getAuthResult(urlStr, name, privilege, authRules);
                }
            }
        } catch (RuntimeException e) {
            JSONObject jsonObject = new JSONObject();
            JSONObject category = new JSONObject();
            try {
                jsonObject.put("error_msg", "exception : " + e.getMessage());
                jsonObject.put("error_code", 3);
                jsonObject.put("event_type", "newAuth");
            } catch (JSONException ex) {
            }
            BridgeMonitor.INSTANCE.monitorEvent(3, "newAuth", category, jsonObject);

            return NewPrivilegeAuthResult.EXCEPTION_RUNTIME;
        }
        // The host matched no rule key, so the caller falls back to the old auth path.
        return NewPrivilegeAuthResult.EXCEPTION_AUTH_RULE_EMPTY;
    }

    @Override
    protected boolean checkAuth(T sourceUrl, BridgeMethodInfo methodInfo) {
        NewPrivilegeAuthResult authResult = newJsAuth(sourceUrl, methodInfo);
        switch (authResult) {
            case FALSE:
                // Only a definite FALSE from the rules gets the protected-config check. Every
                // exception result and EXCEPTION_AUTH_RULE_EMPTY go to oldJsAuth instead.
                return checkProtectedPrivilege(sourceUrl, methodInfo);
            case TRUE:
                return true;
            case EXCEPTION_AUTH_RULE_EMPTY:
            default:
                return oldJsAuth(sourceUrl, methodInfo, JsBridgeAuthManager.getInstance().isNewAuthRequestEnable());
        }
    }

    private NewPrivilegeAuthResult getAuthResult(String urlStr, String name, String privilege, List<AuthRule> authRules) {
        boolean methodAllow = isMethodAllowed(urlStr, name, privilege, authRules);
        if (methodAllow) {
            return NewPrivilegeAuthResult.TRUE;
        } else {
            return NewPrivilegeAuthResult.FALSE;
        }
    }

    /**
     * Uses the first non-null rule whose regex matches starting at index 0 of the URL. A match
     * found later in the URL is ignored. If no rule matches, the group stays empty and the method
     * is denied.
     */
    private boolean isMethodAllowed(String url,
        String methodName,
        String methodPrivilege,
        List<AuthRule> authRules) {
        String match = ""; // match str
        List<String> includedMethods = new ArrayList<>();
        List<String> excludeMethods = new ArrayList<>();
        if (authRules != null && authRules.size() > 0) {
            for (AuthRule authRule : authRules) {
                if (authRule == null) {
                    continue;
                }
                Pattern r = Pattern.compile(authRule.getPattern());
                Matcher m = r.matcher(url);
                boolean hasFound = false;
                while (m.find()) {
                    Logger.INSTANCE.d("PrivilegeAuthFilter", "match str = " + m.group() + " matcher.start() " + m.start());
                    if (m.start() == 0) {
                        hasFound = true;
                        break;
                    }
                }
                if (hasFound) {
                    match = authRule.getGroup();
                    includedMethods = authRule.getIncludedMethods();
                    excludeMethods = authRule.getExcludedMethods();
                    break;
                }
            }
        }
        // A method whose level is at or below the group's level passes unless it is excluded. For
        // example, a "protected" method (2) under a "private" group (3) passes. A more restricted
        // method passes only if it is explicitly included and not excluded.
        if (!TextUtils.isEmpty(match)) {
            if (isPrivilegeAtLeast(methodPrivilege, match)) {
                if (excludeMethods.contains(methodName)) {
                    return false;
                }
                // With namespaces ignored, exclusion is also checked by simple name, so an
                // excluded "close" blocks "app.close".
                if (BridgeManager.INSTANCE.getBridgeConfig().isIgnoreNameSpace()) {
                    return !containsMethodName(excludeMethods, getMethodSimpleName(methodName));
                } else {
                    return true;
                }
            } else {
                if (includedMethods.contains(methodName)) {
                    return !excludeMethods.contains(methodName);
                } else {
                    if (BridgeManager.INSTANCE.getBridgeConfig().isIgnoreNameSpace()) {
                        String simpleName = getMethodSimpleName(methodName);
                        return containsMethodName(includedMethods, simpleName) && !containsMethodName(excludeMethods, simpleName);
                    } else {
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Override map keys are privilege names and values are bridge-name lists. The first entry
     * whose list contains the bridge name, or its simple name when namespaces are ignored,
     * replaces the method's privilege in place on methodInfo.
     */
    private void applyOverriddenPrivilege(BridgeMethodInfo methodInfo) {
        if (methodInfo == null) {
            return;
        }
        String bridgeName = methodInfo.getBridgeMethodName();
        if (TextUtils.isEmpty(bridgeName)) {
            return;
        }
        Map<String, List<String>> rules = JsBridgeAuthManager.getInstance().tryGetOverriddenMethods();
        if (rules == null || rules.isEmpty()) {
            return;
        }
        final boolean ignoreNamespace = BridgeManager.INSTANCE.getBridgeConfig().isIgnoreNameSpace();
        String simpleName = getMethodSimpleName(bridgeName);
        for (Map.Entry<String, List<String>> entry : rules.entrySet()) {
            List<String> bridges = entry.getValue();
            if (bridges != null
                && !bridges.isEmpty()
                && (bridges.contains(bridgeName) || (ignoreNamespace && containsMethodName(bridges, simpleName)))
            ) {
                methodInfo.setMethodPrivilege(entry.getKey());
                break;
            }
        }
    }

    /**
     * Returns the text after the last dot, e.g. "ns.sub.fetch" gives "fetch". Names without a dot,
     * and empty or null names, are returned unchanged.
     */
    private String getMethodSimpleName(String methodName) {
        if (TextUtils.isEmpty(methodName)) {
            return methodName;
        }
        String[] split = methodName.split("\\.");
        if (split != null && split.length > 1) {
            return split[split.length - 1];
        }
        return methodName;
    }

    private boolean checkProtectedPrivilege(T url, BridgeMethodInfo methodInfo) {
        // Only methods whose privilege is "protected" are checked against the service config. Any
        // other privilege is denied here.
        if (privilegeService != null && "protected".equals(methodInfo.getMethodPrivilege())) {
            return privilegeService.checkConfig(url, methodInfo.getBridgeMethodName());
        }
        return false;
    }

    /**
     * isNewAuth 新方法鉴权失败后的兜底方案
     */
    public boolean oldJsAuth(T sourceUrl, BridgeMethodInfo methodInfo, boolean isNewAuth) {
        // Fallback decision: pass public methods, then any source in the service's safe list, then
        // protected methods the service config allows. Without a service, everything else is
        // denied.
        applyOverriddenPrivilege(methodInfo);
        // The auth API is only requested again when the new-auth flag is on.
        if (isNewAuth && privilegeService != null) {
            privilegeService.requestAuthApi();
        }
        if ("public".equals(methodInfo.getMethodPrivilege())) {
            return true;
        }
        if (privilegeService != null) {
            if (privilegeService.checkSafeList(sourceUrl)) {
                return true;
            }
            return checkProtectedPrivilege(sourceUrl, methodInfo);
        }
        return false;
    }

    private static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * A lower level number means less restricted, so this is true when the method needs no more
     * than the group grants. An unknown method privilege gets -1 and passes any known group. An
     * unknown group name gives -1, so every known method privilege fails against it.
     */
    private static boolean isPrivilegeAtLeast(String privilege,
        String groupAccessPrivilege) {
        if (TextUtils.isEmpty(privilege) || TextUtils.isEmpty(groupAccessPrivilege)) {
            return false;
        }
        return privilegeLevel(privilege) <= privilegeLevel(groupAccessPrivilege);
    }

    private static int privilegeLevel(String privilege) {
        if (TextUtils.isEmpty(privilege)) {
            return -1;
        }
        // Matching is case-insensitive, so "Private" and "PRIVATE" both map to 3. Any other name
        // maps to -1.
        switch (privilege.toLowerCase()) {
            case "public":
                return 1;
            case "protected":
                return 2;
            case "private":
                return 3;
        }
        return -1;
    }

    private static String parseHost(final String str) {
        if (Build.VERSION.SDK_INT < 27) {
            // on older API levels, only the part before the first backslash is parsed for the host
            final int pound = str.indexOf('\\');
            // With no backslash the whole URL is parsed. An empty host from either branch makes
            // newJsAuth return EXCEPTION_PARSE_HOST_ERROR.
            if (pound == -1) {
                return getUriHost(Uri.parse(str));
            } else {
                return getUriHost(Uri.parse(str.substring(0, pound)));
            }
        } else {
            return getUriHost(Uri.parse(str));
        }
    }

    /**
     * 判断集合中是否包含原生方法名
     * 
     * @param methodInfoList 方法名集合
     * @param methodName 原生方法名
     * @return true 包含 其他返回false
     */
    private boolean containsMethodName(List<String> methodInfoList, String methodName) {
        if (methodInfoList == null) {
            return false;
        }
        // Each list entry is reduced to its simple name first, so "a.close" and "b.close" both
        // match "close".
        for (String str : methodInfoList) {
            String methodSimpleName = getMethodSimpleName(str);
            if (TextUtils.equals(methodSimpleName, methodName)) {
                return true;
            }
        }
        return false;
    }
}
