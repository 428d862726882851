/*
 * Gson type adapter for Boolean values. It writes plain JSON booleans or null, and it reads
 * booleans, numbers or null. read and write delegate to the public readBoolean and writeBoolean.
 */
package com.bytedance.android.live.gson;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanAdapter extends TypeAdapter<Boolean> {

    public BooleanAdapter() {
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        return readBoolean(in);
    }

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        writeBoolean(out, value);
    }

    public void writeBoolean(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    // Accepts booleans as well as numbers, where any non-zero number means true.
    public Boolean readBoolean(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BOOLEAN:
                return in.nextBoolean();
            case NUMBER:
                // For example, 0 gives false and 2 gives true. A value that is not an int, such as
                // 1.5, makes nextInt throw instead.
                return in.nextInt() == 0 ? false : true;
            case NULL:
                in.nextNull();
                return null;
            default:
                // Strings such as "true" also land here and are rejected.
                throw new JsonParseException("Expected BOOLEAN or NUMBER but was " + token);
        }
    }
}
