/*
 * Puts a boolean type adapter factory at the front of a Gson instance's private factory list
 * through reflection, so boolean and Boolean values are handled by BooleanTypeAdapter before
 * Gson's built-in adapters are considered. The same instance is returned, unchanged if reflection
 * fails.
 */
package com.alvabex.tv.plugin.library.common.utility;

import com.bytedance.geckox.gson.BooleanTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class GsonBooleanAdapterInjector {

    public static final TypeAdapterFactory BOOLEAN_FACTORY = TypeAdapters.newFactory(
            boolean.class, Boolean.class, new BooleanTypeAdapter());

    public static Gson injectBooleanAdapter(Gson gson) {
        // 通过反射的方式将BooleanTypeAdapter插入到Gson factories列表的最前面, 使其先于其它Adapter被匹配
        Field factoriesField;
        try {
            factoriesField = Gson.class.getDeclaredField("factories");
            factoriesField.setAccessible(true);
            List<TypeAdapterFactory> factories = (List<TypeAdapterFactory>) factoriesField.get(gson);
            // A new list is assigned instead of inserting into the existing one, keeping every
            // original factory after the new one and in its old order.
            List<TypeAdapterFactory> newFactories = new ArrayList<>();
            newFactories.add(BOOLEAN_FACTORY);
            newFactories.addAll(factories);
            factoriesField.set(gson, newFactories);
        } catch (IllegalAccessException | NoSuchFieldException exception) {
            // ignore
        }
        return gson;
    }

}
