/*
 * Callback for a long click on an adapter row, returning a boolean.
 */
package com.alvabex.commonui.view.recyclerview;

import android.support.v7.widget.RecyclerView;

public interface ItemObserver<VH extends RecyclerView.ViewHolder> {
    boolean onItemLongClick(RecyclerView.Adapter<VH> adapter, VH vh, int position);
}
