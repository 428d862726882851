/*
 * Builds a standalone error block: a FrameLayout root holding one centered text with a fixed
 * message, which is then handed to the container. The root's params come from the container's
 * type, while the text's params are built directly as FrameLayout params to match its parent. The
 * root is added to the container only when a container exists and attach is true, and it is
 * returned in every case.
 */
package com.d.home.layout;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.d.inflate.ViewInflater;
import com.alvabex.tv.plugin.R;

public class ErrorViewFactory implements ViewInflater {
    @Override
    public View inflate(Context context, ViewGroup xigua_place_holder, boolean attach) {
        Resources res = context.getResources();
        FrameLayout root_view = new FrameLayout(context);
        // MATCH_PARENT width and WRAP_CONTENT height, in the container's own params type. These
        // are applied to the root only when a container is given.
        ViewGroup.LayoutParams layoutparam_xigua_place_holder = android.view.ViewHelper.generateLayoutParams(xigua_place_holder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AppCompatTextView tv_view = new AppCompatTextView(context);
        FrameLayout.LayoutParams layoutparam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves 30 dp below the text, which is 90 px at density 3.
        if(layoutparam instanceof ViewGroup.MarginLayoutParams){
         ((ViewGroup.MarginLayoutParams)layoutparam).bottomMargin =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,res.getDisplayMetrics());
        }
        // The message is a fixed literal, not a string resource, so it does not change with the
        // device locale.
        tv_view.setText("加载失败");
        tv_view.setGravity(Gravity.CENTER|Gravity.CENTER);
        tv_view.setTextColor(res.getColorStateList(R.color.white_50));
        tv_view.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        tv_view.setLayoutParams(layoutparam);
        if(tv_view.getParent() == null){
           root_view.addView(tv_view);
        }
         // ViewHelper.commit runs on each created view, parents before children, once the tree is assembled.
         android.view.ViewHelper.commit((View) root_view);
         android.view.ViewHelper.commit((View) tv_view);
        // With no container, the root gets no params from this method. With a container but attach
        // false, the caller receives a root that already carries fitting params and must add it
        // itself.
        if(xigua_place_holder != null){
          root_view.setLayoutParams(layoutparam_xigua_place_holder);
          if(attach){
           xigua_place_holder.addView(root_view);
          }
        }
       return root_view;
    }

}
