/*
 * Immutable holder of a splash label and priority, built through the nested Builder's chained
 * setters.
 */
package com.ss.android.ad.splash.core.track;

public class SplashParams {
    // 开屏label
    private String label;

    // 开屏广告优先级
    private int priority;

    /**
     * Copies the builder's values once, so later builder changes do not affect this object.
     */
    public SplashParams(Builder builder) {
        label = builder.label;
        priority = builder.priority;
    }

    public int getPriority() {
        return priority;
    }

    public String getLabel() {
        return label;
    }

    public static class Builder {
        String label;

        int priority;

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Fields never set keep Java defaults: label is null and priority is 0.
         */
        public SplashParams build() {
            return new SplashParams(this);
        }
    }
}
