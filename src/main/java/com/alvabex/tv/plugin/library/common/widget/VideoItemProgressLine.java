/*
 * Draws a progress bar from the left edge whose width is the view width times progress, as a
 * rounded rectangle clipped so its top clipTopOffset is hidden. setProgress stores the fraction
 * and invalidates, and onDraw rebuilds the rectangle on every draw.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class VideoItemProgressLine extends View {

  private float progress;
  private Paint paint;
  private RectF progressRect;

  private int cornerRadius = VUIUtils.dp2px(4f);
  /**
   * Height cut off the top of the bar by the clip in onDraw.
   */
  private int clipTopOffset = VUIUtils.dp2px(6.5f);

  public VideoItemProgressLine(Context context) {
    super(context);
    initPaint();
  }

  public VideoItemProgressLine(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  public VideoItemProgressLine(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint();
  }


  /**
   * The expected range is 0 to 1. A value above 1 draws nothing, since neither branch in onDraw
   * matches it.
   */
  public void setProgress(float percent){
    progress = percent;
    invalidate();
  }

  private void initPaint(){
    paint = new Paint();
    paint.setColor(getResources().getColor(R.color.white_50));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    progressRect = new RectF();
    progressRect.set(0, 0, getWidth() * progress, getHeight());
    canvas.save();
    // Below full progress, the clip also trims cornerRadius off the right, cutting away the
    // rounded right corners so the bar ends in a straight edge. For example, a 200px view at 0.5
    // fills 0 to 100 but shows only up to 100 minus the radius. At exactly 1 the right corners
    // stay rounded.
    if (progress < 1){
      canvas.clipRect(progressRect.left, progressRect.top + clipTopOffset, progressRect.right - cornerRadius, progressRect.bottom, Region.Op.INTERSECT);
      canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
    }else if (progress == 1){
      canvas.clipRect(progressRect.left, progressRect.top + clipTopOffset, progressRect.right, progressRect.bottom, Region.Op.INTERSECT);
      canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
    }
    canvas.restore();
  }

}
