/*
 * Builds a full-size splash screen: a TvKeyEventFrameLayout root holding a SurfaceView and, drawn
 * above it because it is added later, a hint text anchored at the bottom center. The surface and
 * the hint get params generated for the root itself, while the root gets MATCH_PARENT params for
 * the container. The hint starts invisible but is already set up for focus. Views are committed
 * root first, then surface, then hint, and the root is added to the container only when one exists
 * and attach is true.
 */
package com.d.home.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.d.inflate.ViewInflater;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.widget.TvKeyEventFrameLayout;

public class SplashViewFactory implements ViewInflater {
    @Override
    public View inflate(Context context, ViewGroup xigua_place_holder, boolean attach) {
        Resources res = context.getResources();
        TvKeyEventFrameLayout root_view = new TvKeyEventFrameLayout(context);
        ViewGroup.LayoutParams layoutparam_xigua_place_holder = android.view.ViewHelper.generateLayoutParams(xigua_place_holder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root_view.setId(R.id.tv_splash_root);
        SurfaceView sfv = new SurfaceView(context);
        // Both sides are 0 dp, which is 0 px at any density, so the surface starts with zero width
        // and height.
        sfv.setLayoutParams((ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(root_view, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,res.getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,res.getDisplayMetrics())));
        if(sfv.getParent() == null){
          root_view.addView(sfv);
        }
        AppCompatTextView tv_view = new AppCompatTextView(context);
        // These params come from the root, so their type follows the root's own
        // generateLayoutParams, and the matching gravity branch below decides where the hint sits.
        ViewGroup.MarginLayoutParams layoutparam = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams((ViewGroup) root_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         tv_view.setId(R.id.tv_splash_hint);
        if(layoutparam instanceof LinearLayout.LayoutParams){
         ((LinearLayout.LayoutParams)layoutparam).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
       if(layoutparam instanceof FrameLayout.LayoutParams){
       ((FrameLayout.LayoutParams)layoutparam).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
      if(layoutparam instanceof DrawerLayout.LayoutParams){
      ((DrawerLayout.LayoutParams)layoutparam).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      }
      if(layoutparam instanceof ViewGroup.MarginLayoutParams){
       // Places the hint 130 dp above the bottom edge, which is 390 px at density 3.
       layoutparam.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130,res.getDisplayMetrics());
      }
      // An INVISIBLE view cannot take focus, so these settings only take effect once the hint is
      // made visible. Unlike GONE, INVISIBLE keeps its space in the layout.
      tv_view.setFocusable(true);
      tv_view.setFocusableInTouchMode(true);
     // ARGB literal whose alpha byte e5 is 229 of 255, so the text is white at about 90% opacity.
     tv_view.setTextColor(Color.parseColor("#e5ffffff"));
     // DIP units scale with density but ignore the user's font-size setting.
     tv_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
     tv_view.setVisibility(View.INVISIBLE);
     tv_view.setLayoutParams(layoutparam);
     if(tv_view.getParent() == null){
      root_view.addView(tv_view);
     }
    android.view.ViewHelper.commit((View) root_view);
    android.view.ViewHelper.commit((View) sfv);
    android.view.ViewHelper.commit((View) tv_view);
    if(xigua_place_holder != null){
     root_view.setLayoutParams(layoutparam_xigua_place_holder);
     if(attach){
      xigua_place_holder.addView(root_view);
     }
    }
    return root_view;
}
}
