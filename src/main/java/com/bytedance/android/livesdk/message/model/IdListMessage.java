package com.bytedance.android.livesdk.message.model;

import java.util.List;

/**
 * A message carrying a list of ids.
 */
public class IdListMessage extends BaseMessage {
    public List<Long> ids;
}
