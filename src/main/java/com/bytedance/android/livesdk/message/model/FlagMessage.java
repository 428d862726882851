package com.bytedance.android.livesdk.message.model;

/**
 * A message carrying one flag.
 */
public class FlagMessage extends BaseMessage {
    public boolean flag;
}
