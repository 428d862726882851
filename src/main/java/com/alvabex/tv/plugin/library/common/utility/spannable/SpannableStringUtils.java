/*
 * Builds styled text one segment at a time: each append remembers where its segment starts, and a
 * following colour call spans from there to the current end.
 */
package com.alvabex.tv.plugin.library.common.utility.spannable;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a text from segments; highlight() colours the segment appended last.
 */
public final class SpannableStringUtils {

    /** Colour of highlighted segments (the commerce cards' orange). */
    public static final int HIGHLIGHT_COLOR = 0xFFFF7E3E;

    private SpannableStringUtils() {
    }

    public static Builder get(CharSequence text) {
        return new Builder().append(text);
    }

    public static final class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        /**
         * Offset where the last appended segment begins; after a null append it equals the length,
         * so a colour call then adds no span.
         */
        private int lastStart;

        public Builder append(CharSequence text) {
            lastStart = builder.length();
            if (text != null) {
                builder.append(text);
            }
            return this;
        }

        public Builder highlight() {
            return setForegroundColor(HIGHLIGHT_COLOR);
        }

        public Builder setForegroundColor(int color) {
            if (lastStart < builder.length()) {
                // Exclusive at both ends, so later segments do not pick up this colour; get("Total
                // ").append("42").highlight() spans offsets 6 to 8.
                builder.setSpan(new ForegroundColorSpan(color), lastStart, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        public SpannableStringBuilder create() {
            return builder;
        }
    }
}
