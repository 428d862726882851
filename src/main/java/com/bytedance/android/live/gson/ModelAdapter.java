/*
 * Deserializes a Room through the plain Gson, which avoids recursion into this adapter, then runs
 * validateStream on the result before returning it.
 */
package com.bytedance.android.live.gson;

import com.bytedance.android.live.GsonProvider;
import com.bytedance.android.livesdkapi.depend.model.live.Room;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class ModelAdapter implements JsonDeserializer<Room> {
    public ModelAdapter() {
    }

    @Override
    public Room deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return deserializeModel(json, typeOfT, context);
    }

    public Room deserializeModel(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // typeOfT is passed through, so a requested subtype is kept. A JSON null yields null, and
        // the validateStream call below then throws.
        Room room = GsonProvider.getPlainGson().fromJson(json, typeOfT);
        room.validateStream();
        return room;
    }
}
