package com.bytedance.geckox.policy.request;

public interface RequestPolicy {

    /**
     * Called before the request is sent, so a policy can clear or adjust retry state.
     */
    void prepareRequest();

    /**
     * This method is called after request success
     */
    void requestSuccess();

    /**
     * This method is called after request failure
     */
    void requestFail();

    boolean isInterceptRequest();

}
