// Replacement for the maker's view-preload library: inflates the layout (no preloaded copies are kept).
package com.alvabex.preload.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class PreloadViewUtil {
    private PreloadViewUtil() {
    }

    public static View getPreloadView(int layoutId, ViewGroup parent, Context context, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot);
    }
}
