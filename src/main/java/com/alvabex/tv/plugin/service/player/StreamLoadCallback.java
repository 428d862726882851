/*
 * Receives loaded stream batches with a has-more flag and author id, plus completion.
 */
package com.alvabex.tv.plugin.service.player;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

import java.util.List;

public interface StreamLoadCallback {
  void onStreamsLoaded(List<? extends StreamBean> streams, boolean hasMore, String authorId);
  void onLoadComplete();
}
