// Replacement for the maker's UI library: inflates a layout into a parent.
package com.alvabex.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewLayoutInflater {
    private ViewLayoutInflater() {
    }

    public static View inflate(int layoutId, ViewGroup parent, Context context, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot);
    }
}
