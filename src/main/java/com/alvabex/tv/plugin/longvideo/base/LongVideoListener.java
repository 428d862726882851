/*
 * Contract for a long-video list presenter: attach it to a RecyclerView with ListParams, supply
 * its item templates, forward page lifecycle events and release holders.
 */
package com.alvabex.tv.plugin.longvideo.base;

import android.support.v7.widget.RecyclerView;

import com.alvabex.commonui.view.recyclerview.adapter.ItemTemplate;

import java.util.List;

public interface LongVideoListener {

    void releaseHolder(RecyclerView.ViewHolder holder);

    List<? extends ItemTemplate> getItems();

    // 设置固定参数
    void attach(ListParams params, RecyclerView recyclerView);

    void onShow();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

}
