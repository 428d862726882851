/*
 * A plain bean describing one auth rule: a pattern, a group name, and lists of included and
 * excluded method names. The parser fills it from JSON, and the getters return the stored lists
 * themselves.
 */
package com.bytedance.sdk.bridge.auth.model;

import java.util.ArrayList;
import java.util.List;

public class AuthRule {
    private String pattern;
    /**
     * Stays "public" only until setGroup is called. The JSON parser always calls setGroup, even
     * when the key is absent.
     */
    private String group = "public";
    /**
     * Both lists start empty, so the getters return null only if a setter was given null.
     */
    private List<String> includedMethods = new ArrayList<>();
    private List<String> excludedMethods = new ArrayList<>();

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public List<String> getIncludedMethods() {
        return includedMethods;
    }

    public void setIncludedMethods(List<String> includedMethods) {
        this.includedMethods = includedMethods;
    }

    public List<String> getExcludedMethods() {
        return excludedMethods;
    }

    public void setExcludedMethods(List<String> excludedMethods) {
        this.excludedMethods = excludedMethods;
    }
}
