/*
 * Reads and writes named device values through a content provider. getValue queries the value
 * column of the row whose name matches the argument, and update sends name, value and attribute
 * together as one set of content values.
 */
package com.chinamobile.impl;

import android.app.DevInfoManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 通过ContentProvider读写设备信息
 */
public class DevInfoManagerImpl implements DevInfoManager {

	private static final Uri STUDENT_URI = Uri
			.parse("content://com.aspire.jshdc.soft.terminal/devinfo");
	private static final String AUTHORITY = "com.aspire.jshdc.soft.terminal";
	// name,value,attribute
	private static final String NAME = "name";
	private static final String VALUE = "value";
	private static final String ATTRIBUTE = "attribute";
	private static final String SELECTION = NAME + "=?";

	private static final String PROJECTION[] = { VALUE };
	private ContentResolver mResolver;

	public DevInfoManagerImpl(Context context) {
		this.mResolver = context.getContentResolver();
	}

	@Override
	public String getValue(String name) {
		final Cursor cursor = this.mResolver.query(STUDENT_URI, PROJECTION,
				SELECTION, new String[] { name }, null);
		try {
			// Only the first matching row is read; a null cursor or no rows ends in the empty
			// string, never null.
			if (cursor != null && cursor.moveToNext()) {
				return cursor.getString(cursor.getColumnIndex(VALUE));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";

	}

	public int update(String name, String value, int attribute) {
		ContentValues cv = new ContentValues();
		cv.put(NAME, name);
		cv.put(VALUE, value);
		cv.put(ATTRIBUTE, attribute);
		// No selection is passed, so the provider decides which rows change; the result is the
		// count it reports.
		return mResolver.update(STUDENT_URI, cv, null, null);
	}


}
