/*
 * Builds a single focusable text view with id tv_name and 20sp centered text, sized wrap-content
 * wide by 46dp high, and returns it. Params come from ViewHelper.generateLayoutParams for the
 * given parent and get center gravity where their type supports it. ViewHelper.commit runs once
 * every property is set. The params reach the view, and the view reaches the parent, only when
 * parent is non-null.
 */
package com.d.home.layout;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alvabex.tv.plugin.R;
import com.d.inflate.ViewInflater;

public class NameTextViewFactory implements ViewInflater {

  @Override
  public View inflate(Context context, ViewGroup parent, boolean attachToParent) {
    Resources res = context.getResources();

    AppCompatTextView name = new AppCompatTextView(context);
    // 46dp is scaled by the display density and the cast truncates: density 1.5 gives 69px, and
    // density 1.75 gives 80.5, which becomes 80px.
    ViewGroup.LayoutParams layoutParams = android.view.ViewHelper.generateLayoutParams(parent,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, res.getDisplayMetrics()));

    name.setId(R.id.tv_name);

    // Gravity is a field of each params subclass, not of ViewGroup.LayoutParams, so each type is
    // checked on its own; any other params type keeps its default gravity.
    if (layoutParams instanceof LinearLayout.LayoutParams) {
      ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
    }
    if (layoutParams instanceof FrameLayout.LayoutParams) {
      ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
    }
    if (layoutParams instanceof DrawerLayout.LayoutParams) {
      ((DrawerLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
    }

    // This view is independently focusable, so it keeps its own state and selector colors follow
    // its own focus.
    name.setDuplicateParentStateEnabled(false);
    // Focusable in touch mode as well, so the view can still take focus while the device is in
    // touch mode.
    name.setFocusable(true);
    name.setFocusableInTouchMode(true);

    name.setGravity(Gravity.CENTER);

    // Without the font's extra top and bottom padding, the text centers within the 46dp height by
    // its glyph bounds.
    name.setIncludeFontPadding(false);

    name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);

    android.view.ViewHelper.commit(name);

    // Without a parent the params from ViewHelper.generateLayoutParams are discarded and root is returned without layout
    // params.
    if (parent != null) {
      name.setLayoutParams(layoutParams);
      if (attachToParent) {
        // attachToParent is only read when a parent exists, so with a null parent the flag has no
        // effect.
        parent.addView(name);
      }
    }

    return name;
  }
}
