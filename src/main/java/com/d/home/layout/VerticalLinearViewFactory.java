/*
 * Creates an empty vertical LinearLayout that is match-parent wide and wrap-content high, commits
 * it, and returns it. The params are set on it, and it is added to parent, only when parent is
 * non-null.
 */
package com.d.home.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.d.inflate.ViewInflater;

public class VerticalLinearViewFactory implements ViewInflater {

  @Override
  public View inflate(Context context, ViewGroup parent, boolean attachToParent) {
    context.getResources();

    LinearLayout verticalViewGroup = new LinearLayout(context);

    // With a null parent these params are built but never set on the view.
    ViewGroup.LayoutParams layoutParams = android.view.ViewHelper.generateLayoutParams(parent,
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    verticalViewGroup.setOrientation(LinearLayout.VERTICAL);

    android.view.ViewHelper.commit(verticalViewGroup);

    if (parent != null) {
      verticalViewGroup.setLayoutParams(layoutParams);
      if (attachToParent) {
        parent.addView(verticalViewGroup);
      }
    }
    return verticalViewGroup;
  }
}
