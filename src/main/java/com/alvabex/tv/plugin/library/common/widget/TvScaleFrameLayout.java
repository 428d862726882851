/*
 * A focusable, clickable frame that animates its scale on focus and on key presses, and draws a
 * rounded border while focused. Gaining focus animates scaleX and scaleY to the focused values,
 * and losing it animates back to the unfocused ones. With press scaling on, Enter or D-pad center
 * shrinks it to the unfocused scale on key down and grows it back on key up. onSizeChanged
 * computes the border rectangle from the stroke inset, and onDraw draws it only while focused2 is
 * true. ignoreAnimation turns off every scale animation.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.animation.OvershootInterpolator;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.utils.KeyEventUtils;

public class TvScaleFrameLayout extends ButtonFrameLayout {

  private int strokeWidth = 0;
  private int strokeColor = Color.WHITE;
  /**
   * Corner radius of the focus border, passed through dip2Px when read from the attributes.
   */
  private int cornerRadius2 = 0;
  /**
   * Holds the stroke width as left, top, right and bottom insets rather than as a real rectangle.
   * onSizeChanged subtracts these from the view bounds.
   */
  protected final RectF insetRect = new RectF();
  /**
   * Border rectangle in view coordinates, rebuilt whenever the size changes.
   */
  protected final RectF strokeRect = new RectF();
  /**
   * Controls whether onDraw draws the border. Only onFocusChanged sets it.
   */
  private boolean focused2 = false;
  private Paint strokePaint2;
  private float unfocusedScaleX;
  private float unfocusedScaleY;
  private float focusedScaleX;
  private float focusedScaleY;
  private boolean ignoreAnimation;
  private boolean useDefaultInterpolator2;
  private boolean pressScaleEnabled;
  private boolean longPressHorizontal2;
  private boolean longPressVertical2;
  private TimeInterpolator focusInterpolator;
  private TimeInterpolator unfocusInterpolator;

  @Override
  public void setShowPressScaleAni(boolean showPressScaleAni) {
    pressScaleEnabled = showPressScaleAni;
  }

  public TvScaleFrameLayout(Context context) {
    this(context, null);
  }

  public TvScaleFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TvScaleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setClickable(true);
    setFocusable(true);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonFrameLayout);
    // Both unfocused scales read the same attribute index, so they start equal. setZoomOutScale
    // can set them apart.
    unfocusedScaleX = a.getFloat(23, 1.0f);
    unfocusedScaleY = a.getFloat(23, 1.0f);
    focusedScaleX = a.getFloat(21, 1.1f);
    focusedScaleY = a.getFloat(22, 1.1f);
    ignoreAnimation = a.getBoolean(9, false);
    useDefaultInterpolator2 = a.getBoolean(20, true);
    strokeWidth = (int) UIUtils.dip2Px(context, a.getDimension(5, 0));
    strokeColor = a.getColor(4, Color.WHITE);
    cornerRadius2 = (int) UIUtils.dip2Px(context, a.getDimension(7, 0));
    pressScaleEnabled = a.getBoolean(18, true);
    longPressHorizontal2 = a.getBoolean(10, false);
    longPressVertical2 = a.getBoolean(12, false);
    // Every inset equals the stroke width. For example, a stroke of 4 on a 100 by 60 view gives a
    // strokeRect from 4,4 to 96,56.
    insetRect.set(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
    strokePaint2 = new Paint();
    strokePaint2.setAntiAlias(true);
    strokePaint2.setColor(strokeColor);
    strokePaint2.setStrokeWidth(strokeWidth);
    strokePaint2.setStyle(Paint.Style.STROKE);
    setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    a.recycle();

    // Interpolators are created only here, and otherwise both stay null and the animators keep
    // their own default. Changing the flag later through setUseDefaultInterpolator neither creates
    // nor clears them.
    if (useDefaultInterpolator2) {
      focusInterpolator = new OvershootInterpolator();
      unfocusInterpolator = new OvershootInterpolator();
    }
    setFocusable(true);
    // Below API level 18, scale animation is turned off at construction, whatever the attribute
    // says.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) ignoreAnimation = true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A key down on Enter or D-pad center shrinks the view to the unfocused scale, and the
    // matching key up grows it back to the focused scale.
    if (pressScaleEnabled){
      if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
        scaleDown();
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (pressScaleEnabled){
      if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
        scaleUp();
      }
    }
    // For D-pad keys enabled for long press, a key up also restores the focused scale when
    // KeyEventUtils reports a long press.
    if (shouldHandleLongPress(keyCode)){
      scaleUp();
    }
    return super.onKeyUp(keyCode, event);
  }

  private boolean shouldHandleLongPress(int keyCode) {
    // The vertical flag covers up and down, the horizontal flag covers left and right, and any
    // other key never counts as a long press.
    if ((longPressVertical2 && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP)) ||
            (longPressHorizontal2 && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))) {
      return KeyEventUtils.isLongPress(keyCode);
    }
    return false;
  }


  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    // Returning here also skips the focused2 update, so while animation is ignored the border does
    // not follow focus either.
    if (ignoreAnimation){
      return;
    }
    if (gainFocus){
      scaleUp();
    }else {
      scaleDown();
    }
    if (gainFocus) {
      focused2 = true;
      // postInvalidate makes onDraw run again to add or remove the border.
      postInvalidate();
    }else {
      focused2 = false;
      postInvalidate();
    }
  }

  private void scaleUp(){
    if (ignoreAnimation){
      return;
    }
    // Only an end value is given, so the animator starts from the current scale. A focus change
    // mid-animation continues from wherever the scale is.
    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", focusedScaleY);
    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", focusedScaleX);
    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, scaleY, scaleX);
    // A null interpolator leaves the animator's default in place.
    if (focusInterpolator != null){
      animator.setInterpolator(focusInterpolator);
    }
    animator.start();
  }

  private void scaleDown(){
    if (ignoreAnimation){
      return;
    }
    PropertyValuesHolder scaleYDown = PropertyValuesHolder.ofFloat("scaleY", unfocusedScaleY);
    PropertyValuesHolder scaleXDown = PropertyValuesHolder.ofFloat("scaleX", unfocusedScaleX);
    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, scaleYDown, scaleXDown);
    if (unfocusInterpolator != null){
      animator.setInterpolator(unfocusInterpolator);
    }
    animator.start();
  }

  @Override
  public void setZoomInScale(float zoomInScaleX, float zoomInScaleY) {
    // Takes effect from the next scaleUp. An animation already running keeps its old target.
    this.focusedScaleX = zoomInScaleX;
    this.focusedScaleY = zoomInScaleY;
  }

  @Override
  public void setZoomOutScale(float zoomOutScaleX, float zoomOutScaleY) {
    this.unfocusedScaleX = zoomOutScaleX;
    this.unfocusedScaleY = zoomOutScaleY;
  }

  @Override
  public void setIgnoreAni(boolean ignoreAni) {
    // Only sets the flag, so a scale already applied stays as it is.
    this.ignoreAnimation = ignoreAni;
  }

  @Override
  public void setUseDefaultInterpolator(boolean useDefaultInterpolator) {
    this.useDefaultInterpolator2 = useDefaultInterpolator;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // onDraw runs before the children are drawn, so child views paint over the border where they
    // overlap it.
    if (focused2) {
      drawBorder(canvas);
    }
  }
  @Override
  protected void onSizeChanged(int width, int height, int oldw, int oldh) {
    super.onSizeChanged(width, height, oldw, oldh);
    // The rectangle is rebuilt only when the size really changes.
    if (width != oldw || height != oldh) {
      strokeRect.set(insetRect.left, insetRect.top, width - insetRect.right, height - insetRect.bottom);
    }
  }

  private void drawBorder(Canvas canvas) {
    // A zero stroke width draws nothing, even while focused.
    if (strokeWidth > 0){
      canvas.save();
      canvas.drawRoundRect(strokeRect, cornerRadius2, cornerRadius2, strokePaint2);
      canvas.restore();
    }
  }
}
