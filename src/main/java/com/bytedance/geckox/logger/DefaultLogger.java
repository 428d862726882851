/*
 * Implements the logger with no output: the debug method turns a non-null message array into JSON
 * through the shared Gson instance and discards the text, while warnings and errors do nothing.
 */
package com.bytedance.geckox.logger;

import com.bytedance.geckox.gson.GsonUtil;

public class DefaultLogger implements Logger {

    @Override
    public void d(String tag, Object... msg) {
        Object[] objects = msg;

        if (objects == null) {
            return;
        }

        GsonUtil.inst().gson().toJson(objects);
    }

    @Override
    public void w(String tag, String msg) {

    }

    @Override
    public void w(String tag, String msg, Throwable tr) {

    }

    @Override
    public void e(String tag, String msg, Throwable tr) {

    }
}
