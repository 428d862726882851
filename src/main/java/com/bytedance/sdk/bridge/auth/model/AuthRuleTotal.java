/*
 * Holds the parsed auth data in memory, keyed by string. It keeps rule lists and overridden method
 * lists in two concurrent maps, which callers read and mutate directly through the getters.
 */
package com.bytedance.sdk.bridge.auth.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthRuleTotal {
    private Map<String, List<AuthRule>> authRuleMap = new ConcurrentHashMap<>();
    private Map<String, List<String>> overriddenMethods = new ConcurrentHashMap<>();

    public Map<String, List<AuthRule>> getAuthRuleMap() {
        return authRuleMap;
    }

    public Map<String, List<String>> getOverriddenMethods() {
        return overriddenMethods;
    }
}
