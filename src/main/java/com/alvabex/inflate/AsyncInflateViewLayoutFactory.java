/*
 * Factory2 that creates views through XGAppCompatViewInflater and, when that yields nothing,
 * builds a ViewStub itself; any other tag it cannot handle returns null, so LayoutInflater falls
 * back to its own creation. Errors from the inflater are logged in debug builds and reported to
 * ExceptionMonitor instead of propagating.
 */
package com.alvabex.inflate;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.XGAppCompatViewInflater;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.common.utility.Logger;

import java.util.HashMap;
import java.util.Map;

public class AsyncInflateViewLayoutFactory implements LayoutInflater.Factory2 {

    /**
     * Computed once at class load and passed to the inflater on every call.
     */
    private static final boolean IS_PRE_LOLLIPOP = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    private XGAppCompatViewInflater appCompatInflater = new XGAppCompatViewInflater();

    AsyncInflateViewLayoutFactory() {

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The parentless variant goes through the same path with a null parent.
        return onCreateView(null, name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = createView(parent, name, context, attrs);
        if (view != null) {
            return view;
        }
        // Only the exact simple name "ViewStub" matches; a fully qualified tag does not.
        if (ViewStub.class.getSimpleName().equals(name) && context != null && attrs != null) {
            view = new ViewStub(context, attrs);
        }
        return view;
    }

    private View createView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        try {
            view = appCompatInflater.createView(parent, name, context, attrs, true,
                    IS_PRE_LOLLIPOP, true, false);
        } catch (Throwable e) {
            // The failing tag name and the SDK level go with the report.
            Map<String, String> attr = new HashMap<>();
            attr.put("name ", name);
            attr.put("version ", String.valueOf(Build.VERSION.SDK_INT));
            if (Logger.debug()) {
                Logger.v("ViewPreLoadManager", "AsyncInflateViewLayoutFactory info = " + attr + " error = " + e);
            }
            ExceptionMonitor.ensureNotReachHere(e, "AsyncInflateView", attr);
        }
        return view;
    }
}
