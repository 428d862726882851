/*
 * Adapts a plain TextureView to RenderView by delegating to it. Size and scale calls reach the
 * view only when it is a TextureRenderView; otherwise they are dropped.
 */
package com.bytedance.android.livesdkapi.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewParent;

public class TextureRenderHolder implements RenderView {
  private TextureView textureView;

  /**
   * Leaves the view null; setVideoSize and setScaleType then do nothing, getSelfView returns null,
   * and the other delegating methods throw NullPointerException.
   */
  public TextureRenderHolder() {
  }

  public TextureRenderHolder(TextureView textureView) {
    this.textureView = textureView;
  }

  public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
    textureView.setSurfaceTextureListener(listener);
  }


  @Override
  public void setVideoSize(int width, int height) {
    if (textureView instanceof TextureRenderView) {
      ((TextureRenderView) textureView).setVideoSize(width, height);
    }
  }

  @Override
  public void setScaleType(int scaleType) {
    if (textureView instanceof TextureRenderView) {
      ((TextureRenderView) textureView).setScaleType(scaleType);
    }

  }

  @Override
  public Context getContext() {
    return textureView.getContext();
  }

  @Override
  public ViewParent getParent() {
    return textureView.getParent();
  }

  @Override
  public SurfaceTexture getSurfaceTexture() {
    // Null until the TextureView's surface is available.
    return textureView.getSurfaceTexture();
  }

  @Override
  public View getSelfView() {
    return textureView;
  }
}
