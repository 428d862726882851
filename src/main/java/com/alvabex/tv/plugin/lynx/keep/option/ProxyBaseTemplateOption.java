/*
 * Abstract base holding one untyped business dependency object; its final accessors keep
 * subclasses from changing how it is read or written.
 */
package com.alvabex.tv.plugin.lynx.keep.option;

public abstract class ProxyBaseTemplateOption {
    private Object businessDepend;

    public final Object getBusinessDepend() {
        return businessDepend;
    }

    public final void setBusinessDepend(Object businessDepend) {
        this.businessDepend = businessDepend;
    }
}
