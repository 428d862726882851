/*
 * Builds the view_common_btn layout in code: a centered horizontal LinearLayout of 120 by 42 dp
 * holding an icon and then a text label, appended to the caller's root. As with a merge tag the
 * root is required, and it is the root, not the new row, that is returned.
 */
package com.d.home.layout;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.d.inflate.ViewInflater;
import com.alvabex.tv.plugin.R;

public class CommonButtonInflater implements ViewInflater {

    @Override
    public View inflate(Context context, ViewGroup root, boolean attach) {
        final Resources resources = context.getResources();
        // A null root fails before any view is created, since the row has nowhere to be added.
        if (root == null) {
            throw new IllegalStateException("merge tag container should not be null attach should not be false");
        }
        {
            LinearLayout contentLayout = new LinearLayout(context);
            // applyDimension multiplies dips by screen density and the int cast truncates: density
            // 2.0 gives 240 by 84 px, 1.5 gives 180 by 63. The params come from root, so root's
            // type decides which gravity branch below applies.
            ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(root, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120.000000f, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.000000f, resources.getDisplayMetrics()));
            contentLayout.setId(R.id.ll_content);
            // Gravity lives on each params subclass, not on MarginLayoutParams, so it is set only
            // through the type actually returned; any other type keeps its default.
            if (LinearLayout.LayoutParams.class.isInstance(contentParams)) {
                ((LinearLayout.LayoutParams) contentParams).gravity = Gravity.CENTER;
            }
            if (FrameLayout.LayoutParams.class.isInstance(contentParams)) {
                ((FrameLayout.LayoutParams) contentParams).gravity = Gravity.CENTER;
            }
            if (DrawerLayout.LayoutParams.class.isInstance(contentParams)) {
                ((DrawerLayout.LayoutParams) contentParams).gravity = Gravity.CENTER;
            }
            // The row, icon and label all copy their parent's drawable state, so focus or press on
            // root reaches the icon and the label's color selector.
            contentLayout.setDuplicateParentStateEnabled(true);
            contentLayout.setGravity(Gravity.CENTER);
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            if (root != null) {
                contentLayout.setLayoutParams(contentParams);
                root.addView(contentLayout);
            }

            AppCompatImageView iconView = new AppCompatImageView(context);
            // Both sides read one dimension, so the icon is square; getDimension is already in
            // pixels and the cast drops any fraction.
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) resources.getDimension(R.dimen.ui_icon_size), (int) resources.getDimension(R.dimen.ui_icon_size));
            iconView.setId(R.id.iv_icon);
            if (LinearLayout.LayoutParams.class.isInstance(iconParams)) {
                iconParams.gravity = Gravity.CENTER_VERTICAL;
            }
            if (FrameLayout.LayoutParams.class.isInstance(iconParams)) {
                ((FrameLayout.LayoutParams) (Object) iconParams).gravity = Gravity.CENTER_VERTICAL;
            }
            if (DrawerLayout.LayoutParams.class.isInstance(iconParams)) {
                ((DrawerLayout.LayoutParams) (Object) iconParams).gravity = Gravity.CENTER_VERTICAL;
            }
            // Always true, since LinearLayout.LayoutParams extends MarginLayoutParams; the margin
            // spaces the icon from the label.
            if (ViewGroup.MarginLayoutParams.class.isInstance(iconParams)) {
                ((ViewGroup.MarginLayoutParams) iconParams).rightMargin = (int) resources.getDimension(R.dimen.ui_icon_margin_right);
            }
            iconView.setDuplicateParentStateEnabled(true);
            iconView.setImageResource(R.drawable.icon_play_control_homepage);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setLayoutParams(iconParams);
            // addView throws for a view that already has a parent; a view just created has none.
            if (iconView.getParent() == null) {
                contentLayout.addView(iconView);
            }

            AppCompatTextView textView = new AppCompatTextView(context);
            // The label is as tall as the row and centers its text vertically, lining up with the
            // centered icon.
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setId(R.id.tv_text);
            if (LinearLayout.LayoutParams.class.isInstance(textParams)) {
                textParams.gravity = Gravity.CENTER_VERTICAL;
            }
            if (FrameLayout.LayoutParams.class.isInstance(textParams)) {
                ((FrameLayout.LayoutParams) (Object) textParams).gravity = Gravity.CENTER_VERTICAL;
            }
            if (DrawerLayout.LayoutParams.class.isInstance(textParams)) {
                ((DrawerLayout.LayoutParams) (Object) textParams).gravity = Gravity.CENTER_VERTICAL;
            }
            textView.setDuplicateParentStateEnabled(true);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(resources.getColorStateList(R.color.selector_text_focused_90_70));
            // The 16 is in scaled pixels, so it follows the user's font scale setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.000000f);
            textView.setLayoutParams(textParams);
            if (textView.getParent() == null) {
                contentLayout.addView(textView);
            }

            // commit runs for each view only after all three have params and are added, container
            // first.
            android.view.ViewHelper.commit(contentLayout);
            android.view.ViewHelper.commit(iconView);
            android.view.ViewHelper.commit(textView);
        }
        return root;
    }
}
