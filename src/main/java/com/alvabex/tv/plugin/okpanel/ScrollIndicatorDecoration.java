/*
 * Draws a fixed-position scrollbar over a RecyclerView and fades its top and bottom edges. onDraw
 * opens an offscreen layer before the items are drawn. onDrawOver then draws a faint track line
 * and a brighter thumb whose position follows the scroll ratio. It then erases the edges with
 * gradient DST_OUT rectangles and restores the layer, which composites the faded result onto the
 * screen. The saveLayerId field carries the layer from one call to the other.
 */
package com.alvabex.tv.plugin.okpanel;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.v7.widget.RecyclerView;

import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;

/**
 * 滚动指示器
 */
class ScrollIndicatorDecoration extends RecyclerView.ItemDecoration {
  /**
   * 滚动条的宽度，单位px
   */
  private final int stripWidth = VUIUtils.dp2px(4);
  /**
   * 滑动条长度
   */
  private final int trackLength = VUIUtils.dp2px(73);
  /**
   * 滑块的长度
   */
  private final int thumbLength = VUIUtils.dp2px(24);
  /**
   * 滚动条x轴坐标，单位px
   */
  private final int trackX = VUIUtils.dp2px(938);
  /**
   * 滚动条起始y轴坐标，单位px
   */
  private final int trackStartY = VUIUtils.dp2px(125.5f);
  /**
   * 遮罩高度
   */
  private final float topFadeHeight = VUIUtils.dp2px(42);
  /**
   * Height of the bottom fade mask in px; the fade covers a taller band at the bottom than at the
   * top.
   */
  private final float bottomFadeHeight = VUIUtils.dp2px(108);
  private Paint trackPaint;
  private Paint fadePaint;

  /**
   * onDraw中开启的离屏渲染id
   */
  private int saveLayerId;
  /**
   * Only alpha matters under DST_OUT: the opaque end fully erases the list at the edge, and the
   * transparent end leaves it untouched.
   */
  private final int fadeColors[] = {0xFFC4C4C4, 0x00C4C4C4};

  /**
   * Each gradient runs from y = 0 down to its fade height, and CLAMP keeps the transparent colour
   * past that height.
   */
  private final Shader topFadeShader = new LinearGradient(0, 0, 0, topFadeHeight, fadeColors, null, Shader.TileMode.CLAMP);
  private final Shader bottomFadeShader = new LinearGradient(0, 0, 0, bottomFadeHeight, fadeColors, null, Shader.TileMode.CLAMP);

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
      // 利用离屏渲染
      // 这里使用了 saveLayer 将其后和它关联的 restore 之间同样底下所有绘制的 bitmap 保存
      saveLayerId = c.saveLayer(0,0, parent.getWidth(), parent.getHeight(), /*paint*/null, Canvas.ALL_SAVE_FLAG);
      super.onDraw(c, parent, state);
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(canvas, parent, state);
    int visibleRange = parent.computeVerticalScrollExtent();
    int contentLength = parent.computeVerticalScrollRange();
    int scrollOffset = parent.computeVerticalScrollOffset();
    parent.setWillNotDraw(false);
    if (trackPaint == null) {
      trackPaint = new Paint();
    }
    trackPaint.setAntiAlias(true);
    //绘制滚动条
    trackPaint.setColor(0x0FFFFFFF);
    // Teenager mode gives the track and thumb square ends; otherwise their ends are rounded.
    if (ChannelUtils.isInTeenagerMode()) {
      trackPaint.setStrokeCap(Paint.Cap.SQUARE);
    } else {
      trackPaint.setStrokeCap(Paint.Cap.ROUND);
    }
    trackPaint.setStrokeWidth(stripWidth);
    int restoreCount = canvas.save();
    canvas.drawLine(trackX, trackStartY, trackX, trackStartY + trackLength, trackPaint);
    canvas.restoreToCount(restoreCount);
    // This is the furthest the list can scroll. When the content fits, it is 0 or negative, and no
    // thumb is drawn, which also avoids dividing by zero.
    int maxScrollY = contentLength - visibleRange;
    if (maxScrollY > 0) {
      // Example: with a range of 1000 and an extent of 400, maxScrollY is 600. An offset of 300
      // gives a percent of 0.5, so thumbOffset is (73 − 24) × 0.5 = 24.5dp, and the thumb spans
      // 24.5dp to 48.5dp below the track start.
      float percent = ((float) scrollOffset / maxScrollY);
      float thumbOffset = (trackLength - thumbLength) * percent;
      trackPaint.setColor(0x4DFFFFFF);
      int restoreCountThumb = canvas.save();
      canvas.drawLine(trackX, trackStartY + thumbOffset, trackX, trackStartY + thumbLength + thumbOffset, trackPaint);
      canvas.restoreToCount(restoreCountThumb);
    }
    //绘制顶部和底部渐变的遮罩
    if (fadePaint == null) {
      fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      fadePaint.setStyle(Paint.Style.FILL);
      fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }
    fadePaint.setShader(topFadeShader);
    int topFadeSave = canvas.save();
    canvas.drawRect(0, 0, parent.getWidth(), topFadeHeight, fadePaint);
    canvas.restoreToCount(topFadeSave);
    fadePaint.setShader(bottomFadeShader);
    int bottomFadeSave = canvas.save();
    // Turning the canvas 180° about the list's centre moves a rectangle drawn at the top to the
    // bottom edge and flips its gradient, so the fully erasing end lies on the bottom edge.
    canvas.rotate(180, parent.getWidth() / 2f, parent.getHeight() / 2f);
    canvas.drawRect(0, 0, parent.getWidth(), bottomFadeHeight, fadePaint);
    canvas.restoreToCount(bottomFadeSave);
    // Restoring to the layer id composites the faded offscreen layer back and pops any saves made
    // after it.
    canvas.restoreToCount(saveLayerId);
  }
}
