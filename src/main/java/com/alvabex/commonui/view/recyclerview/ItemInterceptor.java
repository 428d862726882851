/*
 * Callback for a click on an adapter row, given adapter, holder and position.
 */
package com.alvabex.commonui.view.recyclerview;

import android.support.v7.widget.RecyclerView;

public interface ItemInterceptor<VH extends RecyclerView.ViewHolder> {
    boolean onItemClick(RecyclerView.Adapter<VH> adapter, VH vh, int position);
}
