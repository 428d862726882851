/*
 * Gson TypeToken capturing List<ScoreRating> for parsing a JSON array.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ScoreRatingCopyListToken extends TypeToken<List<ScoreRating>> {
}
