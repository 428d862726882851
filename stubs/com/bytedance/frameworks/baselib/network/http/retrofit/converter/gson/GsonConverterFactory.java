// Replacement for the platform SDK's retrofit GsonConverterFactory: JSON bodies through Gson.
package com.bytedance.frameworks.baselib.network.http.retrofit.converter.gson;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<TypedInput, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<TypedInput, Object>) value -> {
            try (Reader reader = new InputStreamReader(value.in(), charset(value.mimeType()))) {
                return adapter.read(gson.newJsonReader(reader));
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Converter<?, TypedOutput> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        final TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<Object, TypedOutput>) value -> new TypedByteArray("application/json; charset=UTF-8",
                adapter.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Charset charset(String mimeType) {
        if (mimeType != null) {
            int i = mimeType.toLowerCase(Locale.ROOT).indexOf("charset=");
            if (i >= 0) {
                String name = mimeType.substring(i + 8).split(";")[0].replace("\"", "").trim();
                try {
                    return Charset.forName(name);
                } catch (Exception ignored) {
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
