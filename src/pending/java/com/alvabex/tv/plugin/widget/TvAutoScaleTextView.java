/*
 * Scales a text view up when it gains focus and back down when it loses it, optionally also on
 * activation and on Enter or D-pad-centre presses, and can paint a styled background behind its
 * text. Attributes are read once in parseAttributes and passed to applyConfig, which also builds
 * the background drawer when the channel setting enables it. zoomIn and zoomOut share two lazily
 * built property animators and each cancels the other, so only one runs at a time. Below API 18,
 * invalidate widens the dirty region to the scaled bounds, clipped to the window content view, and
 * also invalidates the root view.
 */
package com.alvabex.tv.plugin.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.commonui.background.MwBackgroundDrawer;
import com.alvabex.tv.plugin.commonui.tvview.MwBgStyleView;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.ScaleAnimationType;
import com.alvabex.tv.plugin.utils.ChannelUtils;

public class TvAutoScaleTextView extends AppCompatTextView implements MwBgStyleView {

    /**
     * Target scales for the shrunk and enlarged states; the attribute defaults are 1 and 1.05.
     */
    private float zoomOutScaleX;
    private float zoomOutScaleY;
    private float zoomInScaleX;//放大倍数
    private float zoomInScaleY;
    // default false
    private boolean ignoreAni;
    // default true
    private boolean useDefaultInterpolator;
    // default false
    private boolean showPressScaleAni;// 单独用，与ignoreAni相互独立

    /**
     * Left null when the default interpolator is off, so the animators keep their own default
     * timing.
     */
    private TimeInterpolator zoomInInterpolator;
    private TimeInterpolator zoomOutInterpolator;
    /**
     * Built on first use with the scale targets current at that moment and then reused; later
     * changes to the targets do not reach an animator that already exists.
     */
    private ObjectAnimator zoomInAnimator;
    private ObjectAnimator zoomOutAnimator;
    /**
     * Fake-bold on focus, fake-bold on activation, and scaling on activation; all start false and
     * change only through their setters.
     */
    private boolean focusBold = false;
    private boolean activateBold = false;
    private boolean activateAni = false;

