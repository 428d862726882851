/*
 * Text view that fits a text and an optional styled suffix into getMaxLines lines. setRichText
 * keeps the raw text and suffix and flags a rebuild. The next onMeasure measures the text with the
 * suffix appended, then shows the result of ellipsizeToLines for the measured width less padding.
 * When the text would overflow, that result is the text cut short and followed by "...  " and the
 * suffix. Otherwise it is the text, two spaces and the suffix, with the suffix on a new line when
 * it alone would add a line. The suffix's click, appearance and replacement spans cover only the
 * suffix characters.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class MultiLineEllipsizeTextView extends AppCompatTextView {
    private SuffixRichText suffix;
    /**
     * The untruncated text; the displayed text is replaced during measure, so every rebuild starts
     * again from this value.
     */
    private CharSequence fullText;

    public MultiLineEllipsizeTextView(Context context) {
        super(context);
    }

    public MultiLineEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLineEllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fake bold is set only by this constructor; the one- and two-argument constructors call
        // super directly and skip it.
        getPaint().setFakeBoldText(true);
    }

    /**
     * Set by setRichText and setSuffixRichText, and cleared before the setText calls in onMeasure
     * so the layout requests those calls make do not start another rebuild.
     */
    private boolean needsRelayout = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (needsRelayout) {
            needsRelayout = false;
            // The first pass measures the text with its suffix so the measured width covers the
            // longest content. The available width is that width minus horizontal padding, and the
            // final super.onMeasure measures the replaced text.
            setText(appendSuffix(fullText));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setText(ellipsizeToLines(fullText, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private CharSequence appendSuffix(CharSequence fullText) {
        if (suffix != null && suffix.suffixText != null) {
            // String concatenation yields plain text, so spans in fullText take no part in this
            // measuring pass.
            return fullText + suffix.suffixText;
        }
        return fullText;
    }

    /**
     * 判断文字和suffix的显示方式，这句话应该显示在一行还是需要换行再显示。
     * <p>
     * 1. 如果文字加上suffix后超过了最大行数，那说明至少需要超过1行以上。
     * <p>
     * 2. 如果加上suffix后，恰好似乎超过最大行数，那说明还得进行一次判断，判断剩余的空间能够容纳suffix了。
     */
    private CharSequence ellipsizeToLines(CharSequence charSequence, int width) {
        if (charSequence == null || width <= 0) {
            return charSequence;

        }
        // Trailing newlines are removed so they do not count as extra lines in the layouts below.
        while (charSequence.toString().endsWith("\n")) {
            charSequence = charSequence.subSequence(0, charSequence.length() - 1);
        }
        StaticLayout l = buildStaticLayout(charSequence, this, width);
        if (l.getLineCount() > getMaxLines()) {
            return buildTruncatedText(charSequence, width);
        }

        if (suffix != null && !TextUtils.isEmpty(suffix.suffixText)) {
            // The same two-space separator is used for measuring and for the built text, so the
            // line counts match what is shown.
            StaticLayout suffixLayout = buildStaticLayout(charSequence + "  " + suffix.suffixText, this, width);
            if (suffixLayout.getLineCount() > getMaxLines()) {
                return buildTruncatedText(charSequence, width);
            } else if (l.getLineCount() != suffixLayout.getLineCount()) {
                return buildSuffixSpan(charSequence + "  ", true);
            } else {
                return buildSuffixSpan(charSequence + "  ", false);
            }

        }

        return charSequence;
    }

    private CharSequence buildSuffixSpan(CharSequence charSequence, Boolean isNewLine) {
        if (suffix != null && !TextUtils.isEmpty(suffix.suffixText)) {
            SpannableString spannableString;
            if (isNewLine) {
                spannableString = new SpannableString(charSequence + "\n" + suffix.suffixText);
            } else {
                spannableString = new SpannableString(charSequence + suffix.suffixText);
            }
            // The spans cover only the trailing suffix: for text "abc  " and suffix "more" the
            // string has length 9, so the range is 5 to 9.
            int wholeStart = spannableString.length() - suffix.suffixText.length();
            int wholeEnd = spannableString.length();
            if (suffix.clickSpan != null) {
                spannableString.setSpan(suffix.clickSpan, wholeStart, wholeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (suffix.appearanceSpan != null) {
                spannableString.setSpan(suffix.appearanceSpan, wholeStart, wholeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (suffix.replacementSpan != null) {
                spannableString.setSpan(suffix.replacementSpan, wholeStart, wholeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        }
        return charSequence;
    }

    public StaticLayout buildStaticLayout(CharSequence source, TextView textView, int textWidth) {
        // Before JELLY_BEAN the line-spacing getters are not available, so default spacing
        // (multiplier 1, extra 0) is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new StaticLayout(source, textView.getPaint(), textWidth,
                    Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), true);
        }
        return new StaticLayout(source, textView.getPaint(), textWidth,
                Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
    }

    private SpannableStringBuilder buildTruncatedText(CharSequence charSequence, int width) {
        SpannableStringBuilder suffixBuilder = new SpannableStringBuilder();
        // The tail is "...  " plus the styled suffix; its spans are carried along when it is
        // appended to the cut text.
        suffixBuilder.append("...  ");
        if (suffix != null && !TextUtils.isEmpty(suffix.suffixText)) {
            suffixBuilder.append(suffix.suffixText);

            if (suffix.appearanceSpan != null) {
                suffixBuilder.setSpan(suffix.appearanceSpan, suffixBuilder.length() - suffix.suffixText.length(), suffixBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (suffix.clickSpan != null) {
                suffixBuilder.setSpan(suffix.clickSpan, suffixBuilder.length() - suffix.suffixText.length(), suffixBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (suffix.replacementSpan != null) {
                suffixBuilder.setSpan(suffix.replacementSpan, suffixBuilder.length() - suffix.suffixText.length(), suffixBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        StaticLayout layout = buildStaticLayout(charSequence, this, width);
        // idx is where the last allowed line starts. The loop drops one character at a time from
        // the end, lays out the prefix plus the tail, and returns the first version that fits in
        // getMaxLines. It stops once len reaches idx, so text before the last line is never cut,
        // and then returns the whole text. With a maximum of 2 lines, idx 20 and 50 characters,
        // lengths 50 down to 21 are tried.
        int idx = layout.getLineStart(getMaxLines() - 1);
        int len = charSequence.length();
        while (idx < len && len <= charSequence.length() && len > 0) {
            // Only plain text is measured here; the spans are added to the returned text.
            StaticLayout newLayout = buildStaticLayout(charSequence.subSequence(0, len) + suffixBuilder.toString(), this, width);
            if (newLayout.getLineCount() <= getMaxLines()) {
                return new SpannableStringBuilder(charSequence.subSequence(0, len)).append(suffixBuilder);
            }
            len--;
        }
        return new SpannableStringBuilder(charSequence);
    }


    /**
     * The suffix is dropped, so any later rebuild applies only truncation with "...  " to this
     * text.
     */
    public void setNoRichText(CharSequence text) {
        requestLayout();
        suffix = null;
        fullText = text;
        setText(text);
    }

    public void setRichText(CharSequence rawText, SuffixRichText suffix) {
        // The raw text shows until the next measure, where the flag makes onMeasure replace it
        // with the fitted version.
        needsRelayout = true;
        requestLayout();
        this.suffix = suffix;
        this.fullText = rawText;
        setText(rawText);
    }

    public void setSuffixRichText(SuffixRichText suffix) {
        this.suffix = suffix;
        // A relayout is needed for a non-empty suffix, or to rebuild an already set text without
        // the old suffix; the displayed text is recomputed at the next measure.
        needsRelayout = fullText != null || (suffix != null && !TextUtils.isEmpty(suffix.suffixText));
        requestLayout();
    }

    public static class SuffixRichText {

        /**
         * suffixText is fixed at construction. The span fields are package-private and only
         * replacementSpan has a setter here, so appearanceSpan and clickSpan stay null unless
         * assigned from this package.
         */
        final String suffixText;
        TextAppearanceSpan appearanceSpan;
        ClickableSpan clickSpan;
        ReplacementSpan replacementSpan;

        public SuffixRichText(final String suffixText) {
            this.suffixText = suffixText;
        }

        public void setReplacementSpan(ReplacementSpan span) {
            replacementSpan = span;
        }

    }

}
