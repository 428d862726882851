/*
 * Placeholder view that an inflater factory replaces, during layout inflation, with a view built
 * by a plugin service. createInflater clones a LayoutInflater and installs PlaceholderFactory on
 * the clone. When the factory meets the placeholder tag, it reads a service class name and a view
 * type from the tag's attributes. It then looks the service up through PluginServiceLocator and,
 * if the service is a ViewCreator, asks it to create the view.
 */
package com.alvabex.tv.plugin.teenager.specific.view.inflater;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.LayoutInflaterCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.common.utility.Logger;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;

/**
 * 占位 View，inflate 时由 Factory2 替换为实际 View
 */
public class x30_a extends View {
    /**
     * Accepted as a tag name alongside this class's own name, so layouts that use either name
     * resolve through the factory.
     */
    public static final String CLASS_NAME = "com.alvabex.tv.plugin.teenager.specific.view.b.x30_a";

    public x30_a(Context context) {
        super(context);
    }

    public interface ViewCreator {
        View create(String blockType, Context context, AttributeSet attributeSet);
    }

    public static LayoutInflater createInflater(LayoutInflater src) {
        if (src == null) {
            return src;
        }
        // Cloning leaves the caller's inflater without the factory. A null source or a null clone
        // falls back to returning the source.
        LayoutInflater inflater = src.cloneInContext(src.getContext());
        if (inflater == null) {
            return src;
        }
        LayoutInflaterCompat.setFactory2(inflater, new PlaceholderFactory());
        return inflater;
    }

    public static class PlaceholderFactory implements LayoutInflater.Factory2 {

        @Override
        public View onCreateView(String name, Context context, AttributeSet attributeSet) {
            // Delegates with a null parent.
            return onCreateView(null, name, context, attributeSet);
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attributeSet) {
            View view = null;
            // Any other tag, or a missing context or missing attributes, returns null so that the
            // inflater builds the view itself.
            if ((TextUtils.equals(CLASS_NAME, name) || TextUtils.equals(x30_a.class.getName(), name))
                    && context != null && attributeSet != null) {
                TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.XSGPlaceholderView, 0, 0);
                // Index 2 holds the type passed to the creator, and index 1 holds the service
                // class name.
                String viewClassName = a.getString(2);
                String className = a.getString(1);
                a.recycle();
                // If either attribute is empty, no lookup happens and null is returned.
                if (!TextUtils.isEmpty(viewClassName) && !TextUtils.isEmpty(className)) {
                    try {
                        Object service = PluginServiceLocator.obtainService(Class.forName(className));
                        if (service instanceof ViewCreator) {
                            view = ((ViewCreator) service).create(viewClassName, context, attributeSet);
                        }
                    } catch (Exception exception) {
                        // This view type also gets an extra monitor report before the exception is
                        // passed to Logger.
                        if ("XGSearchBlock".equals(viewClassName)) {
                            ExceptionMonitor.ensureNotReachHere(exception, "AsyncInflateView_XGSearchBlock");
                        }
                        Logger.throwException(exception);
                    }
                }
            }
            return view;
        }
    }
}
