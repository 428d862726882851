/*
 * Delivers request errors to callers on the main thread. reportError logs the error at once, then
 * posts a task that sends it to the statistic service and calls onFailed.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import com.nornezo.sdk2third.intf.onQueryResult;
import com.nornezo.sdk2third.utils.AppLog;

public class ResultDispatcher {
    public static ResultDispatcher instance;
    public static Handler mainHandler;

    /**
     * This also creates the shared main-thread handler, so it must run before any code posts
     * through mainHandler.
     */
    public static synchronized ResultDispatcher getInstance() {
        if (instance == null) {
            instance = new ResultDispatcher();
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return instance;
    }

    /**
     * 上报错误信息
     *
     * @param httpCode 错误状态码(具体场景还可根据@ErrorCode defs对照错误码)
     * @param httpMsg  错误上报
     * @param module   错误接口
     * @param callback 回调
     */
    public final void reportError(final String httpCode, final String httpMsg , final String module , final onQueryResult callback) {
        AppLog.e("http error ! module = " + module + " ， ErrorInfo : httpCode = " + httpCode + " ,mHttphttpMsg = " + httpMsg);
        // With a null callback, the error is only written to the local log and is not sent to the
        // statistic service.
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ErrorReporter.reportError(httpCode, httpMsg, module);
                    callback.onFailed(httpCode, httpMsg);
                }
            });
        }
    }
}
