/*
 * Relative layout that draws a rounded border outside its own bounds, plus an optional background
 * and a focus shadow beneath its children. The border sits on mFrameRectF, which is the view size
 * pushed outward on each side by gap plus half the border width and pulled in by per-side offsets.
 * initFrameRectF rebuilds that rect on size and border-width changes. Paint color is a solid
 * color, a two-color linear gradient, or a preset gradient chosen by the sentinel colors. When
 * ChannelUtils.isInTeenagerMode() is true at construction, helper painters draw the background and
 * border instead. Because drawing spills past the bounds, clipParent turns off parent clipping,
 * and before JELLY_BEAN_MR2 invalidate widens the dirty area.
 */
package com.alvabex.tv.plugin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.ui.BorderGradients;
import com.alvabex.tv.plugin.library.common.ui.digg.GradientBorderDrawer;
import com.alvabex.tv.plugin.library.common.ui.digg.RoundedCornerPainter;
import com.alvabex.tv.plugin.library.common.ui.tvview.MwBackgroundStyle;
import com.alvabex.tv.plugin.library.common.widget.ChannelUiTarget;
import com.alvabex.tv.plugin.library.common.widget.FocusShadowConfig;
import com.alvabex.tv.plugin.library.common.widget.ShadowDrawable;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.ui.ResourcesKt;

public class ShadowRelativeLayout extends TvAnimatorRelativeLayout implements MwBackgroundStyle, ChannelUiTarget, FocusShadowConfig {

    /**
     * These sentinels are not drawn as colors: setBorderColor and onSizeChanged map -2 to the VIP
     * gradient and -1 to the default gradient.
     */
    public static final int BORDER_COLOR_VIP = -2;//渐变颜色
    public static final int BORDER_COLOR_DEFAULT = -1;//渐变颜色

    /**
     * getDrawBound multiplies the size by this factor; for example, a 200-pixel-wide view with the
     * default 1.05 reserves 210 pixels, 5 on each side.
     */
    protected float maximumScale = 1.05f;
    /**
     * Its padding widens getDrawBound. refreshDrawableState keeps its state current, and setAlpha
     * keeps its alpha in step with the view.
     */
    protected Drawable ninePatch = null;
    private final Rect paddingRect = new Rect();
    private boolean caniclip = true;//由于View clipChildren特性，导致子View中有些子元素显示不出来，如果设定此变量为false则不修改父view的clipChildren属性
    /**
     * When false, clipParent does nothing, so the parent's clipping and the attached flag stay
     * untouched.
     */
    private boolean autoDisableClipping = true;
    /**
     * Stored for the background helper only; the border path ignores it.
     */
    private float[] radii;

    /**
     * Set once clipParent has finished its work. It is reset on detach so the next attachment
     * checks the parent again.
     */
    private boolean attached = false;

