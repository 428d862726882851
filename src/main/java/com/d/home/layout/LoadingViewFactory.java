/*
 * Builds a loading placeholder: a vertical LinearLayout with two identical horizontal rows, each
 * holding a PlaceView image slot with a loading text to its right. Both images share one
 * PlaceViewAttributeHandler. Its applyAttribute records the imageSize on each image during
 * assembly, and applyToPlaceView is applied to each image in the finishing pass, just before that
 * image's commit. The root gets params generated for the container and is added to it only when
 * the container is non-null and attach is true; it is returned either way.
 */
package com.d.home.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.d.inflate.ViewInflater;
import com.d.b.model.AttrValue;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.viewattr.PlaceViewAttributeHandler;
import com.alvabex.tv.plugin.library.common.ui.PlaceView;

public class LoadingViewFactory implements ViewInflater {
    @Override
    public View inflate(Context context, ViewGroup xigua_place_holder, boolean attach) {
        Resources res = context.getResources();
        LinearLayout root_view = new LinearLayout(context);
        // WRAP_CONTENT in both directions, so the root is as wide as its widest row and as tall as
        // both rows plus their margins.
        ViewGroup.LayoutParams layoutparam_xigua_place_holder = android.view.ViewHelper.generateLayoutParams(xigua_place_holder, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root_view.setId(R.id.root_view);
        root_view.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row_view = new LinearLayout(context);
        LinearLayout.LayoutParams layoutparam_row_view = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row_view.setOrientation(LinearLayout.HORIZONTAL);
        // Puts 4 dp under each row, which is 8 px between the rows at density 2.
        if(layoutparam_row_view instanceof ViewGroup.MarginLayoutParams){
          ((ViewGroup.MarginLayoutParams)layoutparam_row_view).bottomMargin =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,res.getDisplayMetrics());
        }
        // Adds 10 dp of padding on every side. At density 1.5 each side is 15 px, so the row is 30
        // px wider and 30 px taller than its content.
        row_view.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,res.getDisplayMetrics()),
        (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,res.getDisplayMetrics()),
        (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,res.getDisplayMetrics()),
        (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,res.getDisplayMetrics()));
        row_view.setLayoutParams(layoutparam_row_view);
        if(row_view.getParent() == null){
         root_view.addView(row_view);
        }
        PlaceView tvIgImageView = new PlaceView(context);
        // getDimension returns a float in pixels, already scaled for density, and the int cast
        // drops the fraction, so 160.5 becomes 160.
        LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams((int)res.getDimension(R.dimen.feed_image_width),(int) res.getDimension(R.dimen.feed_image_height));
        tvIgImageView.setBackgroundResource(R.drawable.bg_cornor);
        // The handler is created once and reused for the second image, so both rows go through the
        // same handler instance.
        PlaceViewAttributeHandler handler = new PlaceViewAttributeHandler();
        // imageSize is passed as the literal "tv_small", together with the same params object that
        // is set on the image on the next lines.
        handler.applyAttribute("app:imageSize", new AttrValue.LiteralAttrValue("tv_small"), tvIgImageView, layoutparam);
        tvIgImageView.setLayoutParams(layoutparam);
        if(tvIgImageView.getParent() == null){
          row_view.addView(tvIgImageView);
        }
        AppCompatTextView tv_view = new AppCompatTextView(context);
        LinearLayout.LayoutParams layoutparam_1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers the text vertically against the image within the horizontal row.
        if(layoutparam_1 instanceof LinearLayout.LayoutParams){
           layoutparam_1.gravity = Gravity.CENTER_VERTICAL;
        }
        if(FrameLayout.LayoutParams.class.isInstance(layoutparam_1)){
          ((FrameLayout.LayoutParams)(Object)layoutparam_1).gravity = Gravity.CENTER_VERTICAL;
        }
        if(DrawerLayout.LayoutParams.class.isInstance(layoutparam_1)){
          ((DrawerLayout.LayoutParams)(Object)layoutparam_1).gravity = Gravity.CENTER_VERTICAL;
        }
        // Leaves a 10 dp gap between the image and the text, which is 20 px at density 2.
        if(layoutparam_1 instanceof ViewGroup.MarginLayoutParams){
          ((ViewGroup.MarginLayoutParams)layoutparam_1).leftMargin =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,res.getDisplayMetrics());
       }
        tv_view.setText(R.string.loading_text);
        // ARGB literal whose alpha byte b3 is 179 of 255, so the text is white at about 70%
        // opacity.
        tv_view.setTextColor(Color.parseColor("#b3ffffff"));
        // SP units scale with the user's font-size setting as well as with density.
        tv_view.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        tv_view.setLayoutParams(layoutparam_1);
        if(tv_view.getParent() == null){
         row_view.addView(tv_view);
       }
        // The second row repeats the first row's setup with its own params objects. Sharing one
        // params instance between rows would let a change to one row move the other.
        LinearLayout row_view_1 = new LinearLayout(context);
        LinearLayout.LayoutParams layoutparam_row_view_1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row_view_1.setOrientation(LinearLayout.HORIZONTAL);
        if(layoutparam_row_view_1 instanceof ViewGroup.MarginLayoutParams){
         ((ViewGroup.MarginLayoutParams)layoutparam_row_view_1).bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,res.getDisplayMetrics());
        }
        row_view_1.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,res.getDisplayMetrics()),

      (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,res.getDisplayMetrics()),

      (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,res.getDisplayMetrics()),

      (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,res.getDisplayMetrics()));

        row_view_1.setLayoutParams(layoutparam_row_view_1);
        if(row_view_1.getParent() == null){
           root_view.addView(row_view_1);
       }

        PlaceView tvIgImageView_1 = new PlaceView(context);
        LinearLayout.LayoutParams layoutparam_1_1 = new LinearLayout.LayoutParams((int)res.getDimension(R.dimen.feed_image_width), (int)res.getDimension(R.dimen.feed_image_height));
        tvIgImageView_1.setBackgroundResource(R.drawable.bg_cornor);
        // Uses the same handler as the first image but this image's own params, which are reused
        // in its applyToPlaceView call below.
        handler.applyAttribute("app:imageSize", new AttrValue.LiteralAttrValue("tv_small"), tvIgImageView_1, layoutparam_1_1);
        tvIgImageView_1.setLayoutParams(layoutparam_1_1);
        if(tvIgImageView_1.getParent() == null){
         row_view_1.addView(tvIgImageView_1);
       }

        AppCompatTextView tv_view_1 = new AppCompatTextView(context);
        LinearLayout.LayoutParams layoutparam_1_2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(layoutparam_1_2 instanceof LinearLayout.LayoutParams){
         layoutparam_1_2.gravity = Gravity.CENTER_VERTICAL;
        }
        if(FrameLayout.LayoutParams.class.isInstance(layoutparam_1_2)){
          ((FrameLayout.LayoutParams)(Object)layoutparam_1_2).gravity = Gravity.CENTER_VERTICAL;
        }
        if(DrawerLayout.LayoutParams.class.isInstance(layoutparam_1_2)){
          ((DrawerLayout.LayoutParams)(Object)layoutparam_1_2).gravity = Gravity.CENTER_VERTICAL;
        }
        if(layoutparam_1_2 instanceof ViewGroup.MarginLayoutParams){
         ((ViewGroup.MarginLayoutParams)layoutparam_1_2).leftMargin =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,res.getDisplayMetrics());
       }
        tv_view_1.setText(R.string.loading_text);
        tv_view_1.setTextColor(Color.parseColor("#b3ffffff"));
        tv_view_1.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        tv_view_1.setLayoutParams(layoutparam_1_2);
        if(tv_view_1.getParent() == null){
       row_view_1.addView(tv_view_1);
       }
       // Finishing order: each container before its children, and applyToPlaceView on each image
       // before that image's ViewHelper.commit call.
       android.view.ViewHelper.commit((View) root_view);
       android.view.ViewHelper.commit((View) row_view);
       // Each image is passed the same params object it received in applyAttribute and holds as
       // its layout params.
       handler.applyToPlaceView(tvIgImageView, layoutparam);
       android.view.ViewHelper.commit((View) tvIgImageView);
       android.view.ViewHelper.commit((View) tv_view);
       android.view.ViewHelper.commit((View) row_view_1);
       handler.applyToPlaceView(tvIgImageView_1, layoutparam_1_1);
       android.view.ViewHelper.commit((View) tvIgImageView_1);
       android.view.ViewHelper.commit((View) tv_view_1);
       // When attach is false, the caller gets a root with params already fitted to the container
       // but must add it itself.
       if(xigua_place_holder != null){
        root_view.setLayoutParams(layoutparam_xigua_place_holder);
        if(attach){
         xigua_place_holder.addView(root_view);
        }
       }
       return root_view;
    }
}
