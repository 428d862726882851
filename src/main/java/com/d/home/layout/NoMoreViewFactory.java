/*
 * Builds a small end-of-list footer: a vertical LinearLayout root holding one horizontal row,
 * whose only child is a fixed-size, centered text showing the no_more_video string. All views are
 * assembled first and then committed in the order root, row, text. Last, the root takes params for
 * the container and is added to it only when a container exists and attach is true.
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

import com.d.inflate.ViewInflater;
import com.alvabex.tv.plugin.R;

public class NoMoreViewFactory implements ViewInflater {
    @Override
    public View inflate(Context context, ViewGroup xigua_place_holder, boolean attach) {
        Resources res = context.getResources();
        LinearLayout root_view = new LinearLayout(context);
        ViewGroup.LayoutParams layoutparam_xigua_place_holder = android.view.ViewHelper.generateLayoutParams(xigua_place_holder, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root_view.setId(R.id.root_view);
        root_view.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row_view = new LinearLayout(context);
        // The row wraps its single child, so its size is the text's fixed box plus the text's top
        // margin.
        LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row_view.setOrientation(LinearLayout.HORIZONTAL);
        row_view.setLayoutParams(layoutparam);
        if(row_view.getParent() == null){
         root_view.addView(row_view);
        }
        AppCompatTextView tv_view = new AppCompatTextView(context);
        // The text has a fixed box of 295 by 36 dp, which is 885 by 108 px at density 3. The int
        // casts truncate any fraction from the product.
        LinearLayout.LayoutParams layoutparam_1 = new LinearLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 295,res.getDisplayMetrics()),(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,res.getDisplayMetrics()));
        if(layoutparam_1 instanceof LinearLayout.LayoutParams){
         layoutparam_1.gravity = Gravity.CENTER_VERTICAL;
        }
        if(FrameLayout.LayoutParams.class.isInstance(layoutparam_1)){
         ((FrameLayout.LayoutParams)(Object)layoutparam_1).gravity = Gravity.CENTER_VERTICAL;
        }
        if(DrawerLayout.LayoutParams.class.isInstance(layoutparam_1)){
         ((DrawerLayout.LayoutParams)(Object)layoutparam_1).gravity = Gravity.CENTER_VERTICAL;
        }
        // Leaves 4 dp above the text inside the row, which is 12 px at density 3.
        if(layoutparam_1 instanceof ViewGroup.MarginLayoutParams){
         ((ViewGroup.MarginLayoutParams)layoutparam_1).topMargin =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,res.getDisplayMetrics());
       }
        // Centers the text inside its fixed box on both axes. CENTER already covers both axes, so
        // OR-ing it with itself changes nothing.
        tv_view.setGravity(Gravity.CENTER|Gravity.CENTER);
        tv_view.setText(R.string.no_more_video);
        // The color comes from a color state list resource, so it can differ by view state if that
        // resource defines states.
        tv_view.setTextColor(res.getColorStateList(R.color.white_30));
        tv_view.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        tv_view.setLayoutParams(layoutparam_1);
        if(tv_view.getParent() == null){
         row_view.addView(tv_view);
       }
       android.view.ViewHelper.commit((View) root_view);
       android.view.ViewHelper.commit((View) row_view);
       android.view.ViewHelper.commit((View) tv_view);
       // With no container, the root gets no params from this method and is still returned for the
       // caller to place.
       if(xigua_place_holder != null){
        root_view.setLayoutParams(layoutparam_xigua_place_holder);
        if(attach){
         xigua_place_holder.addView(root_view);
        }
       }
      return root_view;
    }
}
