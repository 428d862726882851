/*
 * Shows one row of labels as a horizontally scrolling strip. Labels added through addLabel go into
 * a single horizontal LinearLayout, and each label's TvLabelLayoutParams holds its checked status.
 * Checking, clearing and querying all walk that container, and each status change is reported to
 * the adapter taken from a LabelsGroup parent. Scrolling is customized so a focused or
 * default-checked label lands inside margins set by the left and right offsets, or centered when
 * focusCenter is set, and left and right keys can be held at the row's ends.
 */
package com.alvabex.tv.plugin.library.common.widget.label;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.bytedance.common.utility.Logger;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.utils.KeyEventUtils;
import com.alvabex.utility.GlobalHandler;

/**
 * 一行的标签，HorizontalScrollView 包裹
 */
public class LabelItem extends HorizontalScrollView {
  private static final String TAG = "x30_b";
  private LabelsGroup.LabelAdapter adapter;
  private LabelStyle style;
  /**
   * Pixel inset that a target label must clear on the left;
   * computeScrollDeltaToGetChildRectOnScreen overwrites it, and the right one, whenever
   * focusCenter is set.
   */
  private float leftScrollOffset;
  private float rightScrollOffset;
  private boolean focusCenter;
  /**
   * When false, left and right keys that reach the row's end are consumed in isBorderKeyConsumed.
   */
  private boolean isFocusAwayInHorizontal;

  public LabelStyle getStyle() {
    return style;
  }

  public void setStyle(LabelStyle style) {
    this.style = style;
  }

  public LabelItem(Context context) {
    this(context, null);
  }

  public LabelItem(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LabelItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Styleable attributes are read by position: 0 is focusCenter, 1 is isFocusAwayInHorizontal
    // (default true), and 2 and 3 are the left and right scroll offsets.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TvLabelsItem, defStyleAttr, 0);
    leftScrollOffset = typedArray.getDimension(2, 0.0f);
    rightScrollOffset = typedArray.getDimension(3, 0.0f);
    focusCenter = typedArray.getBoolean(0, false);
    isFocusAwayInHorizontal = typedArray.getBoolean(1, true);
    this.setHorizontalFadingEdgeEnabled(true);
    this.setFadingEdgeLength(80);
    typedArray.recycle();
    this.setFocusableInTouchMode(true);
    // FOCUS_AFTER_DESCENDANTS lets a label take focus first; the row itself takes focus only when
    // no label can.
    this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
  }

  /**
   * Re-reads the adapter from the parent on every call. If the parent is not a LabelsGroup, the
   * previously cached adapter is kept, and that may be null.
   */
  private boolean hasAdapter() {
    ViewGroup labelsGroup = (ViewGroup) this.getParent();
    if (labelsGroup instanceof LabelsGroup) {
      adapter = ((LabelsGroup)labelsGroup).getAdapter();
    }
    return adapter != null;
  }

  public void addLabel(View view) {
    // HorizontalScrollView holds a single child, so the first label creates the shared horizontal
    // container. Clipping is turned off on it so labels can draw outside their bounds.
    if (getChildCount() == 0) {
      LinearLayout linearLayout = new LinearLayout(getContext());
      ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      linearLayout.setLayoutParams(layoutParams);
      linearLayout.setOrientation(LinearLayout.HORIZONTAL);
      linearLayout.setClipChildren(false);
      linearLayout.setClipToPadding(false);
      addView(linearLayout);
    }
    // Wrapping the existing params keeps the label's size and margins and gives it UN_CHECKED
    // status. The cast requires the view to already carry MarginLayoutParams.
    view.setLayoutParams(new TvLabelLayoutParams((MarginLayoutParams)view.getLayoutParams()));
    ((LinearLayout)getChildAt(0)).addView(view);
  }

