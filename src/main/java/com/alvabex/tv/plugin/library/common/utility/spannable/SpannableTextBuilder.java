package com.alvabex.tv.plugin.library.common.utility.spannable;

import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

@SuppressWarnings("unused")
public class SpannableTextBuilder {
  public static class SpannableBuilder {
    private SpannableStringBuilder builder;
    private CharSequence text;
    private int spanFlags;
    // Marker meaning "no color set"
    private int unsetColor = 0x12000000;
    private int foregroundColor;
    private int backgroundColor;
    private int leadingMarginFirst;
    private int leadingMarginRest;
    private int quoteColor;
    private int bulletGapWidth;
    private int bulletColor;
    private float relativeSize;
    private float scaleX;
    private int absoluteSize;
    private String typeface;
    private Layout.Alignment alignment;
    private ClickableSpan clickableSpan;
    private String linkUrl;

    private float blurRadius;
    private BlurMaskFilter.Blur blurStyle;
    private boolean hasBlur;
    private boolean hasLeadingMargin;
    private boolean hasBullet;
    private boolean hasStrikethrough;
    private boolean hasUnderline;
    private boolean hasSuperscript;
    private boolean hasSubscript;
    private boolean isBold;
    private boolean hasFakeBold;
    private boolean isItalic;
    private boolean isBoldItalic;

    private SpannableBuilder(CharSequence text) {
      this.text = text;
      spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
      foregroundColor = unsetColor;
      backgroundColor = unsetColor;
      quoteColor = unsetColor;
      relativeSize = -1f;
      scaleX = -1f;
      absoluteSize = 0;
      builder = new SpannableStringBuilder();
    }

    public SpannableBuilder setForegroundColor(int color) {
      foregroundColor = color;
      return this;
    }

    public SpannableBuilder bold() {
      isBold = true;
      return this;
    }

    public SpannableBuilder fakeBold() {
      hasFakeBold = true;
      return this;
    }

    public SpannableBuilder append(CharSequence text) {
      applySpans();
      this.text = text;
      return this;
    }

    public SpannableStringBuilder build() {
      applySpans();
      return builder;
    }

    private void applySpans() {
      int start = builder.length();
      builder.append(text);
      int end = builder.length();
      if (foregroundColor != unsetColor) {
        builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end,
            spanFlags);
        foregroundColor = unsetColor;
      }
      if (backgroundColor != unsetColor) {
        builder.setSpan(new BackgroundColorSpan(backgroundColor), start, end,
            spanFlags);
        backgroundColor = unsetColor;
      }
      if (hasLeadingMargin) {
        builder.setSpan(
            new LeadingMarginSpan.Standard(leadingMarginFirst, leadingMarginRest),
            start, end, spanFlags);
        hasLeadingMargin = false;
      }
      if (quoteColor != unsetColor) {
        builder.setSpan(new QuoteSpan(quoteColor), start, end,
            0);
        quoteColor = unsetColor;
      }
      if (hasBullet) {
        builder.setSpan(new BulletSpan(bulletGapWidth, bulletColor),
            start, end, 0);
        hasBullet = false;
      }
      if (relativeSize != -1f) {
        builder.setSpan(new RelativeSizeSpan(relativeSize), start, end,
            spanFlags);
        relativeSize = -1f;
      }
      if (absoluteSize != 0) {
        builder.setSpan(new AbsoluteSizeSpan(absoluteSize), start, end,
            spanFlags);
        absoluteSize = 0;
      }
      if (scaleX != -1f) {
        builder.setSpan(new ScaleXSpan(scaleX), start, end,
            spanFlags);
        scaleX = -1f;
      }
      if (hasStrikethrough) {
        builder.setSpan(new StrikethroughSpan(), start, end, spanFlags);
        hasStrikethrough = false;
      }
      if (hasUnderline) {
        builder.setSpan(new UnderlineSpan(), start, end, spanFlags);
        hasUnderline = false;
      }
      if (hasSuperscript) {
        builder.setSpan(new SuperscriptSpan(), start, end, spanFlags);
        hasSuperscript = false;
      }
      if (hasSubscript) {
        builder.setSpan(new SubscriptSpan(), start, end,
            spanFlags);
        hasSubscript = false;
      }
      if (isBold) {
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end,
            spanFlags);
        isBold = false;
      }
      if (hasFakeBold) {
        builder.setSpan(new FakeBoldSpan(), start, end, spanFlags);
        hasFakeBold = false;
      }
      if (isItalic) {
        builder.setSpan(new StyleSpan(Typeface.ITALIC), start, end,
            spanFlags);
        isItalic = false;
      }
      if (isBoldItalic) {
        builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),
            start, end, spanFlags);
        isBoldItalic = false;
      }
      if (typeface != null) {
        builder.setSpan(new TypefaceSpan(typeface),
            start, end, spanFlags);
        typeface = null;
      }
      if (alignment != null) {
        builder.setSpan(new AlignmentSpan.Standard(alignment),
            start, end, spanFlags);
        alignment = null;
      }
      if (clickableSpan != null) {
        builder.setSpan(clickableSpan, start, end, spanFlags);
        clickableSpan = null;
      }
      if (linkUrl != null) {
        builder.setSpan(new URLSpan(linkUrl), start, end, spanFlags);
        linkUrl = null;
      }
      if (hasBlur) {
        builder.setSpan(new MaskFilterSpan(new BlurMaskFilter(blurRadius, blurStyle)), start, end, spanFlags);
        hasBlur = false;
      }
      spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
    }
  }

  public static SpannableBuilder create(CharSequence text) {
    return new SpannableBuilder(text);
  }

  public static SpannableBuilder from(CharSequence text) {
    return create(text);
  }

  public static SpannableBuilder of(CharSequence text) {
    return create(text);
  }
}
