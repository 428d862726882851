/*
 * Rendering target that a player draws into: exposes the backing SurfaceTexture and View, and
 * takes a video size and scale type for layout.
 */
package com.bytedance.android.livesdkapi.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.ViewParent;

public interface RenderView {

  SurfaceTexture getSurfaceTexture();

  void setVideoSize(int width, int height);

  void setScaleType(int scaleType);

  Context getContext();

  ViewParent getParent();

  View getSelfView();
}
