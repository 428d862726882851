/*
 * Formats counts and durations for display. Counts below 10000 print as plain digits, and larger
 * ones are scaled to one decimal place with a unit suffix. Durations in seconds become mm:ss or
 * hh:mm:ss.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class NumberFormatUtils {

	/**
	 * True when the timestamp, in epoch milliseconds, lies less than interval ms in the past;
	 * future timestamps also pass.
	 */
	public static boolean isWithin(long timestamp, long interval) {
		return System.currentTimeMillis() - timestamp < interval;
	}

	public static String formatNumberString(String numStr) {
		// An unparsable or null string leaves -1 here, which formats as an empty string.
		long num = -1;
		try {
			num = Long.valueOf(numStr);
		} catch (Exception e) {
		}
		return formatCountChinese(num);
	}

	public static String formatCount(long count) {
		if (count < 0) return "";
		if (count < 10000) {
			return count + "";
		} else {
			DecimalFormat df = new DecimalFormat("###.0");
			float fnum = (float) count / 10000;
			String fstr = df.format(fnum);
			// Example: 12345 gives 1.2345, formatted "1.2", returning "1.2w"; 20000 gives "2.0",
			// whose ".0" is replaced to return "2w".
			if (fstr.endsWith(".0")) {
				fstr = fstr.replace(".0", "w");
			} else {
				fstr += "w";
			}
			return fstr;
		}
	}

	/**
	 * 格式化超过万的热度数量
	 */
	public static String formatHeat(long count) {
		if (count < 0) return "";
		String tailStr = "万热度";
		if (count < 10000) {
			return count + "";
		} else {
			DecimalFormat df = new DecimalFormat("###.0");
			float fnum = (float) count / 10000;
			String fstr = df.format(fnum);
			if (fstr.endsWith(".0")) {
				fstr = fstr.replace(".0", tailStr);
			} else {
				fstr += tailStr;
			}
			return fstr;
		}
	}

	/**
	 * return format of number, ie. 10.8万
	 */
	public static String formatCountChinese(long count) {
		if (count < 0) return "";
		String tailStr = "万";
		if (count < 10000) {
			return count + "";
		} else if (count >= 10000 && count < 100000) {
			DecimalFormat df = new DecimalFormat("###.0");
			float fnum = (float) count / 10000;
			String fstr = df.format(fnum);
			if (fstr.endsWith(".0")) {
				fstr = fstr.replace(".0", tailStr);
			} else {
				fstr += tailStr;
			}
			return fstr;
		} else if (count >= 100000 && count < 100000000) {
			// Integer division truncates, so 159999 gives 15 followed by tailStr with no decimal.
			int fnum = (int) (count / 10000);
			return fnum + tailStr;
		} else if (count >= 100000000 && count < 1000000000) {
			tailStr = "亿";
			DecimalFormat df = new DecimalFormat("###.0");
			float fnum = (float) count / 100000000;
			String fstr = df.format(fnum);
			if (fstr.endsWith(".0")) {
				fstr = fstr.replace(".0", tailStr);
			} else {
				fstr += tailStr;
			}
			return fstr;
		} else {
			// Counts of one billion and more fall back to plain digits.
			return count + "";
		}
	}

	public static String formatDuration(long duration) {
		// Example: 3725 seconds gives hour 1, then 125 left, minute 2, second 5, returning
		// "01:02:05". Below one hour the hour part is dropped, so 125 returns "02:05".
		long hour = ((duration / 60) / 60);
		String hourStr = "";
		if (hour > 0) {
			hourStr = hour >= 10 ? String.valueOf(hour) : "0" + hour;
		}
		duration -= hour * 60 * 60;
		long minute = (duration / 60);
		String minuteStr;
		if (minute >= 10) {
			minuteStr = String.valueOf(minute);
		} else {
			minuteStr = "0" + String.valueOf(minute);
		}
		duration %= 60;
		long second = duration;
		String secondStr;
		if (second >= 10) {
			secondStr = String.valueOf(second);
		} else {
			secondStr = "0" + String.valueOf(second);
		}
		if (TextUtils.isEmpty(hourStr)) {
			return minuteStr + ":" + secondStr;
		}
		return hourStr + ":" + minuteStr + ":" + secondStr;
	}

}
