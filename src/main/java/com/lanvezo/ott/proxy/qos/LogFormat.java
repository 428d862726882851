/*
 * Log encoding choices with integer codes; valueOf(int) maps 0 and 1 back to the constants and
 * returns null for any other code.
 */
package com.lanvezo.ott.proxy.qos;

public enum LogFormat {
	FORMAT_STRING(0),
	FORMAT_JSON(1);

	public int format;

	LogFormat(int format) {
		this.format = format;
	}

	public static LogFormat valueOf(int format) {
		LogFormat result;
		switch (format) {
			case 0:
				result = FORMAT_STRING;
				break;
			case 1:
				result = FORMAT_JSON;
				break;
			default:
				result = null;
				break;
		}

		return result;
	}

	public int value() {
		return format;
	}
}
