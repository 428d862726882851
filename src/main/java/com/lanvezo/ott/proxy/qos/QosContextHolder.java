/*
 * Lazily created singleton holding a Context; setContext keeps the application context of whatever
 * is passed, and throws on null.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;

public class QosContextHolder {
	public Context context = null;

	public static QosContextHolder instance;

	public static QosContextHolder getInstance() {
		if (instance == null) {
			instance = new QosContextHolder();
		}

		return instance;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}
}
