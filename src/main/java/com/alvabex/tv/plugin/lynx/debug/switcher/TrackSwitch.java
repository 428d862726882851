/*
 * A compound button drawn as a track drawable with a thumb drawable that slides across it, placed
 * at the right edge of the view. onMeasure sizes the view from the track's intrinsic size and
 * caches the thumb width. onLayout fixes the switch rectangle and snaps the thumb to the end for
 * the current state, and onDraw paints both drawables inside that rectangle. onTouchEvent turns a
 * tap into toggle and a drag into a thumb offset. stopDrag then picks the final state from fling
 * velocity or thumb position and commits it through the overridable applyChecked. Both drawables
 * must be set before the first measure.
 */
package com.alvabex.tv.plugin.lynx.debug.switcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

public class TrackSwitch extends CompoundButton {
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private Drawable thumbDrawable;
    private Drawable trackDrawable;
    /**
     * The thumb's intrinsic width, refreshed on each onMeasure and read by hitThumb, onDraw and
     * getThumbScrollRange.
     */
    private int thumbWidth;

    /**
     * The switch rectangle in view coordinates, computed in onLayout and read by hitThumb and
     * onDraw.
     */
    private int switchLeft;
    private int switchTop;
    private int switchRight;
    private int switchBottom;
    /**
     * Copied from the track's measured size in onMeasure; onLayout uses them to place the
     * rectangle.
     */
    private int switchWidth;
    private int switchHeight;

    private int switchPadding;
    private int minTrackWidth;
    private int minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();

    /**
     * Thumb offset in pixels from the track's inner left edge, from 0 (unchecked) to
     * getThumbScrollRange() (checked). It is fractional while dragging and is rounded when drawn
     * or hit-tested.
     */
    private float thumbPosition;

    /**
     * Touch modes: 0 is idle, 1 is pressed on the thumb but not yet moved past touchSlop, 2 is
     * dragging the thumb, and 3 is pressed elsewhere on the view. Only mode 1 can become mode 2.
     */
    private int touchMode;
    private int touchSlop = ViewConfiguration.getTouchSlop();
    private float touchX;
    private float touchY;
    /**
     * One tracker serves the view's lifetime. onTouchEvent feeds it every event and clears it when
     * a gesture ends without a drag.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();

    /**
     * Scratch rect reused for both the track's and the thumb's padding, so each reader calls
     * getPadding just before using it.
     */
    private Rect thumbPadding = new Rect();

    /**
     * The getContext() based resource setters read from the context given here.
     */
    protected TrackSwitch(Context context) {
        super(context);
    }

    public void setSwitchPadding(int pixels) {
        switchPadding = pixels;
        requestLayout();
    }

    public void setTrackDrawable(Drawable track) {
        trackDrawable = track;
        requestLayout();
    }

    public void setTrackResource(int resId) {
        setTrackDrawable(getContext().getResources().getDrawable(resId));
    }

    public Drawable getTrackDrawable() {
        return trackDrawable;
    }

    public void setThumbDrawable(Drawable thumb) {
        thumbDrawable = thumb;
        requestLayout();
    }

    public void setThumbResource(int resId) {
        setThumbDrawable(getContext().getResources().getDrawable(resId));
    }

    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int trackWidth, trackHeight;
        // The measure specs are ignored: the view is exactly the track's intrinsic size, widened
        // to minTrackWidth if that is larger.
        trackWidth = trackDrawable.getIntrinsicWidth();
        trackWidth = Math.max(minTrackWidth, trackWidth);
        trackHeight = trackDrawable.getIntrinsicHeight();

        thumbWidth = thumbDrawable.getIntrinsicWidth();

        switchWidth = trackWidth;
        switchHeight = trackHeight;

