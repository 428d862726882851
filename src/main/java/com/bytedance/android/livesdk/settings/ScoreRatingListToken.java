/*
 * Gson TypeToken capturing List<ScoreRating>, identical in shape to the copy token.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ScoreRatingListToken extends TypeToken<List<ScoreRating>> {
}
