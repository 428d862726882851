package com.alvabex.tv.plugin.library.common.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface ItemEventListener {
    /**
     * 当recyclerview的焦点item失去焦点时，回调
     *
     * @param recyclerView 焦点所在的recyclerview
     * @param itemView     失去焦点的item
     * @param position     item的位置
     */
    public void onItemUnfocused(RecyclerView recyclerView, View itemView, int position);

    /**
     * 当recyclerview的有焦点item获取焦点时，回调
     *
     * @param recyclerView 焦点所在的recyclerview
     * @param itemView     获取焦点的item
     * @param position     item的位置
     */
    public void onItemFocused(RecyclerView recyclerView, View itemView, int position);

    /**
     * 当recyclerview的有焦点item被按下时，回调
     *
     * @param recyclerView 焦点所在的recyclerview
     * @param itemView     被点击的item
     * @param position     item的位置
     */
    public void onItemClicked(RecyclerView recyclerView, View itemView, int position);
}
