/*
 * Builds a horizontal row for a splash ad: a key hint label, a key icon, an action text, a thin
 * divider and a countdown label, in one of three modes. Each show method calls buildTipRow, which
 * creates the label and icon and then calls buildDetailRow for the action text, divider and
 * countdown. After that, updateCountdown rewrites only the countdown label, and showCloseAd
 * reveals the label and icon and switches the action text. The view fields point at the views from
 * the most recent build, and adClosed keeps showCloseAd from acting twice.
 */
package com.ss.android.ad.splash.core.interact;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.ad.splash.core.SplashAdManager;
import com.ss.android.ad.splash.utils.UIUtils2;
import com.ss.android.ad.splash.SplashIconConfig;

public class SkipCountdownView extends LinearLayout {
    private TextView primaryText;
    private TextView countdownText;
    private ImageView iconView;
    private TextView closeText;
    /**
     * Once true, showCloseAd returns at once; showCloseCountdown and showCloseAd both set it.
     */
    private boolean adClosed = false;

    public SkipCountdownView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Label and icon are built but set INVISIBLE rather than GONE, so they keep their space and
     * showCloseAd can reveal them without shifting the countdown; "5" is shown as "5秒".
     */
    public void showCountdown(String second) {
        buildTipRow(false, false, second + "秒");
        primaryText.setVisibility(INVISIBLE);
        iconView.setVisibility(INVISIBLE);
    }

    /**
     * The row shows the close-ad action text from the start, and the flag is set afterwards so a
     * later showCloseAd changes nothing.
     */
    public void showCloseCountdown(String second) {
        buildTipRow(false, true, second + "秒");
        adClosed = true;
    }

    /**
     * Detail mode uses the short label, the detail icon and the view-details action text, and
     * leaves adClosed as it is.
     */
    public void showDetailCountdown(String second) {
        buildTipRow(true, false, second + "秒");
    }

    public void showCloseAd() {
        if (adClosed) {
            return;
        }
        // Null checks cover a call made before any show method has built the row.
        if (primaryText != null && primaryText.getVisibility() != VISIBLE) {
            primaryText.setVisibility(VISIBLE);
        }
        if (iconView != null && iconView.getVisibility() != VISIBLE) {
            iconView.setVisibility(VISIBLE);
        }
        if (closeText != null) {
            closeText.setText("关闭广告");
        }
        adClosed = true;
    }

    /**
     * shouldDetail wins over shouldClose when the action text is picked; second already carries
     * the 秒 suffix.
     */
    private void buildTipRow(boolean shouldDetail, boolean shouldClose, String second) {
        Context context = getContext();
        SplashIconConfig config = SplashAdManager.getIconConfig();
        // Without a context nothing is built, and the fields keep whatever views they held before.
        if (context == null) {
            return;
        }

        primaryText = new TextView(context);
        primaryText.setTextColor(Color.parseColor("#E6FFFFFF"));
        primaryText.setIncludeFontPadding(false);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        primaryText.setLayoutParams(textParams);
        primaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        if (shouldDetail) {
            primaryText.setText("按");
        } else {
            primaryText.setText("按返回键");
        }
        addView(primaryText);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Stays null when there is no config or the chosen icon id is 0; the icon is then added
        // with no image and the layout's default params.
        LayoutParams iconParams = null;
        if (config != null) {
            if (shouldDetail) {
                if (config.getDetailIcon() != 0) {
                    iconView.setImageResource(config.getDetailIcon());
                    // The detail icon is 25x20 dp, while the back icon below is a 20x20 dp square.
                    iconParams = new LayoutParams((int) UIUtils2.dpToPx(context, 25),
                            (int) UIUtils2.dpToPx(context, 20));
                }
            } else {
                if (config.getBackIcon() != 0) {
                    iconView.setImageResource(config.getBackIcon());
                    iconParams = new LayoutParams((int) UIUtils2.dpToPx(context, 20),
                            (int) UIUtils2.dpToPx(context, 20));
                }
            }
        }
        if (iconParams != null) {
            iconParams.setMargins((int) UIUtils2.dpToPx(context, 8), 0, 0, 0);
            iconView.setLayoutParams(iconParams);
        }
        addView(iconView);

        if (shouldDetail) {
            buildDetailRow("查看详情", second);
        } else if (shouldClose) {
            buildDetailRow("关闭广告", second);
        } else {
            buildDetailRow("广告后精彩继续", second);
        }
    }

    /**
     * Only the countdown text changes, so "3" becomes "3秒"; before any row is built this does
     * nothing.
     */
    public void updateCountdown(String second) {
        if (countdownText != null) {
            countdownText.setText(String.valueOf(second + "秒"));
        }
    }

    /**
     * Appends the action text, a 1x10 dp divider and the countdown label in that order, each with
     * a left margin; the countdown gets second unchanged because the caller has already added the
     * suffix.
     */
    private void buildDetailRow(String closeTips, String second) {
        Context context = getContext();

        closeText = new TextView(context);
        closeText.setTextColor(Color.parseColor("#E6FFFFFF"));
        closeText.setIncludeFontPadding(false);
        LayoutParams closeParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.setMargins((int) UIUtils2.dpToPx(context, 8), 0, 0, 0);
        closeText.setLayoutParams(closeParams);
        closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        closeText.setText(closeTips);
        addView(closeText);

        View divider = new View(context);
        LayoutParams dividerParams = new LayoutParams((int) UIUtils2.dpToPx(context, 1),
                (int) UIUtils2.dpToPx(context, 10));
        dividerParams.setMargins((int) UIUtils2.dpToPx(context, 12), 0, 0, 0);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(Color.parseColor("#4DFFFFFF"));
        addView(divider);

        countdownText = new TextView(context);
        countdownText.setTextColor(Color.parseColor("#E6FFFFFF"));
        countdownText.setIncludeFontPadding(false);
        LayoutParams countdownParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        countdownParams.setMargins((int) UIUtils2.dpToPx(context, 12), 0, 0, 0);
        countdownText.setLayoutParams(countdownParams);
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        countdownText.setText(second);
        addView(countdownText);
    }

}
