// Stand-in for the layout-preload library's InflateLogListener: told how each background inflation ended.
package com.layout.inflate.callback;

public interface InflateLogListener {
    void onInflateSuccess(int code, String taskId, String layoutName);

    void onInflateFailed(int code, String taskId, String layoutName);

    void onInflateException(int code, String taskId, String layoutName, Throwable throwable);
}
