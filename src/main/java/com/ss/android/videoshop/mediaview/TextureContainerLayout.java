/*
 * Mirrors the surface container for a texture-backed view: the video view fills the frame, and a
 * hidden black full-size view added after it sits on top. Size and texture-layout calls pass
 * straight to the child, with none of the layout-param checks the surface container makes. The
 * texture layout is also kept here so getTextureLayout can answer.
 */
package com.ss.android.videoshop.mediaview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.videoshop.widget.TextureVideoView;

/**
 * Holds the TextureVideoView and, above it, the black cover shown while no frame is ready.
 */
public class TextureContainerLayout extends FrameLayout {
    private final TextureVideoView textureVideoView;
    private final View blackCoverView;
    /**
     * Copy of the last value given to setTextureLayout, 0 before any call.
     */
    private int textureLayout;

    public TextureContainerLayout(Context context) {
        super(context);
        textureVideoView = new TextureVideoView(context);
        addView(textureVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        blackCoverView = new View(context);
        blackCoverView.setBackgroundColor(Color.BLACK);
        blackCoverView.setVisibility(View.GONE);
        addView(blackCoverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureVideoView getTextureVideoView() {
        return textureVideoView;
    }

    public View getBlackCoverView() {
        return blackCoverView;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        textureVideoView.setVideoSize(videoWidth, videoHeight);
    }

    public void setTextureLayout(int textureLayout) {
        this.textureLayout = textureLayout;
        textureVideoView.setTextureLayout(textureLayout);
    }

    public int getTextureLayout() {
        return textureLayout;
    }
}
