/*
 * Builds a two-child frame in which the surface video view fills the layout and a full-size black
 * view, added after it, draws on top once made visible. Callers reach both children through the
 * getters. They pass the video size and texture layout through this container to the surface view.
 * The container keeps its own copy of the texture layout so getTextureLayout answers without
 * asking the child.
 */
package com.ss.android.videoshop.mediaview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.android.videoshop.widget.SurfaceVideoView;

/**
 * Holds the SurfaceVideoView and, above it, the black cover shown while no frame is ready.
 */
public class SurfaceContainerLayout extends FrameLayout {
    private final SurfaceVideoView surfaceVideoView;
    private final View blackCoverView;
    /**
     * Last value given to setTextureLayout; it stays 0 until the first call.
     */
    private int textureLayout;

    public SurfaceContainerLayout(Context context) {
        super(context);
        surfaceVideoView = new SurfaceVideoView(context);
        addView(surfaceVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        blackCoverView = new View(context);
        blackCoverView.setBackgroundColor(Color.BLACK);
        // Starts hidden; because it is added after the video view, FrameLayout draws it above the
        // video when it is shown.
        blackCoverView.setVisibility(View.GONE);
        addView(blackCoverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceVideoView getSurfaceVideoView() {
        return surfaceVideoView;
    }

    public View getBlackCoverView() {
        return blackCoverView;
    }

    /**
     * With needCheckSurfaceSize and a checked size, the surface takes that size at once; with
     * needRefreshSurface it is laid out again even when the video size did not change.
     */
    public void setVideoSize(int videoWidth, int videoHeight, boolean needRefreshSurface,
                             boolean needCheckSurfaceSize, Integer checkedWidth, Integer checkedHeight) {
        surfaceVideoView.setVideoSize(videoWidth, videoHeight);
        // All conditions must hold: the null checks run before unboxing, and a zero or negative
        // checked size leaves the layout params as they are.
        if (needCheckSurfaceSize && checkedWidth != null && checkedHeight != null
                && checkedWidth > 0 && checkedHeight > 0) {
            ViewGroup.LayoutParams params = surfaceVideoView.getLayoutParams();
            // The Integer values are unboxed for this comparison. Params already at 1080x608 with
            // a checked 1080x608 skip setLayoutParams, so no layout pass is started from this
            // step.
            if (params.width != checkedWidth || params.height != checkedHeight) {
                params.width = checkedWidth;
                params.height = checkedHeight;
                surfaceVideoView.setLayoutParams(params);
            }
        }
        if (needRefreshSurface) {
            // This asks for layout even when the step above changed nothing, which is when
            // setLayoutParams, and so its own layout request, was skipped.
            surfaceVideoView.requestLayout();
        }
    }

    public void setTextureLayout(int textureLayout) {
        this.textureLayout = textureLayout;
        surfaceVideoView.setTextureLayout(textureLayout);
    }

    public int getTextureLayout() {
        return textureLayout;
    }
}
