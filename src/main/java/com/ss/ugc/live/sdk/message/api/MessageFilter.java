/*
 * Filter that decides for each message whether it repeats one already seen; MessageDeduplicator
 * implements it.
 */
package com.ss.ugc.live.sdk.message.api;

import com.ss.ugc.live.sdk.message.data.DataMessage;

public interface MessageFilter {

  boolean isDuplicate(DataMessage message);

}
