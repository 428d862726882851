/*
 * A frame layout that sizes a nine-patch shadow drawable around itself, scaled past its own bounds
 * by maximumScale. Values come from styled attributes or setters. getDrawBound computes the bounds
 * and clips them to the window's android.R.id.content view, and applyShadowBounds applies them
 * once per attachment while turning off child clipping in the parent so the shadow can extend
 * beyond this view. The drawable follows this view's drawable state, and below API 18 invalidate
 * also repaints the shadow area outside the view.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.common.utility.Logger;
import com.alvabex.tv.plugin.R;

/**
 * 自定义实现ninepatch shadow
 */
public class ShadowFrameLayout extends TvAnimatorFrameLayout {
  private Drawable ninePatch = null;
  private final Rect padding = new Rect();
  /**
   * Scale applied to the padded size; it is 1.05 unless the styled attribute or setMaximumScale
   * sets it.
   */
  private float maximumScale;
  /**
   * Set only when bounds are actually applied and reset on detach, so applyShadowBounds does its
   * work at most once per attachment.
   */
  private boolean shadowDrawn = false;
  protected boolean drawBorderWithoutFocus = false;
  private boolean shadowEnabled;
  private boolean clipChildren;

  public ShadowFrameLayout(Context context) {
    super(context);
    init(context, null, 0, 0);

  }

