/*
 * Reflection-driven filling: parseFrom parses the text once and hands the root object to fill.
 * fill walks the message's public fields, looks up each one's JSON value and passes it to convert.
 * convert turns scalars, nested objects and arrays into the field's type, recursing through fill
 * for nested messages and through itself for array items. The message is changed in place, so
 * fields without a usable JSON value keep what they held before.
 */
package com.alvabex.utility;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills protobuf-nano messages from JSON text. A JSON key matches the public field of the same
 * name or its lowerCamelCase form (album_id -> albumId). Nested objects fill nested messages,
 * arrays fill array fields; keys without a field and values of the wrong kind are skipped.
 */
public final class ProtoParseUtils {

    private ProtoParseUtils() {
    }

    /**
     * The message filled from the JSON; null when the text is empty or not a JSON object.
     */
    public static <T extends MessageNano> T parseFrom(String json, T message) {
        // A null message also gives null, without the text being read.
        if (TextUtils.isEmpty(json) || message == null) {
            return null;
        }
        try {
            // A JSONException, for example for text holding a JSON array, becomes null; fill
            // catches errors field by field, so once the text parses the message is returned.
            fill(message, new JSONObject(json));
            return message;
        } catch (JSONException e) {
            return null;
        }
    }

    private static void fill(Object message, JSONObject json) {
        for (Field field : message.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            String name = field.getName();
            // The exact field name wins, and the snake_case key is tried only when it is absent,
            // so albumId reads album_id. A JSON null counts as absent.
            Object value = json.has(name) ? json.opt(name) : json.opt(toSnakeCase(name));
            if (value == null || value == JSONObject.NULL) {
                continue;
            }
            try {
                // A null from convert, such as for an object given to an int field, leaves the
                // field unchanged; parse failures throw and are caught below with the same effect.
                Object converted = convert(field.getType(), value);
                if (converted != null) {
                    field.set(message, converted);
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // a value of another kind than the field
            }
        }
    }

    private static Object convert(Class<?> type, Object value) throws ReflectiveOperationException {
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are narrowed, so 3.9 becomes 3; strings are parsed, so "12" gives 12 and
            // "12.5" throws.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
        }
        if (type == boolean.class || type == Boolean.class) {
            // Any string other than true, ignoring case, gives false.
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
        }
        if (MessageNano.class.isAssignableFrom(type) && value instanceof JSONObject) {
            // Without an accessible no-argument constructor this throws, and fill skips the field.
            Object nested = type.getDeclaredConstructor().newInstance();
            fill(nested, (JSONObject) value);
            return nested;
        }
        if (type.isArray() && value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            Class<?> component = type.getComponentType();
            Object result = Array.newInstance(component, array.length());
            for (int i = 0; i < array.length(); i++) {
                Object item = convert(component, array.opt(i));
                if (item == null) {
                    // One unconvertible item makes the whole array null, so the field keeps its
                    // old array.
                    return null;
                }
                Array.set(result, i, item);
            }
            return result;
        }
        return null;
    }

    private static String toSnakeCase(String camel) {
        StringBuilder sb = new StringBuilder(camel.length() + 4);
        for (int i = 0; i < camel.length(); i++) {
            char c = camel.charAt(i);
            // An uppercase letter becomes an underscore plus its lowercase; a name without
            // capitals comes back unchanged.
            if (Character.isUpperCase(c)) {
                sb.append('_').append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
