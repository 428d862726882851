package com.bytedance.android.livesdk.settings;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * TypeToken subclass that keeps the map's generic types for Gson.
 */
final class StringObjectMapToken extends TypeToken<Map<String, Object>> {
}
