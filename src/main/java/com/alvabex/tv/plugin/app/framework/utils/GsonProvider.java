/*
 * Hands out one lazily created Gson for shared use; the holder class delays creating it until
 * getGson first runs.
 */
package com.alvabex.tv.plugin.app.framework.utils;

import com.google.gson.Gson;

/**
 * 用来共享使用Gson的地方
 */
public class GsonProvider {
    private GsonProvider() {
    }

    public static Gson getGson() {
        return GsonProvider.SingletonHolder.instance.gson;
    }

    private final Gson gson = new Gson();

    private static class SingletonHolder {
        static GsonProvider instance = new GsonProvider();
    }
}
