/*
 * A second Gson TypeToken, identical in shape, capturing List<Object>.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ObjectListTokenAlt extends TypeToken<List<Object>> {
}
