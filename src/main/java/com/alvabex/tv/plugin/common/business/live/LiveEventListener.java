/*
 * Callback for live playback: onLiveBeanChanged must be implemented, while onLiveFinished does
 * nothing by default.
 */
package com.alvabex.tv.plugin.common.business.live;

import com.alvabex.tv.plugin.library.common.model.LiveBean;

public interface LiveEventListener {
  default void onLiveFinished() {}

  void onLiveBeanChanged(LiveBean bean);
}
