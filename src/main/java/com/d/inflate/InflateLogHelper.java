/*
 * Builds a layout's view in code when a ViewInflater is registered for its id, and reports to the
 * listener whether that succeeded, returned null or threw. After a null result or an exception,
 * and for ids with no inflater, it falls back to LayoutInflater. Reports go out only while logging
 * is enabled and a listener is set. Both are static volatile fields that any thread can change.
 * init preloads the registry.
 */
package com.d.inflate;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.layout.inflate.callback.InflateLogListener;

/**
 * Inflates layouts through their code-built inflater when one is registered, falling back to
 * XML, and tells the listener how each code-built inflation went.
 */
public class InflateLogHelper {

    /**
     * Codes handed to the listener: 0 for success, 1 when the inflater returned null, 2 when it
     * threw.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILED = 1;
    public static final int CODE_EXCEPTION = 2;

    /**
     * Volatile, so a change made on one thread is seen by inflations on other threads.
     */
    private static volatile boolean logEnabled;
    private static volatile InflateLogListener inflateListener;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setInflateListener(InflateLogListener listener) {
        inflateListener = listener;
    }

    /**
     * Loads the registered inflaters ahead of the first inflation.
     */
    public static void init() {
        InflaterRegistry.preload();
    }

    public static View inflate(Context context, int layoutId, ViewGroup parent, boolean attach) {
        // Ids without a registered inflater go straight to XML and are never reported.
        ViewInflater inflater = InflaterRegistry.getInflater(layoutId);
        if (inflater == null) {
            return LayoutInflater.from(context).inflate(layoutId, parent, attach);
        }
        // The thread name serves as the task id, so all inflations on one thread share the same
        // id.
        String taskId = Thread.currentThread().getName();
        // The name is resolved before the attempt, so a failed inflation can still be reported by
        // name.
        String layoutName = layoutName(context, layoutId);
        try {
            View view = inflater.inflate(context, parent, attach);
            if (view == null) {
                report(CODE_FAILED, taskId, layoutName, null);
                // A null view falls back to XML with the same parent and attach flag, so the
                // caller still gets a view.
                return LayoutInflater.from(context).inflate(layoutId, parent, attach);
            }
            report(CODE_SUCCESS, taskId, layoutName, null);
            return view;
        } catch (RuntimeException e) {
            report(CODE_EXCEPTION, taskId, layoutName, e);
            return LayoutInflater.from(context).inflate(layoutId, parent, attach);
        }
    }

    private static void report(int code, String taskId, String layoutName, Throwable throwable) {
        // Copying the field to a local means a concurrent setInflateListener(null) cannot cause a
        // call on null.
        InflateLogListener listener = inflateListener;
        if (!logEnabled || listener == null) {
            return;
        }
        if (code == CODE_SUCCESS) {
            listener.onInflateSuccess(code, taskId, layoutName);
        } else if (throwable != null) {
            listener.onInflateException(code, taskId, layoutName, throwable);
        } else {
            listener.onInflateFailed(code, taskId, layoutName);
        }
    }

    private static String layoutName(Context context, int layoutId) {
        try {
            return context.getResources().getResourceEntryName(layoutId);
        } catch (Resources.NotFoundException e) {
            // An id missing from the resources is reported by its decimal number instead of an
            // entry name.
            return String.valueOf(layoutId);
        }
    }
}
