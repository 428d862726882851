/*
 * Floats music-note images up across this frame on a timer. start schedules a self-reposting tick
 * on a main-thread handler, and each tick calls addNote. addNote takes an ImageView from the
 * recycle queue or adds a new child, then runs a ValueAnimator whose BezierPointEvaluator moves it
 * along a cubic curve. The view's plain tag holds its animator and a keyed tag holds its update
 * listener; the listener sets position, alpha and rotation each frame and recycles the view on the
 * final frame. Size and direction cached in onMeasure shape every path, and stop or detaching
 * clears pending ticks.
 */
package com.alvabex.tv.plugin.videolayer.invalidwatch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.hostcommon.proxy.common.activity.AbsActivity;
import com.alvabex.tv.plugin.R;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class PeriscopeLayout extends FrameLayout {

    public PeriscopeLayout(Context context) {
        super(context);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Drives one note; its two random directions are drawn once, so the note tilts one way over
     * the first half and then turns further or back over the second.
     */
    private class PeriscopeAnimationListener implements ValueAnimator.AnimatorUpdateListener {
        private View targetView;
        private final float baseAlpha = 0.6f;
        private final float peakAlpha = 0.7f;
        private int rotateDirection;
        private int swayDirection;

        public PeriscopeAnimationListener(View targetView) {
            this.targetView = targetView;
            rotateDirection = random.nextBoolean() ? 1 : -1;
            swayDirection = random.nextBoolean() ? 1 : -1;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // A null tag means recycleView has already cleared this view, so late updates from its
            // cancelled animator do nothing.
            if (targetView == null || targetView.getTag() == null) return;
            PointF point = (PointF) animation.getAnimatedValue();
            targetView.setX(point.x);
            targetView.setY(point.y);

            float fraction = animation.getAnimatedFraction();
            // Alpha fades in from 0 to 0.7 over the first 15%, holds until 80%, then fades to 0;
            // at fraction 0.9 it is 0.7 × (1 − 0.5) = 0.35.
            if (fraction <= 0.15f) {
                float alpha = fraction / 0.15f * peakAlpha;
                targetView.setAlpha(alpha);
            } else if (fraction <= 0.8) {
                targetView.setAlpha(peakAlpha);
            } else if (fraction <= 1f) {
                targetView.setAlpha(peakAlpha * (1f - (fraction - 0.8f) / 0.2f));
                // On the final frame the note is recycled and the rotation step is skipped.
                if (1f - fraction < 0.0000000001) {
                    recycleView(targetView);
                    return;
                }
            }

            // Rotation reaches 20 degrees in the rotate direction at the halfway point, then moves
            // another 20 in the sway direction, ending at 0 or at 40 degrees either way.
            if (fraction <= 0.5f) {
                targetView.setRotation(20 * (fraction / 0.5f) * rotateDirection);
            } else {
                targetView.setRotation(20 * rotateDirection + 20 * ((fraction - 0.5f) / 0.5f) * swayDirection);
            }
        }

        public void setTargetView(View targetView) {
            this.targetView = targetView;
        }
    }

    boolean isHostValid() {
        // Only an AbsActivity context can report validity; any other context counts as invalid,
        // which ends the tick loop.
        if (getContext() instanceof AbsActivity) {
            return ((AbsActivity) getContext()).isViewValid();
        }
        return false;
    }

    private int duration;
    int interval;
    Random random = new Random();
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Adds one note and re-posts itself every interval milliseconds until the host stops being
     * valid or the handler's callbacks are removed.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isHostValid()) return;
            addNote();
            if (handler != null) {
                handler.postDelayed(this, interval);
            }
        }
    };

    private Drawable []noteDrawables;

    private Queue<ImageView> recycledViews;
    private FrameLayout.LayoutParams childLayoutParams;
    private int viewWidth;
    private int viewHeight;
    private int noteHeight;
    private int noteWidth;
    private int noteIndex = 0;
    private boolean isRtl;

    /**
     * Both drawables share one set of layout params sized from the first drawable's intrinsic
     * size, so every child view gets that size.
     */
    private void init() {
        recycledViews = new LinkedList<>();
        noteDrawables = new Drawable[2];
        Drawable sel = getResources().getDrawable(R.drawable.iw_audio_musicnote1);
        Drawable nor = getResources().getDrawable(R.drawable.iw_audio_musicnote2);
        noteDrawables[0] = sel;
        noteDrawables[1] = nor;

        noteHeight = sel.getIntrinsicHeight();
        noteWidth = sel.getIntrinsicWidth();
        childLayoutParams = new FrameLayout.LayoutParams(noteWidth, noteHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for createAnimator; notes created before the first measure get paths computed
        // from a zero size.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Recycled views stay children of this layout, hidden at alpha 0, so only a fresh view needs
     * addView; the queue is FIFO, so the longest-idle view is reused first.
     */
    private ImageView obtainImageView() {
        ImageView view;
        if (recycledViews.isEmpty()) {
            view = new ImageView(getContext());
            view.setLayoutParams(childLayoutParams);
            addView(view);
        } else {
            view = recycledViews.poll();
        }
        return view;
    }

    void recycleView(View view) {
        // Views without a tag carry no running note, which also keeps an idle view from entering
        // the queue a second time.
        if (view.getTag() == null) return;
        recycledViews.add((ImageView) view);
        ValueAnimator animator = (ValueAnimator) view.getTag();
        if (animator != null) {
            // Cancelling and dropping the update listeners stops further frames from moving this
            // view once it is queued for reuse, and the listener's target is cleared so it holds
            // no reference to the view.
            animator.setTarget(null);
            animator.cancel();
            animator.removeAllUpdateListeners();
        }

        if (view.getTag(R.id.tag_animation_update_listener) instanceof PeriscopeAnimationListener) {
            PeriscopeAnimationListener listener = (PeriscopeAnimationListener)
                    view.getTag(R.id.tag_animation_update_listener);
            if (listener != null) {
                listener.setTargetView(null);
            }
        }
        // Alpha 0 hides the idle child, and clearing the tag marks it as free.
        view.setAlpha(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setRotation(0f);
        view.setTag(null);
    }

    private void recycleAllViews() {
        // Every child is passed, but recycleView skips those already idle, so they are not queued
        // twice.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            recycleView(view);
        }
    }

    public void addNote() {
        ImageView view = obtainImageView();
        // The two drawables alternate: notes 0, 2, 4 use the first and notes 1, 3, 5 the second.
        view.setImageDrawable(noteDrawables[(noteIndex++) % 2]);
        ValueAnimator animator = createAnimator(view);
        view.setTag(animator);
        animator.start();
    }

    /**
     * The first tick comes after a random delay of 0, 100, 200 or 300 ms and later notes follow
     * every interval ms, each animating for duration ms.
     */
    public void start(int interval, int duration) {
        this.duration = duration;
        scheduleNext(interval);
    }

    public void stop() {
        recycleAllViews();
        cancelScheduled();
        handler.removeCallbacks(tickRunnable);
    }

    private void scheduleNext(int interval) {
        this.interval = interval;
        // Clearing every pending callback on this handler keeps repeated start calls from running
        // several tick loops at once.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(tickRunnable, random.nextInt(4) * 100);
    }

    private void cancelScheduled() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Path runs from the bottom-left corner to the top-right corner, or mirrored when the layout
     * is right-to-left, where the start x is also jittered by 12 to 41 dp.
     */
    private ValueAnimator createAnimator(View view) {
        // In LTR the first control x is 48 dp and the second 20 dp; in RTL both are mirrored
        // across the width and shifted by the 20 dp e, so at a 300 px width and density 1 the
        // first becomes 300 − 48 − 20 = 232.
        float s = UIUtils.dip2Px(getContext(), 48f);
        float controlX2 = UIUtils.dip2Px(getContext(), 20f);
        float e = UIUtils.dip2Px(getContext(), 20f);

        if (isRtl) {
            // rtl时，bezier控制点需要调换方向。
            s = viewWidth - s - e;
            controlX2 = viewWidth - controlX2 - e;
        }

        // Control points sit 8 dp above the note's bottom position and 51 dp from the top; the
        // path starts 2 dp above that bottom position and ends at y 0, at viewWidth − noteWidth in
        // LTR or noteWidth − 20 dp in RTL.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(
                new BezierPointEvaluator(
                        new PointF(s, viewHeight - noteHeight - UIUtils.dip2Px(getContext(), 8f)),
                        new PointF(controlX2, UIUtils.dip2Px(getContext(), 51f))),
                new PointF(isRtl ? viewWidth - UIUtils.dip2Px(getContext(), 12 + random.nextInt(30)) : 0, viewHeight - noteHeight - UIUtils.dip2Px(getContext(), 2f)),
                new PointF(isRtl ? noteWidth - e : viewWidth - noteWidth, 0f)
        );
        PeriscopeAnimationListener listener = new PeriscopeAnimationListener(view);
        valueAnimator.addUpdateListener(listener);
        valueAnimator.setTarget(view);
        // Stored under its own key so recycleView can find the listener and detach it from the
        // view.
        view.setTag(R.id.tag_animation_update_listener, listener);
        // duration comes from start and is 0 until start has been called.
        valueAnimator.setDuration(duration);
        return valueAnimator;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending ticks so no new notes are added after detaching; start must be called
        // again to resume.
        handler.removeCallbacksAndMessages(null);
    }
}
