/*
 * Builds a view tree in code. A root FrameLayoutOpt with a page background color holds, in this
 * add order: a background image, a video surface, a view pager, two stubs for alternative top
 * layouts, a progress stub and an empty view. Each child gets params generated for the root before
 * it is added. Once the whole tree exists, ViewHelper.commit runs on the root and then on each
 * child in the same order, and each stub's inflated id is set just before its commit. The root is
 * returned and is attached to the parent only when asked.
 */
package com.d.home.layout;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.d.inflate.ViewInflater;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.feed.home.view.FrameLayoutOpt;
import com.alvabex.tv.plugin.feed.widget.MainViewPager;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.EmptyView;

public class HomeLayoutBuilder implements ViewInflater {

   @Override
   public View inflate(final Context context, final ViewGroup parent, final boolean attach) {
      // Resources are read once and reused for the background color and for every dip-to-pixel
      // conversion.
      final Resources resources = context.getResources();
      final FrameLayoutOpt root = new FrameLayoutOpt(context);
      // These params are built from the parent up front but applied to root only at the end, and
      // only when a parent exists.
      ViewGroup.LayoutParams rootParams = android.view.ViewHelper.generateLayoutParams(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      root.setId(R.id.root_view);
      root.setBackgroundColor(resources.getColor(R.color.ui_bg_page_09));
      // Inflate child: AsyncImageView (aiv_bg)
      AsyncImageView aiv_bg = new AsyncImageView(context);
      // MATCH_PARENT in both directions, so the background fills the root.
      ViewGroup.MarginLayoutParams aiv_bgParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      aiv_bg.setId(R.id.aiv_bg);
      aiv_bg.setLayoutParams(aiv_bgParams);
      // The view is added only when it has no parent yet; ViewGroup.addView throws for a view that
      // already has one.
      if (aiv_bg.getParent() == null) {
         root.addView(aiv_bg);
      }

      // Inflate child: SurfaceView (playerVideoSurfaceView)
      SurfaceView playerVideoSurfaceView = new SurfaceView(context);
      // Zero dip times any density is zero, so the surface starts with a width and height of 0
      // pixels and, unlike its siblings, gets no id.
      playerVideoSurfaceView.setLayoutParams((ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(root, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, resources.getDisplayMetrics())));
      if (playerVideoSurfaceView.getParent() == null) {
         root.addView(playerVideoSurfaceView);
      }

      // Inflate child: MainViewPager (content_viewpager)
      MainViewPager content_viewpager = new MainViewPager(context);
      ViewGroup.MarginLayoutParams content_viewpagerParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      content_viewpager.setId(R.id.content_viewpager);
      // Focusable so the pager can take key focus; pressing up moves focus to the view with id
      // tabLayout.
      content_viewpager.setFocusable(true);
      content_viewpager.setNextFocusUpId(R.id.tabLayout);
      content_viewpager.setLayoutParams(content_viewpagerParams);
      if (content_viewpager.getParent() == null) {
         root.addView(content_viewpager);
      }
      // Inflate child: ViewStub (two_row_top_layout_viewstub)
      ViewStub two_row_top_layout_viewstub = new ViewStub(context);
      ViewGroup.MarginLayoutParams two_row_top_layout_viewstubParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      two_row_top_layout_viewstub.setId(R.id.two_row_top_layout_viewstub);
      // A stub only records the layout resource; the top layout is inflated later, once some code
      // inflates this stub by its id.
      two_row_top_layout_viewstub.setLayoutResource(R.layout.activity_home_two_row_top_layout);
      two_row_top_layout_viewstub.setLayoutParams(two_row_top_layout_viewstubParams);
      if (two_row_top_layout_viewstub.getParent() == null) {
         root.addView(two_row_top_layout_viewstub);
      }
      // Inflate child: ViewStub (teenager_top_layout_viewstub)
      ViewStub teenager_top_layout_viewstub = new ViewStub(context);
      ViewGroup.MarginLayoutParams teenager_top_layout_viewstubParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      teenager_top_layout_viewstub.setId(R.id.teenager_top_layout_viewstub);
      teenager_top_layout_viewstub.setLayoutResource(R.layout.activity_home_teenager_top_layout);
      teenager_top_layout_viewstub.setLayoutParams(teenager_top_layout_viewstubParams);
      if (teenager_top_layout_viewstub.getParent() == null) {
         root.addView(teenager_top_layout_viewstub);
      }

      // Inflate child: ViewStub (main_progress)
      ViewStub main_progress = new ViewStub(context);
      // WRAP_CONTENT; the progress stub sizes to its inflated content.
      ViewGroup.MarginLayoutParams main_progressParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      main_progress.setId(R.id.main_progress);
      // Each cast runs only when the params are of that type, so the order of checks does not
      // matter.
      if (LinearLayout.LayoutParams.class.isInstance(main_progressParams)) {
         ((LinearLayout.LayoutParams) main_progressParams).gravity = Gravity.CENTER;
      }
      if (FrameLayout.LayoutParams.class.isInstance(main_progressParams)) {
         ((FrameLayout.LayoutParams) main_progressParams).gravity = Gravity.CENTER;
      }
      if (DrawerLayout.LayoutParams.class.isInstance(main_progressParams)) {
         ((DrawerLayout.LayoutParams) main_progressParams).gravity = Gravity.CENTER;
      }
      main_progress.setLayoutParams(main_progressParams);
      if (main_progress.getParent() == null) {
         root.addView(main_progress);
      }
      // Inflate child: EmptyView (empty_view_home)
      EmptyView empty_view_home = new EmptyView(context);
      // WRAP_CONTENT with centered gravity keeps the empty view at its natural size in the middle
      // of the root.
      ViewGroup.MarginLayoutParams empty_view_homeParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      empty_view_home.setId(R.id.empty_view_home);
      if (LinearLayout.LayoutParams.class.isInstance(empty_view_homeParams)) {
         ((LinearLayout.LayoutParams) empty_view_homeParams).gravity = Gravity.CENTER;
      }
      if (FrameLayout.LayoutParams.class.isInstance(empty_view_homeParams)) {
         ((FrameLayout.LayoutParams) empty_view_homeParams).gravity = Gravity.CENTER;
      }
      if (DrawerLayout.LayoutParams.class.isInstance(empty_view_homeParams)) {
         ((DrawerLayout.LayoutParams) empty_view_homeParams).gravity = Gravity.CENTER;
      }
      // With clipToPadding off, children can draw into the padding set below.
      empty_view_home.setClipToPadding(false);
      empty_view_home.setFocusable(true);
      // Children get focus before the empty view itself.
      empty_view_home.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
      // Each side gets 10 dip of padding. At density 2.0 that is 20 pixels, and the int cast drops
      // any fraction, so at 1.33 it gives 13.
      empty_view_home.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.getDisplayMetrics()));
      // The empty view starts hidden and takes no space.
      empty_view_home.setVisibility(View.GONE);
      empty_view_home.setLayoutParams(empty_view_homeParams);
      if (empty_view_home.getParent() == null) {
         root.addView(empty_view_home);
      }

      // commit is called only once every child is in the root, starting with the root and then
      // following the add order.
      android.view.ViewHelper.commit(root);
      android.view.ViewHelper.commit(aiv_bg);
      android.view.ViewHelper.commit(playerVideoSurfaceView);
      android.view.ViewHelper.commit(content_viewpager);
      // An inflated id of View.NO_ID leaves the inflated layout with its own id.
      two_row_top_layout_viewstub.setInflatedId(View.NO_ID);
      android.view.ViewHelper.commit(two_row_top_layout_viewstub);
      teenager_top_layout_viewstub.setInflatedId(View.NO_ID);
      android.view.ViewHelper.commit(teenager_top_layout_viewstub);
      main_progress.setInflatedId(View.NO_ID);
      android.view.ViewHelper.commit(main_progress);
      android.view.ViewHelper.commit(empty_view_home);
      // With no parent, the root gets no params here; with a parent but attach false, it gets the
      // params and the caller must add it.
      if (parent != null) {
         root.setLayoutParams(rootParams);
         if (attach) {
            parent.addView(root);
         }
      }
      // Unlike the merge-style builder, this returns the new root, not the parent.
      return root;
   }

}
