/*
 * Builds a centered two-button dialog on top of AbsAnimationDialog. init looks up the container
 * and the OK and back buttons in dialog_common_layout, sends both buttons' clicks to one shared
 * listener, and styles them with 6dp focus selectors and bold focused text. The container found
 * here is the view the base class animates.
 */
package com.alvabex.tv.plugin.library.common.widget.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView;
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class CommonDialog extends AbsAnimationDialog {

  FrameLayout exitContainer;
  TvAutoScaleTextView okButton;
  TvAutoScaleTextView backButton;
  View.OnClickListener clickListener;

  @Override
  protected void init() {
    super.init();
    exitContainer = (FrameLayout) $(R.id.exit_container);
    okButton = (TvAutoScaleTextView) $(R.id.btn_ok);
    // Both buttons forward to clickListener, so the receiver must tell them apart by the View it
    // is passed. With no listener set, clicks do nothing.
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          clickListener.onClick(v);
        }
      }
    });

    backButton = (TvAutoScaleTextView) $(R.id.btn_back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          clickListener.onClick(v);
        }
      }
    });

    // getWindow can be null, so gravity is set only when a window exists.
    if(getWindow() != null) {
      getWindow().setGravity(Gravity.CENTER);
    }
    okButton.setBackground(FocusDrawableUtilsKt.makeCustomButtonSelector(VUIUtils.dp2px(6.0F)));
    backButton.setBackground(FocusDrawableUtilsKt.makeCustomButtonSelector(VUIUtils.dp2px(6.0F)));

    okButton.setFocusBold(true);
    backButton.setFocusBold(true);
  }

  @Override
  protected View getAnimationView() {
    return exitContainer;
  }

  @Override
  protected int getLayout() {
    return R.layout.dialog_common_layout;
  }

  protected CommonDialog() {
    super(null);
  }
}
