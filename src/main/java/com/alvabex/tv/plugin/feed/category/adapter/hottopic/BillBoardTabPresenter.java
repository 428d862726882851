/*
 * Contract for the presenter of a billboard tab: it takes the hot topics, a selected position and
 * a click listener, and updates video counts from a stream list plus a time value.
 */
package com.alvabex.tv.plugin.feed.category.adapter.hottopic;

import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.StreamBean;

import java.util.List;

public interface BillBoardTabPresenter {
  void setSelectedPosition(int position);

  void setSelectListener(HotTopicClickListener listener);

  void setHotTopics(List<HotTopic> hotTopicList);

  void updateVideoCount(List<StreamBean> streamBeans, long behotTime);
}
