/*
 * Callback for a message load that returns a list and whether more remain, or fails with a
 * Throwable.
 */
package com.ss.ugc.live.sdk.message.api;

import com.ss.ugc.live.sdk.message.data.DataMessage;

import java.util.List;

public interface MessageLoadListener {

  void onLoaded(List<? extends DataMessage> data, boolean hasMore);

  void onError(Throwable e);

}
