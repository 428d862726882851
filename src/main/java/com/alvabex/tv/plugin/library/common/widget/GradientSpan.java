/*
 * Draws a span of text with a two-color linear gradient shader in place of the paint's solid
 * color. getSize measures the text and stores its width in textWidth, and draw later uses that
 * width to size the gradient. draw therefore relies on getSize having run for the same text first.
 * The gradient runs diagonally when verticalGradient is set. Otherwise it runs horizontally by
 * default, or top to bottom when horizontalGradient is false.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

public class GradientSpan extends ReplacementSpan {

  private int startColor = Color.BLUE;
  private int endColor = Color.RED;
  private boolean horizontalGradient = true;
  private boolean verticalGradient = false;
  private boolean offsetStart = false;
  /**
   * Width from the last getSize call. It stays 0 until getSize runs, so a draw before that gets a
   * zero-length gradient.
   */
  private int textWidth;

  public GradientSpan() {
  }

  public GradientSpan(int start, int end){
    startColor = start;
    endColor = end;
  }

  public GradientSpan(int start, int end, boolean horizontal, boolean offset){
    startColor = start;
    endColor = end;
    horizontalGradient = horizontal;
    offsetStart = offset;
  }

  public GradientSpan(int start, int end, boolean horizontal){
    this(start, end, horizontal, false);
  }

  @Override
  public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
    // Returning the measured width makes the span take exactly its text's room, and copying the
    // paint's font metrics keeps the line height as if no span were set. The metrics are truncated
    // to int.
    textWidth = (int) paint.measureText(charSequence, start, end);
    Paint.FontMetrics fm = paint.getFontMetrics();
    if (fontMetricsInt != null){
      fontMetricsInt.ascent = (int) fm.ascent;
      fontMetricsInt.bottom = (int) fm.bottom;
      fontMetricsInt.descent = (int) fm.descent;
      fontMetricsInt.leading = (int) fm.leading;
      fontMetricsInt.top = (int) fm.top;
    }
    return textWidth;
  }

  @Override
  public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    LinearGradient linearGradient;
    // verticalGradient wins over horizontalGradient. Its gradient goes from the origin to
    // textWidth across and the line height down.
    if (verticalGradient){
      linearGradient = new LinearGradient(0, 0, textWidth, paint.descent() - paint.ascent(), startColor, endColor, Shader.TileMode.REPEAT);
    }else if (horizontalGradient){
      float startX;
      float endX;
      // With offsetStart the gradient begins at the span's own x, so the text covers the full
      // color range. Otherwise it is anchored at 0 and repeats: with x 50 and textWidth 100, the
      // text spans 50 to 150, so it starts halfway through the colors and wraps back at 100.
      if (offsetStart){
        startX = x;
        endX = x + textWidth;
      }else {
        startX = 0;
        endX = textWidth;
      }
      linearGradient = new LinearGradient(startX, 0, endX, 0, startColor, endColor, Shader.TileMode.REPEAT);
    }else {
      linearGradient = new LinearGradient(0, 0, 0, paint.descent() - paint.ascent(), startColor, endColor, Shader.TileMode.REPEAT);
    }
    // The shader is set on the paint passed in, and drawText then fills the glyphs with it.
    paint.setShader(linearGradient);
    canvas.drawText(charSequence, start, end, x, y, paint);
  }

  public void setVerticalGradient(boolean gradient){
    this.verticalGradient = gradient;
  }
}
