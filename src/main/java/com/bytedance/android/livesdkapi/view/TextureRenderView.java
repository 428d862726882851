/*
 * Sizes the view in onMeasure from the stored video size and scale mode. setVideoSize and
 * setScaleType only store a value and call requestLayout, so the next measure pass applies it.
 */
package com.bytedance.android.livesdkapi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * A TextureView render target that sizes itself to the video like SurfaceRenderView: scale type
 * 2 fills by stretching one side to the video's ratio (9:16 while unknown), 1 keeps the measured
 * size, 0 fits the video inside, 3 matches the width.
 */
public class TextureRenderView extends TextureView implements RenderView {
  /**
   * Height over width for the 9:16 shape used before the video size is known.
   */
  private static final float DEFAULT_ASPECT_RATIO = 16f / 9f;

  /**
   * Both stay 0 until setVideoSize gets positive values; until then every mode takes the ratio
   * branch.
   */
  private int videoWidth;
  private int videoHeight;

  /**
   * Starts as 2, the stretch-to-ratio mode.
   */
  private int scaleMode = 2;

  public TextureRenderView(Context context) {
    super(context);
  }

  public TextureRenderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
    int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
    boolean sizeKnown = videoWidth > 0 && videoHeight > 0;

    // Unknown size always lands here, which keeps the other branches from dividing by a zero video
    // size.
    if (scaleMode == 2 || !sizeKnown) {
      float specRatio = (float) height / (float) width;
      float videoRatio = sizeKnown ? (float) videoHeight / (float) videoWidth : DEFAULT_ASPECT_RATIO;
      int ratioWidth = sizeKnown ? videoWidth : 9;
      int ratioHeight = sizeKnown ? videoHeight : 16;
      // Video taller than the view grows height; otherwise width grows. Spec 1080 by 2000 with
      // unknown size: 2000/1080 = 1.85 is above 16/9, so width = 9 * (2000 / 16) = 1125.
      if (videoRatio > specRatio) {
        height = (int) (ratioHeight * ((float) width / ratioWidth));
      } else {
        width = (int) (ratioWidth * ((float) height / ratioHeight));
      }
    } else if (scaleMode == 0) {
      // Video 1280 by 720 in a 1080 by 1920 spec: 720 * (1080 / 1280) = 607, which fits, so height
      // becomes 607.
      int fitHeight = (int) (videoHeight * ((float) width / videoWidth));
      if (fitHeight > height) {
        width = (int) (videoWidth * ((float) height / videoHeight));
      } else {
        height = fitHeight;
      }
    } else if (scaleMode == 3) {
      height = (int) (videoHeight * ((float) width / videoWidth));
    } else if (scaleMode != 1) {
      width = 0;
      height = 0;
    }
    setMeasuredDimension(width, height);
  }

  @Override
  public void setVideoSize(int videoWidth, int videoHeight) {
    // Non-positive sizes are ignored, so the last valid size stays.
    if (videoWidth > 0 && videoHeight > 0) {
      this.videoWidth = videoWidth;
      this.videoHeight = videoHeight;
      requestLayout();
    }
  }

  @Override
  public void setScaleType(int scaleType) {
    this.scaleMode = scaleType;
    requestLayout();
  }

  public int getScaleType() {
    return scaleMode;
  }

  @Override
  public View getSelfView() {
    return this;
  }
}
