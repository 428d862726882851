/*
 * Holds the styling state of a custom text view in one TextAttributes object and fills it from the
 * SimpleTextView styleable attributes. applyAttributes reads each attribute present, routes it to
 * a setter, builds a typeface from the stored style and family codes when either is set, and then
 * recycles the array. Several accessors read and write TextAttributes fields named differently
 * from the accessor (for example, typeface style and family are kept in topOffset and leftOffset),
 * so values move between them through those fields. changeGravity normalises and stores a gravity
 * and reports whether it changed, and resolveAlignment turns a view's text alignment or a gravity
 * into a Layout.Alignment.
 */
package com.alvabex.tv.plugin.library.common.ui.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.bytedance.common.utility.Logger;
import com.alvabex.tv.plugin.R;

public class TextStyleController {

    /**
     * The single holder behind every getter and setter; it is created once in the constructor and
     * never replaced.
     */
    private TextAttributes properties;

    public TextStyleController() {
        properties = new TextAttributes();
    }

    public void setPaint(TextPaint paint) {
        properties.paint = paint;
    }

    public void setBorderColor(int color) {
        properties.borderColor = color;
    }

    /**
     * Returns the live holder rather than a copy, so writes made through it are seen by every
     * accessor here.
     */
    public TextAttributes getState() {
        return properties;
    }

    public TextUtils.TruncateAt getEllipsize() {
        return properties.ellipsize;
    }

    /**
     * The stroke width is read from, and setStrokeWidth writes to, the lineSpacingExtra field.
     */
    public float getStrokeWidth() {
        return properties.lineSpacingExtra;
    }

    public void setStrokeWidth(float strokeWidth) {
        properties.lineSpacingExtra = strokeWidth;
    }

    public float getLineSpacingMultiplier() {
        return properties.lineSpacingMultiplier;
    }

    public void setLineSpacingMultiplier(float sp) {
        properties.lineSpacingMultiplier = sp;
    }

    /**
     * This pair reads and writes the maxLines field of the holder.
     */
    public int getLineSpacingExtra() {
        return properties.maxLines;
    }

    public void setLineSpacingExtra(int lineSpacingExtra) {
        properties.maxLines = lineSpacingExtra;
    }

    /**
     * This pair reads and writes the maxLength field; attribute index 6 in applyAttributes lands
     * here.
     */
    public int getMaxLines() {
        return properties.maxLength;
    }

    public void setMaxLines(int mMaxLength) {
        properties.maxLength = mMaxLength;
    }

    /**
     * This pair reads and writes the maxWidth field; attribute index 5 lands here.
     */
    public int getMinLines() {
        return properties.maxWidth;
    }

    public void setMinLines(int minLines) {
        properties.maxWidth = minLines;
    }

    public ColorStateList getTextColors() {
        return properties.textColor;
    }

    public float getTextSize() {
        return properties.textSize;
    }

    public void setTextSize(float size) {
        properties.textSize = size;
    }

    /**
     * The hint is kept in the holder's text field.
     */
    public CharSequence getHint() {
        return properties.text;
    }

    public void setHint(CharSequence hint) {
        properties.text = hint;
    }

    public float getShadowRadius() {
        return properties.shadowRadius;
    }

    /**
     * Clamps the radius to the range 0 to 25, so -3 becomes 0, 40 becomes 25 and 12.5 is kept. The
     * debug log shows the value before clamping.
     */
    public void setShadowRadius(float shadowRadius) {
        if (Logger.debug()) {
            Logger.d("SimpleTextView", "shadowRadius is " + shadowRadius);
        }
        if (shadowRadius < 0) {
            shadowRadius = 0.0f;
        }
        if (shadowRadius > 25) {
            shadowRadius = 25.0f;
        }

        properties.shadowRadius = shadowRadius;
    }

    public float getShadowDx() {
        return properties.shadowDx;
    }

    public void setShadowDx(float shadowDx) {
        properties.shadowDx = shadowDx;
    }

