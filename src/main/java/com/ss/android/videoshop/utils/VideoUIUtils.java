/*
 * Decides whether the next video's orientation differs from the one on screen. getNewLandscape
 * reads the entity about to play, getOldLandscape reads the video size held by the current surface
 * view, and ratioResolutionLandscape compares the two. Both readers reduce width and height
 * through orientation, so a missing or non-positive size gives UNKNOWN and no change is reported.
 */
package com.ss.android.videoshop.utils;

import android.util.SparseArray;
import android.view.View;

import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.mediaview.VideoPatchLayout;
import com.ss.android.videoshop.widget.SurfaceVideoView;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;

/**
 * Orientation of a video: 1 landscape, 0 portrait, -1 unknown.
 */
public class VideoUIUtils {
    public static final int LANDSCAPE = 1;
    public static final int PORTRAIT = 0;
    public static final int UNKNOWN = -1;

    /** Orientation of the video an entity will play: its own size first, then its model's first stream. */
    public static int getNewLandscape(PlayEntity playEntity) {
        if (playEntity == null) {
            return UNKNOWN;
        }
        // Both sides must be positive before the entity's own size is used; otherwise the model is
        // read instead.
        if (playEntity.getWidth() > 0 && playEntity.getHeight() > 0) {
            return orientation(playEntity.getWidth(), playEntity.getHeight());
        }
        VideoModel videoModel = playEntity.getVideoModel();
        if (videoModel != null && videoModel.getVideoRef() != null) {
            SparseArray<VideoInfo> infos = videoModel.getVideoRef().getVideoInfos();
            if (infos != null && infos.size() > 0) {
                // valueAt(0) reads the entry with the smallest key in the SparseArray.
                VideoInfo info = infos.valueAt(0);
                return orientation(info.mVWidth, info.mVHeight);
            }
        }
        return UNKNOWN;
    }

    /** Orientation of the video a surface shows now. */
    public static int getOldLandscape(View view) {
        SurfaceVideoView surfaceVideoView = null;
        if (view instanceof SurfaceVideoView) {
            surfaceVideoView = (SurfaceVideoView) view;
        } else if (view instanceof SimpleMediaView) {
            VideoPatchLayout layout = ((SimpleMediaView) view).getLayerHostMediaLayout();
            surfaceVideoView = layout == null ? null : layout.getSurfaceVideoView();
        } else if (view instanceof VideoPatchLayout) {
            surfaceVideoView = ((VideoPatchLayout) view).getSurfaceVideoView();
        }
        if (surfaceVideoView == null) {
            return UNKNOWN;
        }
        return orientation(surfaceVideoView.getVideoWidth(), surfaceVideoView.getVideoHeight());
    }

    /** True when both orientations are known and they differ. */
    public static boolean ratioResolutionLandscape(int newLandscape, int oldLandscape) {
        return newLandscape != UNKNOWN && oldLandscape != UNKNOWN && newLandscape != oldLandscape;
    }

    private static int orientation(int width, int height) {
        if (width <= 0 || height <= 0) {
            return UNKNOWN;
        }
        // Equal sides count as landscape: 720x720 gives 1, while 720x1280 gives 0.
        return width >= height ? LANDSCAPE : PORTRAIT;
    }
}
