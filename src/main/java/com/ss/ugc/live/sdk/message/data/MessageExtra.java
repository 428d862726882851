/*
 * Mutable record of one network exchange. It holds the log id, the internal extension string, the
 * sequence, timing and retry count, the host, the parsed messages and a string map of extras.
 * joinExtras flattens the map into a query-style string, and toLogString gives a short line for
 * logs.
 */
package com.ss.ugc.live.sdk.message.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageExtra {

  public String sourceTag;
  public long logId;
  public String internalExt;
  public long seq;
  public boolean urgent;
  public long startTime;
  public long endTime;
  public long duration;

  public int retryCount;
  public String host;

  public List<DataMessage> messages;
  public Map<String, String> extras;

  /**
   * Returns "" when no map is set; otherwise each entry becomes key=value joined by &. For example
   * {a=1, b=2} gives a=1&b=2 in the map's iteration order, and a null value is written as the text
   * null.
   */
  public String joinExtras() {
    if (this.extras == null) return "";
    List<String> pairs = new ArrayList<>();
    for (Map.Entry<String, String> e : extras.entrySet()) {
      if (e == null) continue;
      pairs.add(e.getKey() + "=" + e.getValue());
    }
    return TextUtils.join("&", pairs);
  }

  public String toLogString() {
    return "log id is " + logId + ", internal ext is " + internalExt;
  }

}
