/*
 * Formats dates as yyyyMMddHHmmss in the default time zone. Each thread gets its own
 * SimpleDateFormat through a ThreadLocal, because one instance must not be shared across threads.
 */
package com.lanvezo.ott.proxy.qos;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QosTimeFormat {
	private static class DateFormatHolder extends ThreadLocal<DateFormat> {
		@Override
		public DateFormat initialValue(){
			return createDateFormat();
		}
		
		private static  DateFormat createDateFormat(){
			return new SimpleDateFormat("yyyyMMddHHmmss");
		}
	}
	
	public static  ThreadLocal<DateFormat> dateFormatHolder = new DateFormatHolder();
    public static String format2(Date time) {
    	return dateFormatHolder.get().format(time);
    }
}
