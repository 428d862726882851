/*
 * Hands out one shared Gson instance, created lazily on the first getGson call through a holder
 * class.
 */
package com.bytedance.purelive.message.json;

import com.google.gson.Gson;

public class GsonProvider {
    private final Gson gson;

    private GsonProvider() {
        gson = new Gson();
    }

    public static Gson getGson() {
        return SingletonHolder.INSTANCE.gson;
    }

    private static class SingletonHolder {
        static GsonProvider INSTANCE = new GsonProvider();
    }
}
