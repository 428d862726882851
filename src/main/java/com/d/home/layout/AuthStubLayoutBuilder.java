/*
 * Builds a merge-style layout in code: two ViewStubs, each with its own id and layout resource,
 * are added straight to the caller's parent, and the parent itself is returned. Each stub gets
 * params generated for the parent, with the same gravity value set on whichever of the linear,
 * frame or drawer params types they turn out to be. Only after both stubs are in the parent are
 * their inflated ids set and each passed to ViewHelper.commit.
 */
package com.d.home.layout;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.d.inflate.ViewInflater;
import com.alvabex.tv.plugin.R;

public class AuthStubLayoutBuilder implements ViewInflater {
   @Override
   public View inflate(final Context context, final ViewGroup parent, final boolean attach) {
      context.getResources();
      // A merge layout needs a container to add its children to
      if (parent == null) {
         throw new IllegalStateException("merge tag container should not be null attach should not be false");
      }
      // Inflate child: ViewStub (view_stub_qr)
      ViewStub view_stub_qr = new ViewStub(context);
      ViewGroup.MarginLayoutParams view_stub_qrParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(parent, -1, -1);
      view_stub_qr.setId(R.id.view_stub_qr);
      if (LinearLayout.LayoutParams.class.isInstance(view_stub_qrParams)) {
         ((LinearLayout.LayoutParams) view_stub_qrParams).gravity = 17;
      }
      if (FrameLayout.LayoutParams.class.isInstance(view_stub_qrParams)) {
         ((FrameLayout.LayoutParams) view_stub_qrParams).gravity = 17;
      }
      if (DrawerLayout.LayoutParams.class.isInstance(view_stub_qrParams)) {
         ((DrawerLayout.LayoutParams) view_stub_qrParams).gravity = 17;
      }
      // The stub only records this resource; the layout itself is inflated later, when the stub is
      // inflated.
      view_stub_qr.setLayoutResource(R.layout.view_stub_wasu_auth_qr);
      if (parent != null) {
         view_stub_qr.setLayoutParams(view_stub_qrParams);
         parent.addView(view_stub_qr);
      }
      // Inflate child: ViewStub (view_stub)
      ViewStub view_stub = new ViewStub(context);
      ViewGroup.MarginLayoutParams view_stubParams = (ViewGroup.MarginLayoutParams) android.view.ViewHelper.generateLayoutParams(parent, -1, -1);
      view_stub.setId(R.id.view_stub);
      if (LinearLayout.LayoutParams.class.isInstance(view_stubParams)) {
         ((LinearLayout.LayoutParams) view_stubParams).gravity = 17;
      }
      if (FrameLayout.LayoutParams.class.isInstance(view_stubParams)) {
         ((FrameLayout.LayoutParams) view_stubParams).gravity = 17;
      }
      if (DrawerLayout.LayoutParams.class.isInstance(view_stubParams)) {
         ((DrawerLayout.LayoutParams) view_stubParams).gravity = 17;
      }
      view_stub.setLayoutResource(R.layout.view_stub_wasu_auth);
      if (parent != null) {
         view_stub.setLayoutParams(view_stubParams);
         parent.addView(view_stub);
      }

      view_stub_qr.setInflatedId(-1);
      android.view.ViewHelper.commit(view_stub_qr);
      view_stub.setInflatedId(-1);
      android.view.ViewHelper.commit(view_stub);
      // Returns the parent, because a merge layout has no root of its own.
      return parent;
   }

}
