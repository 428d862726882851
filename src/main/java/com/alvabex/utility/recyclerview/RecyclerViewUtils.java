/*
 * Finds the ViewHolder for a RecyclerView child, returning null for null input or when
 * getChildViewHolder throws because the view is not a direct child.
 */
package com.alvabex.utility.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewUtils {


    public static RecyclerView.ViewHolder getViewHolder(RecyclerView recyclerView, View child) {
        if (recyclerView == null || child == null) {
            return null;
        }
        try {
            return recyclerView.getChildViewHolder(child);
        } catch (Throwable e) {
            return null;
        }
    }
}
