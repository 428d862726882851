package com.bytedance.android.livesdk.message.model;

import java.util.List;

/**
 * A page of ids, the cursor for the next page and the total.
 */
public class ListInfo {
    public List<Long> ids;
    public long cursor;
    public int total;
}
