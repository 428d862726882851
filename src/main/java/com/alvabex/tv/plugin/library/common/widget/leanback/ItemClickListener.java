/*
 * Callback receiving the view holder of a clicked grid item.
 */
package com.alvabex.tv.plugin.library.common.widget.leanback;

import android.support.v7.widget.RecyclerView;

public interface ItemClickListener {
    void onItemClick(RecyclerView.ViewHolder vh);
}
