/*
 * Mutable record of one search render's outcome, filled in through setters. It holds the result
 * code, the start, end and first-render times, template, version, error text, fallback type, query
 * and tab. String fields default to empty and numbers to zero, so unset strings are not null
 * unless a caller passes null.
 */
package com.alvabex.tv.plugin.search.util;

public final class SearchPerformanceTracker {
    /**
     * Fixed event name; no setter changes it.
     */
    private final String eventName = "tv_search_performance";
    private int code;
    private long startTime;
    private long endTime;
    private long firstRenderTime;
    private String template = "";
    private String version = "";
    private String errorMessage = "";
    /**
     * A plain int; nothing here ties it to a LynxFallbackCode value.
     */
    private int fallbackType;
    /**
     * Defaults to "native" and has no setter in this class.
     */
    private String renderEngine = "native";
    private String query = "";
    private String tab = "";


    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    public final void setTab(String tab) {
        this.tab = tab;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final long getFirstRenderTime() {
        return firstRenderTime;
    }

    public final void setFirstRenderTime(long firstRenderTime) {
        this.firstRenderTime = firstRenderTime;
    }

    public final void setTemplate(String template) {
        this.template = template;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final int getFallbackType() {
        return fallbackType;
    }

    public final void setFallbackType(int fallbackType) {
        this.fallbackType = fallbackType;
    }

    public final void report() {
    }
}