    /**
     * Border rectangle in this view's coordinates; it normally extends past 0..width and
     * 0..height.
     */
    protected final RectF mFrameRectF = new RectF();
    /**
     * Used as four insets rather than a rectangle: each side is gap plus half the border width, so
     * gap 4 and border 2 give 5.
     */
    protected final RectF mPaddingRectF = new RectF();
    /**
     * Per-draw copy of mFrameRectF, so the gap trims in onDrawBorder never build up on the frame
     * itself.
     */
    protected final RectF mTempRectF = new RectF();
    private int mBorderColor = BORDER_COLOR_DEFAULT;
    private int mBorderStartColor = BORDER_COLOR_DEFAULT;
    private int mBorderEndColor = BORDER_COLOR_DEFAULT;
    /**
     * Until the first setBorderWidth call, the radius is not reduced by the old half-width before
     * the new one is added.
     */
    private boolean isFirstTimeSetBorderWidth = true;
    private float mBorderWidth = ResourcesKt.getResDimension(R.dimen.ui_border_width_normal);
    protected float mRoundRadius = ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal_border);
    protected float mBgRadius = ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal);
    //mw 背景样式，为 0 时不绘制背景
    protected int mbgStyle;
    //mw 背景与边框的绘制辅助
    private RoundedCornerPainter mwBgHelper;
    private GradientBorderDrawer mwBorderHelper;
    private float mBgGapWidth = ResourcesKt.getResDimension(R.dimen.mw_bg_gap_width);
    private Paint mBorderPaint;
    public boolean isNeedGrey = false;//是否需要变灰
    /**
     * When true, onDrawBorder resets the paint alpha from the view alpha on every frame.
     */
    private boolean mSyncBorderAlpha = false;
    //setPadding
    protected float mGapWidth = ResourcesKt.getResDimension(R.dimen.ui_border_gap_normal);
    /**
     * When true, the selected state no longer forces the border to draw for an unfocused view.
     */
    public boolean mIgnoreSelectDrawBorder = false;
    /**
     * Each offset moves the matching frame edge inward by that many pixels.
     */
    private float mLeftOffset;
    private float mTopOffset;
    private float mRightOffset;
    private float mBottomOffset;
    //shadow
    protected boolean mShowShadow = false;
    protected Drawable mShaDowDrawable;
    protected ShadowDrawable mShadowHelper;
    /**
     * Raised by onSizeChanged and cleared when the shadow is rebuilt. It starts false, so no
     * shadow is built before the first size is known.
     */
    private boolean mNeedInitShadow;
    /**
     * mDrawBoarderGap trims only the right edge, and only while mDrawBorderWithGap is true;
     * mFourDirectionDrawBorderGap insets all four edges.
     */
    public boolean mDrawBorderWithGap = false;
    public int mDrawBoarderGap = 0;
    public int mFourDirectionDrawBorderGap = 0;
    /**
     * Cached by onSizeChanged and zero before the first layout. Gradient shaders and frame bounds
     * are built from these values.
     */
    private int mWidth;
    private int mHeight;
    private boolean isVip = false;
    private boolean mEnableShadowRadius;
    /**
     * When true, each focus change invalidates on platforms where needUnion() is true.
     */
    private boolean mForceInvalidateWhenNeedUnion;
    protected boolean isIgnoreStateActivated;
    public boolean isIgnoreStateFocus;
    /**
     * Lets draw() paint the mw background without focus; the border is not affected.
     */
    private boolean isNeedIgnoreState = false;

    @SuppressWarnings("unused")
    public ShadowRelativeLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ShadowRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ShadowRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    /**
     * The TypedArray values are read by index, each falling back to the field's current default,
     * and the array is recycled before any value is used.
     */
    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // ViewGroups skip drawing by default; without this line draw and onDraw would not paint
        // the border or background.
        setWillNotDraw(false);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowRelativeLayout, defStyleAttr, defStyleRes);
        ninePatch = a.getDrawable(15);
        maximumScale = a.getFloat(14, 1.05f);
        autoDisableClipping = a.getBoolean(0, true);
        caniclip = a.getBoolean(6, true);
        mBorderColor = a.getColor(3, mBorderColor);
        mBorderWidth = a.getDimension(4, mBorderWidth);
        mRoundRadius = a.getDimension(7, mRoundRadius);
        mBgRadius = a.getDimension(1, mBgRadius);
        mbgStyle = a.getInt(2, 0);
        mSyncBorderAlpha = a.getBoolean(17,
                mSyncBorderAlpha);
        mGapWidth = a.getDimension(10, mGapWidth);
        mTopOffset = a.getDimension(18, 0.0f);
        mBottomOffset = a.getDimension(5, 0.0f);
        mLeftOffset = a.getDimension(13, 0.0f);
        mRightOffset = a.getDimension(16, 0.0f);
        isIgnoreStateActivated = a.getBoolean(11, false);
        isIgnoreStateFocus = a.getBoolean(12, false);
        mEnableShadowRadius = a.getBoolean(9, false);
        a.recycle();

        // On platforms where needUnion() is true, the scale animation is turned off.
        if (needUnion()) {
            setShowScaleAni(false);
        }

        float paddingWidth = mGapWidth + mBorderWidth * 0.5f;
        mPaddingRectF.set(paddingWidth, paddingWidth, paddingWidth, paddingWidth);
        // Half the stroke width is added only to a nonzero radius; with radius 8 and border 2 the
        // path radius becomes 9, and a radius of 0 stays square.
        mRoundRadius = mRoundRadius + (mRoundRadius != 0 ? mBorderWidth * 0.5f : 0);

        // The helpers exist only if the mode was on at construction; every later use checks them
        // for null.
        if (ChannelUtils.isInTeenagerMode()) {
            mwBgHelper = new RoundedCornerPainter().setGap(mBgGapWidth).setStyle(mbgStyle).setPlainRound(isVip).setOverlay(isNeedGrey).setRadius(mBgRadius);
            mwBorderHelper = new GradientBorderDrawer().setCornerRadius(mRoundRadius).setVip(isVip).setFocused(isNeedGrey).setBorderWidth(mBorderWidth);
        }


        initPaint();

    }

    /**
     * Sentinel colors are not applied here; gradient shaders are attached once a size is known in
     * onSizeChanged or setBorderColor.
     */
    private void initPaint() {
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        if (mBorderColor != BORDER_COLOR_DEFAULT) {
            mBorderPaint.setColor(mBorderColor);
        }
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The start and end colors are cleared so onSizeChanged will not rebuild a two-color gradient.
     * A plain color removes the shader, because a shader would override the paint color.
     */
    @Override
    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        mBorderColor = color;
        mBorderStartColor = BORDER_COLOR_DEFAULT;
        mBorderEndColor = BORDER_COLOR_DEFAULT;
        if (mBorderColor == BORDER_COLOR_DEFAULT) {
            // The default sentinel also clears the VIP look on the helpers.
            setIsVip(false);
            BorderGradients.applyMwBorderGradient(mBorderPaint, mWidth, 0, 0, mHeight);
        } else if (mBorderColor == BORDER_COLOR_VIP) {
            BorderGradients.applyVipBorderGradient(mBorderPaint, mWidth, 0, 0, mHeight);
            setIsVip(true);
        } else {
            mBorderPaint.setShader(null);
        }
        invalidate();
    }

    /**
     * The gradient runs from the bottom-left (0, height) to the top-right (width, 0). Before the
     * first layout, the size is zero, so the shader is left to onSizeChanged. onSizeChanged uses
     * these colors only if neither one equals BORDER_COLOR_DEFAULT.
     */
    @Override
    public void setBorderColor(int startColor, int endColor) {
        mBorderColor = BORDER_COLOR_DEFAULT;
        mBorderStartColor = startColor;
        mBorderEndColor = endColor;
        if (mWidth > 0 && mHeight > 0) {
            Shader shader = new LinearGradient(0, mHeight, mWidth, 0, startColor, endColor, Shader.TileMode.CLAMP);
            mBorderPaint.setShader(shader);
        }
        invalidate();
    }

    /**
     * Unlike init, half the border width is added even to a zero radius; radius 8 with border 2
     * gives 9. The frame and border helper are not refreshed here.
     */
    @Override
    public void setRoundRadius(int radius) {
        mRoundRadius = radius + mBorderWidth * 0.5f;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        // Equal widths return early, so the radius correction below never runs twice for one
        // width.
        if ((float)borderWidth == mBorderWidth) {
            return;
        }
        // The half-width added earlier is taken back before a new one is added.
        if (mRoundRadius != 0 && !isFirstTimeSetBorderWidth){
            mRoundRadius = mRoundRadius - mBorderWidth * 0.5f;
        }
        mBorderWidth = (float)borderWidth;

        mBorderPaint.setStrokeWidth(mBorderWidth);

        // With gap 4, a width change from 2 to 6 moves the padding from 5 to 7, and the rebuilt
        // frame grows by 2 pixels on each side.
        float paddingWidth = mGapWidth + mBorderWidth * 0.5f;
        mPaddingRectF.set(paddingWidth, paddingWidth, paddingWidth, paddingWidth);
        mRoundRadius = mRoundRadius + (mRoundRadius != 0 ? mBorderWidth * 0.5f : 0.f);

        initFrameRectF();

        isFirstTimeSetBorderWidth = false;

        invalidate();
    }

    /**
     * Only the insets change; mFrameRectF keeps its old edges until initFrameRectF runs on the
     * next size or border-width change, and no redraw is requested.
     */
    public void setGap(float gap) {
        mGapWidth = gap;
        float paddingWidth = mGapWidth + mBorderWidth * 0.5f;
        mPaddingRectF.set(paddingWidth, paddingWidth, paddingWidth, paddingWidth);
    }

    @Override
    public float getGapWidth() {
        return mGapWidth;
    }

    /**
     * For a 100x50 view with padding 5 and no offsets the frame is (-5, -5, 105, 55); a left
     * offset of 3 moves its left edge to -2.
     */
    public void initFrameRectF() {
        mFrameRectF.set(-mPaddingRectF.left + mLeftOffset, -mPaddingRectF.top + mTopOffset,
                mWidth + mPaddingRectF.right - mRightOffset,
                mHeight + mPaddingRectF.bottom - mBottomOffset);
        if (mwBorderHelper != null) {
            mwBorderHelper.setBorderWidth(mBorderWidth).setCornerRadius(mRoundRadius).setBounds(mFrameRectF);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout can report the same size again, so the work below runs only on a real change.
        if (w != oldw || h != oldh) {
            // The shadow drawable depends on the size, so it is marked for rebuilding on the next
            // focus gain.
            mNeedInitShadow = true;
            mWidth = w;
            mHeight = h;
            if (mwBgHelper != null){
                mwBgHelper.setBounds(new RectF(0,0,mWidth,mHeight));
            }
            initFrameRectF();
            // Gradients span the whole size, so they are rebuilt here. A two-color pair wins over
            // the sentinels, and a plain color is left alone.
            if (!ChannelUtils.isInTeenagerMode()) {
                if (mBorderStartColor != BORDER_COLOR_DEFAULT && mBorderEndColor != BORDER_COLOR_DEFAULT) {
                    Shader shader = new LinearGradient(0, mHeight, mWidth, 0, mBorderStartColor, mBorderEndColor, Shader.TileMode.CLAMP);
                    mBorderPaint.setShader(shader);
                } else if (mBorderColor == BORDER_COLOR_DEFAULT) {
                    BorderGradients.applyMwBorderGradient(mBorderPaint, mWidth, 0, 0, mHeight);
                } else if (mBorderColor == BORDER_COLOR_VIP) {
                    BorderGradients.applyVipBorderGradient(mBorderPaint, mWidth, 0, 0, mHeight);
                }
            }
        }
    }

    /**
     * A null drawable is ignored and the previous one kept; the new one takes the current drawable
     * state at once, so it matches focus or press without waiting for a state change.
     */
    public void setNinePatch(int imageId) {
        final Drawable drawable = getResources().getDrawable(imageId);
        if (drawable != null) {
            ninePatch = drawable;
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
            invalidate();
        }
    }

    public void setNinePatch(Drawable drawable) {
        if (drawable != null) {
            ninePatch = drawable;
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
            invalidate();
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        // Painting the helper background and the shadow before super.draw puts both beneath this
        // view's own background, content and children.
        if (mbgStyle != 0 && (this.hasFocus() || isNeedIgnoreState)) {
            if (mwBgHelper != null) {
                mwBgHelper.draw(canvas);
            }
        }
        drawShadow(canvas);
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border is skipped only when the view is activated (unless ignored) or unfocused
        // (unless ignored), and it is also not selected (unless selection is ignored). So a
        // focused, non-activated view draws it, and an unfocused but selected one also draws it
        // while mIgnoreSelectDrawBorder is false.
        if (((isActivated() && !isIgnoreStateActivated) || !this.hasFocus() && !isIgnoreStateFocus)
                && (mIgnoreSelectDrawBorder || !this.isSelected())) {
            return;
        }
        // Drawn from onDraw, so it lands after this view's content but before its children are
        // dispatched.
        onDrawBorder(canvas);
    }

    private void onDrawBorder(Canvas canvas) {
        // A zero or negative width draws nothing and leaves the parent's clipping untouched.
        if (mBorderWidth <= 0) {
            return;
        } else {
            // Parent clipping is turned off first, or the parts of the border outside this view's
            // bounds would be cut away.
            clipParent();
        }

        mTempRectF.set(mFrameRectF);
        if (mSyncBorderAlpha) {
            mBorderPaint.setAlpha((int)(getAlpha() * 255));
        }
        if(mDrawBorderWithGap) {
            mTempRectF.right = mTempRectF.right - mDrawBoarderGap;
        }

        if(mFourDirectionDrawBorderGap > 0) {
            mTempRectF.left = mTempRectF.left + mFourDirectionDrawBorderGap;
            mTempRectF.top = mTempRectF.top + mFourDirectionDrawBorderGap;
            mTempRectF.right = mTempRectF.right - mFourDirectionDrawBorderGap;
            mTempRectF.bottom = mTempRectF.bottom - mFourDirectionDrawBorderGap;
        }

        // The helper draws with the bounds set in initFrameRectF, so the gap trims above apply
        // only to the drawRoundRect path.
        if (ChannelUtils.isInTeenagerMode() && mwBorderHelper != null) {
            mwBorderHelper.draw(canvas);
        } else {
            canvas.drawRoundRect(mTempRectF, mRoundRadius, mRoundRadius, mBorderPaint);
        }
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        final int[] state = getDrawableState();
        final Drawable d = ninePatch;
        // invalidate runs only when the drawable reports that its appearance changed.
        if (d != null && d.isStateful()) {
            if (d.setState(state)) {
                invalidate();
            }
        }
    }

    /**
     * Builds the rect that scaled drawing may cover, centred on the view. For example, a 200x100
     * view with scale 1.05 and no drawable gives 210x105, which is offset by (-5, -2) after the
     * int casts to (-5, -2, 205, 103). Nine-patch padding is added before scaling.
     */
    private Rect getDrawBound() {
        final Drawable drawable = ninePatch;
        float width;
        float height;
        if (drawable != null) {
            drawable.getPadding(paddingRect);
            width = (paddingRect.left + paddingRect.right + getWidth()) * maximumScale;
            height = (paddingRect.bottom + paddingRect.top + getHeight()) * maximumScale;
        } else {
            width = getWidth() * maximumScale;
            height = getHeight() * maximumScale;
        }

        float dx = (width - getWidth()) / 2;
        float dy = (height - getHeight()) / 2;
        Rect temp = new Rect();
        temp.set(0, 0, (int) width, (int) height);
        temp.offset((int) -dx, (int) -dy);

        try {
            // With no content view above this one, or on any exception, the rect is returned
            // unclipped.
            final View android = getAndroidContentView();
            if (android instanceof ViewGroup) {
                // The content view's bounds are converted into this view's coordinates, so both
                // rects are compared in one space.
                Rect bound = new Rect(0, 0, android.getWidth(), android.getHeight());
                ((ViewGroup) android).offsetRectIntoDescendantCoords(this, bound);
                // The rect is clipped to the content area, and emptied when it lies wholly
                // outside it. That result also feeds invalidate() through the union below.
                if (!temp.intersect(bound)) {
                    temp.setEmpty();
                }
            }
        } catch (Throwable t) {//ignore
        }

        return temp;
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Alpha 0.5 gives 127, because the cast truncates 127.5.
        int value = (int) (alpha * 255);
        if (ninePatch != null) {
            ninePatch.setAlpha(value);
        }
        // This check guards calls made before init has created the paint.
        if (mBorderPaint != null) {
            mBorderPaint.setAlpha(value);
        }
        invalidate();
    }

    @SuppressWarnings("unused")
    private void drawNinePatch(final Canvas canvas) {
        final Drawable drawable = ninePatch;
        if (drawable != null) {
            final Drawable current = drawable.getCurrent();
            if (current != null) {
                current.getPadding(paddingRect);
                if (paddingRect.left != 0
                        && paddingRect.top != 0
                        && paddingRect.right != 0
                        && paddingRect.bottom != 0) {
                    final int w = current.getIntrinsicWidth();
                    final int h = current.getIntrinsicHeight();

                    if (w != 0 && h != 0) {
                        clipParent();
                        float selfWidth = getWidth();
                        float selfHeight = getHeight();
                        Rect bounds = current.getBounds();
                        bounds.top = 0;
                        bounds.left = 0;
                        bounds.right = (int) (paddingRect.left + selfWidth + paddingRect.right);
                        bounds.bottom = (int) (paddingRect.top + selfHeight + paddingRect.bottom);
                        canvas.translate((selfWidth - bounds.right) * 0.5f, (selfHeight - bounds.bottom) * 0.5f);
                        current.setBounds(bounds);
                    }
                }
                current.draw(canvas);
            }
        }
    }

    private void clipParent() {
        // Runs once per attachment, and only while automatic unclipping is enabled.
        if (autoDisableClipping && !attached) {
            final Rect bound = getDrawBound();
            if (getParent() != null && getParent() instanceof ViewGroup) {
                ViewGroup _parent = (ViewGroup) getParent();
                if (caniclip) {//由于View clipChildren特性，导致子View中有些子元素显示不出来，如果设定此变量为false则不修改父view的clipChildren属性
                    _parent.setClipChildren(false);
                }
                // For a parent other than the content view, a draw bound that already fits inside
                // the parent returns early. attached stays false, so the check repeats on later
                // draws.
                if (!isAndroidContentView(_parent)) {
                    Rect last = new Rect();
                    last.set(0, 0, _parent.getWidth(), _parent.getHeight());
                    Rect current = new Rect(bound);
                    _parent.offsetDescendantRectToMyCoords(this, current);
                    if (last.contains(current)) return;
                    bound.set(current);
                }
            }
            attached = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    private static boolean isAndroidContentView(View view) {
        // The content view is recognised only by the android.R.id.content id.
        return android.R.id.content == view.getId();
    }

    /**
     * Walks up the parent chain; it returns null when no ancestor has the content id, for example
     * while detached.
     */
    private View getAndroidContentView() {
        ViewParent parent = this.getParent();
        while (parent instanceof View) {
            final View view = (View) parent;
            if (isAndroidContentView(view)) {
                return view;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    public void invalidate() {
        // On older platforms the dirty area grows to the scaled draw bound plus the view's own
        // bounds, and the root is invalidated too, so drawing outside the bounds is repainted.
        if (needUnion()) {
            Rect bound = getDrawBound();
            bound.union(0, 0, getWidth(), getHeight());
            super.invalidate(bound);

            View root = getRootView();
            if (root != null && root != this) {
                root.invalidate();
            }
        } else {
            super.invalidate();
        }
    }

    /**
     * Depends only on the platform version, so every instance gets the same answer.
     */
    public static boolean needUnion() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public void drawShadow(Canvas canvas) {
        // A shadow is drawn only after initShadowDrawable has built one, while focused, and while
        // the setting is enabled.
        if (mShaDowDrawable != null && hasFocus()) {
            if (PluginSettings.inst().mEnableShadow.enable()){
                clipParent();
                mShaDowDrawable.draw(canvas);
            }
        }
    }

    public void initShadowDrawable() {
        // The pending flag is cleared only while the setting is enabled, so a rebuild stays
        // pending until it is. The corner radius passed second is 0 unless mEnableShadowRadius is
        // set.
        if (mShowShadow && mNeedInitShadow) {
            if (PluginSettings.inst().mEnableShadow.enable()) {
                mNeedInitShadow = false;
                if (mShadowHelper == null) {
                    mShadowHelper = new ShadowDrawable();
                }
                mShaDowDrawable = mShadowHelper
                        .createDrawable(mWidth,
                                mHeight,
                                mRoundRadius, mEnableShadowRadius ? mRoundRadius : 0);
            }
        }
    }

    @Override
    public void setShowShadow(boolean showShadow) {
        mShowShadow = showShadow;
    }

    public void setForceInvalidateWhenNeedUnion(boolean forceInvalidateWhenNeedUnion) {
        mForceInvalidateWhenNeedUnion = forceInvalidateWhenNeedUnion;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus gain is the only trigger that builds the shadow, so a size change while focused
        // waits for the next gain.
        if (gainFocus) {
            initShadowDrawable();
        }
        if (!mForceInvalidateWhenNeedUnion) {
            return;
        }
        if (needUnion()) {
            invalidate();
        }
    }

    public void setIgoreActiveStateBorder(boolean isIgnoreStateActivated) {
        this.isIgnoreStateActivated = isIgnoreStateActivated;
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * True makes clipParent do nothing; false makes it run again on the next border or shadow
     * draw.
     */
    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    @Override
    public void setMwBgStyle(int bgStyle) {
        mbgStyle = bgStyle;
        if (mwBgHelper != null) {
            mwBgHelper.setStyle(mbgStyle).build();
        }
    }

    @Override
    public void setMwBgRadius(float bgRadius) {
        mBgRadius = bgRadius;
        if (mwBgHelper != null) {
            mwBgHelper.setRadius(mBgRadius).build();
        }
    }

    @Override
    public void setMwBgGapWidth(float bgGapWidth) {
        mBgGapWidth = bgGapWidth;
        if (mwBgHelper != null) {
            mwBgHelper.setGap(mBgGapWidth).build();
        }
    }

    @Override
    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
        if (mwBgHelper != null) {
            mwBgHelper.setPlainRound(this.isVip).build();
        }
        if (mwBorderHelper != null) {
            mwBorderHelper.setVip(this.isVip).refresh();
        }
    }

    @Override
    public void setIsNeedGrey(boolean isNeedGrey) {
        this.isNeedGrey = isNeedGrey;
        if (mwBgHelper != null) {
            mwBgHelper.setOverlay(this.isNeedGrey).build();
        }
        if (mwBorderHelper != null) {
            mwBorderHelper.setFocused(this.isNeedGrey).refresh();
        }
    }

    @Override
    public void setNeedIgnoreState(boolean needIgnoreState) {
        this.isNeedIgnoreState = needIgnoreState;
    }

    @Override
    public void setMwRadii(float[] radii) {
        this.radii = radii;
        if (mwBgHelper != null && this.radii != null) {
            mwBgHelper.setCornerRadii(this.radii).build();
        }
    }
}
