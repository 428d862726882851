/*
 * Draws text from one cached Layout, keeping text and style in a TextStyleController and painting
 * with its own TextPaint. onMeasure builds a BoringLayout for single-line plain text, or a
 * StaticLayout through the pooled TextLayoutBuilder. drawText reuses that layout and builds one
 * from the current bounds only if none exists. Setters that change line breaking drop the layout
 * and request a new measure and draw, while a CachedLayoutText given to setText brings its own
 * prebuilt layout. Several accessors map to controller values under other names, for example
 * getMaxWidth reads getLineSpacingExtra and getText reads getHint.
 */
package com.alvabex.tv.plugin.library.common.ui.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;

public class SimpleTextView extends View {
    /**
     * Set only when setText received a CachedLayoutText; while non-null the boring path is skipped
     * unless forced.
     */
    private CachedLayoutText spannedText;
    private TextPaint paint;

    private BoringLayout.Metrics boringMetrics;
    private Layout layout;

    /**
     * Last color applied to the paint from the state list, kept so a redraw happens only on a
     * change.
     */
    private int currentColor;
    /**
     * Width chosen by computeBoringWidth, reused on later measures that keep the existing boring
     * layout.
     */
    private int boringWidth;
    private boolean spannable = false;
    private boolean forceBoring = false;
    private TextStyleController attrs;

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs, 0, 0);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        applyTypeface();
        if (useBoringLayout()) {
            measureBoring(widthMeasureSpec, heightMeasureSpec);
        } else {
            measureStaticLayout(widthMeasureSpec, heightMeasureSpec);
        }
        // getWidth here is the width from the last layout pass, not the size just measured.
        attrs.setBorderColor(getWidth());
    }

    private boolean useBoringLayout() {
        if (forceBoring) {
            return true;
        }
        // Needs the controller's link flag on or a single max line, and text that is neither
        // Spannable nor from a CachedLayoutText.
        return (attrs.isLinkEnabled() || attrs.getMaxLines() == 1) && !spannable && spannedText == null;
    }

    protected void onDraw(Canvas canvas) {
        drawText(canvas);
    }

    protected void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Paint and controller are kept if already created; padding is copied as it stands at
        // construction.
        if (this.attrs == null) {
            this.attrs = new TextStyleController();
        }
        if (this.paint == null) {
            this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        this.attrs.applyAttributes(context, attrs, defStyleAttr, defStyleRes, paint);
        this.attrs.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        if (this.attrs.getTextColors() != null) {
            this.paint.setColor(this.attrs.getTextColors().getDefaultColor());
        }
        this.paint.setTextSize(this.attrs.getTextSize());
    }

    protected void refreshTextColor() {
        this.updateTextColor();
    }

    private void updateTextColor() {
        boolean colorChanged = false;
     
        int[] state = this.getDrawableState();
        if (attrs.getTextColors() == null) {
            return;
        }
        // drawText calls this on every draw, so invalidating only on a real change keeps drawing
        // from looping.
        int color = attrs.getTextColors().getColorForState(state, -16777216);
        if (color != this.currentColor) {
            this.currentColor = color;
            this.paint.setColor(this.currentColor);
            colorChanged = true;
        }
        if (colorChanged) {
            this.invalidate();
        }
    }

    public void setTextLayout(Layout textLayout) {
        this.layout = textLayout;
    }

    public void clearLayout(boolean refresh) {
        this.setTextLayout(null);
    }

    
    public Layout getTextLayout() {
        return this.layout;
    }

 
    /**
     * Horizontal gravity is resolved to absolute left or right from start and end, and 112 masks
     * vertical gravity.
     * Case 5 and case 16 fall through to default, which does nothing, so the left and top already
     * set are kept.
     */
    protected void translateToGravity(Canvas canvas) {
        
        int left = 0;
        int top = 0;
        switch (Gravity.getAbsoluteGravity(this.getGravity(), this.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) {
        case 1:
            // Example: width 200 with 10 px padding on each side gives a text width of 180, so a
            // 100 px layout is offset 10 + (180 - 100) / 2 = 50.
            left = this.getPaddingLeft() + (this.getTextWidth() - this.layout.getWidth()) / 2;
            break;
        case 3:
            left = this.getPaddingLeft();
            break;
        case 5:
            left = this.getPaddingLeft() + this.getTextWidth() - this.layout.getWidth();
        
        default:
            break;
        }
        switch (this.getGravity() & 112) {
        case 48:
            top = this.getPaddingTop();
            break;
        case 80:
            // Example: height 60, padding 5 top and bottom and layout height 30 give top = 5 + 50
            // - 30 = 25.
            top = this.getPaddingTop() + this.getTextHeight() - this.layout.getHeight();
            break;
        case 16:
            top = this.getPaddingTop() + (this.getTextHeight() - this.layout.getHeight()) / 2;
        
        default:
            break;
        }
        canvas.translate((float) left, (float) top);
    }

  
    protected int getTextWidth() {
        return this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
    }

    
    protected int getTextHeight() {
        return this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
    }

   
    /**
     * With WRAP_CONTENT the computed size is kept even if the parent spec is smaller.
     */
    protected int measureWidth(int width, int measureSpec) {
        int result = width;
        if (this.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return result;
        }
        return this.getDefaultSize(width, measureSpec);
    }

  
    /**
     * Like measureWidth; otherwise getDefaultSize returns the spec size for AT_MOST and EXACTLY
     * and the computed height only for UNSPECIFIED.
     */
    protected int measureHeight(int height, int measureSpec) {
        int result = height;
        if (this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return result;
        }
        return this.getDefaultSize(height, measureSpec);
    }


    public int getGravity() {
        return attrs.getGravity();
    }

    public int getMaxWidth() {
        return attrs.getLineSpacingExtra();
    }


    public int getMaxLines() {
        return attrs.getMaxLines();
    }

 
    public float getTextSize() {
        return paint.getTextSize();
    }


    public TextUtils.TruncateAt getEllipsize() {
        return attrs.getEllipsize();
    }


    public TextPaint getPaint() {
        return paint;
    }


    public CharSequence getText() {
        return attrs.getHint();
    }


    public float getLineSpacingMultiplier() {
        return attrs.getLineSpacingMultiplier();
    }

    public float getLineSpacingExtra() {
        return attrs.getStrokeWidth();
    }


    public boolean isIncludeFontPadding() {
        return attrs.isSingleLine();
    }


    public Typeface getTypeface() {
        return attrs.getTypeface();
    }


    public TextAttributes getAttr() {
        return attrs.getState();
    }


    public void setForceBoring(boolean forceBoring) {
        // Forcing is accepted only for empty text or text BoringLayout can measure; otherwise the
        // flag is cleared whatever was passed.
        CharSequence text = this.getText();
        if (!TextUtils.isEmpty(text)) {
            BoringLayout.Metrics boringMetrics = BoringLayout.isBoring(text, paint);
            if (boringMetrics == null) {
                this.forceBoring = false;
                return;
            }
        }
        this.forceBoring = forceBoring;
    }


    public void setGravity(int gravity) {
        // Only a redraw is requested: with the layout cleared, drawText rebuilds it from the
        // current bounds with the new alignment.
        if (attrs.changeGravity(gravity)) {
            boolean hadLayout = this.layout != null;
            this.setTextLayout(null);
            if (hadLayout) {
                this.invalidate();
            }
        }
    }


    public void setMaxWidth(int maxWidth) {
        // This value is the width cap applied in measureStaticLayout and computeBoringWidth.
        if (attrs.getLineSpacingExtra() != maxWidth) {
            attrs.setLineSpacingExtra(maxWidth);
            if (this.layout != null) {
                this.clearLayout(false);
                this.requestLayout();
                invalidate();
            }
        }
    }


    public void setMaxLines(int maxLines) {
        if (attrs.getMaxLines() != maxLines) {
            attrs.setMaxLines(maxLines);
            if (this.layout != null) {
                this.clearLayout(false);
                this.requestLayout();
                this.invalidate();
            }
        }
    }

    public void setTextSize(float size) {
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so at a scaled density of 2.0 a size of 14 becomes
        // 28 px.
        this.setTextSizeWithUnit(size, 2);
    }

    public void setTextSizeWithUnit(float size, int unit) {
        float sp = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        // Controller and paint both get the pixel size; with no layout yet there is nothing to
        // rebuild.
        if (getTextSize() != sp) {
            attrs.setTextSize(sp);
            paint.setTextSize(sp);
            if (this.layout != null) {
                this.clearLayout(false);
                this.requestLayout();
                this.invalidate();
            }
        }
    }

    public void setTextColor(int color) {
        // The paint is not touched here; drawing reads colors from the controller in
        // updateTextColor.
        attrs.setTextColor(color);
        invalidate();
    }


    public void setTextColor(ColorStateList color) {
        attrs.setTextColors(color);
        invalidate();
    }


    public void setEllipsize(TextUtils.TruncateAt ellipsizeMode) {
        if (attrs.getEllipsize() != ellipsizeMode) {
            attrs.setEllipsize(ellipsizeMode);
            if (this.layout != null) {
                this.clearLayout(false);
                this.requestLayout();
                this.invalidate();
            }
        }
    }


    public void setText(CharSequence bufferType) {
        // A CachedLayoutText is taken as already laid out: its layout becomes current and the
        // spannable and forceBoring flags keep their values.
        if (bufferType instanceof CachedLayoutText) {
            spannedText = (CachedLayoutText) bufferType;
            attrs.setHint(spannedText.getText());
            layout = spannedText.getLayout();
            requestLayout();
            invalidate();
            return;
        }
        if (bufferType instanceof Spannable) {
            spannable = true;
        } else {
            spannable = false;
        }
        // A forced boring mode is dropped when the new text is not boring, so measuring falls back
        // to a static layout.
        if (forceBoring && !TextUtils.isEmpty(bufferType)) {
            BoringLayout.Metrics boringMetrics = BoringLayout.isBoring(bufferType, paint);
            if (boringMetrics == null) {
                this.forceBoring = false;
            }
        }
        spannedText = null;
        attrs.setHint(bufferType);
        if (this.layout != null) {
            this.clearLayout(false);
        }
        this.requestLayout();
        this.invalidate();
    }


    public void setText(int resId) {
        this.setText(this.getResources().getText(resId));
    }


    public void setTypeface(Typeface tf) {
        attrs.setTypeface(tf);
        if (this.layout != null) {
            this.clearLayout(false);
            this.requestLayout();
            this.invalidate();
        }
    }


    public void setLayoutBounds(int typefaceFamily, int typefaceStyle) {
        // Unlike the other style setters this keeps the layout and only redraws it, so line breaks
        // stay as last measured.
        if (attrs.getTypefaceStyle() != typefaceStyle || attrs.getTypefaceFamily() != typefaceFamily) {
            attrs.setTypefaceFamily(typefaceFamily);
            attrs.setTypefaceStyle(typefaceStyle);
            attrs.applyTypeface();
            if (this.layout != null) {
                invalidate();
            }
        }
    }


    public void setLineSpacing(float add, float mult) {
        if (attrs.getStrokeWidth() != add || attrs.getLineSpacingMultiplier() != mult) {
            attrs.setStrokeWidth(add);
            attrs.setLineSpacingMultiplier(mult);
            if (this.layout != null) {
                this.clearLayout(false);
                this.requestLayout();
                this.invalidate();
            }

        }
    }


    public void setIsIncludeFontPadding(boolean includeFontPadding) {
        // This setter clears and remeasures even when no layout exists yet.
        if (includeFontPadding != attrs.isSingleLine()) {
            attrs.setSingleLine(includeFontPadding);
            this.clearLayout(false);
            this.requestLayout();
            this.invalidate();
        }
    }


    protected void drawText(Canvas canvas) {
        // save and restore keep the gravity translation from carrying into later drawing on the
        // same canvas.
        canvas.save();
        if (this.layout == null) {
            this.ensureLayout();
        }
        if (this.layout != null) {
            // The shadow is reapplied to the shared paint on each draw from the controller's
            // values.
            this.applyShadow();
            this.translateToGravity(canvas);
            this.refreshTextColor();
            this.layout.draw(canvas);
        }
        canvas.restore();
    }


    private void measureStaticLayout(int widthMeasureSpec, int heightMeasureSpec) {
        long start = Logger.debug() ? System.nanoTime() : 0;
        CharSequence hint = this.getText();
        // getMinLines serves as a character cap: with a value of 10, a 25-character text is
        // measured as its first 10 characters.
        if (attrs.getMinLines() != Integer.MAX_VALUE && hint.length() > attrs.getMinLines()) {
            hint = hint.subSequence(0, attrs.getMinLines());
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean widthMeasureSet = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        // Outside EXACTLY mode the cap narrows the width, so a 500 px AT_MOST spec with a cap of
        // 300 gives 300.
        if (!widthMeasureSet && attrs.getLineSpacingExtra() != Integer.MAX_VALUE && widthSize > attrs.getLineSpacingExtra()) {
            widthSize = attrs.getLineSpacingExtra();
        }
        int widthLimit = widthSize;
        // A spec size of 0, as UNSPECIFIED often gives, leaves widthLimit at 0, so no layout is
        // built below.
        if (widthSize > 0) {
            widthLimit -= this.getPaddingLeft() + this.getPaddingRight();
        }
        // The old layout is kept when it fits and either fills the limit exactly or is one line. A
        // 120 px single-line layout under a 300 px limit is reused, while a two-line one is
        // rebuilt because more width may need fewer lines.
        if (TextUtils.isEmpty(hint) || widthLimit <= 0 || (this.layout != null && widthLimit >= this.layout.getWidth() && (widthLimit <= this.layout.getWidth() || this.layout.getLineCount() <= 1))) {
            if (this.layout != null && Logger.debug()) {
                Logger.d("SimpleTextView", "use pre layout--" + hint + "--width-" + layout.getWidth());
            }
        } else {
            this.layout = this.makeLayout(hint, widthLimit, widthMeasureSet);
            if (Logger.debug()) {
                Logger.d("SimpleTextView", "remake layout--" + hint + "-width-" + widthLimit + "-mLayout.getWidth()-" + layout.getWidth());
            }
        }
        if (this.layout != null) {
            this.setMeasuredDimension(this.measureWidth(this.getPaddingLeft() + this.getPaddingRight() + this.layout.getWidth(), widthMeasureSpec), this.measureHeight(this.getPaddingTop() + this.getPaddingBottom() + this.layout.getHeight(), heightMeasureSpec));
        } else {
            this.setMeasuredDimension(this.getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec), this.getDefaultSize(this.getSuggestedMinimumHeight(), heightMeasureSpec));
        }
        if (Logger.debug()) {
            long end = System.nanoTime();
            Logger.d("SimpleTextView", "TEXT--" + hint + "--onMeasure cost:" + (end - start));
        }
    }

    private Layout makeLayout(CharSequence text, int width, boolean isWidthExact) {
        Layout layout;
        TextUtils.TruncateAt ellipsize = this.getEllipsize();
        // Without ellipsizing an exact width is used as is; otherwise the single-line text width
        // is measured and rounded up, so 120.4 becomes 121.
        int textWidth = isWidthExact && ellipsize == null ? width : (int) Math.ceil(paint.measureText(text, 0, text.length()));
        // For a non-exact width the layout shrinks to the text: a limit of 300 and text of 121
        // give a 121 px layout.
        if (!isWidthExact) {
            width = width > 0 ? Math.min(width, textWidth) : textWidth;
        }
        TextLayoutBuilder builder = TextLayoutBuilder.obtain(text, 0, text.length(), paint, width);
        builder.setLineSpacing2(this.attrs.getStrokeWidth(), this.attrs.getLineSpacingMultiplier()).setMaxLines2(attrs.getMaxLines()).setAlignment(TextStyleController.resolveAlignment(this, this.getGravity())).setIncludePad2(this.attrs.isSingleLine());
        if (ellipsize != null) {
            builder.setEllipsize2(ellipsize);
            // Ellipsizing uses the layout width only when the text cannot fit in maxLines lines.
            // With 2 lines of 100 px and text 250 px wide, 250 > 200, so ellipsizing uses 100.
            if (textWidth > attrs.getMaxLines() * width) {
                builder.setEllipsizedWidth2(width);
            } else {
                builder.setEllipsizedWidth2(textWidth);
            }
            builder.setText(text);
            layout = builder.build();
        } else {
            layout = builder.build();
        }
        return layout;
    }


    private void measureBoring(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence hint = this.getText();
        // An existing layout is kept as is, together with the boringWidth stored when it was
        // built.
        if (this.layout == null && !TextUtils.isEmpty(hint)) {
            if (attrs.getMinLines() != Integer.MAX_VALUE && hint.length() > attrs.getMinLines()) {
                hint = hint.subSequence(0, attrs.getMinLines());
            }
            this.boringMetrics = BoringLayout.isBoring(hint, paint);
            if (this.boringMetrics == null) {
                // Text that cannot be laid out as boring is measured with a static layout instead.
                measureStaticLayout(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            this.boringWidth = this.computeBoringWidth(widthMeasureSpec, this.boringMetrics.width);
            // A width narrower than the text gives an ellipsized layout sized without padding, and
            // a wider one lays the text out at its own width. A width of 0, as under UNSPECIFIED,
            // builds nothing, so default sizes apply.
            if (this.boringWidth > 0 && this.boringWidth < this.boringMetrics.width) {
                this.layout = BoringLayout.make(hint, paint, this.boringWidth - this.getPaddingLeft() - this.getPaddingRight(), TextStyleController.resolveAlignment(this, this.getGravity()), attrs.getLineSpacingMultiplier(), attrs.getStrokeWidth(), this.boringMetrics, this.isIncludeFontPadding(), this.getEllipsize(), this.boringWidth - this.getPaddingLeft() - this.getPaddingRight());
            } else if (this.boringWidth > 0) {
                this.layout = BoringLayout.make(hint, paint, this.boringMetrics.width, TextStyleController.resolveAlignment(this, this.getGravity()), attrs.getLineSpacingMultiplier(), attrs.getStrokeWidth(), this.boringMetrics, this.isIncludeFontPadding());
            }
        }
        if (this.layout != null) {
            // The width measured here uses boringWidth, not the layout width, so an EXACTLY 300
            // spec gives 300 plus padding even for 120 px of text.
            this.setMeasuredDimension(this.measureWidth(this.getPaddingLeft() + this.getPaddingRight() + this.boringWidth, widthMeasureSpec), this.measureHeight(this.getPaddingTop() + this.getPaddingBottom() + this.layout.getHeight(), heightMeasureSpec));
        } else {
            this.setMeasuredDimension(this.getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec), this.getDefaultSize(this.getSuggestedMinimumHeight(), heightMeasureSpec));
        }
    }


    /**
     * Returns the spec size for EXACTLY and 0 for UNSPECIFIED. For AT_MOST it returns the text
     * width, raised to the suggested minimum and then capped by the spec and getMaxWidth: AT_MOST
     * 400 with text 150 and no cap gives 150.
     */
    private int computeBoringWidth(int widthMeasureSpec, int fallbackWidth) {
        int widthSize = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = widthSpecSize;
                widthSize = Math.min(widthSize, Math.max(fallbackWidth, this.getSuggestedMinimumWidth()));
                widthSize = Math.min(widthSize, this.getMaxWidth());
            }
        } else {
            widthSize = widthSpecSize;
        }
        return widthSize;
    }


    private void applyShadow() {
        paint.setShadowLayer(attrs.getShadowRadius(), attrs.getShadowDx(), attrs.getShadowDy(), attrs.getShadowColor());
    }


    /**
     * A null controller typeface leaves the paint's current typeface in place.
     */
    private void applyTypeface() {
        if (attrs.getTypeface() != null) {
            this.paint.setTypeface(attrs.getTypeface());
        }
    }


    private void ensureLayout() {
        // Runs from drawText when no layout exists and sizes from the view's current bounds rather
        // than a measure spec.
        CharSequence hint = this.getText();
        if (attrs.getMinLines() != Integer.MAX_VALUE && hint.length() > attrs.getMinLines()) {
            hint = hint.subSequence(0, attrs.getMinLines());
        }
        if (!TextUtils.isEmpty(hint)) {
            int width = this.getRight() - this.getLeft();
            int widthSize = width - this.getPaddingRight() - this.getPaddingLeft();
            if (widthSize > 0) {
                if (this.useBoringLayout()) {
                    if (this.boringMetrics == null) {
                        this.boringMetrics = BoringLayout.isBoring(hint, this.paint);
                    }
                    if (this.boringMetrics != null) {
                        // This compares the width without padding against the text width, the
                        // same width the layout itself gets.
                        if (widthSize < this.boringMetrics.width) {
                            this.layout = BoringLayout.make(hint, this.paint, widthSize, TextStyleController.resolveAlignment(this, this.getGravity()), attrs.getLineSpacingMultiplier(), attrs.getStrokeWidth(), this.boringMetrics, this.isIncludeFontPadding(), this.getEllipsize(), widthSize);
                        } else {
                            this.layout = BoringLayout.make(hint, this.paint, this.boringMetrics.width, TextStyleController.resolveAlignment(this, this.getGravity()), attrs.getLineSpacingMultiplier(), attrs.getStrokeWidth(), this.boringMetrics, this.isIncludeFontPadding());
                        }
                    }
                } else {
                    // The static path treats the content width as exact, so the layout spans the
                    // full width.
                    this.layout = makeLayout(hint, widthSize, true);
                }
            }
        }
    }
}
