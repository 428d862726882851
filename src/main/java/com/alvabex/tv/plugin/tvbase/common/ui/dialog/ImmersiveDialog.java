/*
 * Dialog that copies the host activity's system UI visibility onto its own window on show and
 * again whenever it regains focus, so it keeps the host's immersive look. It uses a translucent
 * theme by default and dismisses itself in onCreate if it has no window.
 */
package com.alvabex.tv.plugin.tvbase.common.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.base.SSDialog;

/**
 * 沉浸式Dialog
 *
 */
public class ImmersiveDialog extends SSDialog {
    public ImmersiveDialog(Context context) {
        this(context, R.style.CustomDialogTranslucentTheme);
    }

    public ImmersiveDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() == null) {
            dismiss();
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null && window.getDecorView() != null && isContextWindowValid()) {
            // The window is shown non-focusable; the visibility is copied and the flag cleared
            // only after it is shown, and from then on the dialog can take key focus.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            if (isViewValid()) {
                window.getDecorView().setSystemUiVisibility(mContext.getWindow().getDecorView().getSystemUiVisibility());
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } else {
            // Without a usable window on either side, shows normally with no visibility copy.
            super.show();
        }
    }

    /**
     * Reapplies the host's visibility each time focus returns, not only at show.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Window window = getWindow();
            if (window != null && window.getDecorView() != null && isContextWindowValid()) {
                window.getDecorView().setSystemUiVisibility(mContext.getWindow().getDecorView().getSystemUiVisibility());
            }
        }
    }

    private boolean isContextWindowValid() {
        return mContext != null && mContext.getWindow() != null && mContext.getWindow().getDecorView() != null;
    }

    protected void setDialogBackground(Drawable drawable) {
        Window window = getWindow();
        if (window != null && window.getDecorView() != null) {
            window.getDecorView().setBackground(null);
        }
        window.setBackgroundDrawable(drawable);
        // Clearing FLAG_DIM_BEHIND stops the area behind the dialog from being dimmed once a
        // custom background is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
