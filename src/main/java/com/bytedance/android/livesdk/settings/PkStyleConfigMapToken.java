/*
 * Gson TypeToken capturing Map<Long, PkStyleConfig>, keyed by long values parsed from JSON.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class PkStyleConfigMapToken extends TypeToken<Map<Long, PkStyleConfig>> {
}
