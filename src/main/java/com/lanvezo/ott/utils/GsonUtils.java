/*
 * Deserializes JSON with a default-configured Gson that is built afresh on each call.
 */
package com.lanvezo.ott.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.Primitives;

public class GsonUtils {

    public static Gson getGson() {

        GsonBuilder builder = new GsonBuilder();

        return builder.create();

    }

    public static <T> T fromJson2(String json, Class<T> classOfT) {
        T result = getGson().fromJson(json, classOfT);
        // wrap maps a primitive class to its boxed type, so fromJson2("5", int.class) casts
        // through Integer instead of failing on int.class.cast.
        return Primitives.wrap(classOfT).cast(result);
    }

}
