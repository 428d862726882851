/*
 * Turns each log call into an event through AppLogCompat.onEventV3, passing busi first and then a
 * string array holding a level marker ("Log.v:" through "Log.e:"), the tag and the message. The
 * throwable overloads append a fourth element from String.valueOf(tr), so a null throwable is sent
 * as the text "null". For example, info("play", "T", "ok") sends event "play" with {"Log.i:", "T",
 * "ok"}. Only INSTANCE exists, since the constructor is private.
 */
package com.alvabex.tv.plugin.library.common.utility.log.sink;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.library.common.utility.log.api.TaggedLogger;

/**
 * 把日志作为 AppLog 事件上报，busi 作为事件名
 */
public final class AppLogSink implements TaggedLogger {

    public static final AppLogSink INSTANCE = new AppLogSink();

    private AppLogSink() {
    }

    @Override
    public void verbose(String busi, String tag, String msg) {
        AppLogCompat.onEventV3(busi, new String[]{"Log.v:", tag, msg});
    }

    @Override
    public void debug(String busi, String tag, String msg) {
        AppLogCompat.onEventV3(busi, new String[]{"Log.d:", tag, msg});
    }

    @Override
    public void info(String busi, String tag, String msg) {
        AppLogCompat.onEventV3(busi, new String[]{"Log.i:", tag, msg});
    }

    @Override
    public void warn(String busi, String tag, String msg) {
        AppLogCompat.onEventV3(busi, new String[]{"Log.w:", tag, msg});
    }

    @Override
    public void warn(String busi, String tag, String msg, Throwable tr) {
        AppLogCompat.onEventV3(busi, new String[]{"Log.w:", tag, msg, String.valueOf(tr)});
    }

    @Override
    public void error(String busi, String tag, String msg) {
        AppLogCompat.onEventV3(busi, new String[]{"Log.e:", tag, msg});
    }

    @Override
    public void error(String busi, String tag, String msg, Throwable tr) {
        AppLogCompat.onEventV3(busi, new String[]{"Log.e:", tag, msg, String.valueOf(tr)});
    }

}
