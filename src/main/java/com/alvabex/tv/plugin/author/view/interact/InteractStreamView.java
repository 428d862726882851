package com.alvabex.tv.plugin.author.view.interact;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

import java.util.List;

/**
 * View contract for a paged list of streams with loading, refresh and end-of-data state.
 */
public interface InteractStreamView {

  /**
   * Update progress
   *
   * @param partProgress current progress
   * @param totalProgress total progress
   */
  void updateProgress(int partProgress, int totalProgress);

  /**
   * Get event of holding stream.
   *
   * @param streamBean StreamBean
   * @param isPoster Is as cover.
   */
  void bindStream(StreamBean streamBean, boolean isPoster);

  void onStreamEvent(String event, Long begin, Long end);

  /**
   * noMoreData marks the list as exhausted, so hasMore is expected to report false afterwards.
   */
  void setStreamList(List<? extends StreamBean> list, boolean startFromPoster, boolean noMoreData);

  void setLoadingState(boolean isLoading, boolean isRefresh);

  void clearStreams();

  boolean isLoading();

  boolean hasMore();

  boolean isStreamEmpty();
}
