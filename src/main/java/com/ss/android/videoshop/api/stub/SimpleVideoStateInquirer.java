// Replacement for the player shell's state inquirer of one controller: every answer comes from the controller and what its engine reported.
package com.ss.android.videoshop.api.stub;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.ss.android.videoshop.api.VideoStateInquirerExt;
import com.ss.android.videoshop.controller.VideoController;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.Map;

/**
 * Holds one controller for its whole life and hands each query straight to it; getCurrentVideoInfo
 * is the only method that works out an answer itself.
 */
public class SimpleVideoStateInquirer implements VideoStateInquirerExt {
    /**
     * Set once in the constructor and never checked for null, so a null controller makes every
     * method here throw NullPointerException.
     */
    private final VideoController videoController;

    public SimpleVideoStateInquirer(VideoController videoController) {
        this.videoController = videoController;
    }

    @Override
    public VideoModel getVideoModel() {
        return videoController.getVideoModel();
    }

    @Override
    public int getWatchedDuration() {
        return videoController.getWatchedDuration();
    }

    @Override
    public int getWatchedDurationForLastLoop() {
        return videoController.getWatchedDurationForLastLoop();
    }

    @Override
    public Map<String, Long> getPlayConsumeMap() {
        return videoController.getPlayConsumeMap();
    }

    @Override
    public void prepare(PlayEntity playEntity) {
        // The only method here that acts instead of reading: it asks the controller to prepare the
        // given entity.
        videoController.prepare(playEntity);
    }

    @Override
    public boolean isStarted() {
        return videoController.isStarted();
    }

    @Override
    public boolean isPaused() {
        return videoController.isPaused();
    }

    @Override
    public boolean isPlaying() {
        return videoController.isPlaying();
    }

    @Override
    public boolean isReleased() {
        return videoController.isReleased();
    }

    @Override
    public boolean isVideoPlayCompleted() {
        return videoController.isVideoPlayCompleted();
    }

    @Override
    public boolean isCompleted() {
        return videoController.isCompleted();
    }

    @Override
    public boolean isFullScreening() {
        return videoController.isFullScreening();
    }

    @Override
    public boolean isEnteringFullScreen() {
        return videoController.isEnteringFullScreen();
    }

    @Override
    public boolean isExitingFullScreen() {
        return videoController.isExitingFullScreen();
    }

    @Override
    public boolean isError() {
        return videoController.isError();
    }

    @Override
    public boolean isFullScreen() {
        return videoController.isFullScreen();
    }

    @Override
    public boolean isHalfScreen() {
        return videoController.isHalfScreen();
    }

    @Override
    public boolean isShouldPlay() {
        return videoController.isShouldPlay();
    }

    @Override
    public String getEngineInfo() {
        return videoController.getEngineInfo();
    }

    /**
     * Looks up the entry for the resolution now selected. For example, if the array holds entries
     * at two resolutions and the controller reports the second, the loop skips the first and
     * returns the second; with no match the result is null.
     */
    @Override
    public VideoInfo getCurrentVideoInfo() {
        SparseArray<VideoInfo> infos = videoController.getVideoInfos();
        Resolution resolution = videoController.getResolution();
        // Either piece missing means no entry can be matched, so null comes back at once.
        if (infos == null || resolution == null) {
            return null;
        }
        // Walks the array by index with valueAt, so the keys play no part; null entries are
        // skipped and the first entry whose resolution is the same object wins.
        for (int i = 0; i < infos.size(); i++) {
            VideoInfo info = infos.valueAt(i);
            if (info != null && info.getResolution() == resolution) {
                return info;
            }
        }
        return null;
    }

    @Override
    public SparseArray<VideoInfo> getVideoInfos() {
        return videoController.getVideoInfos();
    }

    @Override
    public Resolution getResolution() {
        return videoController.getResolution();
    }

    @Override
    public int getCurrentPosition() {
        return videoController.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return videoController.getDuration();
    }

    @Override
    public long getHitCacheSize() {
        return videoController.getHitCacheSize();
    }

    @Override
    public long getDownloadSpeed() {
        return videoController.getDownloadSpeed();
    }

    @Override
    public long getStartPlayPosition() {
        return videoController.getStartPlayPosition();
    }

    @Override
    public float getVolume() {
        return videoController.getVolume();
    }

    @Override
    public float getMaxVolume() {
        return videoController.getMaxVolume();
    }

    @Override
    public Bitmap getBitmap(int width, int height) {
        // Maps the bitmap query onto the controller's frame grab with the same width and height.
        return videoController.getVideoFrame(width, height);
    }

    @Override
    public Bitmap getBitmapMax(int width, int height, boolean maxRefer) {
        // Same as getBitmap but passes maxRefer through unchanged to the controller's larger-frame
        // variant.
        return videoController.getVideoFrameMax(width, height, maxRefer);
    }

    @Override
    public PlaybackParams getPlaybackParams() {
        return videoController.getPlaybackParams();
    }

    @Override
    public int getResolutionCount() {
        return videoController.getResolutionCount();
    }

    /**
     * The key goes to the controller as given; this class adds no meaning to it.
     */
    @Override
    public String getStringOption(int key) {
        return videoController.getStringOption(key);
    }

    @Override
    public boolean isSystemPlayer() {
        return videoController.isSystemPlayer();
    }

    public String getCodecType() {
        return videoController.getCodecType();
    }

    @Override
    public String getPlayerType() {
        return videoController.getPlayerType();
    }

    /** Whether the controller reused a pooled engine for this play. */
    public boolean isEngineReuse() {
        return videoController.getEngineReuse();
    }
}
