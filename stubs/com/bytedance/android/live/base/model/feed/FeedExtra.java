// Stand-in for the live SDK's feed extra model.
package com.bytedance.android.live.base.model.feed;

public class FeedExtra {
    public static class Item {
    }
}
