/*
 * Static factories for intents that open LVDetailActivity. Each one starts from newIntent, which
 * sets the launch flags and stamps the current elapsed realtime, then adds extras. Most string
 * extras go through putIfNotEmpty, so a null or empty value leaves the key absent, while int and
 * long extras are always written. buildSingleIntent, buildAlbumIntent and buildEpisodeIntent
 * return the intent for the caller to start; startDetailActivity builds it from a StreamBean and
 * starts it itself.
 */
package com.alvabex.tv.plugin.longvideo.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.BusinessModel;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.StreamBean;

/**
 * Intents of the long-video detail page (LVDetailActivity); the extra names are the ones
 * DetailScene and DetailPlayerScene read.
 */
public final class DetailIntentBuilder {

    /**
     * Holds only static methods; the private constructor prevents instances.
     */
    private DetailIntentBuilder() {
    }

    private static Intent newIntent(Context context, boolean clearTop) {
        Intent intent = new Intent(context, LVDetailActivity.class);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK because there is no current task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Uses monotonic time since boot, so the receiver can measure how long the page took to
        // open without being affected by wall-clock changes.
        intent.putExtra("enter_detail_time", SystemClock.elapsedRealtime());
        return intent;
    }

    /**
     * Skips both null and empty strings, so the reader cannot tell an empty value from an absent
     * one.
     */
    private static void putIfNotEmpty(Intent intent, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }

    /**
     * One album or episode by id. videoStartPos is read only when startSeekPosition is 0; a
     * fromButton of -1 means no button.
     */
    public static Intent buildSingleIntent(Context context, String categoryName, String logPb, String filterExtra,
                                           String albumId, String episodeId, String queryScene, String enterFrom,
                                           String videoStartPos, long startSeekPosition, int fromButton,
                                           String logExtra, String fromGid) {
        // Always opened with CLEAR_TOP, unlike the album and episode builders, whose callers
        // choose.
        Intent intent = newIntent(context, true);
        putIfNotEmpty(intent, "category_name", categoryName);
        putIfNotEmpty(intent, "log_pb", logPb);
        putIfNotEmpty(intent, "filter_extra", filterExtra);
        putIfNotEmpty(intent, "album_id", albumId);
        putIfNotEmpty(intent, "episode_id", episodeId);
        putIfNotEmpty(intent, "query_scene", queryScene);
        putIfNotEmpty(intent, "enter_from", enterFrom);
        putIfNotEmpty(intent, "video_start_pos", videoStartPos);
        // Written even when 0, which is the value at which video_start_pos is read instead.
        intent.putExtra("start_seek_position", startSeekPosition);
        intent.putExtra("from_button", fromButton);
        putIfNotEmpty(intent, "log_extra", logExtra);
        putIfNotEmpty(intent, "from_gid", fromGid);
        return intent;
    }

    public static Intent buildAlbumIntent(Context context, String categoryName, Album album, String filterExtra,
                                          boolean clearTop, String logExtra, String videoStartPos, String enterFrom,
                                          int rankInBlock) {
        Intent intent = newIntent(context, clearTop);
        putIfNotEmpty(intent, "category_name", categoryName);
        // With a null album only the other extras are set; the id is stored as a string, so
        // album_id 42 becomes "42".
        if (album != null) {
            intent.putExtra("album_id", String.valueOf(album.album_id));
            putIfNotEmpty(intent, "log_pb", album.log_pb);
        }
        putIfNotEmpty(intent, "filter_extra", filterExtra);
        putIfNotEmpty(intent, "log_extra", logExtra);
        putIfNotEmpty(intent, "video_start_pos", videoStartPos);
        putIfNotEmpty(intent, "enter_from", enterFrom);
        intent.putExtra("lv_rank_in_block", rankInBlock);
        return intent;
    }

    public static Intent buildEpisodeIntent(Context context, String categoryName, Episode episode, String filterExtra,
                                            boolean clearTop, int fromButton, String logExtra, String enterFrom,
                                            String queryScene, int rankInBlock) {
        Intent intent = newIntent(context, clearTop);
        putIfNotEmpty(intent, "category_name", categoryName);
        if (episode != null) {
            // Both ids are written from the episode even when they are 0, unlike
            // startDetailActivity, which writes only positive ids.
            intent.putExtra("album_id", String.valueOf(episode.getAlbum_id()));
            intent.putExtra("episode_id", String.valueOf(episode.getEpisode_id()));
            putIfNotEmpty(intent, "log_pb", episode.getLog_pb());
        }
        putIfNotEmpty(intent, "filter_extra", filterExtra);
        intent.putExtra("from_button", fromButton);
        putIfNotEmpty(intent, "log_extra", logExtra);
        putIfNotEmpty(intent, "enter_from", enterFrom);
        putIfNotEmpty(intent, "query_scene", queryScene);
        intent.putExtra("lv_rank_in_block", rankInBlock);
        return intent;
    }

    /**
     * Opens the detail of the album a feed stream belongs to, on the stream's episode.
     */
    public static void startDetailActivity(Context context, String realBlockName, StreamBean stream, String pageTag,
                                           int position) {
        // Returns without starting anything when either is null.
        if (context == null || stream == null) {
            return;
        }
        BusinessModel model = stream.businessModel;
        Intent intent = newIntent(context, true);
        if (model != null) {
            // An id of 0 or less is treated as unknown and left out.
            if (model.album_id > 0) {
                intent.putExtra("album_id", String.valueOf(model.album_id));
            }
            if (model.episode_id > 0) {
                intent.putExtra("episode_id", String.valueOf(model.episode_id));
            }
            putIfNotEmpty(intent, "category_name", model.category_name);
        }
        if (stream.getLog_pb() != null) {
            // The log_pb object travels as its JSON text.
            intent.putExtra("log_pb", stream.getLog_pb().toJsonObject().toString());
        }
        if (stream.group_id > 0) {
            intent.putExtra("from_gid", String.valueOf(stream.group_id));
        }
        // The block name and page tag go under the same query_scene and enter_from keys that the
        // other builders use.
        putIfNotEmpty(intent, "query_scene", realBlockName);
        putIfNotEmpty(intent, "enter_from", pageTag);
        intent.putExtra("lv_rank_in_block", position);
        context.startActivity(intent);
    }
}
