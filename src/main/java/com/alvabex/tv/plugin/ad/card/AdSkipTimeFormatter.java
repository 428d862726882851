/*
 * Turns a count of seconds into a zero-padded label with a 秒 suffix, as a plain String or wrapped
 * in a SpannableString.
 */
package com.alvabex.tv.plugin.ad.card;

import android.text.SpannableString;

import java.text.DecimalFormat;

public class AdSkipTimeFormatter {
    public static SpannableString formatSpannableSeconds(int seconds) {
        // Pattern 00 gives at least two digits: 5 becomes 05, while 120 stays 120.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return new SpannableString(decimalFormat.format(seconds) + "秒");
    }

    public static String formatSeconds(int seconds) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(seconds) + "秒";
    }
}
