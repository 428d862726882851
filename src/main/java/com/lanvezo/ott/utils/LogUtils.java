/*
 * Gates all logging. Each level method checks the static priority threshold, and println then
 * applies the logEnabled switch, formats the message and passes it to LogWriter under the given
 * tag or defaultTag. priority, logEnabled and forceLog are process-wide statics, so setPriority
 * and setLogOptions affect every caller at once.
 */
package com.lanvezo.ott.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.device.logging.LogFormatter;
import com.lanvezo.ott.device.logging.LogWriter;

/** 日志控制 */
public class LogUtils {
    
    public static String defaultTag = "BesTV_BaseServices";
    
    /**
     * Null until setPriority is called, and getPriority then reports VERBOSE, so every level
     * passes isLoggable by default.
     */
    public static Priority priority;
    
    public static boolean logEnabled = true;

    public enum Priority {
        VERBOSE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR),
        /**
         * 10 is above Log.ERROR, so with DEFAULT set, isLoggable is false for every level these
         * methods use. Only debug with forceLog set, and logException, still write.
         */
        DEFAULT(10);

        public int mAndroidPriority;

        Priority(int androidPriority) {
            mAndroidPriority = androidPriority;
        }
    }

    public static void setPriority(Priority priority) {
        LogUtils.priority = priority;
    }

    public static Priority getPriority() {
        if (priority == null) {
            return Priority.VERBOSE;
        } else {
            return priority;
        }
    }

    public static boolean isLoggable(int level) {
        return level >= getPriority().mAndroidPriority;
    }

    /**
     * debug becomes logEnabled and trace becomes forceLog. With trace set, debug messages bypass
     * the priority threshold.
     */
    public static void setLogOptions(boolean debug, boolean trace) {
        
        forceLog = trace;
        logEnabled = debug;
        
    }
    
    /**
     * Overload resolution sends a call with two String arguments to the tag variant below, so the
     * first string is taken as the tag, not the format.
     */
    public static void info(String format, Object... args) {
        
        info2(format, args);
        
    }
    
    public static void info(String tag, String format, Object... args) {
        
        info2(tag, format, args);
        
    }

    public static void debug(String format, Object... args) {
        
        if (isLoggable(Log.DEBUG) || forceLog) {
            
            println(Log.DEBUG, null, format, args);
            
        }

    }

    public static void debug(String tag, String format, Object... args) {
        
        if (isLoggable(Log.DEBUG) || forceLog) {
            
            println(Log.DEBUG, tag, format, args);
            
        }

    }

    public static void info2(String format, Object... args) {
        
        if (isLoggable(Log.INFO)) {
            
            println(Log.INFO, null, format, args);
            
        }

    }

    public static void info2(String tag, String format, Object... args) {
        
        if (isLoggable(Log.INFO)) {
            
            println(Log.INFO, tag, format, args);
            
        }

    }

    public static void error(String format, Object... args) {
        
        if (isLoggable(Log.ERROR)) {
            
            println(Log.ERROR, null, format, args);
            
        }

    }

    public static void error(String tag, String format, Object... args) {
        
        if (isLoggable(Log.ERROR)) {
            
            println(Log.ERROR, tag, format, args);
            
        }

    }

    public static void logException(Throwable e) {
        
        logException(null, e);
        
    }

    /**
     * Writes at ERROR without checking priority or logEnabled, so exceptions reach LogWriter
     * whatever those settings are.
     */
    public static void logException(String tag, Throwable e) {

        String msg = LogFormatter.getStackTrace(e);
        
        if (TextUtils.isEmpty(tag)) {
            
            LogWriter.logLong(Log.ERROR, defaultTag, msg);
            
        } else {
            
            LogWriter.logLong(Log.ERROR, tag, msg);
            
        }

    }
    
    public static void println(int level, String tag, String format, Object... args) {

        // VERBOSE and DEBUG pass this check even when logEnabled is false; INFO, WARN and ERROR
        // need it. Example: after setLogOptions(false, false), debug still prints while info2 and
        // error are dropped.
        if (level < Log.INFO || logEnabled) {
            
            String msg = null;
            
            // With no arguments the text is used verbatim, so a '%' in a plain message is never
            // handed to the formatter.
            if (args == null || args.length == 0) {
                
                msg = format;
                
            } else {
                
                msg = LogFormatter.format(format, args);
                
            }
            
            if (TextUtils.isEmpty(tag)) {
                
                LogWriter.logLong(level, defaultTag, msg);
                
            } else {
                
                LogWriter.logLong(level, tag, msg);
                
            }
            
        }
        
    }    
    
    public static boolean forceLog = false;

}