    public float getShadowDy() {
        return properties.shadowDy;
    }

    public void setShadowDy(float shadowDy) {
        properties.shadowDy = shadowDy;
    }

    public int getShadowColor() {
        return properties.shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        properties.shadowColor = shadowColor;
    }

    public Typeface getTypeface() {
        return properties.typeface;
    }

    public void setTypeface(Typeface typeface) {
        properties.typeface = typeface;
    }

    /**
     * The family code lives in leftOffset; applyTypeface reads it as 0 default, 1 monospace, 2
     * sans-serif, 3 serif.
     */
    public int getTypefaceFamily() {
        return properties.leftOffset;
    }

    public void setTypefaceFamily(int family) {
        properties.leftOffset = family;
    }

    /**
     * The style code lives in topOffset; applyTypeface reads it as 0 normal, 1 bold, 2 italic, 3
     * bold italic.
     */
    public int getTypefaceStyle() {
        return properties.topOffset;
    }

    public void setTypefaceStyle(int style) {
        properties.topOffset = style;
    }

    public void setGravity(final int gravity) {
        properties.gravity = gravity;
    }

    /**
     * Reports the holder's isBold flag.
     */
    public boolean isLinkEnabled() {
        return properties.isBold;
    }

    /**
     * The single-line flag is stored in includeFontPadding, and attribute index 2 sets it.
     */
    public boolean isSingleLine() {
        return properties.includeFontPadding;
    }

    public void setSingleLine(final boolean singleLine) {
        properties.includeFontPadding = singleLine;
    }

