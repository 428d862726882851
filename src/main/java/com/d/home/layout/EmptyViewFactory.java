/*
 * Builds an empty-state group directly inside the given container, the way a merge tag would: an
 * image, a hint text and a hidden button become children of the container itself, and the
 * container is returned. Each child gets layout params from ViewHelper.generateLayoutParams for
 * that container, so centering is set on whichever params type comes back. Once all three are
 * added, ViewHelper.commit runs on each view in the order they were added. The button's attribute
 * handler is applied just before the button's commit. The attach flag is not read.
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
import com.d.b.model.AttrValue;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.viewattr.CommonButtonAttributeHandler;
import com.alvabex.tv.plugin.library.common.widget.CommonButton;

public class EmptyViewFactory implements ViewInflater {
    @Override
    public View inflate(Context context, ViewGroup xigua_place_holder, boolean attach) {
        Resources res = context.getResources();
        // Without a container there is nowhere to put the children, so a null container fails here
        // before any view is created.
        if(xigua_place_holder == null){
         throw new IllegalStateException("merge tag container should not be null attach should not be false");
        }
        AppCompatImageView imgNobody = new AppCompatImageView(context);
        // The image has a fixed size of 319 by 140 dp. At density 1.5 the width is 478.5, which
        // the int cast truncates to 478 px, and the height is 210 px.
        ViewGroup.MarginLayoutParams layoutparam_xigua_place_holder = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(xigua_place_holder,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 319,res.getDisplayMetrics()),(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140,res.getDisplayMetrics()));
        imgNobody.setId(R.id.empty_img);
        // Only the branch that matches the container's params type runs. If the params are none of
        // these three types, no gravity is set and the child falls back to that container's
        // default placement.
        if(layoutparam_xigua_place_holder instanceof LinearLayout.LayoutParams){
         ((LinearLayout.LayoutParams)layoutparam_xigua_place_holder).gravity = Gravity.CENTER;
       }
        if(layoutparam_xigua_place_holder instanceof FrameLayout.LayoutParams){
         ((FrameLayout.LayoutParams)layoutparam_xigua_place_holder).gravity = Gravity.CENTER;
        }
        if(layoutparam_xigua_place_holder instanceof DrawerLayout.LayoutParams){
         ((DrawerLayout.LayoutParams)layoutparam_xigua_place_holder).gravity = Gravity.CENTER;
       }
        imgNobody.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgNobody.setAlpha((float)0.9);
        if(xigua_place_holder != null){
          imgNobody.setLayoutParams(layoutparam_xigua_place_holder);
         xigua_place_holder.addView(imgNobody);
       }
       AppCompatTextView tvTip = new AppCompatTextView(context);
       ViewGroup.MarginLayoutParams layoutparam = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(xigua_place_holder, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
       tvTip.setId(R.id.tv_hint);
       if(layoutparam instanceof LinearLayout.LayoutParams){
        ((LinearLayout.LayoutParams)layoutparam).gravity = Gravity.CENTER;
       }
       if(layoutparam instanceof FrameLayout.LayoutParams){
         ((FrameLayout.LayoutParams)layoutparam).gravity = Gravity.CENTER;
       }
       if(layoutparam instanceof DrawerLayout.LayoutParams){
         ((DrawerLayout.LayoutParams)layoutparam).gravity = Gravity.CENTER;
       }
       if(layoutparam instanceof ViewGroup.MarginLayoutParams){
         // Sets a 10 dp top margin on the hint, which is 20 px at density 2.
         layoutparam.topMargin =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,res.getDisplayMetrics());
       }
       tvTip.setGravity(Gravity.CENTER|Gravity.CENTER);
      tvTip.setTextColor(res.getColorStateList(R.color.white_50));
      // DIP units scale with screen density but not with the user's font-size setting, unlike SP.
      tvTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
      if(xigua_place_holder != null){
        tvTip.setLayoutParams(layoutparam);
        xigua_place_holder.addView(tvTip);
      }
     CommonButton tvIgCommonButton = new CommonButton(context);
     ViewGroup.MarginLayoutParams layoutparam_1 = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(xigua_place_holder,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,res.getDisplayMetrics()),(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42,res.getDisplayMetrics()));
     tvIgCommonButton.setId(R.id.empty_btn);
     if(layoutparam_1 instanceof LinearLayout.LayoutParams){
      ((LinearLayout.LayoutParams)layoutparam_1).gravity = Gravity.CENTER;
     }
     if(layoutparam_1 instanceof FrameLayout.LayoutParams){
      ((FrameLayout.LayoutParams)layoutparam_1).gravity = Gravity.CENTER;
     }
     if(layoutparam_1 instanceof DrawerLayout.LayoutParams){
      ((DrawerLayout.LayoutParams)layoutparam_1).gravity = Gravity.CENTER;
     }
     if(layoutparam_1 instanceof ViewGroup.MarginLayoutParams){
      layoutparam_1.topMargin =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,res.getDisplayMetrics());
     }
     // One handler collects the button's attributes through applyAttribute, and applyToButton
     // applies it later, so it must stay in scope until the end of the method.
     CommonButtonAttributeHandler handler = new CommonButtonAttributeHandler();
     // Attributes are passed as name and value pairs, with the same params object that is later
     // set on the button.
     handler.applyAttribute("app:ignoreAni", new AttrValue.LiteralAttrValue("true"), tvIgCommonButton, layoutparam_1);
     handler.applyAttribute("app:desc", new AttrValue.ResourceAttrValue("806355938", "string"), tvIgCommonButton, layoutparam_1);
     if(layoutparam_1 instanceof ViewGroup.MarginLayoutParams){
      // 0 dp converts to 0 px at every density, so at this point the button has no right margin
      // whatever the params held before.
      layoutparam_1.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,res.getDisplayMetrics());
     }
     handler.applyAttribute("app:textColorResId", new AttrValue.ResourceAttrValue("805699970", "color"), tvIgCommonButton, layoutparam_1);
     // GONE takes no layout space, so the image and hint are laid out as if the button were absent
     // until it is shown.
     tvIgCommonButton.setVisibility(View.GONE);
     if(xigua_place_holder != null){
      tvIgCommonButton.setLayoutParams(layoutparam_1);
      xigua_place_holder.addView(tvIgCommonButton);
    }
   android.view.ViewHelper.commit((View) imgNobody);
   android.view.ViewHelper.commit((View) tvTip);
   // applyToButton runs after all applyAttribute calls and after the button is in the container,
   // and before the button's own commit.
   handler.applyToButton(tvIgCommonButton, layoutparam_1);
   android.view.ViewHelper.commit((View) tvIgCommonButton);
   // The container is returned rather than any new view, because the three children have no parent
   // of their own.
   return xigua_place_holder;
}

}