    /**
     * 背景样式
     */
    protected int bgStyle;
    /**
     * 背景半径
     */
    protected float bgRadius = ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal);

    /**
     * 是否忽略焦点状态始终绘制背景
     */
    private boolean ignoreBgStateFocus;

    /**
     * 可绘制区域
     */
    protected int viewWidth;
    protected int viewHeight;

    /**
     * 背景间隙
     */
    private float bgGapWidth = ResourcesKt.getResDimension(R.dimen.mw_bg_gap_width);

    /**
     * Stays null unless the channel setting enables the background, and every use checks for null
     * first.
     */
    private MwBackgroundDrawer bgDrawer;

    /**
     * isVip and isNeedGrey are copied into each new drawer that applyConfig creates, and pushed
     * into an existing one by their setters.
     */
    private boolean isNeedGrey = false;
    private boolean isVip = false;
    /**
     * Like ignoreBgStateFocus, lets the background draw without focus, but is set through the
     * MwBgStyleView interface.
     */
    private boolean needIgnoreState = false;
    /**
     * Stored even without a drawer, but forwarded only when a drawer exists and the array is not
     * null.
     */
    private float[] radii;

    /**
     * The other two constructors chain into this one, so attributes are parsed exactly once per
     * instance.
     */
    public TvAutoScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    public TvAutoScaleTextView(Context context) {
        this(context, null);
    }

    public TvAutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads attributes by styleable index, falling back to the field initialisers for radius and
     * gap width, then hands every value to applyConfig.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TvAutoScaleTextView);
        float zoomOutScaleX = a.getFloat(8, 1);
        float zoomOutScaleY = a.getFloat(9, 1);

        float zoomInScaleX = a.getFloat(6,
                1.05F);
        float zoomInScaleY = a.getFloat(7,
                1.05F);

        boolean ingoreAni = a.getBoolean(3, false);
        boolean useDefaultInterpolator = a
                .getBoolean(5, true);

        float bgRadius = a.getDimension(0,
                this.bgRadius);
        int bgStyle = a.getInt(1,
                0);
        float bgGapWidth = a
                .getDimension(2, this.bgGapWidth);
        boolean ignoreBgStateFocus = a
                .getBoolean(4, false);
        // Recycled before applyConfig, which works only on the copied local values.
        a.recycle();

        applyConfig(zoomOutScaleX, zoomOutScaleY, zoomInScaleX, zoomInScaleY, ingoreAni,
                useDefaultInterpolator, bgRadius, bgStyle, bgGapWidth, ignoreBgStateFocus);
    }

    /**
     * Public, so it can reconfigure the view later: each call resets the scale targets and
     * replaces the drawer, but animators already built keep their old targets.
     */
    public void applyConfig(float zoomOutScaleX, float zoomOutScaleY,
            float zoomInScaleX, float zoomInScaleY, boolean ignoreAni,
            boolean useDefaultInterpolator,
            float bgRadius, int bgStyle, float bgGapWidth, boolean ignoreBgStateFocus) {
        this.zoomOutScaleX = zoomOutScaleX;
        this.zoomOutScaleY = zoomOutScaleY;
        this.zoomInScaleX = zoomInScaleX;
        this.zoomInScaleY = zoomInScaleY;
        this.ignoreAni = ignoreAni;
        this.useDefaultInterpolator = useDefaultInterpolator;
        // With the flag false the interpolator fields are left as they were, which is null on
        // first configuration.
        if (useDefaultInterpolator) {
            zoomInInterpolator = new DecelerateInterpolator(1.5F);
            zoomOutInterpolator = new DecelerateInterpolator(1.5F);
        }

        // Below API 18 animation is forced off, whatever the attribute says.
        if (Build.VERSION.SDK_INT < 18) {
            this.ignoreAni = true;
        }

        this.bgRadius = bgRadius;
        this.bgStyle = bgStyle;
        this.bgGapWidth = bgGapWidth;
        this.ignoreBgStateFocus = ignoreBgStateFocus;

        // Clickable and focusable in touch mode, so the view can take the focus that drives
        // scaling.
        this.setClickable(true);
        this.setFocusableInTouchMode(true);

        if (ChannelUtils.isMwBackgroundEnabled()) {
            // The drawer takes isVip and isNeedGrey as they stand now; its bounds are set later in
            // onSizeChanged.
            bgDrawer = new MwBackgroundDrawer()
                    .setGapWidth(bgGapWidth)
                    .setStyle(bgStyle)
                    .setVip(isVip)
                    .setNeedGrey(isNeedGrey)
                    .setRadius(bgRadius);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Focus scaling obeys ignoreAni and bolding obeys focusBold; the two are independent.
        if (!ignoreAni) {
            if (focused) {
                zoomIn(ScaleAnimationType.Focus.INSTANCE);
            } else {
                zoomOut(ScaleAnimationType.Focus.INSTANCE);
            }
        }
        if (focusBold) {
            getPaint().setFakeBoldText(focused);
        }

        // On legacy SDKs this goes through the overridden invalidate, which repaints the enlarged
        // area.
        if (isLegacySdk()) {
            invalidate();
        }
    }

    /**
     * Activation scaling depends only on activateAni, not on ignoreAni, and uses the Focus timing.
     */
    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        if (activateAni) {
            if (activated) {
                zoomIn(ScaleAnimationType.Focus.INSTANCE);
            } else {
                zoomOut(ScaleAnimationType.Focus.INSTANCE);
            }
        }
        if (activateBold) {
            getPaint().setFakeBoldText(activated);
        }
    }

    /**
     * Press feedback shrinks on key down and grows back on key up with the Press timing; the event
     * still goes to the superclass, so normal click handling continues.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (showPressScaleAni && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            zoomOut(ScaleAnimationType.Press.INSTANCE);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (showPressScaleAni && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            zoomIn(ScaleAnimationType.Press.INSTANCE);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Only end values are given, so the animation starts from the view's current scale.
     */
    private ObjectAnimator getZoomInAnimator() {
        if (zoomInAnimator == null) {
            PropertyValuesHolder pvHolderX = PropertyValuesHolder
                    .ofFloat("scaleY", zoomInScaleY);
            PropertyValuesHolder pvHolderY = PropertyValuesHolder
                    .ofFloat("scaleX", zoomInScaleX);
            zoomInAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvHolderX, pvHolderY);
            if (zoomInInterpolator != null) {
                zoomInAnimator.setInterpolator(zoomInInterpolator);
            }
        }
        return zoomInAnimator;
    }

    private ObjectAnimator getZoomOutAnimator() {
        if (zoomOutAnimator == null) {
            PropertyValuesHolder pvHolderX = PropertyValuesHolder
                    .ofFloat("scaleY", zoomOutScaleY);
            PropertyValuesHolder pvHolderY = PropertyValuesHolder
                    .ofFloat("scaleX", zoomOutScaleX);
            zoomOutAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvHolderX, pvHolderY);
            if (zoomOutInterpolator != null) {
                zoomOutAnimator.setInterpolator(zoomOutInterpolator);
            }
        }
        return zoomOutAnimator;
    }

    /**
     * Returns early when an enlarge is already running or the view already sits at the target;
     * otherwise a running shrink is cancelled and the enlarge starts from wherever it stopped.
     */
    public void zoomIn(ScaleAnimationType animationType) {
        if (zoomInAnimator != null && zoomInAnimator.isRunning()) {
            return;
        }
        if (zoomOutAnimator != null && zoomOutAnimator.isRunning()) {
            zoomOutAnimator.cancel();
        }

        // Exact float comparison: a scale that stopped just short of the target still animates.
        if (getScaleX() == zoomInScaleX && getScaleY() == zoomInScaleY) {
            // do nothing when in zoomIn scale
            return;
        }
        ObjectAnimator animator = getZoomInAnimator();

        // Focus gains take 300 ms and any other type 150 ms, while zoomOut uses 200 ms for focus.
        if (animationType instanceof ScaleAnimationType.Focus) {
            animator.setDuration(300);
        } else {
            animator.setDuration(150);
        }
        animator.start();
    }

    /**
     * Mirror of zoomIn: losing focus mid-enlarge cancels it, and the shrink starts from the
     * partial scale.
     */
    public void zoomOut(ScaleAnimationType animationType) {
        if (zoomOutAnimator != null && zoomOutAnimator.isRunning()) {
            return;
        }
        if (zoomInAnimator != null && zoomInAnimator.isRunning()) {
            zoomInAnimator.cancel();
        }

        if (getScaleX() == zoomOutScaleX && getScaleY() == zoomOutScaleY) {
            return;
        }

        ObjectAnimator animator = getZoomOutAnimator();
        if (animationType instanceof ScaleAnimationType.Focus) {
            animator.setDuration(200);
        } else {
            animator.setDuration(150);
        }
        animator.start();
    }

    /**
     * 获取缩放之后的绘制边界值
     */
    private Rect getDrawBound() {
        // Example: a 200x100 view at scale 1.1 becomes 220x110 and is shifted by -10,-5, so the
        // rect spans -10,-5 to 210,105 in this view's coordinates.
        float w = getWidth() * zoomInScaleX;
        float h = getHeight() * zoomInScaleY;
        float offsetX = (w - getWidth()) / 2;
        float offsetY = (h - getHeight()) / 2;
        Rect rect = new Rect(0, 0, (int) w, (int) h);
        rect.offset((int) -offsetX, (int) -offsetY);

        // Any exception while mapping to the content view is swallowed, and rect is returned as
        // computed so far; without a content view it stays unclipped.
        try {
            View androidContentView = getAndroidContentView();
            if (androidContentView instanceof ViewGroup) {
                Rect r4 = new Rect(0, 0, androidContentView.getWidth(),
                        androidContentView.getHeight());
                ((ViewGroup) androidContentView).offsetRectIntoDescendantCoords(this, r4);
                // intersect clips rect to the content view's area in this view's coordinates; when
                // they do not overlap the rect is then emptied, and the caller's union with the
                // view's own bounds still repaints the view itself.
                boolean isContained = rect.intersect(r4);

                if (!isContained) {
                    rect.setEmpty();
                }
            }
        } catch (Throwable ignore) {}
        return rect;
    }

    /**
     * Walks up the parents until one carries the content id; returns null when none does,
     * including when the view is detached.
     */
    private View getAndroidContentView() {
        ViewParent p = getParent();
        View curView = null;
        while (p instanceof View) {
            curView = (View) p;
            if (isContentView(curView)) {
                break;
            }
            curView = null;
            p = p.getParent();
        }
        return curView;
    }

    private static boolean isContentView(View view) {
        return (android.R.id.content == view.getId());
    }

    /**
     * Drawer bounds always span the full unscaled view from 0,0 and are reset only when the size
     * really changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            viewWidth = w;
            viewHeight = h;
            if (bgDrawer != null) {
                bgDrawer.setBounds(new RectF(0,0, viewWidth, viewHeight));
            }
        }

    }

    /**
     * The background is drawn before super.onDraw, so the text paints over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);

        super.onDraw(canvas);
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas) {
        // A style of 0 draws nothing; any other style draws only while the view has focus or
        // either ignore flag is set.
        if (bgStyle != 0) {
            if (hasFocus() || ignoreBgStateFocus || needIgnoreState) {
                if (bgDrawer != null) {
                    bgDrawer.draw(canvas);
                }
            }
        }

    }

    /**
     * JELLY_BEAN_MR2 is API 18, the same threshold applyConfig uses to turn animation off.
     */
    private static boolean isLegacySdk() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Legacy path: the dirty rect is the clipped scaled bound joined with the view's own bounds,
     * and then the whole root view is invalidated too.
     */
    @Override
    public void invalidate() {
        if (isLegacySdk()) {
            Rect drawRect = getDrawBound();
            drawRect.union(0, 0, getWidth(), getHeight());
            super.invalidate(drawRect);
            View parent = getRootView();
            if (parent != null && parent != this) {
                parent.invalidate();
            }
        } else {
            super.invalidate();
        }
    }

    /**
     * The new targets also feed the at-target check in zoomIn and the legacy dirty bounds, which
     * read these fields directly.
     */
    public void setZoomInScale(float scaleX, float scaleY) {
        zoomInScaleX = scaleX;
        zoomInScaleY = scaleY;
    }

    /**
     * Affects only later focus changes; an animation already running is not stopped.
     */
    public void setIgnoreAni(boolean ignoreAni) {
        this.ignoreAni = ignoreAni;
    }

    public void setUseDefaultInterpolator(boolean useDefaultInterpolator) {
        this.useDefaultInterpolator = useDefaultInterpolator;
    }

    public void setShowPressScaleAni(boolean showPressScaleAni) {
        this.showPressScaleAni = showPressScaleAni;
    }

    /**
     * Takes effect on the next focus change; the current text weight is left as is.
     */
    public void setFocusBold(boolean focusBold) {
        this.focusBold = focusBold;
    }

    public void setActivateAni(boolean activateAni) {
        this.activateAni = activateAni;
    }

    public void setActivateBold(boolean activateBold) {
        this.activateBold = activateBold;
    }

    /**
     * Stores the width only; unlike setMwBgGapWidth it does not touch the drawer.
     */
    public void setBgGapWidth(float mBgGapWidth) {
        this.bgGapWidth = mBgGapWidth;
    }

    /**
     * @see #ignoreBgStateFocus
     */
    public void setIgnoreBgStateFocus(boolean ignoreBgStateFocus) {
        this.ignoreBgStateFocus = ignoreBgStateFocus;
    }

    /**
     * Each Mw setter stores its value and, when a drawer exists, pushes it and calls update; no
     * redraw is requested here.
     */
    @Override
    public void setIsNeedGrey(boolean isNeedGrey) {
        this.isNeedGrey = isNeedGrey;
        if (bgDrawer != null) {
            bgDrawer.setNeedGrey(isNeedGrey).update();
        }
    }

    @Override
    public void setMwBgStyle(int bgStyle) {
        this.bgStyle = bgStyle;
        if (bgDrawer != null) {
            bgDrawer.setStyle(this.bgStyle).update();
        }
    }

    @Override
    public void setMwBgRadius(float bgRadius) {
        this.bgRadius = bgRadius;
        if (bgDrawer != null) {
            bgDrawer.setRadius(this.bgRadius)
                .update();
        }
    }

    @Override
    public void setMwBgGapWidth(float gapWidth) {
        this.bgGapWidth = gapWidth;
        if (bgDrawer != null) {
            bgDrawer.setGapWidth(this.bgGapWidth)
                .update();
        }
    }

    @Override
    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
        if (bgDrawer != null) {
            bgDrawer.setVip(isVip).update();
        }
    }

    /**
     * Stored only; drawBackground reads it on the next draw.
     */
    @Override
    public void setNeedIgnoreState(boolean ignoreState) {
        this.needIgnoreState = ignoreState;
    }

    /**
     * A null array is kept but not forwarded, so the drawer keeps its previous radii.
     */
    @Override
    public void setMwRadii(float[] radii) {
        this.radii = radii;
        if (bgDrawer != null && this.radii != null) {
            bgDrawer.setRadii(this.radii).update();
        }
    }
}
