/*
 * Declares playback flags, position, duration and playing queries, and building a JSON report from
 * params.
 */
package com.alvabex.tv.plugin.service.playercomponent;

import org.json.JSONObject;

public interface PlayerStatsReporter {
  void setPlaybackFlags(boolean enabled, boolean immediate);

  long getCurrentPosition();

  long getDuration();

  boolean isPlaying();

  JSONObject buildReport(JSONObject params);
}
