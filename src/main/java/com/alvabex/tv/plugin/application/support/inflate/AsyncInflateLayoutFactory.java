/*
 * Implements a LayoutInflater.Factory2 that passes every view creation to an app-compat inflater
 * proxy. When the proxy yields no view, it builds a ViewStub itself; otherwise it returns null,
 * which lets LayoutInflater use its own path. Creation errors are caught, logged in debug builds
 * and reported with the view name and SDK level, so one failing view does not abort inflation.
 */
package com.alvabex.tv.plugin.application.support.inflate;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.common.XGAppCompactViewInflaterProxy;

import java.util.HashMap;
import java.util.Map;

public class AsyncInflateLayoutFactory implements LayoutInflater.Factory2 {
    /**
     * True below API 21; it is passed to the proxy as one of its fixed createView flags.
     */
    private static final boolean isLegacyApi = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP;
    private XGAppCompactViewInflaterProxy inflater;

    public AsyncInflateLayoutFactory() {
        try {
            // If construction fails, inflater stays null; isInflaterReady then reports false, and
            // any later createView call throws inside createViewSafely, where it is caught and
            // reported.
            inflater = new XGAppCompactViewInflaterProxy();
        } catch (Exception e) {
            Logger.e("AsyncInflateViewLayoutFactory2", e.getMessage());
        }
    }

    public boolean isInflaterReady() {
        return inflater != null && inflater.hasInitSuccess();
    }

    @Override
    public View onCreateView(String name, Context context,
                             AttributeSet attrs) {
        // The parentless Factory callback shares the Factory2 path with a null parent.
        return onCreateView(null, name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context,
                             AttributeSet attrs) {
        View view = createViewSafely(parent, name, context, attrs);
        if (view != null) {
            return view;
        }
        // The fallback applies only to the exact simple name "ViewStub" with a non-null context
        // and attrs; any other unresolved tag returns null.
        if (ViewStub.class.getSimpleName().equals(name) && context != null && attrs != null) {
            return new ViewStub(context, attrs);
        }
        return null;
    }

    private View createViewSafely(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        try {
            view = inflater.createView(parent, name, context, attrs,
                    true,
                    isLegacyApi,
                    true, false);

        } catch (Throwable e) {
            Map<String, String> map = new HashMap<>();
            map.put("name ", name);
            map.put("version ", String.valueOf(android.os.Build.VERSION.SDK_INT));
            if (Logger.debug()) {
                Logger.v("ViewPreLoadManager2", "AsyncInflateViewLayoutFactory info = " + map + " error = " + e);
            }
            // After reporting, view is still null, so the caller moves on to its ViewStub or null
            // fallback.
            ExceptionMonitor.ensureNotReachHere(e, "AsyncInflateView", map);
        }
        return view;
    }
}
