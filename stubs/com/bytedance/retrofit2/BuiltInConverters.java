// Part of the replacement for the platform SDK's retrofit layer: String and TypedInput bodies,
// and Gson for other types when no converter factory takes them.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class BuiltInConverters {
    private static final Gson GSON = new Gson();

    private BuiltInConverters() {
    }

    static Converter<TypedInput, ?> responseBodyConverter(Type type) {
        if (type == String.class) {
            return (Converter<TypedInput, String>) BuiltInConverters::readString;
        }
        if (type == TypedInput.class) {
            return (Converter<TypedInput, TypedInput>) value -> value;
        }
        if (type == Void.class) {
            return (Converter<TypedInput, Void>) value -> null;
        }
        return null;
    }

    static Converter<TypedInput, ?> gsonResponseConverter(Type type) {
        final TypeAdapter<?> adapter = GSON.getAdapter(TypeToken.get(type));
        return (Converter<TypedInput, Object>) value -> {
            try (Reader reader = new InputStreamReader(value.in(), charset(value.mimeType()))) {
                return adapter.fromJson(reader);
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Converter<?, TypedOutput> gsonRequestConverter(Type type) {
        final TypeAdapter adapter = GSON.getAdapter(TypeToken.get(type));
        return (Converter<Object, TypedOutput>) value -> new TypedByteArray("application/json; charset=UTF-8",
                adapter.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    static Converter<?, TypedOutput> identityRequestConverter() {
        return (Converter<TypedOutput, TypedOutput>) value -> value;
    }

    static String readString(TypedInput input) throws IOException {
        if (input == null) {
            return null;
        }
        try (InputStream in = input.in()) {
            return new String(readBytes(in), charset(input.mimeType()));
        }
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The charset named in a mime type such as "text/html; charset=GBK", UTF-8 otherwise. */
    static Charset charset(String mimeType) {
        if (mimeType != null) {
            for (String part : mimeType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (Exception ignored) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
