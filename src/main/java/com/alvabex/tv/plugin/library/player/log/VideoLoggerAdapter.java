/*
 * Adapts the video player library's logger interface to the app's loggers. writeVideoLog goes to
 * Logger at debug level under the tag "VideoLogger". The alog* methods forward to ALog at the
 * matching level, with empty tags replaced. Debug messages with the "vs_fsh_" prefix also get the
 * name of the current foreground activity appended, which getTopActivityName provides.
 */
package com.alvabex.tv.plugin.library.player.log;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.utils.ALog;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.ss.android.videoshop.log.VideoLogger;

public class VideoLoggerAdapter implements VideoLogger.IVideoLoggerImpl {

    @Override
    public void writeVideoLog(String msg, boolean isPrintLargeContent) {
        logToLogger(msg);
    }

    @Override
    public void alogV(String s, String s1) {
        ALog.v(tagOrDefault(s), s1);
    }

    @Override
    public void alogD(String s, String s1) {
        // Only debug messages starting with "vs_fsh_" are extended, for example into "vs_fsh_x
        // current act:MainActivity". Nothing is appended when the name comes back empty.
        if (!TextUtils.isEmpty(s1) && s1.startsWith("vs_fsh_")) {
            String currentActName = getTopActivityName(AbsPluginApplication.getInst());
            if (!TextUtils.isEmpty(currentActName)) {
                s1 += " current act:" + currentActName;
            }
        }

        ALog.d(tagOrDefault(s), s1);
    }

    @Override
    public void alogI(String s, String s1) {
        ALog.i(tagOrDefault(s), s1);
    }

    @Override
    public void alogW(String s, String s1) {
        ALog.w(tagOrDefault(s), s1);
    }

    @Override
    public void alogE(String s, String s1) {
        ALog.e(tagOrDefault(s), s1);
    }

    private static void logToLogger(String msg) {
        Logger.d("VideoLogger", msg);
    }

    /**
     * A null or empty tag becomes the literal "tag".
     */
    private String tagOrDefault(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return "tag";
        }
        return tag;
    }

    /**
     * Returns the simple class name of the foreground activity, or an empty string. With
     * mBlockLogicOpt on, it reads the app's own ActivityStack. Otherwise it asks ActivityManager
     * for the top running task. Any exception yields an empty string.
     */
    public static String getTopActivityName(Context context) {
        if (PluginSettings.inst().mBlockLogicOpt.enable()) {
            try {
                String topActivityName = "";
                Activity topActivity = ActivityStack.getTopActivity();
                if (topActivity != null) {
                    topActivityName = topActivity.getClass().getName();
                    // Keeps only the text after the last dot, so com.a.MainActivity becomes
                    // MainActivity. A name with no dot gives lastIndexOf -1 and stays whole.
                    topActivityName =
                            topActivityName.substring(topActivityName.lastIndexOf('.') + 1);
                }

                return topActivityName;
            } catch (Exception e) {
                return "";
            }
        } else {
            try {
                ActivityManager activityManager =
                        (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                // An empty task list or a null context throws, and the catch below turns that into
                // an empty string.
                String runningActivity =
                        activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
                runningActivity = runningActivity.substring(runningActivity.lastIndexOf('.') + 1);
                return runningActivity;
            } catch (Exception e) {
                return "";
            }
        }
    }
}
