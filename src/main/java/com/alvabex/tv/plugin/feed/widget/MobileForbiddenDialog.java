/*
 * Shows a non-animated dialog whose single confirm button dismisses it and then asks ProcessUtils
 * to kill the process, tagged with a dialog-specific reason. init finds the views after the base
 * class sets up the layout, styles the button and gives it focus. Back and Escape key-ups reaching
 * the container are consumed there and only pull focus back to that button.
 */
package com.alvabex.tv.plugin.feed.widget;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView;
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.utils.KillProcessEnum;
import com.alvabex.tv.plugin.utils.ProcessUtils;
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout;

public class MobileForbiddenDialog extends AbsAnimationDialog {

    public MobileForbiddenDialog(Activity activity) {
        super(activity);
        this.disableAnimation = true;
    }

    /**
     * Shows only for an Activity that is not finishing and currently has window focus; any other
     * context, including null, does nothing.
     */
    public void showIfAttached(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && activity.hasWindowFocus()) {
                show();
            }
        }
    }

    /**
     * Both are assigned in init and stay null before it runs.
     */
    TvAutoScaleTextView confirmButton;
    TvKeyEventRelativeLayout container;

    @Override
    protected void init() {
        super.init();
        container = (TvKeyEventRelativeLayout) $(R.id.content_container);
        confirmButton = (TvAutoScaleTextView) $(R.id.confirm_text);
        confirmButton.setBackground(FocusDrawableUtilsKt.makeCustomButtonSelector());
        confirmButton.setZoomInScale(1.12f,1.12f);
        confirmButton.setFocusBold(true);
        confirmButton.requestFocus();

        container.setOnDispatchKeyEvent(new TvKeyEventRelativeLayout.KeyEventListener() {
            @Override
            public boolean dispatch(KeyEvent event) {
                // Only key-up is handled; a Back or Escape key-down, and every other key, falls
                // through to false.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_ESCAPE:
                            if (!confirmButton.hasFocus()) {
                                confirmButton.requestFocus();
                            }
                            // Returns true even when the button already has focus, so the key is
                            // consumed in both cases.
                            return true;
                    }
                }
                return false;
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the kill request, in that order.
                dismiss();
                ProcessUtils.killProcessSafely(KillProcessEnum.MobileForbiddenDialogKill);
            }
        });
    }

    @Override
    protected View getAnimationView() {
        return container;
    }

    @Override
    protected int getLayout() {
        return R.layout.mobile_forbidden_dialog;
    }
}
