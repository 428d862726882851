/*
 * Defines named score bands with an upper bound, a lower bound and an optional image url, and
 * builds two preset lists ordered from highest to lowest. Each call returns a new mutable list, so
 * a caller can change it without affecting later calls.
 */
package com.bytedance.android.livesdk.settings

import com.google.gson.annotations.SerializedName

class ScoreRating(
    @SerializedName("name") private var name: String = "",
    @SerializedName("max") private var max: Float = 0f,
    @SerializedName("min") private var min: Float = 0f,
    @SerializedName("url") private var url: String = ""
) {
    companion object {
        @JvmStatic
        fun getDefaultRatings(): MutableList<ScoreRating> {
            val result = ArrayList<ScoreRating>()
            // Neighbouring bands share an edge; for example, 95 is both the min of perfect and the
            // max of great, so the caller's comparison decides which band it falls in.
            result.add(ScoreRating("perfect", 100f, 95f))
            result.add(ScoreRating("great", 95f, 80f))
            // Scores under 60 fall in no default band, and these bands keep the empty default url.
            result.add(ScoreRating("good", 80f, 60f))
            return result
        }

        @JvmStatic
        fun getKtvRatings(): MutableList<ScoreRating> {
            val result = ArrayList<ScoreRating>()
            // The KTV bands use fractions of 1 rather than 0 to 100, and the last band reaches 0.
            result.add(ScoreRating("sss", 1f, .95f, "http://cdn2.example/obj/live-android/ttlive_ktv_score_rating_sss.webp"))
            result.add(ScoreRating("ss", .95f, .9f, "http://cdn2.example/obj/live-android/ttlive_ktv_score_rating_ss.webp"))
            result.add(ScoreRating("s", .9f, .85f, "http://cdn2.example/obj/live-android/ttlive_ktv_score_rating_s.webp"))
            result.add(ScoreRating("a", .85f, .7f, "http://cdn2.example/obj/live-android/ttlive_ktv_score_rating_a.webp"))
            result.add(ScoreRating("b", .7f, .5f, "http://cdn2.example/obj/live-android/ttlive_ktv_score_rating_b.webp"))
            result.add(ScoreRating("c", .5f, .3f, "http://cdn2.example/obj/live-android/ttlive_ktv_score_rating_c.webp"))
            result.add(ScoreRating("d", .3f, .0f, "http://cdn2.example/obj/live-android/ttlive_ktv_score_rating_d.webp"))
            return result
        }
    }
}
