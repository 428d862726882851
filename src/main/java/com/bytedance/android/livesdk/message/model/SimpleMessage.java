package com.bytedance.android.livesdk.message.model;

/**
 * A message with a label, kind and id.
 */
public class SimpleMessage extends BaseMessage {
    public String label;
    public long kind;
    public long id;
}
