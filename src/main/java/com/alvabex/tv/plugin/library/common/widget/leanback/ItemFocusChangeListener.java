/*
 * Callback pair told when a grid item gains or loses focus, with its position.
 */
package com.alvabex.tv.plugin.library.common.widget.leanback;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface ItemFocusChangeListener {
    void onItemFocused(RecyclerView parent, View view, int position);

    void onItemUnfocused(RecyclerView parent, View view, int position);
}
