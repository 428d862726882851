// Stand-in for the Wasu video SDK's config file reader: reads a properties file from the app's assets into the static fields of a class (a missing file sets nothing; encrypted files are not decoded).
package com.nornezo.setting;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

public class WasuPropertyEncrypt {
    private final Context context;
    private final String fileName;

    public WasuPropertyEncrypt(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    public void parse(Class<?> target) throws IllegalAccessException {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (IOException e) {
            return;
        }
        for (Field field : target.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            property key = field.getAnnotation(property.class);
            String value = properties.getProperty(key != null ? key.value() : field.getName());
            if (value == null || !Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(null, value.trim());
            } else if (type == int.class || type == Integer.class) {
                field.set(null, Integer.parseInt(value.trim()));
            } else if (type == long.class || type == Long.class) {
                field.set(null, Long.parseLong(value.trim()));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(null, Boolean.parseBoolean(value.trim()));
            }
        }
    }
}
