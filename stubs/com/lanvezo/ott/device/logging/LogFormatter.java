// Stand-in for the operator authentication SDK's log formatting helpers.
package com.lanvezo.ott.device.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public class LogFormatter {
    public static String getStackTrace(Throwable error) {
        if (error == null) {
            return "";
        }
        StringWriter text = new StringWriter();
        error.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    public static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        return args == null || args.length == 0 ? format : String.format(Locale.ROOT, format, args);
    }
}
