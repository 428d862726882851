/*
 * Forwards each OkHttp logging interceptor message to AppLog's test-only output under a fixed tag.
 */
package app.network;

import com.nornezo.sdk2third.utils.AppLog;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 *
 * 功能描述：okhttp 日志输出器
 */
public final class OkHttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        AppLog.testOnly("OkHttp输出:", message);
    }
}
