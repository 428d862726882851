// Stand-in for the live SDK's feed item: its type and raw data, and the room the app sets from them.
package com.bytedance.android.live.base.model.feed;

import com.google.gson.JsonElement;

public class FeedItem {
    public int type;
    public JsonElement data;
    private transient Object room;

    /** Called after Gson fills the item. */
    public void afterDeserialize() {
    }

    public Object getRoom() {
        return room;
    }

    public void setRoom(Object room) {
        this.room = room;
    }
}
