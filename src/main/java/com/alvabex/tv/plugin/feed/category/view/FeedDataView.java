/*
 * Callback contract through which category feed data is pushed to a view; each data callback
 * carries the category id it belongs to.
 */
package com.alvabex.tv.plugin.feed.category.view;

import com.alvabex.tv.plugin.library.common.model.BillBoard;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.StreamBean;

import java.util.List;

public interface FeedDataView {

    /**
     * The start and end hooks default to no-ops, so implementers override them only when needed.
     */
    default void onLoadStart(){}

    void onCategoryLoaded(int loadType, long categoryId, int totalSize);

    void showHotTopics(List<HotTopic> data, long categoryId);

    void showStreams(List<StreamBean> data, long categoryId, int categoryPosition);

    void showBillBoards(List<BillBoard> billBoards, long categoryId, long behotTime);

    void onDataEmpty();

    default void onLoadEnd() {}

    void onRecordReceived(long mCategoryId, int pageSize);
}
