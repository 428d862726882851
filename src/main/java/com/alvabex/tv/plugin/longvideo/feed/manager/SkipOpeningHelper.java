package com.alvabex.tv.plugin.longvideo.feed.manager;

import android.app.Activity;
import android.os.Bundle;

import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper;
import com.ss.android.messagebus.BusProvider;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.pref.VideoPref;
import com.ss.ttvideoengine.model.VideoSeekTs;

import kotlin.jvm.functions.Function1;

/**
 * Skip opening / ending of long videos: the points come from the video model's "seek_ts" and are
 * kept in the entity bundle as "opening" / "ending" (ms); the user's switch is
 * VideoPlayHelper.skipStartEnable, the server switch PluginSettings.mSkipStartAndEnd.
 */
public final class SkipOpeningHelper {
    // The episode whose ending was already skipped in this play, so one ending posts one reload.
    private static long skippedEpisodeId = -1;

    private SkipOpeningHelper() {
    }

    private static boolean isEnabled(StreamBean bean) {
        return PluginSettings.inst().mSkipStartAndEnd.enable() && VideoPlayHelper.instance.getSkipStartEnable()
                && bean != null && bean.businessModel != null && bean.businessModel.isAutoSkipEnable
                && !PlayProgressHelper.instance.isTrailWatchPlay(bean);
    }

    /** Reads the skip points into the bundle and seeks past the opening when the play starts before it. */
    public static void applyStartPosition(SimpleMediaView mediaView, VideoStateInquirer inquirer, PlayEntity playEntity,
                                          boolean enableProgressCollect) {
        skippedEpisodeId = -1; // a new play may skip its ending again
        if (playEntity == null || playEntity.getBundle() == null || inquirer == null || inquirer.getVideoModel() == null
                || inquirer.getVideoModel().getVideoRef() == null) {
            return;
        }
        VideoSeekTs seekTs = inquirer.getVideoModel().getVideoRef().seekTs;
        // seconds -> ms; -1 when absent
        long opening = seekTs == null ? -1 : (long) (seekTs.getValueFloat(VideoSeekTs.VALUE_OPENING) * 1000);
        long ending = seekTs == null ? -1 : (long) (seekTs.getValueFloat(VideoSeekTs.VALUE_ENDING) * 1000);
        Bundle bundle = playEntity.getBundle();
        bundle.putLong("opening", opening);
        bundle.putLong("ending", ending);
        StreamBean bean = (StreamBean) bundle.getSerializable("streamBean");
        if (!isEnabled(bean) || opening <= 0 || playEntity.getStartPosition() >= opening) {
            return;
        }
        if (mediaView != null) {
            mediaView.seekTo(opening);
        }
        bundle.putCharSequence("render_start_toast", mediaView == null ? ""
                : mediaView.getContext().getString(R.string.play_continuation_skip_opening));
        if (enableProgressCollect && playEntity.getVideoId() != null) {
            VideoPref.pushVideoProgress(playEntity.getVideoId(), opening);
        }
    }

    /**
     * Once the progress reaches the ending point, asks the detail page to go to the next episode
     * (DetailReloadEvent mode 18), as on completion; the last episode plays to its end.
     */
    public static void checkAutoSkipEnding(Episode episode, long nextEpisodeId, Function1<Long, Long> findNextEpisodeId,
                                           PlayEntity playEntity, int playProgress) {
        if (episode == null || !episode.isAutoSkipEnable() || playEntity == null || playEntity.getBundle() == null) {
            return;
        }
        Bundle bundle = playEntity.getBundle();
        long ending = bundle.getLong("ending", -1);
        if (ending <= 0 || playProgress < ending || skippedEpisodeId == episode.getEpisode_id()
                || !isEnabled((StreamBean) bundle.getSerializable("streamBean"))) {
            return;
        }
        long next = nextEpisodeId > 0 ? nextEpisodeId : findNextEpisodeId.invoke(episode.getEpisode_id());
        if (next <= 0) {
            return;
        }
        skippedEpisodeId = episode.getEpisode_id();
        Activity activity = ActivityStack.getTopActivity();
        BusProvider.post(new DetailReloadEvent(activity, 18, episode, 0));
    }
}
