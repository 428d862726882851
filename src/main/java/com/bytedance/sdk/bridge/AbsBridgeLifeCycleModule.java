package com.bytedance.sdk.bridge;

/**
 * Base of bridge modules that follow the lifecycle of the page they serve.
 */
public abstract class AbsBridgeLifeCycleModule {

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
