/*
 * Plain holder for three view options. threadStrategy defaults to 0 and useTextureView to false,
 * while the boxed useVideoShop starts as null.
 */
package com.alvabex.tv.plugin.lynx.keep.option;

public final class ProxyLynxViewBuilder {
    public int getThreadStrategy() {
        return threadStrategy;
    }

    public void setThreadStrategy(int strategy) {
        threadStrategy = strategy;
    }

    public boolean getUseTextureView() {
        return useTextureView;
    }

    public void setUseTextureView(boolean v) {
        this.useTextureView = v;
    }

    /**
     * Returns null until setUseVideoShop is called, so unboxing the result without a check throws
     * NullPointerException.
     */
    public Boolean getUseVideoShop() {
        return useVideoShop;
    }

    public void setUseVideoShop(Boolean use) {
        useVideoShop = use;
    }

    private int threadStrategy;
    private Boolean useVideoShop;
    private boolean useTextureView;
}
