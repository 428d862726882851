/*
 * Gathers StaticLayout parameters in a reusable builder so layouts are made the same way on every
 * API level. obtain takes an instance from a small shared pool or makes one, resets each parameter
 * to its default, and the chained setters then override some of them. build uses
 * StaticLayout.Builder on API 23 and up and the older constructors below that. It then returns the
 * builder to the pool, so a builder must not be used after build.
 */
package com.alvabex.tv.plugin.library.common.ui.text;

import android.os.Build;
import android.support.v4.util.Pools;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

public class TextLayoutBuilder {
    private int breakStrategy;
    private int hyphenationFrequency;
    private CharSequence text;
    private int start;
    private int end;
    private TextPaint paint;
    private int width;
    private Layout.Alignment alignment;
    private TextDirectionHeuristic textDirection;
    private float spacingMultiplier;
    private float spacingAdd;
    private boolean includePad;
    private int ellipsizedWidth;
    private TextUtils.TruncateAt ellipsize;
    private int maxLines;
    /**
     * Holds at most 3 idle builders and is synchronized, so obtain and build may run on several
     * threads; releasing into a full pool drops the instance.
     */
    private static final Pools.SynchronizedPool<TextLayoutBuilder> pool = new Pools.SynchronizedPool<>(3);

    private TextLayoutBuilder() {
        this.maxLines = Integer.MAX_VALUE;
    }

    public static TextLayoutBuilder obtain(CharSequence text, int start, int end, TextPaint paint, int width) {
        TextLayoutBuilder b = pool.acquire();
        if (b == null) {
            b = new TextLayoutBuilder();
        }
        b.text = text;
        b.start = start;
        b.end = end;
        b.paint = paint;
        b.width = width;
        b.alignment = Layout.Alignment.ALIGN_NORMAL;

        // Direction, break strategy and hyphenation are read only on the API 23 path, so older
        // levels never read them.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            b.textDirection = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            b.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE;
            b.hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE;
        }
        b.spacingMultiplier = 1.0f;
        b.spacingAdd = 0.0f;
        b.includePad = true;
        // The ellipsized width defaults to the layout width.
        b.ellipsizedWidth = width;
        b.ellipsize = null;
        b.maxLines = Integer.MAX_VALUE;

        return b;
    }

    public TextLayoutBuilder setText(CharSequence text) {
        // Resets the range to cover the whole new text.
        return this.setTextRange(text, 0, text.length());
    }

    public TextLayoutBuilder setTextRange(CharSequence text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
        return this;
    }


    public TextLayoutBuilder setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }


    public TextLayoutBuilder setLineSpacing2(float spacingAdd, float spacingMultiplier) {
        this.spacingAdd = spacingAdd;
        this.spacingMultiplier = spacingMultiplier;
        return this;
    }


    public TextLayoutBuilder setIncludePad2(boolean includePad) {
        this.includePad = includePad;
        return this;
    }


    public TextLayoutBuilder setEllipsizedWidth2(int ellipsizedWidth) {
        this.ellipsizedWidth = ellipsizedWidth;
        return this;
    }


    public TextLayoutBuilder setEllipsize2(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
        return this;
    }

    public TextLayoutBuilder setMaxLines2(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public StaticLayout build() {
        StaticLayout result = null;
        // On API 23 and up every parameter, including maxLines, goes straight to the platform
        // builder.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder b = StaticLayout.Builder.obtain(text, start, end, paint, width);
            b.setAlignment(alignment)
                    .setBreakStrategy(breakStrategy)
                    .setHyphenationFrequency(hyphenationFrequency)
                    .setTextDirection(textDirection)
                    .setLineSpacing(spacingAdd, spacingMultiplier)
                    .setIncludePad(includePad)
                    .setEllipsizedWidth(ellipsizedWidth)
                    .setEllipsize(ellipsize)
                    .setMaxLines(maxLines);
            result = b.build();
        } else {
            // The legacy constructor has no line limit, so a limit from 1 to Integer.MAX_VALUE - 1
            // goes through StaticLayoutCompat, while 0, negative values and Integer.MAX_VALUE
            // build without a limit.
            if (maxLines != Integer.MAX_VALUE && maxLines > 0) {
                result = StaticLayoutCompat.createStaticLayout(text, start, end, paint, width, alignment, spacingMultiplier, spacingAdd, includePad, ellipsize, ellipsizedWidth, maxLines);
            } else {
                result = new StaticLayout(text, start, end, paint, width, alignment, spacingMultiplier, spacingAdd, includePad, ellipsize, ellipsizedWidth);
            }
        }
        // Releasing the same instance twice makes the pool throw IllegalStateException, so each
        // obtain allows one build.
        pool.release(this);
        return result;
    }

}
