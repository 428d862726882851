/*
 * Gson hooks for FeedItem that hand the real work to the plain Gson, so this adapter is not
 * re-entered. Deserialization fills the item and then calls afterDeserialize. Serialization writes
 * the item's fields and puts the room under a data key.
 */
package com.bytedance.android.live.gson;

import com.bytedance.android.live.GsonProvider;
import com.bytedance.android.live.base.model.feed.FeedItem;
import com.bytedance.android.livesdkapi.depend.model.live.Room;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class FeedItemAdapter implements JsonDeserializer<FeedItem>, JsonSerializer<FeedItem> {
    public FeedItemAdapter() {
    }

    @Override
    public FeedItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return deserializeItem(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(FeedItem feedItem, Type type, JsonSerializationContext jsonSerializationContext) {
        return serializeItem(feedItem, type, jsonSerializationContext);
    }

    public FeedItem deserializeItem(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            // Plain Gson is used, so nested fields inside the item bypass the custom adapters and
            // the underscore naming policy.
            FeedItem item = GsonProvider.getPlainGson().fromJson(json, FeedItem.class);
            // A JSON null yields a null item, and the failure this causes here is turned into the
            // parse error below.
            item.afterDeserialize();
            return item;
        } catch (Exception e) {
            // The original exception is not attached as the cause, so only this message survives.
            throw new JsonParseException("error type");
        }
    }

    public JsonElement serializeItem(FeedItem feedItem, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject jsonObject = GsonProvider.getPlainGson().toJsonTree(feedItem).getAsJsonObject();
        // add replaces any existing data member, so the output always carries the room under data.
        jsonObject.add("data", GsonProvider.getPlainGson().toJsonTree(feedItem.getRoom(), Room.class));
        return jsonObject;
    }
}