  /**
   * 设置选中，同时触发清理操作
   */
  public void setCheckedLabel(int labelIndex) {
    // Clearing runs before the bounds check, so an out-of-range index still leaves the previously
    // checked label cleared.
    clearChecked();
    LinearLayout container = getContainer();
    if (container == null) {
      return;
    }
    // Marks the label at labelIndex checked and notifies with the style type as the row argument.
    if (labelIndex < 0 || labelIndex >= container.getChildCount()) {
      return;
    }
    View labelView = container.getChildAt(labelIndex);
    TvLabelLayoutParams lp = (TvLabelLayoutParams) labelView.getLayoutParams();
    lp.setStatus(TvLabelLayoutParams.LabelStatus.CHECKED);
    if (hasAdapter()) {
      adapter.onUnbindLabel(labelView, style.getType(), labelIndex);
    }
  }

  /**
   * 设置选中，同时触发清理操作
   */
  public void setCheckedLabel(View labelView) {
    TvLabelLayoutParams lp = (TvLabelLayoutParams) labelView.getLayoutParams();
    // An already checked label returns early, so clicking it again sends no adapter callback.
    if (lp.getStatus() == TvLabelLayoutParams.LabelStatus.CHECKED) {
      Logger.d(TAG, "已经是选中状态了，不需要设置。");
      return;
    }
    clearChecked();
    lp.setStatus(TvLabelLayoutParams.LabelStatus.CHECKED);
    if (hasAdapter()) {
      // The index passed is the first CHECKED position in the container; that is this label when
      // no other label in the row is still checked.
      adapter.onUnbindLabel(labelView, style.getType(),getCheckedLabelIndex());
    }
  }

  /**
   * 将当前Item中第一个选中的 Label 改为unchecked，并通知adapter
   */
  public void clearChecked() {
    LinearLayout container = getContainer();
    if (container == null) {
      return;
    }
    for (int index = 0; index < container.getChildCount(); index++) {
      View labelView = container.getChildAt(index);
      TvLabelLayoutParams lp = (TvLabelLayoutParams) labelView.getLayoutParams();
      if (lp.getStatus() == TvLabelLayoutParams.LabelStatus.CHECKED) {
        lp.setStatus(TvLabelLayoutParams.LabelStatus.UN_CHECKED);
        // Unchecking is reported through onBindLabel, the counterpart of the onUnbindLabel call
        // used when checking.
        if (hasAdapter()) {
          adapter.onBindLabel(container.getChildAt(index), style.getType(),index);
        }
        return;
      }
    }
  }

  /**
   * 获取选中的标签的坐标
   */
  public int getCheckedLabelIndex() {
    // Returns the first CHECKED position, or -1 when the row has no container or nothing is
    // checked; LabelsGroup uses this to fill getCheckedLabelsIndex.
    LinearLayout container = getContainer();
    if (container == null) {
      return -1;
    }
    for (int index = 0; index < container.getChildCount(); index++) {
      View labelView = container.getChildAt(index);
      TvLabelLayoutParams lp = (TvLabelLayoutParams) labelView.getLayoutParams();
      if (lp.getStatus() == TvLabelLayoutParams.LabelStatus.CHECKED) {
        return index;
      }
    }
    return -1;
  }

