/*
 * Starts the long-video screen from a page call. It reads album and episode ids, a category, a
 * query scene and a rank from params, copies them into an intent built by LongVideoService, and
 * starts it from the calling activity. If "close_self" is true, it then finishes that activity.
 */
package com.alvabex.tv.plugin.browser.jsbridge.moudle.longvideo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.service.longvideo.LongVideoService;

import org.json.JSONObject;

public class LongVideoBridge {
    @BridgeMethod(value = "playLongVideo", privilege = "public", sync = "SYNC")
    public BridgeResult playLongVideo(@BridgeContext final IBridgeContext context, @BridgeParam("__all_params__") JSONObject params) {
        if (context == null) {
            return BridgeResult.Companion.createErrorResult("BridgeContext is null", new JSONObject());
        }
        final Activity activity = context.getActivity();
        if (activity == null || params == null) {
            return BridgeResult.Companion.createErrorResult("activity or params is null", new JSONObject());
        }
        // optString yields an empty string for absent keys, so category_name and query_scene are
        // always put as extras, possibly empty.
        String albumId = params.optString("album_id");
        String episodeId = params.optString("episode_id");
        String category = params.optString("category_name");
        String querySceneStr = params.optString("query_scene");
        // A missing or non-numeric rank becomes 0 before it is stored under the extra key
        // lv_rank_in_block.
        int rankInBlock = params.optInt("rank_in_block", 0);
        // Either id is enough: an album id "12" with no episode id passes, and only two empty ids
        // are rejected.
        if (StringUtils.isEmpty(albumId) && TextUtils.isEmpty(episodeId)) {
            return BridgeResult.Companion.createErrorResult("id is null", new JSONObject());
        }
        // Defaults to false when absent, so the calling page stays open unless it asks otherwise.
        boolean closeSelf = params.optBoolean("close_self");
        Intent intent = PluginServiceLocator.obtainService(LongVideoService.class).buildIntent(activity);
        intent.putExtra("category_name", category);
        intent.putExtra("lv_rank_in_block", rankInBlock);
        // Ids are added only when non-empty, so the target sees a missing extra rather than an
        // empty string.
        if (!TextUtils.isEmpty(albumId)) {
            intent.putExtra("album_id", albumId);
        }
        if (!TextUtils.isEmpty(episodeId)) {
            intent.putExtra("episode_id", episodeId);
        }
        intent.putExtra("query_scene", querySceneStr);
        activity.startActivity(intent);
        // Finishing happens after startActivity, and is skipped if the activity is already
        // finishing.
        if (closeSelf && !activity.isFinishing()) {
            activity.finish();
        }
        return BridgeResult.Companion.createSuccessResult(new JSONObject(), "success");
    }
}
