/*
 * Shows a swipe hint: a text line along the bottom, plus an arrow image on the left and a hand
 * image on the right, both placed above that text. The whole view starts transparent. Each attach
 * to a window rebuilds and starts four animators. The view fades in at 1000 ms and out at 3500 ms.
 * The hand swipes down 80 dp while rotating twice, fading out at the end of the first swipe and
 * fading back in at the start of the second. Setting the view INVISIBLE or GONE cancels all four
 * animators and drops them.
 */
package com.ss.android.ad.splash.core.interact;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.ss.android.ad.splash.utils.UIUtils2;

public class SlideGuideView extends RelativeLayout {

    private ImageView gestureArrow;
    private TextView slideHint;
    private ImageView gestureHand;
    
    /**
     * These four animator fields are null until createAnimators runs and again after
     * cancelAnimations.
     */
    private Animator fadeInAnimator;
    private Animator fadeOutAnimator;
    private AnimatorSet firstAnimSet;
    private AnimatorSet secondAnimSet;

    public SlideGuideView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        buildViews(context);
    }

    private void buildViews(Context context) {
        // The 3 dp padding is shared by the arrow and hand images.
        int padding = (int) UIUtils2.dpToPx(context, 3f);

        slideHint = new TextView(context);
        slideHint.setText(R.string.splash_ad_slide_to_see_more);
        slideHint.setShadowLayer(3f, 0, 1f, Color.parseColor("#80000000"));
        slideHint.setTextColor(Color.WHITE);
        // 文本水平居中
        slideHint.setGravity(Gravity.CENTER_HORIZONTAL);
        slideHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) UIUtils2.dpToPx(context, 24));
        hintParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        slideHint.setLayoutParams(hintParams);
        // Both images use ABOVE rules with this id, so the hint text is their common bottom
        // anchor.
        slideHint.setId(R.id.splash_slide_hint);

        gestureArrow = new ImageView(context);
        gestureArrow.setImageResource(R.drawable.splash_ad_gesture_arrow);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                (int) UIUtils2.dpToPx(context, 23),
                (int) UIUtils2.dpToPx(context, 132));
        arrowParams.addRule(RelativeLayout.ABOVE, R.id.splash_slide_hint);
        arrowParams.bottomMargin = (int) UIUtils2.dpToPx(context, 27);
        arrowParams.leftMargin = (int) UIUtils2.dpToPx(context, 34);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        gestureArrow.setLayoutParams(arrowParams);
        gestureArrow.setPadding(padding, padding, padding, padding);

        gestureHand = new ImageView(context);
        gestureHand.setImageResource(R.drawable.splash_ad_gesture_hand);

        int handWidth = (int) UIUtils2.dpToPx(context, 59),
                handHeight = (int) UIUtils2.dpToPx(context, 48);
        // The pivot sits on the bottom edge, 7 dp past the right edge, so each rotation swings the
        // hand around a point just beyond its lower-right corner.
        gestureHand.setPivotX(handWidth + (int) UIUtils2.dpToPx(context, 7));
        gestureHand.setPivotY(handHeight);

        RelativeLayout.LayoutParams handParams = new RelativeLayout.LayoutParams(handWidth,
                handHeight);
        handParams.addRule(RelativeLayout.ABOVE, R.id.splash_slide_hint);
        handParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        handParams.rightMargin = (int) UIUtils2.dpToPx(context, 26);
        // The hand sits 96 dp above the text and the arrow 27 dp above it, so the hand starts
        // higher than the arrow's lower end.
        handParams.bottomMargin = (int) UIUtils2.dpToPx(context, 96);
        gestureHand.setLayoutParams(handParams);
        gestureHand.setPadding(padding, padding, padding, padding);

        addView(slideHint);
        addView(gestureArrow);
        addView(gestureHand);
        // The view starts fully transparent so nothing shows before fadeInAnimator runs.
        setAlpha(0.0f);
    }

    /**
     * Timeline, measured from start: the view is visible from 1000 to 1120 ms. The first swipe
     * runs from 1000 to 2000 ms, and the hand fades from 1880 to 2000 ms. The second swipe runs
     * from 2400 to 3400 ms, and the hand reappears from 2400 to 2520 ms. The view fades out from
     * 3500 to 3620 ms.
     */
    private void createAnimators() {
        firstAnimSet = new AnimatorSet();
        secondAnimSet = new AnimatorSet();

        fadeInAnimator = ObjectAnimator.ofFloat(this, ALPHA, 0.0f, 1.0f);
        fadeInAnimator.setDuration(120);
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.setStartDelay(1000);

        fadeOutAnimator = ObjectAnimator.ofFloat(this, ALPHA, 1.0f, 0.0f);
        fadeOutAnimator.setDuration(120);
        fadeOutAnimator.setStartDelay(3500);fadeOutAnimator.setInterpolator(new LinearInterpolator());

        Interpolator interpolator = PathInterpolatorCompat.create(0.4f, 0.8f, 0.74f, 1.0f);

        // 第一个动画：手势下移 80dp
        float currentY = gestureHand.getTranslationY(); // 获取初始位置
        ObjectAnimator transY = ObjectAnimator.ofFloat(gestureHand, TRANSLATION_Y,
                currentY, currentY + (int) UIUtils2.dpToPx(getContext(), 80));
        transY.setInterpolator(interpolator);
        transY.setDuration(1000);

        ObjectAnimator rotation = ObjectAnimator.ofFloat(gestureHand, ROTATION, 30f, 0f);
        rotation.setInterpolator(interpolator);
        rotation.setDuration(1000);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(gestureHand, ALPHA, 1.0f, 0.0f);
        alpha.setStartDelay(880); // 在移动结束前 120ms 开始淡出
        alpha.setDuration(120);
        alpha.setInterpolator(new LinearInterpolator());

        firstAnimSet.playTogether(transY, rotation, alpha);
        firstAnimSet.setStartDelay(1000); // 第一个动画1000ms后开始

        // 第二个动画：再次下移 80dp，同时淡入
        ObjectAnimator secondRepeat = ObjectAnimator.ofFloat(gestureHand, TRANSLATION_Y,
                currentY, currentY + (int) UIUtils2.dpToPx(getContext(), 80));
        secondRepeat.setInterpolator(interpolator);
        secondRepeat.setDuration(1000);

        ObjectAnimator secondRotation = ObjectAnimator.ofFloat(gestureHand, ROTATION, 30f, 0f);
        secondRotation.setInterpolator(interpolator);
        secondRotation.setDuration(1000);

        // With no start delay, this fade-in runs over the first 120 ms of the second swipe.
        ObjectAnimator secondAlphaRepeat = ObjectAnimator.ofFloat(gestureHand, ALPHA, 0.0f, 1.0f);
        secondAlphaRepeat.setDuration(120);
        secondAlphaRepeat.setInterpolator(new LinearInterpolator());

        secondAnimSet.playTogether(secondRepeat, secondRotation, secondAlphaRepeat);
        secondAnimSet.setStartDelay(2400); // 第二个动画2400ms后开始
    }

    /**
     * All four start together; the staggering comes only from their start delays.
     */
    public void startAnimation() {
        createAnimators();
        fadeInAnimator.start();
        fadeOutAnimator.start();
        firstAnimSet.start();
        secondAnimSet.start();
    }

    /**
     * Runs on every attach, so re-adding the view replays the whole sequence.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Making the view VISIBLE again does not restart anything; only a new attach or
        // startAnimation does.
        if (visibility == INVISIBLE || visibility == GONE) {
            cancelAnimations();
        }
    }

    /**
     * Cancelling stops each animator where it is, so alpha or translation can be left mid-change.
     * Nulling the fields makes repeated calls do nothing.
     */
    public void cancelAnimations() {
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
        if (firstAnimSet != null) {
            firstAnimSet.cancel();
            firstAnimSet = null;
        }
        if (secondAnimSet != null) {
            secondAnimSet.cancel();
            secondAnimSet = null;
        }
    }
}