    /**
     * getIndexCount and getIndex visit only the attributes actually set through attrs or the
     * default style. Each numeric index is a position in the R.styleable.SimpleTextView array, so
     * reordering that array changes which setter receives which value. The paint is stored before
     * any attribute is read.
     */
    public void applyAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes, TextPaint paint) {
        setPaint(paint);
        TypedArray appearanceAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SimpleTextView, defStyle, defStyleRes);
        int indexCount = appearanceAttributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = appearanceAttributes.getIndex(i);
            if (attr == 1) {
                setGravity(appearanceAttributes.getInt(attr, Gravity.TOP | Gravity.LEFT));
            } else if (attr == 12) {
                setHint(appearanceAttributes.getString(attr));
            } else if (attr == 0) {
                // The -1 default is mapped to END inside applyEllipsize.
                applyEllipsize(appearanceAttributes.getInt(attr, -1));
            } else if (attr == 6) {
                setMaxLines(appearanceAttributes.getInt(attr, Integer.MAX_VALUE));
            } else if (attr == 13) {
                // A missing color list falls back to solid black, so the text color is never left
                // null by this branch.
                ColorStateList colors = appearanceAttributes.getColorStateList(attr);
                if (colors == null) {
                    colors = ColorStateList.valueOf(Color.BLACK);
                }
                setTextColors(colors);
            } else if (attr == 14) {
                // The fallback 15 is in pixels, because getDimensionPixelSize returns pixels.
                setTextSize(appearanceAttributes.getDimensionPixelSize(attr, 15));
            } else if (attr == 3) {
                setStrokeWidth(appearanceAttributes.getDimensionPixelSize(attr, 5));
            } else if (attr == 4) {
                // These branches pass the holder's current value as the default, so a failed
                // lookup leaves that value unchanged.
                setLineSpacingMultiplier(appearanceAttributes.getFloat(attr, this.properties.lineSpacingMultiplier));
            } else if (attr == 7) {
                setLineSpacingExtra(appearanceAttributes.getDimensionPixelSize(attr, Integer.MAX_VALUE));
            } else if (attr == 5) {
                setMinLines(appearanceAttributes.getInt(attr, Integer.MAX_VALUE));
            } else if (attr == 2) {
                setSingleLine(appearanceAttributes.getBoolean(attr, true));
            } else if (attr == 10) {
                setShadowDx(appearanceAttributes.getFloat(attr, this.properties.shadowDx));
            } else if (attr == 11) {
                setShadowDy(appearanceAttributes.getFloat(attr, this.properties.shadowDy));
            } else if (attr == 9) {
                setShadowRadius(appearanceAttributes.getFloat(attr, this.properties.shadowRadius));
            } else if (attr == 8) {
                setShadowColor(appearanceAttributes.getColor(attr, this.properties.shadowColor));
            } else if (attr == 16) {
                setTypefaceStyle(appearanceAttributes.getInt(attr, this.properties.topOffset));
            } else if (attr == 17) {
                setTypefaceFamily(appearanceAttributes.getInt(attr, this.properties.leftOffset));
            }
        }
        // The typeface is rebuilt only when at least one code is not -1. With only one code set,
        // applyTypeface still uses whatever the other field already holds.
        if (getTypefaceStyle() != -1 || getTypefaceFamily() != -1) {
            applyTypeface();
        }
        // Recycling returns the TypedArray to the framework, so it must happen after the last
        // read.
        appearanceAttributes.recycle();
    }

    /**
     * Only stores the four values; nothing is measured or laid out here.
     */
    public void setPadding(int visibleLeft, int visibleTop, int visibleRight, int visibleBottom) {
        this.properties.paddingLeft = visibleLeft;
        this.properties.paddingTop = visibleTop;
        this.properties.paddingRight = visibleRight;
        this.properties.paddingBottom = visibleBottom;
    }

    /**
     * For example, topOffset 1 with leftOffset 2 gives Typeface.create("sans-serif", BOLD). Any
     * code outside 0 to 3 in either field leaves the current typeface unchanged.
     */
    protected void applyTypeface() {
        switch (this.properties.topOffset) {
            case 0:
                if (this.properties.leftOffset == 0) {
                    this.properties.typeface = Typeface.DEFAULT;
                } else if (this.properties.leftOffset == 1) {
                    this.properties.typeface = Typeface.MONOSPACE;
                } else if (this.properties.leftOffset == 2) {
                    this.properties.typeface = Typeface.SANS_SERIF;
                } else if (this.properties.leftOffset == 3) {
                    this.properties.typeface = Typeface.SERIF;
                }
                break;
            case 1:
                if (this.properties.leftOffset == 0) {
                    this.properties.typeface = Typeface.DEFAULT_BOLD;
                } else if (this.properties.leftOffset == 1) {
                    this.properties.typeface = Typeface.create("monospace", Typeface.BOLD);
                } else if (this.properties.leftOffset == 2) {
                    this.properties.typeface = Typeface.create("sans-serif", Typeface.BOLD);
                } else if (this.properties.leftOffset == 3) {
                    this.properties.typeface = Typeface.create("serif", Typeface.BOLD);
                }
                break;
            case 2:
                if (this.properties.leftOffset == 0) {
                    this.properties.typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
                } else if (this.properties.leftOffset == 1) {
                    this.properties.typeface = Typeface.create("monospace", Typeface.ITALIC);
                } else if (this.properties.leftOffset == 2) {
                    this.properties.typeface = Typeface.create("sans-serif", Typeface.ITALIC);
                } else if (this.properties.leftOffset == 3) {
                    this.properties.typeface = Typeface.create("serif", Typeface.ITALIC);
                }
                break;
            case 3:
                if (this.properties.leftOffset == 0) {
                    this.properties.typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                } else if (this.properties.leftOffset == 1) {
                    this.properties.typeface = Typeface.create("monospace", Typeface.BOLD_ITALIC);
                } else if (this.properties.leftOffset == 2) {
                    this.properties.typeface = Typeface.create("sans-serif", Typeface.BOLD_ITALIC);
                } else if (this.properties.leftOffset == 3) {
                    this.properties.typeface = Typeface.create("serif", Typeface.BOLD_ITALIC);
                }
                break;
        }
    }

    private void applyEllipsize(int ellipsize) {
        // Maps 1 to START, 2 to MIDDLE and 3 (or the -1 default) to END. Any other value, 0
        // included, leaves the stored ellipsize unchanged.
        ellipsize = ellipsize == -1 ? 3 : ellipsize;

        switch (ellipsize) {
            case 1:
                setEllipsize(TextUtils.TruncateAt.START);
                break;

            case 2:
                setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;

            case 3:
                setEllipsize(TextUtils.TruncateAt.END);
                break;
        }
    }

    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        // The result is the same as a plain assignment; the comparison only skips a write that
        // would change nothing.
        if (properties.ellipsize != ellipsize) {
            properties.ellipsize = ellipsize;
        }
    }

    /**
     * Wraps a single color in a ColorStateList that returns that color for every state.
     */
    public void setTextColor(int color) {
        setTextColors(ColorStateList.valueOf(color));
    }

    public void setTextColors(ColorStateList colors) {
        this.properties.textColor = colors;
    }

    /**
     * Missing bits are filled before comparing: a horizontal part defaults to START and a vertical
     * part defaults to TOP. CENTER_VERTICAL alone therefore becomes START combined with
     * CENTER_VERTICAL.
     */
    public boolean changeGravity(int gravity) {
        if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.START;
        }

        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }

        boolean changed = false;
        // The full-value check catches vertical-only changes. For example, going from START|TOP to
        // START|BOTTOM passes the horizontal test but fails the equality test, so the method
        // returns true. The new gravity is stored either way.
        if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
                != (getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)) {
            changed = true;
        } else if (gravity != getGravity()) {
            changed = true;
        }

        setGravity(gravity);

        return changed;
    }

    public int getGravity() {
        return properties.gravity;
    }

    /**
     * On API 17 and later, gravity is consulted only for TEXT_ALIGNMENT_GRAVITY. Both start modes
     * give ALIGN_NORMAL and both end modes give ALIGN_OPPOSITE. Any other alignment value, such as
     * INHERIT, falls through to ALIGN_NORMAL at the end.
     */
    public static Layout.Alignment resolveAlignment(View view, int gravity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int textAlignment = view.getTextAlignment();
            switch (textAlignment) {
                case View.TEXT_ALIGNMENT_GRAVITY:
                    return alignmentFromGravity(gravity);
                case View.TEXT_ALIGNMENT_TEXT_START:
                    return Layout.Alignment.ALIGN_NORMAL;
                case View.TEXT_ALIGNMENT_TEXT_END:
                    return Layout.Alignment.ALIGN_OPPOSITE;
                case View.TEXT_ALIGNMENT_CENTER:
                    return Layout.Alignment.ALIGN_CENTER;
                case View.TEXT_ALIGNMENT_VIEW_START:
                    return Layout.Alignment.ALIGN_NORMAL;
                case View.TEXT_ALIGNMENT_VIEW_END:
                    return Layout.Alignment.ALIGN_OPPOSITE;
            }
        } else {
            return alignmentFromGravity(gravity);
        }
        return Layout.Alignment.ALIGN_NORMAL;
    }

    /**
     * Only the relative horizontal bits are compared. A plain RIGHT without the relative flag is
     * treated like END, and a plain LEFT falls to the default, ALIGN_NORMAL.
     */
    private static Layout.Alignment alignmentFromGravity(int gravity) {
        // The mask keeps the low horizontal bits plus the relative flag. For example,
        // Gravity.CENTER masks down to CENTER_HORIZONTAL and gives ALIGN_CENTER, and END keeps its
        // relative flag and gives ALIGN_OPPOSITE.
        int absGravity = gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        switch (absGravity) {
            case Gravity.CENTER_HORIZONTAL:
                return Layout.Alignment.ALIGN_CENTER;
            case Gravity.START:
                return Layout.Alignment.ALIGN_NORMAL;
            case Gravity.END:
            case Gravity.RIGHT:
                return Layout.Alignment.ALIGN_OPPOSITE;
            default:
                return Layout.Alignment.ALIGN_NORMAL;
        }
    }
}
