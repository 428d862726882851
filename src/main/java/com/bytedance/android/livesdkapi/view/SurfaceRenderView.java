/*
 * A SurfaceView that sizes itself in onMeasure from the parent's measure specs, the last positive
 * video size and a scale mode. setVideoSize and setScaleType store their input and call
 * requestLayout, so new values take effect on the next measure pass. The getContext and getParent
 * that RenderView requires are served by View's own methods.
 */
package com.bytedance.android.livesdkapi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import com.bytedance.common.utility.Logger;

public class SurfaceRenderView extends SurfaceView implements RenderView {
  /**
   * Height over width used when no video size is known, about 1.78, matching the 9 by 16 fallback
   * ratio below.
   */
  private final float aspectRatio = 16f / 9f;

  /**
   * Zero until setVideoSize receives positive values; a zero in either sends onMeasure to the
   * stretch branch, which also keeps modes 0 and 3 from dividing by zero.
   */
  private int videoWidth;
  private int videoHeight;

  /**
   * Defaults to the stretch mode; values other than 0 to 3 measure the view as 0 by 0.
   */
  private int scaleMode = 2;

  public SurfaceRenderView(Context context) {
    super(context);
  }

  public SurfaceRenderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SurfaceRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public SurfaceRenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // Start from the minimum size plus padding; an UNSPECIFIED spec keeps this, AT_MOST caps it
    // and EXACTLY replaces it.
    int width = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
    int height = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();

    if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
      width = MeasureSpec.getSize(widthMeasureSpec);
    } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
      width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
    }
    if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
      height = MeasureSpec.getSize(heightMeasureSpec);
    } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
      height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
    }

    // Scale type 2, or no known video size: stretch one side to the video's
    // aspect ratio (9:16 when unknown), which may exceed the measured bounds.
    if (2 == scaleMode || 0 == videoWidth || 0 == videoHeight) {
      float specAspectRatio = (float) height / (float) width;
      float videoAspectRatio;
      int videoWidth_ratio = 9;
      int videoHeight_ratio = 16;
      if (0 != videoWidth && 0 != videoHeight) {
        videoAspectRatio = (float) videoHeight / (float) videoWidth;
        videoWidth_ratio = videoWidth;
        videoHeight_ratio = videoHeight;
      } else {
        videoAspectRatio = aspectRatio;
      }

      // Example: bounds 1080x1920 with video 1280x720 give 0.5625, which is not above 1.78, so
      // width becomes 1280*1920/720 = 3413 and overflows horizontally.
      if (videoAspectRatio > specAspectRatio) {
        height =
            (int) ((float) videoHeight_ratio * 1.0f * ((float) width / (float) videoWidth_ratio));
      } else {
        width = (int) ((float) videoWidth_ratio * 1.0f * ((float) height / (float) videoHeight_ratio));
      }
    } else if (1 == scaleMode) {
      // keep the measured size
    } else if (0 == scaleMode) {
      // fit the video inside the measured bounds
      int newHeightSize = (int) ((float) videoHeight * 1.0f * ((float) width / (float) videoWidth));
      // Example: bounds 1080x1920 with video 1280x720 give newHeightSize 607, which fits within
      // 1920, so height becomes 607.
      if (newHeightSize > height) {
        int newWidthSize = (int) ((float) videoWidth * 1.0f * ((float) height / (float) videoHeight));
        width = newWidthSize;
      } else {
        height = newHeightSize;
      }
    } else if (3 == scaleMode) {
      // match the width, height follows the video's aspect ratio
      int newHeightSize = (int) ((float) videoHeight * 1.0f * ((float) width / (float) videoWidth));
      // Height may exceed the measured bounds here; nothing clamps it.
      height = newHeightSize;
    } else {
      width = 0;
      height = 0;
    }
    Logger.d("SurfaceRenderView", "onMeasure width:" + width + " height:" + height);

    setMeasuredDimension(width, height);
  }

  @Override
  public void setVideoSize(int videoWidth, int videoHeight) {
    Logger.d("SurfaceRenderView", "setVideoSize width:" + videoWidth + " height:" + videoHeight);

    // Non-positive sizes are ignored, so the previous size stays in effect.
    if (videoWidth > 0 && videoHeight > 0) {
      this.videoWidth = videoWidth;
      this.videoHeight = videoHeight;
      requestLayout();
    }
  }

  @Override
  public SurfaceTexture getSurfaceTexture() {
    return null;
  }

  @Override
  public void setScaleType(final int scaleType) {
    this.scaleMode = scaleType;
    Logger.d("SurfaceRenderView", "setScaleType :" + scaleType);
    requestLayout();
  }

  public int getScaleType() {
    return scaleMode;
  }

  public Bitmap getBitmap() {
    return null;
  }

  @Override
  public View getSelfView() {
    return this;
  }
}
