// Stand-in for the Lynx renderer's DynamicComponentFetcher: fetches the bytes of a component a template loads by url.
package com.lynx.tasm.component;

public interface DynamicComponentFetcher {
    interface LoadedHandler {
        void onComponentLoaded(byte[] template, Throwable error);
    }

    void loadDynamicComponent(String url, LoadedHandler handler);
}
