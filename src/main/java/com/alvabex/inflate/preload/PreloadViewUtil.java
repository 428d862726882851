package com.alvabex.inflate.preload;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.inflate.ViewPreLoadFacade;

/**
 * Takes a preloaded view of the layout when one is ready, else inflates it.
 */
public class PreloadViewUtil {

    public static View getPreloadView(int layoutId, ViewGroup parent, Context context, boolean attachToRoot) {
        return ViewPreLoadFacade.getView(layoutId, parent, context, attachToRoot);
    }
}
