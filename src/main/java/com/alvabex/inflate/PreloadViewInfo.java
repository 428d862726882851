/*
 * Per-layout preload settings, assembled with Builder and copied field by field into public
 * fields.
 */
package com.alvabex.inflate;

public class PreloadViewInfo {

    /**
     * ViewPreLoadManager rejects values of zero or below.
     */
    public int layoutId;

    /**
     * Number of async inflations queued for the layout; values of zero or below are rejected by
     * ViewPreLoadManager.preload.
     */
    public int preloadCount;

    public boolean keepAlive;

    /**
     * When true, pooled views that implement ActivityCreatedListener receive the caller's Activity
     * when handed out.
     */
    public boolean needsActivityCallback;

    /**
     * Applied to the shared inflation context before each async request for this layout.
     */
    public int theme;

    public String desc;

    /**
     * On a pool hit, the pooled root's children are moved into the caller's parent, and the parent
     * is returned.
     */
    public boolean flattenChildren;

    PreloadViewInfo(Builder builder) {
        this.layoutId = builder.layoutId;
        this.preloadCount = builder.preloadCount;
        this.needsActivityCallback = builder.needsActivityCallback;
        this.keepAlive = builder.keepAlive;
        this.desc = builder.desc;
        this.flattenChildren = builder.flatten;
        this.theme = builder.themeRes;
    }

    public static class Builder {
        int layoutId;

        /**
         * Defaults to one copy; the other fields default to zero, false or null.
         */
        int preloadCount = 1;

        boolean keepAlive;

        boolean needsActivityCallback;

        int themeRes;

        String desc;

        boolean flatten;

        public PreloadViewInfo.Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public PreloadViewInfo.Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public PreloadViewInfo.Builder setPreloadCount(int preloadCount) {
            this.preloadCount = preloadCount;
            return this;
        }

        public PreloadViewInfo.Builder setNeedsActivityCallback(boolean needsActivityCallback) {
            this.needsActivityCallback = needsActivityCallback;
            return this;
        }

        public PreloadViewInfo.Builder setThemeRes(int themeRes) {
            this.themeRes = themeRes;
            return this;
        }

        public PreloadViewInfo.Builder setFlatten(boolean flatten) {
            this.flatten = flatten;
            return this;
        }

        public PreloadViewInfo build() {
            return new PreloadViewInfo(this);
        }
    }
}
