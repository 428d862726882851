/*
 * Reporting sink for three kinds of output: named events tied to an id, metrics without an id, and
 * errors with their Throwable. Each JSON argument groups the category, metric or extra fields.
 */
package com.ss.ugc.live.sdk.message.api;

import org.json.JSONObject;

public interface EventReporter {

  void reportEvent(String event, long id, JSONObject category, JSONObject metric, JSONObject extra);

  void reportError(String error, Throwable e);

  void reportMetric(String event, JSONObject category, JSONObject metric, JSONObject extra);

}
