// Stand-in for the gecko updater's GsonUtil: the shared Gson instance.
package com.bytedance.geckox.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonUtil {
    private static final GsonUtil INSTANCE = new GsonUtil();

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
            .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
            .create();

    private GsonUtil() {
    }

    public static GsonUtil inst() {
        return INSTANCE;
    }

    public Gson gson() {
        return gson;
    }
}
