/*
 * Stacks LabelItem rows vertically and drives them from a LabelAdapter. setAdapter first builds
 * one row per adapter position through createLabelItem, which fills the row with adapter-made
 * labels and copies this group's focus and scroll settings into it. It then links vertical focus
 * between rows and attaches a click listener to every label. A click checks that label in its row
 * and reports every row's checked index to the CheckedChangeListener. Rows read the adapter back
 * from this group, and an optional KeyEventInterceptor sees keys before normal dispatch.
 */
package com.alvabex.tv.plugin.library.common.widget.label;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.LVFilterBlock;

import java.util.List;

/**
 * Labels 组
 */
public class LabelsGroup extends LinearLayout {
  private static final String TAG = "x30_a";
  private LabelAdapter adapter;
  private boolean isFocusAwayInHorizontal;
  CheckedChangeListener checkedChangeListener;
  private KeyEventInterceptor keyEventInterceptor;
  private float leftScrollOffset;
  private float rightScrollOffset;
  private boolean focusCenter;

  public LabelsGroup(Context context) {
    this(context, null);
  }

  public LabelsGroup(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LabelsGroup(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.setOrientation(VERTICAL);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TvLabelsGroup, defStyleAttr, 0);
    // Attributes are read by position: 1 is isFocusAwayInHorizontal, 2 is focusCenter (default
    // true here), and 3 and 4 are the scroll offsets. createLabelItem pushes these values into
    // every row.
    this.isFocusAwayInHorizontal = typedArray.getBoolean(1, true);
    leftScrollOffset = typedArray.getDimension(3, 0.0f);
    rightScrollOffset = typedArray.getDimension(4, 0.0f);
    focusCenter = typedArray.getBoolean(2, true);
    typedArray.recycle();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // When the interceptor returns true, normal dispatch is skipped and the key never reaches the
    // rows.
    if (keyEventInterceptor != null) {
      return keyEventInterceptor.interceptKeyEvent(event) || super.dispatchKeyEvent(event);
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * 获取所有选中的Label的坐标
   */
  public int[] getCheckedLabelsIndex() {
    // Without an adapter, an empty array is returned.
    if (adapter == null) {
      Logger.d(TAG, "未设置Adapter，无法获取选中的Label坐标");
      return new int[]{};
    }
    // 以adapter列数为准
    int[] checkedLabelsIndex = new int[adapter.getCount()];
    // Rows that are missing or have nothing checked leave their slot at the default 0. With three
    // rows where only row 1 has label 2 checked, the result is {0, 2, 0}.
    for (int index = 0; index < adapter.getCount(); index++) {
      LabelItem labelItem = getLabelItemAt(index);
      if (labelItem == null) {
        continue;
      }
      int checkedLabelIndex = labelItem.getCheckedLabelIndex();
      if (checkedLabelIndex >= 0) {
        checkedLabelsIndex[index] = checkedLabelIndex;
      }
    }
    return checkedLabelsIndex;
  }

  /**
   * populate appends rows after any existing children. Listeners are bound afterwards because they
   * look up rows by position.
   */
  public void setAdapter(LabelAdapter adapter) {
    this.adapter = adapter;
    populate();
    bindItemClickListeners();
  }

  public LabelAdapter getAdapter() {
    return adapter;
  }

  private void bindItemClickListeners() {
    for (int itemIndex = 0; itemIndex < adapter.getCount(); itemIndex++) {
      LabelItem labelItem = getLabelItemAt(itemIndex);
      // Rows without a style are skipped, and the number of labels visited comes from the row's
      // style count.
      if (labelItem == null || labelItem.getStyle() == null) {
        continue;
      }
      for (int labelIndex = 0; labelIndex < labelItem.getStyle().getCount(); labelIndex++) {
        ((LinearLayout)labelItem.getChildAt(0)).getChildAt(labelIndex).setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // A label's parent is the row's horizontal container, and that container's parent is
            // the LabelItem.
            ViewParent parent = v.getParent().getParent();
            if (parent instanceof LabelItem) {
              ((LabelItem)parent).setCheckedLabel(v);
            }
            // The listener receives every row's checked index after the clicked row has updated.
            if (checkedChangeListener != null) {
              checkedChangeListener.onCheckedChanged(LabelsGroup.this, getCheckedLabelsIndex());
            }
          }
        });
      }
    }
  }

  /**
   * Builds every row with style 0, then sets focus links across the rows.
   */
  public void populate() {
    // 适配器的行（item）
    for (int itemIndex = 0; itemIndex < adapter.getCount(); itemIndex++) {
      LabelItem labelItem = createLabelItem(itemIndex, 0);
      addView(labelItem);
    }
    linkFocusNeighbors();
  }

  public void setCheckedLabels(int[] defalutLabelIndexs) {
    if (defalutLabelIndexs == null || defalutLabelIndexs.length <= 0) {
      return;
    }
    for (int i = 0; i < defalutLabelIndexs.length; i++) {
      // Entry i goes to child row i through setDefaultChecked. Entries beyond the row count get a
      // null child and are skipped.
      View child = this.getChildAt(i);
      if (child instanceof LabelItem) {
        int defaultIndex = defalutLabelIndexs[i];
        ((LabelItem)child).setDefaultChecked(defaultIndex);
      }
    }
  }

  /**
   * Links the chosen label of each row to the chosen label of the next row through nextFocusDown.
   * For example, indexes {1, 3, 0} link row 0 label 1 to row 1 label 3, and that label to row 2
   * label 0. These links replace the ones set by linkFocusNeighbors for the same views.
   */
  public void setDefaultFocusRule(int[] defalutLabelIndexs) {
    if (defalutLabelIndexs == null || defalutLabelIndexs.length <= 0) {
      return;
    }
    View lastView = null;
    for (int i = 0; i < defalutLabelIndexs.length; i++) {
      View child = getLabelViewAt(i, defalutLabelIndexs[i]);
      // A missing label breaks the chain: lastView becomes null, so the following row starts a new
      // chain instead of being linked.
      if (lastView == null || child == null) {
        lastView = child;
        continue;
      }
      lastView.setNextFocusDownId(child.getId());
      lastView = child;
    }
  }

  /**
   * Down from any label leads to the first label of the next row, and up leads to the first label
   * of the previous row. The casts assume the first adapter.getCount() children are LabelItems
   * that already hold labels.
   */
  private void linkFocusNeighbors() {
    // 相邻Item间 向下的焦点流转
    for (int index = 0; index < adapter.getCount() - 1; index++) {
      LabelItem upItem = (LabelItem)getChildAt(index);
      // 下面标签的第一个
      View nextUp =  ((LinearLayout)((LabelItem)getChildAt(index + 1)).getChildAt(0)).getChildAt(0);
      LinearLayout upLabelContainer = (LinearLayout) upItem.getChildAt(0);
      for (int labelIndex = 0; labelIndex < upItem.getStyle().getCount(); labelIndex++) {
        upLabelContainer.getChildAt(labelIndex).setNextFocusDownId(nextUp.getId());
      }
    }

    // 相邻Item间 向上的焦点流转
    for (int index = adapter.getCount() - 1; index > 0; index--) {
      LabelItem upItem = (LabelItem)getChildAt(index - 1);
      LabelItem downItem = (LabelItem)getChildAt(index);
      LinearLayout downLabelContainer = (LinearLayout) downItem.getChildAt(0);
      // 上面标签的第一个
      View firstUpLabel = ((LinearLayout)upItem.getChildAt(0)).getChildAt(0);
      for (int labelIndex = 0; labelIndex < downItem.getStyle().getCount(); labelIndex++) {
        downLabelContainer.getChildAt(labelIndex).setNextFocusUpId(firstUpLabel.getId());
      }
    }
  }

  /**
   * Unlike populate, this sets no focus links between rows.
   */
  public void populateWithStyle(int style) {
    for (int index = 0; index < adapter.getCount(); index++) {
      LabelItem labelItem = createLabelItem(index, style);
      addView(labelItem);
    }
    bindItemClickListeners();
  }

  private LabelItem createLabelItem(int index, int style) {
    LabelItem labelItem = new LabelItem(getContext());
    labelItem.setStyle(adapter.getLabelStyle(index));
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    layoutParams.bottomMargin = (int) UIUtils.dip2Px(getContext(), 10.5f);
    labelItem.setLayoutParams(layoutParams);
    // prepare runs once per row, before that row's labels are created.
    adapter.prepare();
    // 每个Item在此创建 label
    if (index == 0) {
      // Row 0 gets one label per filter block; every other row takes its label count from its
      // LabelStyle.
      for (int i = 0; i < adapter.getFilterBlocks().size(); i++) {
        View labelView = adapter.createLabelView(this);
        labelItem.addLabel(labelView);
        adapter.onBindLabelInGroup(labelView, index, i, style, this);
      }
    } else {
      for (int i = 0; i < labelItem.getStyle().getCount(); i++) {
        View labelView = adapter.createLabelView(this);
        labelItem.addLabel(labelView);
        adapter.onBindLabelInGroup(labelView, index, i, style, this);
      }
    }
    labelItem.setId(getLabelId(index));
    labelItem.setIsFocusAwayInHorizontal(this.isFocusAwayInHorizontal);
    labelItem.setFocusCenter(focusCenter);
    labelItem.setLeftScrollOffset(leftScrollOffset);
    labelItem.setRightScrollOffset(rightScrollOffset);
    labelItem.setClipChildren(false);
    labelItem.setClipToPadding(false);
    labelItem.setFocusable(true);
    return labelItem;
  }

  /**
   * Built from the string's hashCode, so the same index always maps to the same id.
   */
  public int getLabelId(int itemIndex) {
    return ("TvLabelsItem_" + itemIndex).hashCode();
  }

  public LabelItem getLabelItemAt(int itemIndex) {
    return getChildAt(itemIndex) instanceof LabelItem ? ((LabelItem)getChildAt(itemIndex)) : null;
  }

  public View getLabelViewAt(int itemIndex, int labelIndex) {
    LabelItem labelItem = getLabelItemAt(itemIndex);
    if (labelItem == null) {
      return null;
    }
    return labelItem.getLabelView(labelIndex);
  }

  public void setIsFocusAwayInHorizontal(boolean isFocusAwayInHorizontal) {
    this.isFocusAwayInHorizontal = isFocusAwayInHorizontal;
  }

  public void setOnCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
    this.checkedChangeListener = checkedChangeListener;
  }

  public void setOnDispatchKeyEvent(KeyEventInterceptor keyEventInterceptor) {
    this.keyEventInterceptor = keyEventInterceptor;
  }

  public View requestFocusAt(int itemIndex, int labelViewIndex) {
    // Only an empty group, or an itemIndex above the child count, falls back to focusing the
    // group. An itemIndex equal to the count finds no child and returns null without moving focus.
    if (getChildCount() <= 0 || getChildCount() < itemIndex) {
      requestFocus();
      return null;
    }

    if (getChildAt(itemIndex) instanceof LabelItem) {
      LabelItem itemView = (LabelItem)getChildAt(itemIndex);
      if (itemView.getChildAt(0) instanceof ViewGroup) {
        ViewGroup labelsContainer = (ViewGroup)itemView.getChildAt(0);
        View target = labelsContainer.getChildAt(labelViewIndex);
        // The target is returned only when a label was asked to take focus; the fallbacks to the
        // container or the row return null.
        if (target != null) {
          target.requestFocus();
          return target;
        } else {
          labelsContainer.requestFocus();
        }
      } else {
        itemView.requestFocus();
      }
    }
    return null;
  }

  public interface CheckedChangeListener{
    /**
     * checkedIndexs 的每个元素为对应 Item 中选中的 Label 的坐标，且和 adapter 的列数对应
     */
    void onCheckedChanged(LabelsGroup group, int[] checkedIndexs);
  }

  public interface KeyEventInterceptor{
    boolean interceptKeyEvent(KeyEvent event);
  }

  /**
   * Supplies rows and labels. getCount is the number of rows, getLabelStyle gives each row's
   * style, and createLabelView together with onBindLabelInGroup builds each label. LabelItem later
   * calls onUnbindLabel when a label becomes checked and onBindLabel when one is unchecked.
   */
  public abstract static class LabelAdapter<LabelView extends View> {
    public abstract int getCount();

    public abstract LabelStyle getLabelStyle(int position);

    public abstract LabelView createLabelView(LabelsGroup group);

    public abstract void onBindLabel(LabelView labelView, int itemIndex, int labelIndex);

    public abstract void onBindLabelInGroup(LabelView labelView, int itemIndex, int labelIndex, int style, LabelsGroup labelsGroup);

    public abstract void onUnbindLabel(LabelView labelView, int itemIndex, int labelIndex);

    public abstract void prepare();

    /**
     * Optional hook; the default does nothing.
     */
    public void onFilterChanged(String filterId) {

    }

    public abstract List<LVFilterBlock> getFilterBlocks();
  }
}