  /**
   * Marks the label CHECKED without clearing the row first; an index at or beyond the label count
   * does nothing.
   */
  public void setDefaultChecked(int defaultIndex) {
    LinearLayout container = getContainer();
    if (container != null && container.getChildCount() > 0 && defaultIndex < container.getChildCount()) {
      final View target = container.getChildAt(defaultIndex);
      TvLabelLayoutParams lp = (TvLabelLayoutParams) target.getLayoutParams();
      lp.setStatus(TvLabelLayoutParams.LabelStatus.CHECKED);
      if (hasAdapter()) {
        adapter.onUnbindLabel(container.getChildAt(defaultIndex), style.getType(),defaultIndex);
      }
      // The scroll is posted to the main handler, so it runs on a later main-loop pass after this
      // call returns.
      GlobalHandler.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          scrollToLabel(target);
        }
      });
    }
  }

  // 滚动到特定的标签
  void scrollToLabel(View target) {
    // Converts the target's drawing rect into this view's coordinates and reuses the overridden
    // delta calculation. Default selection therefore follows the same centering and offsets as
    // focus scrolling.
    Rect rect = new Rect();
    target.getDrawingRect(rect);
    offsetDescendantRectToMyCoords(target, rect);
    int deltaX = this.computeScrollDeltaToGetChildRectOnScreen(rect);
    if (deltaX != 0) {
      this.scrollBy(deltaX, 0);
    }
  }

  public View getLabelView(int index) {
    LinearLayout container = getContainer();
    if (container != null && index < container.getChildCount()) {
      return container.getChildAt(index);
    }
    Logger.d(TAG, "getLabelViewByIndex，index 越界");
    return null;
  }

  /**
   * Returns null until the first addLabel call creates the container.
   */
  private LinearLayout getContainer() {
    return (LinearLayout)getChildAt(0);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // A consumed border key stops here and never reaches super's focus search.
    return isBorderKeyConsumed(event) || super.dispatchKeyEvent(event);
  }

  private boolean isBorderKeyConsumed(KeyEvent event) {
      // Only the left and right arrows qualify, and only when isFocusAwayInHorizontal is false.
      // The event is then consumed when KeyEventUtils.hasReachBorder returns true for that arrow's
      // direction.
      if (isFocusAwayInHorizontal ||
          !(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ||
              event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)) {
        return false;
      }
      return KeyEventUtils.hasReachBorder(this, KeyEventUtils.arrowKeyCode2Direction(event.getKeyCode()));
  }

  /**
   * HorizontalScrollView calls this when bringing a rectangle into view, and scrollToLabel calls
   * it too. The visible window is narrowed by the offsets before the rect is compared against it.
   */
  @Override
  protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
    if (this.getChildCount() == 0) return 0;

    if (rect != null) {
      int width = this.getWidth();
      int screenLeft = this.getScrollX();
      int screenRight = screenLeft + width;
      if (focusCenter && !rect.isEmpty()) {
        // Example: with width 1000, no padding and a 200-wide rect, both offsets become 400
        // through integer division. That leaves a 200-wide window from scrollX+400 to scrollX+600,
        // and the values stay stored in the fields afterwards.
        leftScrollOffset = (width - getPaddingLeft() - getPaddingRight() - rect.width()) / 2;
        rightScrollOffset = leftScrollOffset;
      }

      // The offsets are skipped at the content's ends: a rect starting at x 0, or reaching the
      // container's right edge, is compared against the unshrunk bound.
      if (rect.left > 0) {
        screenLeft = (int) (screenLeft + leftScrollOffset);
      }

      if (rect.right < this.getChildAt(0).getWidth()) {
        screenRight = (int) (screenRight - rightScrollOffset);
      }

      int scrollXDelta = 0;
      // Continuing the example at scrollX 0, a rect from 900 to 1100 gives 1100 - 600 = 500, which
      // puts it at 400..600 on screen. A rect wider than the view aligns its left edge instead.
      if (rect.right > screenRight && rect.left > screenLeft) {
        if (rect.width() > width) {
          scrollXDelta += rect.left - screenLeft;
        } else {
          scrollXDelta += rect.right - screenRight;
        }

        // The delta is capped at the container's right edge minus the shrunken right bound.
        scrollXDelta = Math.min(scrollXDelta, this.getChildAt(0).getRight() - screenRight);
      } else if (rect.left < screenLeft && rect.right < screenRight) {
        if (rect.width() > width) {
          scrollXDelta += 0 - (screenRight - rect.right);
        } else {
          scrollXDelta += 0 - (screenLeft - rect.left);
        }

        // Scrolling left mirrors the right case and is limited to -scrollX, so scrollX plus the
        // delta never drops below zero.
        scrollXDelta = Math.max(scrollXDelta, -getScrollX());
      }

      return scrollXDelta;
    } else {
      return 0;
    }
  }

  public void setFocusCenter(boolean focusCenter) {
    this.focusCenter = focusCenter;
  }

  public float getLeftScrollOffset() {
    return leftScrollOffset;
  }

  public void setLeftScrollOffset(float leftScrollOffset) {
    this.leftScrollOffset = leftScrollOffset;
  }

  public float getRightScrollOffset() {
    return rightScrollOffset;
  }

  public void setRightScrollOffset(float rightScrollOffset) {
    this.rightScrollOffset = rightScrollOffset;
  }

  public void setIsFocusAwayInHorizontal(boolean isFocusAwayInHorizontal){
    this.isFocusAwayInHorizontal = isFocusAwayInHorizontal;
  }
}
