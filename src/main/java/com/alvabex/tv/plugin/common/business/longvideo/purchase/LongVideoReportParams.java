/*
 * Builds report parameters for a long-video episode, choosing by video type which object is copied
 * as the base. Types 1, 2 and 9 copy params, and types 3 to 8 copy episodes. Every matching branch
 * sets episode_id from episodes, and sets parent_group_id, parent_impr_id and parent_impr_type
 * from the group_id, impr_id and impr_type of params or its copy. It adds from_gid only when
 * params_for_special is non-empty. Any other type returns null.
 */
package com.alvabex.tv.plugin.common.business.longvideo.purchase;

import android.text.TextUtils;

import com.alvabex.utility.JsonUtils2;

import org.json.JSONObject;

public class LongVideoReportParams {
    public static JSONObject buildReportParams(int typeId, JSONObject params, JSONObject episodes, String params_for_special) {
        // episodes is read with opt in every matching branch, so a null episodes throws
        // NullPointerException for types 1 to 9. Example: type 2 with params {group_id: 7,
        // impr_id: "a"} yields a copy of params plus parent_group_id 7 and parent_impr_id "a".
        if (typeId == 2 || typeId == 1) {
            JSONObject longVideoForStreamReportParams = JsonUtils2.copyJson(params);
            JsonUtils2.put(longVideoForStreamReportParams, "episode_id", episodes.opt("episode_id"));
            JsonUtils2.put(longVideoForStreamReportParams, "parent_group_id", longVideoForStreamReportParams.opt("group_id"));
            JsonUtils2.put(longVideoForStreamReportParams, "parent_impr_id", longVideoForStreamReportParams.opt("impr_id"));
            JsonUtils2.put(longVideoForStreamReportParams, "parent_impr_type", longVideoForStreamReportParams.opt("impr_type"));
            if (!TextUtils.isEmpty(params_for_special)) {
                JsonUtils2.put(longVideoForStreamReportParams, "from_gid", params_for_special);
            }
            return longVideoForStreamReportParams;
        }

        // Here the base is a copy of episodes, so keys from params appear only as the parent_
        // fields.
        if (LongVideoContext.isTypeGroupOne(typeId) || LongVideoContext.isTypeGroupTwo(typeId)) {
            JSONObject resultJson = JsonUtils2.copyJson(episodes);
            JsonUtils2.put(resultJson, "episode_id", episodes.opt("episode_id"));
            JsonUtils2.put(resultJson, "parent_group_id", params.opt("group_id"));
            JsonUtils2.put(resultJson, "parent_impr_id", params.opt("impr_id"));
            JsonUtils2.put(resultJson, "parent_impr_type", params.opt("impr_type"));
            if (!TextUtils.isEmpty(params_for_special)) {
                JsonUtils2.put(resultJson, "from_gid", params_for_special);
            }
            return resultJson;
        }

        if (typeId == 9) {
            JSONObject episodeForReportParams = JsonUtils2.copyJson(params);
            JsonUtils2.put(episodeForReportParams, "episode_id", episodes.opt("episode_id"));
            JsonUtils2.put(episodeForReportParams, "parent_group_id", episodeForReportParams.opt("group_id"));
            JsonUtils2.put(episodeForReportParams, "parent_impr_id", episodeForReportParams.opt("impr_id"));
            JsonUtils2.put(episodeForReportParams, "parent_impr_type", episodeForReportParams.opt("impr_type"));
            if (!TextUtils.isEmpty(params_for_special)) {
                JsonUtils2.put(episodeForReportParams, "from_gid", params_for_special);
            }
            return episodeForReportParams;
        }

        return null;
    }
}
