/*
 * Notified of a repeated message id; MessageDeduplicator passes the first and repeat sources and
 * the milliseconds between them.
 */
package com.ss.ugc.live.sdk.message.api;

public interface DuplicateListener {

  void onDuplicate(long id, int from, int to, long delta);

}
