/*
 * Chains two layout factories: the first one asked may create the view, and only a null result
 * passes the request on to the second. The two-argument callback uses the plain Factory pair; the
 * four-argument one prefers the Factory2 members and falls back to the plain ones where those are
 * null.
 */
package com.alvabex.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class CompositeLayoutFactory implements LayoutInflater.Factory2 {

    private final LayoutInflater.Factory legacyFactory;

    private final LayoutInflater.Factory fallbackFactory;

    private final LayoutInflater.Factory2 factory2Primary;

    private final LayoutInflater.Factory2 factory2Fallback;

    /**
     * legacyFactory and fallbackFactory are dereferenced without checks, so they must be non-null;
     * the two Factory2 arguments may be null.
     */
    CompositeLayoutFactory(LayoutInflater.Factory legacyFactory,
                           LayoutInflater.Factory2 factory2Primary,
                           LayoutInflater.Factory fallbackFactory,
                           LayoutInflater.Factory2 factory2Fallback) {
        this.legacyFactory = legacyFactory;
        this.fallbackFactory = fallbackFactory;
        this.factory2Primary = factory2Primary;
        this.factory2Fallback = factory2Fallback;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = legacyFactory.onCreateView(name, context, attrs);
        if (view != null) {
            return view;
        }
        return fallbackFactory.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;

        if (this.factory2Primary != null) {
            view = this.factory2Primary.onCreateView(parent, name, context, attrs);
        } else {
            // Without a primary Factory2 the parent argument is dropped.
            view = legacyFactory.onCreateView(name, context, attrs);
        }

        if (view != null) {
            return view;
        }

        if (this.factory2Fallback != null) {
            return this.factory2Fallback.onCreateView(parent, name, context, attrs);
        }
        // Reached only when factory2Fallback is null.
        return fallbackFactory.onCreateView(name, context, attrs);
    }
}
