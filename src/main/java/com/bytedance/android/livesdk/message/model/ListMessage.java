package com.bytedance.android.livesdk.message.model;

import java.util.List;

/**
 * A page of list entries with its range and total.
 */
public class ListMessage extends BaseMessage {
    public List<ListItem> items;
    public long total;
    public long start;
    public long end;
}
