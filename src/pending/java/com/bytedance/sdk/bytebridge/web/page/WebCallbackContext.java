/*
 * GuideReporter subclass that exposes a stored callback handler string and passes null for both
 * superclass constructor arguments.
 */
package com.bytedance.sdk.bytebridge.web.page;

public final class WebCallbackContext extends GuideReporter {
    private String callbackHandler;

    @Override
    public String getCallbackHandler() {
        return this.callbackHandler;
    }

    protected WebCallbackContext() {
        super(null, null);
    }
}