  public ShadowFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0, 0);
  }

  public ShadowFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs, defStyle, 0);
  }

  private void init(Context c, AttributeSet attrs, int defStyle, int defStyleRes) {
    readAttributes(c, attrs, defStyle, defStyleRes);
  }

  private void readAttributes(Context c, AttributeSet attrs, int defStyle, int defStyleRes) {
    TypedArray a = c.obtainStyledAttributes(attrs,
        R.styleable.ShadowFrameLayout, defStyle, defStyleRes);
    // Reads the drawable, the scale (default 1.05) and two flags (both default true) by index from
    // R.styleable.ShadowFrameLayout, and recycles the TypedArray before setShadow uses the values.
    Drawable ninePatch = a.getDrawable(4);
    float maximumScaleTemp = a.getFloat(3, 1.05f);
    boolean shadowEnabled = a.getBoolean(0, true);
    boolean clipChildren = a.getBoolean(1, true);
    a.recycle();
    setShadow(ninePatch, maximumScaleTemp, shadowEnabled, clipChildren);
  }

  public void setShadow(Drawable pieces, float maximimScale, boolean shadowEnabled,
      boolean clipChildren) {
    this.ninePatch = pieces;
    this.maximumScale = maximimScale;
    this.shadowEnabled = shadowEnabled;
    this.clipChildren = clipChildren;
    // Every setShadow call resets drawBorderWithoutFocus to false, so setDrawBorderWithoutFocus
    // has to be called after it.
    this.drawBorderWithoutFocus = false;
    if (this.ninePatch != null) {
      invalidate();
    }
    // Clears the will-not-draw flag that ViewGroup sets by default, so this layout's own draw path
    // runs.
    setWillNotDraw(false);
  }

  public void setMaximumScale(float scale) {
    this.maximumScale = scale;
  }

  public void setNinePatch(int resourceId) {
    Resources resources = getResources();
    Drawable d = resources.getDrawable(resourceId);
    // A null drawable leaves the current one in place; a stateful one is synced to the current
    // drawable state before the redraw.
    if (d != null) {
      this.ninePatch = d;
      if (d.isStateful()) {
        d.setState(getDrawableState());
      }
      invalidate();
    }
  }

  public void setNinePatch(Drawable ninePatch) {
    if (ninePatch != null) {
      this.ninePatch = ninePatch;
      if (ninePatch.isStateful()) {
        ninePatch.setState(getDrawableState());
      }
      invalidate();
    }
  }

  @Override
  public void refreshDrawableState() {
    super.refreshDrawableState();

    final int[] state = getDrawableState();

    final Drawable ninePatch = this.ninePatch;
    if ((ninePatch != null) && (ninePatch.isStateful())
        && (ninePatch.setState(state))) {
      invalidate();
    }
  }

  private Rect getDrawBound() {
    float maxWidth;
    float maxHeight;

    if (ninePatch != null) {
      // getPadding writes into the shared padding field; its insets enlarge the rectangle before
      // scaling.
      ninePatch.getPadding(padding);
      maxWidth = (padding.left + padding.right + getWidth()) * maximumScale;
      maxHeight = (padding.bottom + padding.top + getHeight()) * maximumScale;
    } else {
      maxWidth = getWidth() * maximumScale;
      maxHeight = getHeight() * maximumScale;
    }

    // Worked example: a 100x50 view with 10px padding on each side and scale 1.05 gives maxWidth
    // 126, maxHeight 73.5, moveX 13 and moveY 11.75, and after int truncation the rect is (-13,
    // -11, 113, 62) around the view.
    float moveX = (maxWidth - getWidth()) / 2F;
    float moveY = (maxHeight - getHeight()) / 2F;

    Rect targetRect = new Rect(0, 0, (int) maxWidth, (int) maxHeight);
    targetRect.offset((int) -moveX, (int) -moveY);

    try {
      View content = getAndroidContentView();
      if (content instanceof ViewGroup) {
        // The content view's full area is mapped into this view's coordinates so both rectangles
        // share one origin.
        Rect cRect = new Rect(0, 0, content.getWidth(), content.getHeight());
        ((ViewGroup) content).offsetRectIntoDescendantCoords(this, cRect);
        // intersect also clips targetRect to the content view; with no overlap it is emptied, so the
        // result is non-empty only where it lies inside android.R.id.content.
        if (!targetRect.intersect(cRect)) {
          targetRect.setEmpty();
        }
      }
    } catch (Throwable ce) {
      // offsetRectIntoDescendantCoords throws IllegalArgumentException when this view is not a
      // descendant; such failures are only logged and the unclipped rect is returned.
      Logger.d("ShadowFrameLayout:" + ce.toString());
    }
    return targetRect;
  }

  protected void applyShadowBounds() {
    if (!shadowEnabled || shadowDrawn) {
      return;
    }

    Rect dRect = getDrawBound();

    if (getParent() != null && getParent() instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) getParent();
      if (clipChildren) {
        // Stops the parent from clipping its children to their bounds, so the shadow can draw past
        // this view.
        viewGroup.setClipChildren(false);
      }

      // When the parent is not the content view, the rect is moved into the parent's coordinates;
      // if it fits inside the parent, the method returns without setting bounds or shadowDrawn, so
      // the check runs again on the next call.
      if (!isAndroidContent(viewGroup)) {
        Rect cRect = new Rect();
        cRect.set(0, 0, viewGroup.getWidth(), viewGroup.getHeight());

        Rect newTarget = new Rect(dRect);
        viewGroup.offsetDescendantRectToMyCoords(this, newTarget);

        if (cRect.contains(newTarget)) {
          return;
        } else {
          // Otherwise the rect in the parent's coordinates replaces the one in this view's
          // coordinates and becomes the drawable's bounds.
          dRect.set(newTarget);
        }
      }
    }
    if (ninePatch != null) {
      ninePatch.setBounds(dRect);
    }
    shadowDrawn = true;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // Lets bounds be computed again after the view is attached again, possibly to a different
    // parent.
    shadowDrawn = false;
  }

  private static boolean isAndroidContent(View view) {
    return android.R.id.content == view.getId();
  }

  private View getAndroidContentView() {
    ViewParent viewParent = getParent();
    // Walks ancestors until a parent that is not a View ends the chain; null means no content view
    // was found.
    while (viewParent instanceof View) {
      View view = (View) viewParent;
      if (isAndroidContent(view)) {
        return view;
      }
      viewParent = viewParent.getParent();
    }
    return null;
  }

  @Override
  public void invalidate() {
    if (isBelowApi18()) {

      // Below API 18 the dirty area is the shadow rect joined with the view's own bounds; for
      // example, (-13, -11, 113, 62) joined with a 100x50 view stays (-13, -11, 113, 62).
      Rect preRect = getDrawBound();

      preRect.union(0, 0, getWidth(), getHeight());

      super.invalidate(preRect);

      final View p = getRootView();

      // The root view is also invalidated so that pixels drawn outside this view's bounds are
      // repainted.
      if (p != null && p != this) {
        p.invalidate();
      }
    } else {
      super.invalidate();
    }
  }

  private static boolean isBelowApi18() {
    // JELLY_BEAN_MR2 is API level 18.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
  }

  /**
   * set the flag of if draw border without focus, the default value is false
   */
  public void setDrawBorderWithoutFocus(boolean drawBorderWithoutFocus) {
    this.drawBorderWithoutFocus = drawBorderWithoutFocus;
  }
}
