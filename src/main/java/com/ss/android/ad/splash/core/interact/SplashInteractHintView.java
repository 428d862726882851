/*
 * Shows a caption with an arrow icon to its right, centered over a background drawable. After
 * construction only the caption can change, through setText.
 */
package com.ss.android.ad.splash.core.interact;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.ss.android.ad.splash.utils.UIUtils2;

public class SplashInteractHintView extends LinearLayout {
    private TextView hintText;
    private ImageView arrowIcon;

    public SplashInteractHintView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        hintText = new TextView(context);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        hintText.setTextColor(Color.WHITE);

        arrowIcon = new ImageView(context);
        arrowIcon.setImageResource(R.drawable.splash_ad_interact_arrow);
        // The 8 dp left padding spaces the arrow from the text within the icon's own bounds.
        arrowIcon.setPadding((int) UIUtils2.dpToPx(context, 8), 0, 0, 0);

        // The order of addView calls places the text left of the arrow in this LinearLayout's
        // default horizontal orientation.
        addView(hintText);
        addView(arrowIcon);

        setBackgroundResource(R.drawable.splash_ad_interact_text_bg);
        setGravity(Gravity.CENTER);
    }

    public void setText(String text) {
        hintText.setText(text);
    }
}