        setMeasuredDimension(trackWidth, trackHeight);
    }

    private boolean hitThumb(float x, float y) {
        thumbDrawable.getPadding(thumbPadding);
        final int top = switchTop;
        final int ts = touchSlop;
        // The hit box's left edge sits touchSlop left of the thumb's rounded position. Because
        // right is measured from that shifted left and adds ts back, it ends at switchLeft +
        // position + thumbWidth + both thumb paddings. Vertically the box spans top - ts to bottom
        // + ts, and every bound is exclusive.
        final int left = switchLeft + (int) (thumbPosition + 0.5f) - ts;
        final int right = left + thumbWidth +
                thumbPadding.left + thumbPadding.right + ts;
        final int bottom = switchBottom + ts;
        return x > left && x < right && y > top - ts && y < bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        velocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Keeps the parent from intercepting the rest of the gesture, so a horizontal drag
                // isn't taken over by a scrolling container.
                getParent().requestDisallowInterceptTouchEvent(true);
                final float touchX = ev.getX();
                final float touchY = ev.getY();
                // A disabled switch records nothing and leaves touchMode unchanged, so when that
                // mode is 0 the final return reports the event as unhandled.
                if (isEnabled()) {
                    if (hitThumb(touchX, touchY)) {
                        touchMode = 1;
                    } else {
                        touchMode = 3;
                    }
                    this.touchX = touchX;
                    this.touchY = touchY;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    case 1: {
                        final float x = ev.getX();
                        final float y = ev.getY();
                        // Movement past touchSlop on either axis turns a thumb press into a drag.
                        // The reference point is reset here so the thumb does not jump by the slop
                        // distance.
                        if (Math.abs(x - touchX) > touchSlop ||
                                Math.abs(y - touchY) > touchSlop) {
                            touchMode = 2;
                            touchX = x;
                            touchY = y;
                            return true;
                        }
                        break;
                    }
                    case 2: {
                        final float x = ev.getX();
                        float deltaX = x - touchX;
                        // Clamps to [0, range]: for example, range 40, position 30 and deltaX 20
                        // give 40. touchX only advances when the thumb moves, so after
                        // overshooting an end the finger must come back past that point before the
                        // thumb moves back.
                        final float newPos = Math.max(0, Math.min(thumbPosition + deltaX, getThumbScrollRange()));
                        if (newPos != thumbPosition) {
                            thumbPosition = newPos;
                            touchX = x;
                            invalidate();
                        }
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A drag ends through stopDrag on both UP and CANCEL, and stopDrag decides whether
                // to commit.
                if (touchMode == 2) {
                    stopDrag(ev);
                    return true;
                }

                // A press that never became a drag toggles on UP, whether or not it started on the
                // thumb. A CANCEL in those modes falls through and only resets.
                if (action == MotionEvent.ACTION_UP && (touchMode == 1 || touchMode == 3)) {
                    touchMode = 0;
                    velocityTracker.clear();
                    toggle();
                    return true;
                }

                touchMode = 0;
                velocityTracker.clear();
                break;
        }
        // True while a gesture is being tracked, so the view keeps receiving that gesture's
        // events.
        return touchMode != 0;
    }

    private void cancelTouch(MotionEvent ev) {
        // Sends a copy of the event, relabelled as CANCEL, to CompoundButton's own touch handling,
        // then recycles the copy; the caller's event is untouched.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void stopDrag(MotionEvent ev) {
        touchMode = 0;

        // Only a release on an enabled view commits. A CANCEL, or a disabled view, re-applies the
        // current state instead.
        boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
        cancelTouch(ev);

        if (commitChange) {
            // Velocity is in pixels per second. A fling faster than minFlingVelocity picks the
            // side it heads toward (rightward means checked). A slower release picks the half the
            // thumb rests in.
            velocityTracker.computeCurrentVelocity(1000);
            float xVel = velocityTracker.getXVelocity();
            boolean newState;
            if (Math.abs(xVel) > minFlingVelocity) {
                newState = xVel > 0;
            } else {
                newState = getTargetCheckedState();
            }
            applyChecked(newState);
        } else {
            // Not committed: re-applying the current state snaps the thumb back to its end.
            applyChecked(isChecked());
        }
    }

    protected void applyChecked(boolean newState) {
        setChecked(newState);
    }

    private boolean getTargetCheckedState() {
        // With range 40, a position of 20 or more means checked. The division is integer division,
        // so range 41 also uses 20.
        return thumbPosition >= getThumbScrollRange() / 2;
    }

    private void setThumbPosition(boolean checked) {
        thumbPosition = checked ? getThumbScrollRange() : 0;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Reads isChecked() after super.setChecked instead of using the argument, so the thumb
        // follows whatever state the base class kept.
        setThumbPosition(isChecked());
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The thumb is placed again here because the scroll range depends on switchWidth, which is
        // only known after onMeasure.
        setThumbPosition(isChecked());

        int switchRight;
        int switchLeft;
        final int width = getWidth();
        switchRight = width - getPaddingRight();
        // The switch hugs the right edge inside the right padding; getCompoundPaddingRight
        // reserves that space so text stays to its left.
        switchLeft = switchRight - switchWidth;

        int switchTop = 0;
        int switchBottom = 0;
        final int switchGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        switch (switchGravity) {
            case Gravity.CENTER_VERTICAL:
                // For example, with no padding, height 60 and switchHeight 40: top = 30 - 20 = 10
                // and bottom = 50.
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
                        switchHeight / 2;
                switchBottom = switchTop + switchHeight;
                break;
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;
            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
            // Any other vertical gravity leaves top and bottom at 0, which gives a zero-height
            // switch rectangle.
            default:
                break;
        }

        this.switchLeft = switchLeft;
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
        this.switchRight = switchRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int switchLeft = this.switchLeft;
        final int switchTop = this.switchTop;
        final int switchRight = this.switchRight;
        final int switchBottom = this.switchBottom;

        trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        trackDrawable.draw(canvas);

        canvas.save();

        // The track's padding marks the area the thumb may occupy. Drawing is clipped to it so the
        // thumb cannot paint past the track's inner edges.
        trackDrawable.getPadding(thumbPadding);

        final int switchInnerLeft = switchLeft + thumbPadding.left;
        int switchInnerRight = switchRight - thumbPadding.right;
        canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);
        // The scratch rect now holds the thumb's padding. The thumb's bounds are widened by it on
        // both sides, so its visible body starts at the rounded thumb position.
        thumbDrawable.getPadding(thumbPadding);
        final int thumbPos = (int) (thumbPosition + 0.5f);
        final int thumbLeft = switchInnerLeft - thumbPadding.left + thumbPos;
        final int thumbRight = switchInnerLeft + thumbPos + thumbWidth + thumbPadding.right;
        thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        thumbDrawable.draw(canvas);

        canvas.restore();
    }

    @Override
    public int getCompoundPaddingRight() {
        // Reserves the switch width on the right, plus switchPadding as a gap when there is text,
        // so CompoundButton lays the text out to the left of the switch.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += switchPadding;
        }
        return padding;
    }

    private int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(thumbPadding);
        // For example, switchWidth 80, thumbWidth 30 and track padding 5 and 5 give a range of 40.
        // With no track set the range is 0.
        return switchWidth - thumbWidth - thumbPadding.left - thumbPadding.right;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so state_checked can be merged in, letting the thumb and track
        // drawables show a checked look.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        final int[] myDrawableState = getDrawableState();

        if (thumbDrawable != null) {
            // Pushes the view's state (pressed, checked and so on) to both drawables so state-list
            // drawables switch images.
            thumbDrawable.setState(myDrawableState);
        }

        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }

        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Counts the thumb and track as this view's own drawables in View's drawable checks.
        return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
    }
}
