/*
 * Receives a chosen stream with auto-play, seek-to-zero and source flags.
 */
package com.alvabex.tv.plugin.service.player;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

public interface StreamSelectListener {
  void onStreamSelected(StreamBean bean, boolean isAutoPlay, boolean forceSeekToZero, String from);
}
