/*
 * LinearLayout params for a label that copy the size and margins of the given params and add a
 * checked status, starting UN_CHECKED; LabelItem reads and sets it.
 */
package com.alvabex.tv.plugin.library.common.widget.label;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TvLabelLayoutParams extends LinearLayout.LayoutParams {
  private LabelStatus status = LabelStatus.UN_CHECKED;

  public TvLabelLayoutParams(ViewGroup.MarginLayoutParams params) {
    super(params);
  }


  public enum LabelStatus {
    // 选中
    CHECKED,
    // 未选中
    UN_CHECKED
  }

  public LabelStatus getStatus() {
    return status;
  }

  public void setStatus(LabelStatus status) {
    this.status = status;
  }
}
