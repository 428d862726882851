/*
 * Mutable holder of Lynx view options: the flags renderkitSync, searchJsbEnabled, useTextureView
 * and useVideoShop, plus an integer threadStrategy. Each is exposed through a plain getter and
 * setter that stores or returns the value with no checks.
 */
package com.alvabex.tv.plugin.common.business.lynx.options;

public final class LynxViewState {

    private boolean renderkitSync;
    private boolean searchJsbEnabled;
    /**
     * Boxed so it can stay null, which callers can tell apart from an explicit true or false; the
     * primitive fields start at false and zero.
     */
    private Boolean useVideoShop;
    private boolean useTextureView;
    /**
     * Stored exactly as given; no range is enforced here.
     */
    private int threadStrategy;

    public final int getThreadStrategy() {
        return threadStrategy;
    }

    public final void setThreadStrategy(int value) {
        threadStrategy = value;
    }

    public final void setUseTextureView(boolean value) {
        useTextureView = value;
    }

    public final boolean getUseTextureView() {
        return useTextureView;
    }

    public final void setUseVideoShop(Boolean value) {
        useVideoShop = value;
    }

    public final Boolean getUseVideoShop() {
        return useVideoShop;
    }

    public final void setRenderkitSync(boolean value) {
        renderkitSync = value;
    }

    public final boolean getRenderkitSync() {
        return renderkitSync;
    }

    public final void setSearchJsbEnabled(boolean value) {
        searchJsbEnabled = value;
    }

    public final boolean getSearchJsbEnabled() {
        return searchJsbEnabled;
    }

}
