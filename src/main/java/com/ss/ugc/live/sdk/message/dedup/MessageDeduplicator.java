/*
 * Detects repeated messages by id, keeping a separate seen-id map for each kind of message. Global
 * messages share one static map across all instances, and general type 0 uses a per-instance id
 * set. Type 1 stores the source and arrival time of each id, so a repeat can be reported with both
 * sources and the elapsed milliseconds. Other general types are never flagged, and each map is
 * constructed with 512.
 */
package com.ss.ugc.live.sdk.message.dedup;

import com.ss.ugc.live.sdk.message.api.DuplicateListener;
import com.ss.ugc.live.sdk.message.api.MessageFilter;
import com.ss.ugc.live.sdk.message.data.DataMessage;
import com.ss.ugc.live.sdk.message.data.LimitedSizeHashMap;

import java.util.Map;

public class MessageDeduplicator implements MessageFilter {

  /**
   * Static, so an id seen by one deduplicator marks it for every other, and clear leaves it
   * untouched.
   */
  private static Map<Long, Object> globalIds = new LimitedSizeHashMap<>(512);

  /**
   * Only keys matter; values are stored as null and containsKey tests presence.
   */
  private Map<Long, Object> normalIds = new LimitedSizeHashMap<>(512);
  private Map<Long, MessageRecord> pendingRecords = new LimitedSizeHashMap<>(512);

  private final DuplicateListener listener;

  public MessageDeduplicator(DuplicateListener listener) {
    this.listener = listener;
  }

  /**
   * A first sighting records the id and returns false; a later message with the same id returns
   * true. Example: a type 1 id first seen at t=1000 from source 2, then again at t=1350 from
   * source 5, returns true and calls onDuplicate(id, 2, 5, 350).
   */
  @Override public boolean isDuplicate(DataMessage message) {
    int generalType = message.getGeneralMessageType();
    long messageId = message.getMessageId();
    // Global ids are checked before the general type, so global messages never touch the
    // per-instance maps.
    if (message.isGlobalMessage()) { // dedupe global ids
      if (globalIds.containsKey(messageId)) {
        return true;
      }
      globalIds.put(messageId, null);
    } else {
      if (generalType == 0) {
        // dedup normal ids
        if (normalIds.containsKey(messageId)) {
          return true;
        }
        normalIds.put(messageId, null);
      } else if (generalType == 1) {
        // dedup ids of type 1 and report each repeat to the listener
        if (pendingRecords.containsKey(messageId)) {
          MessageRecord record = pendingRecords.get(messageId);
          // Without a listener, a repeat is still flagged by returning true; it is just not
          // reported.
          if (listener != null && record != null) {
            long lastInterval = System.currentTimeMillis() - record.timestamp;
            listener.onDuplicate(messageId, record.messageFrom, message.getMessageFrom(),
                lastInterval);
          }
          return true;
        }
        long now = System.currentTimeMillis();
        MessageRecord record = new MessageRecord(message.getMessageFrom(), now);
        // Repeats return early, so the stored record stays at the first arrival and every later
        // interval is measured from it.
        pendingRecords.put(message.getMessageId(), record);
      }
    }
    return false;
  }

  /**
   * Resets only per-instance history; global ids persist in the static map.
   */
  public void clear() {
    normalIds.clear();
    pendingRecords.clear();
  }

  private static class MessageRecord {
    public final int messageFrom;
    public final long timestamp;

    private MessageRecord(int messageFrom, long timestamp) {
      this.messageFrom = messageFrom;
      this.timestamp = timestamp;
    }
  }
}
