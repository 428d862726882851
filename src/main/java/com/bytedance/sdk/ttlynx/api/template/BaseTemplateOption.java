/*
 * Abstract base for template request options, holding a business tag and an untyped business
 * dependency object for callers to set and read.
 */
package com.bytedance.sdk.ttlynx.api.template;

public abstract class BaseTemplateOption {
    private String bizTag;
    private Object businessDepend;

    public final Object getBusinessDepend() {
        return businessDepend;
    }

    public final void setBusinessDepend(Object value) {
        this.businessDepend = value;
    }

    public final String getBizTag() {
        return bizTag;
    }

    public final void setBizTag(String value) {
        this.bizTag = value;
    }
}
