/*
 * Builds one clickable, focusable tab title as a TabTextView with id tv_top_tab and returns it.
 * The tab is sized wrap-content by 36dp, with margins and 18dp side padding. Params from
 * ViewHelper.generateLayoutParams get gravity and margins only where their type has them. Zoom
 * attributes go through TvAutoScaleTextViewAttrParser and are applied before ViewHelper.commit.
 * The params are set on the view, and the view is attached, only when parent is non-null.
 */
package com.d.home.layout;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.d.inflate.ViewInflater;
import com.d.b.model.AttrValue;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.viewattr.TvAutoScaleTextViewAttrParser;
import com.alvabex.tv.plugin.common.business.feed.view.TabTextView;

public class TopTabViewFactory implements ViewInflater {

  @Override
  public View inflate(Context context, ViewGroup parent, boolean attachToParent) {
    Resources res = context.getResources();

    TabTextView topTab = new TabTextView(context);
    ViewGroup.LayoutParams layoutParams = android.view.ViewHelper.generateLayoutParams(parent,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, res.getDisplayMetrics()));

    topTab.setId(R.id.tv_top_tab);

    // Gravity is set per params subclass; any other params type keeps its default gravity.
    if (layoutParams instanceof LinearLayout.LayoutParams) {
      ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
    }
    if (layoutParams instanceof FrameLayout.LayoutParams) {
      ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
    }
    if (layoutParams instanceof DrawerLayout.LayoutParams) {
      ((DrawerLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
    }
    // Margins are 2dp left and right and 16.5dp above and below, so the tab takes 16.5 + 36 + 16.5
    // = 69dp of height in a parent that honors margins.
    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) layoutParams;
      margins.leftMargin = (int) TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, res.getDisplayMetrics());
      margins.topMargin = (int) TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.5f, res.getDisplayMetrics());
      margins.rightMargin = (int) TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, res.getDisplayMetrics());
      margins.bottomMargin = (int) TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.5f, res.getDisplayMetrics());
    }

    topTab.setClickable(true);
    topTab.setFocusable(true);
    topTab.setFocusableInTouchMode(true);

    topTab.setGravity(Gravity.CENTER);
    // Up moves focus to the view with id status_bar and down to content_viewpager; these ids are
    // looked up when focus moves, not when the tab is built.
    topTab.setNextFocusUpId(R.id.status_bar);
    topTab.setNextFocusDownId(R.id.content_viewpager);

    // Two-step padding: 18dp left, then 18dp right, with the new left value kept.
    topTab.setPadding((int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, res.getDisplayMetrics()),
        topTab.getPaddingTop(), topTab.getPaddingRight(), topTab.getPaddingBottom());
    topTab.setPadding(topTab.getPaddingLeft(), topTab.getPaddingTop(),
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, res.getDisplayMetrics()),
        topTab.getPaddingBottom());

    // DIP rather than SP, so text size ignores the system font scale: 20dp is always 40px at
    // density 2.0, whatever the font setting.
    topTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
    TvAutoScaleTextViewAttrParser tvAutoScaleTextViewAttrParser = new TvAutoScaleTextViewAttrParser();
    // Zoom factors of 1.1 on both axes are passed to the parser; applyAttributes then runs with
    // the same params before commit.
    tvAutoScaleTextViewAttrParser
        .parseAttribute("app:zoomInX", new AttrValue.LiteralAttrValue("1.1"), topTab,
            layoutParams);
    tvAutoScaleTextViewAttrParser
        .parseAttribute("app:zoomInY", new AttrValue.LiteralAttrValue("1.1"), topTab,
            layoutParams);

    tvAutoScaleTextViewAttrParser.applyAttributes(topTab, layoutParams);

    android.view.ViewHelper.commit(topTab);

    if (parent != null) {
      topTab.setLayoutParams(layoutParams);
      if (attachToParent) {
        parent.addView(topTab);
      }
    }

    return topTab;
  }
}
