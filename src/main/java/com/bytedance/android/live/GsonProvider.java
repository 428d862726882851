/*
 * Builds and hands out shared Gson instances, created once in a nested holder class on first
 * access. The adapter-aware instance uses underscore field naming, with custom handling for Room,
 * FeedItem and both Boolean forms. A default Gson is kept beside it, and the adapters use that one
 * so they are not re-entered while deserializing. getGson returns the adapter instance. Below API
 * level KITKAT_WATCH, with the gson hook setting enabled, that instance is first passed through
 * GsonBooleanAdapterInjector.
 */
package com.bytedance.android.live;

import android.os.Build;

import com.bytedance.android.live.base.model.feed.FeedItem;
import com.bytedance.android.live.gson.BooleanAdapter;
import com.bytedance.android.live.gson.FeedItemAdapter;
import com.bytedance.android.live.gson.ModelAdapter;
import com.bytedance.android.livesdkapi.depend.model.live.Room;
import com.bytedance.common.utility.Logger;
import com.bytedance.geckox.gson.BooleanTypeAdapter;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.utility.GsonBooleanAdapterInjector;

import java.lang.reflect.Type;

public class GsonProvider {
    private static Gson getAdapterGson() {
        return Instances.gson;
    }

    public static Gson getPlainGson() {
        return Instances.plainGson;
    }

    public static GsonBuilder getGsonBuilder() {
        return Instances.builder;
    }

    private static Gson getCompatGson() {
        Gson gson = getAdapterGson();
        // Both conditions must hold; otherwise the shared adapter Gson is returned unchanged.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH && PluginSettings.inst().mGsonHook.enable()) ? GsonBooleanAdapterInjector.injectBooleanAdapter(gson) : gson;
    }

    public static Gson getGson() {
        return getCompatGson();
    }

    /**
     * Holder-class idiom: the JVM runs this class's initialization once, under its own locking,
     * the first time any field here is read.
     */
    private static class Instances {
        static final GsonBuilder builder;
        static final Gson gson;
        static final Gson plainGson = new Gson();
        static final JsonParser parser = new JsonParser();

        static {
            // Each registerAdapter call returns a builder, so the nesting chains four
            // registrations in turn: Room, FeedItem, boxed Boolean, then primitive boolean.
            // LOWER_CASE_WITH_UNDERSCORES maps a field such as roomId to room_id.
            builder = registerAdapter(registerAdapter(registerAdapter(registerAdapter((new GsonBuilder()).setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES), Room.class, new ModelAdapter()), FeedItem.class, new FeedItemAdapter()), Boolean.class, new BooleanAdapter()), Boolean.TYPE, new BooleanAdapter());
            gson = builder.create();
        }

        // Falls back to a type adapter factory when the builder refuses a direct adapter for the type.
        private static GsonBuilder registerAdapter(GsonBuilder builder, Type type, Object adapter) {
            try {
                return builder.registerTypeAdapter(type, adapter);
            } catch (Throwable e) {
                // Both Boolean forms fall back to a factory wrapping BooleanTypeAdapter rather
                // than this package's BooleanAdapter.
                if (type == Boolean.class) {
                    return builder.registerTypeAdapterFactory(TypeAdapters.newFactory(TypeToken.get(Boolean.class), new BooleanTypeAdapter()));
                } else if (type == Boolean.TYPE) {
                    return builder.registerTypeAdapterFactory(TypeAdapters.newFactory(TypeToken.get(Boolean.TYPE), new BooleanTypeAdapter()));
                } else if (Logger.debug() && (Primitives.isPrimitive(type) || Primitives.isWrapperType(type) || type == String.class)) {
                    throw new IllegalArgumentException("Cannot register type adapters for " + type + ", support use registerTypeAdapterFactory");
                } else {
                    return builder;
                }
            }
        }
    }

}
