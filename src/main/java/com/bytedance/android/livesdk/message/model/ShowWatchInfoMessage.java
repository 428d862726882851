package com.bytedance.android.livesdk.message.model;

/**
 * How many watch a show.
 */
public class ShowWatchInfoMessage extends BaseMessage {
    public String count;
}
