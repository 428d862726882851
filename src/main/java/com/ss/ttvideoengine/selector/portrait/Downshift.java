/*
 * Decides whether playback above the High resolution should step down, returning 1 to downshift
 * and 0 otherwise, by scoring two "abr_params" settings and one model field against a configurable
 * threshold.
 */
package com.ss.ttvideoengine.selector.portrait;

import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.IVideoModel;
import com.ss.ttvideoengine.setting.SettingsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Downshift {
    public static int downshiftScore(Resolution resolution, IVideoModel model) {
        if (model == null) {
            return 0;
        }
        // Resolutions at or below High by index are never downshifted, so no settings or model
        // data are read for them.
        if (resolution.getIndex() <= Resolution.High.getIndex()) {
            return 0;
        }
        JSONObject abrParams = SettingsHelper.helper().getVodJsonObject("abr_params");
        int user_quality_sensitivity = 1;
        int user_quality_tolerance = 0;
        float downshift_threshold = 0.7F;
        // Without the setting, the defaults are sensitivity 1, tolerance 0 and threshold 0.7.
        if (abrParams != null) {
            user_quality_sensitivity = abrParams.optInt("user_quality_sensitivity", 1);
            user_quality_tolerance = abrParams.optInt("user_quality_tolerance", 0);
            downshift_threshold = ((float)abrParams.optDouble("downshift_score", 0.7F));
        }
        String videoInfo = model.getVideoRefStr(237);
        int quality_desire_based_on_audio;
        try {
            JSONObject videoExtraJson = new JSONObject(videoInfo);
            quality_desire_based_on_audio = videoExtraJson.optInt("audio_based_quality_desire", 1);
        } catch (JSONException e) {
            quality_desire_based_on_audio = 1;
        }

        int score = 0;
        if(quality_desire_based_on_audio == 0) {
            score = score + 1;
        }
        if(user_quality_sensitivity == 0) {
            score = score + 1;
        }
        if(user_quality_tolerance == 1) {
            score = score + 1;
        }
        // Score 0, 1, 2 or 3 maps to 1.0, 0.667, 0.333 or 0.0, so with the default 0.7 threshold
        // any single signal is enough to downshift.
        float downshiftScore = 1f * (3 - score) /3;
        if (downshiftScore < downshift_threshold) {
            return 1;
        }
        return 0;
    }
}
