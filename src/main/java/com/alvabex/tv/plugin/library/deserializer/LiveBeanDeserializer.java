/*
 * Gson deserializer for LiveBean that hands the element, as a JSON object, to
 * LiveDataParser.parseLiveBean, passing null when the element is null.
 */
package com.alvabex.tv.plugin.library.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.alvabex.tv.plugin.library.block.LiveDataParser;
import com.alvabex.tv.plugin.library.common.model.LiveBean;

import java.lang.reflect.Type;

public final class LiveBeanDeserializer implements JsonDeserializer<LiveBean> {
    @Override
    public LiveBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    public LiveBean parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A non-null json must be a JSON object, because getAsJsonObject throws for arrays and
        // primitives.
        return LiveDataParser.parseLiveBean(json != null ? json.getAsJsonObject() : null);
    }
}
