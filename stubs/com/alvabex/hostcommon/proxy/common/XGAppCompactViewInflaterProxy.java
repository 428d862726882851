// Stand-in for the host app's view inflater: creates the framework view classes named in layouts,
// and any other view class by its full name, through the (Context, AttributeSet) constructor.
package com.alvabex.hostcommon.proxy.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XGAppCompactViewInflaterProxy {
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};
    private static final Map<String, Constructor<? extends View>> CONSTRUCTORS = new ConcurrentHashMap<>();

    public boolean hasInitSuccess() {
        return true;
    }

    /** Null when the class can't be found or built; the caller's inflater then handles the tag. */
    public View createView(View parent, String name, Context context, AttributeSet attrs, boolean inheritContext,
                           boolean readAndroidTheme, boolean readAppTheme, boolean wrapContext) {
        if (name == null || context == null) {
            return null;
        }
        Context viewContext = inheritContext && parent != null ? parent.getContext() : context;
        if (name.indexOf('.') >= 0) {
            return newView(name, viewContext, attrs);
        }
        for (String prefix : PREFIXES) {
            View view = newView(prefix + name, viewContext, attrs);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View newView(String className, Context context, AttributeSet attrs) {
        try {
            Constructor<? extends View> constructor = CONSTRUCTORS.get(className);
            if (constructor == null) {
                Class<? extends View> clazz = Class.forName(className, false, context.getClassLoader()).asSubclass(View.class);
                constructor = clazz.getConstructor(Context.class, AttributeSet.class);
                constructor.setAccessible(true);
                CONSTRUCTORS.put(className, constructor);
            }
            return constructor.newInstance(context, attrs);
        } catch (Throwable e) {
            return null;
        }
    }
}
