/*
 * Gson TypeToken capturing List<Object> for parsing a JSON array of untyped values.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ObjectListToken extends TypeToken<List<Object>> {
}
