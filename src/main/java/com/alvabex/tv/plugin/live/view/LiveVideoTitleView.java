/*
 * A horizontal title bar that starts hidden and is shown or hidden either at once or with a 300 ms
 * fade and slide. showTitle and dismiss drive its visibility, and each lazily builds one
 * AnimatorSet and reuses it. Both animators change the same alpha and translationY, so showTitle
 * cancels a running dismiss first. The dismiss end listener restores alpha and offset, so the next
 * show starts from the resting state.
 */
package com.alvabex.tv.plugin.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.widget.RightTopLabel;

public class LiveVideoTitleView extends LinearLayout {
    private TextView titleText;
    private RightTopLabel cornerLabel;
    private AnimatorSet showAnimator;
    private AnimatorSet dismissAnimator;

    public LiveVideoTitleView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the title layout into this view, makes it full width with a 12 dp top margin, and
     * starts it GONE so nothing appears until showTitle is called.
     */
    private void init(Context context) {
        inflate(getContext(), R.layout.layout_live_video_title, this);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) (UIUtils.dip2Px(context, 12f));
        setLayoutParams(layoutParams);

        titleText = findViewById(R.id.title_text);
        cornerLabel = findViewById(R.id.corner_text);
        cornerLabel.setCornerStyle(CornerStyle.ALL.INSTANCE);

        setBackgroundResource(R.drawable.bg_pop_top);
        setVisibility(View.GONE);
    }

    /**
     * The text is updated even when the bar is already visible, so a repeated call only refreshes
     * the title.
     */
    public void showTitle(String title, boolean animated) {
        titleText.setText(title);
        // Cancelling a running dismiss fires its end listener, which sets GONE and resets alpha
        // and offset, so the visibility check below falls through and the bar is shown again.
        if (dismissAnimator != null && dismissAnimator.isRunning()) {
            dismissAnimator.cancel();
        }
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);

        if (animated) {
            getShowAnimator().start();
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss(boolean animated) {
        if (getVisibility() == GONE) {
            return;
        }

        if (animated) {
            getDismissAnimator().start();
        } else {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Slides in from 99 dp above its resting place while alpha goes from 0 to 1.
     */
    public Animator getShowAnimator() {
        if (showAnimator == null) {
            showAnimator = new AnimatorSet();
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
            ObjectAnimator transAnim = ObjectAnimator.ofFloat(this, "translationY", UIUtils.dip2Px(getContext(), -99), 0);
            showAnimator.setInterpolator(new CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f));
            showAnimator.setDuration(300);
            showAnimator.playTogether(alphaAnim, transAnim);
        }
        return showAnimator;
    }

    public Animator getDismissAnimator() {
        if (dismissAnimator == null) {
            dismissAnimator = new AnimatorSet();
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            ObjectAnimator transAnim = ObjectAnimator.ofFloat(this, "translationY", 0, UIUtils.dip2Px(getContext(), -99));
            dismissAnimator.setInterpolator(new CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f));
            dismissAnimator.setDuration(300);
            dismissAnimator.playTogether(alphaAnim, transAnim);
            // Without this reset the view would stay transparent and offset, and a later show
            // without animation would stay invisible.
            dismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(View.GONE);
                    setAlpha(1f);
                    setTranslationY(0);
                }
            });
        }
        return dismissAnimator;
    }
}
