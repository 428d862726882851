/*
 * Builds the upgrade page entirely in code, with no layout resource: a vertical, centred
 * LinearLayout holding the build text and two focusable text buttons. The views are returned
 * inside an UpgradeView that exposes the root and both buttons, so callers can attach their own
 * handling to the buttons.
 */
package com.alvabex.appupgrade;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the upgrade page: the build described by the config and the two download buttons
 * (app package and H5 page).
 */
public final class AppUpgradeViewFactory {

    private AppUpgradeViewFactory() {
    }

    public static UpgradeView createUpgradeView(Context context, AppUpdateConfig config,
                                                AppUpgradeManager.UpgradeListener listener) {
        final LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 24dp converted to pixels by the screen density. For example, a density of 1.5 gives
        // 36px. The same value pads the root and, halved, spaces and pads the buttons.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView info = new TextView(context);
        // A null config leaves the info text empty instead of failing.
        info.setText(config != null ? config.toString() : "");
        root.addView(info);

        final TextView appDownload = newButton(context, "下载安装包", padding);
        final TextView h5Download = newButton(context, "H5 下载", padding);
        root.addView(appDownload);
        root.addView(h5Download);

        // The anonymous UpgradeView captures the three views built above, so every getter call
        // returns the same instance.
        return new UpgradeView() {
            @Override
            public View getView() {
                return root;
            }

            @Override
            public TextView getAppDownloadTextView() {
                return appDownload;
            }

            @Override
            public TextView getH5DownloadTextView() {
                return h5Download;
            }
        };
    }

    private static TextView newButton(Context context, String text, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        // Vertical padding is half the horizontal padding. For example, 36px padding gives 36px
        // left and right and 18px top and bottom.
        button.setPadding(padding, padding / 2, padding, padding / 2);
        // Focusable and clickable so the plain TextView can take focus and clicks like a button.
        button.setFocusable(true);
        button.setClickable(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin separates each button from the view stacked above it.
        lp.topMargin = padding / 2;
        button.setLayoutParams(lp);
        return button;
    }
}
