/*
 * Output targets coded as single-bit flags, 1 and 16; valueOf(int) matches only those exact codes,
 * so a combined value such as 17, or any other code, returns null.
 */
package com.lanvezo.ott.proxy.qos;

public enum LogOutputDestination {
	OUTPUT_TO_SERVER(1 << 0),
	OUTPUT_TO_SDCARD(1 << 4);

	public int outputDestination;

	LogOutputDestination(int destination) {
		outputDestination = destination;
	}

	public static LogOutputDestination valueOf(int destination) {
		LogOutputDestination result;
		switch (destination) {
			case 1 << 0:
				result = OUTPUT_TO_SERVER;
				break;
			case 1 << 4:
				result = OUTPUT_TO_SDCARD;
				break;
			default:
				result = null;
				break;
		}

		return result;
	}

	public int value() {
		return outputDestination;
	}
}
