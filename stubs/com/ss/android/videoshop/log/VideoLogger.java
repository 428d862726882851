// Replacement for the player shell's logger: passes its lines to the logger the app installs, or to android.util.Log.
package com.ss.android.videoshop.log;

import android.util.Log;

public final class VideoLogger {
    public interface IVideoLoggerImpl {
        void writeVideoLog(String msg, boolean isPrintLargeContent);

        void alogV(String tag, String msg);

        void alogD(String tag, String msg);

        void alogI(String tag, String msg);

        void alogW(String tag, String msg);

        void alogE(String tag, String msg);
    }

    private static final String TAG = "VideoShop";
    private static volatile IVideoLoggerImpl sLoggerImpl;

    private VideoLogger() {
    }

    public static void setLoggerImpl(IVideoLoggerImpl loggerImpl) {
        sLoggerImpl = loggerImpl;
    }

    public static void d(String tag, String msg) {
        IVideoLoggerImpl impl = sLoggerImpl;
        if (impl != null) {
            impl.alogD(tag, msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        IVideoLoggerImpl impl = sLoggerImpl;
        if (impl != null) {
            impl.alogE(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void writeVideoLog(String msg) {
        IVideoLoggerImpl impl = sLoggerImpl;
        if (impl != null) {
            impl.writeVideoLog(msg, false);
        } else {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
