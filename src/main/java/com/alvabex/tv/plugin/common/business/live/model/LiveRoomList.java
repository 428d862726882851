/*
 * Mutable holder that groups a list of live items with a LiveStreamExtra paging record and an
 * enabled flag. It has no logic of its own, so callers read and write all three fields directly
 * through the accessors.
 */
package com.alvabex.tv.plugin.common.business.live.model;

import com.alvabex.tv.plugin.library.common.model.LiveBean;

import java.util.List;

public final class LiveRoomList {
    /**
     * Null until setRooms is called; the getter hands back the stored reference, so every caller
     * shares the same list.
     */
    private List<LiveBean> rooms;
    private LiveStreamExtra extra;
    /**
     * Boxed, so it can become null through setEnabled(null); it starts as true, so a list whose
     * flag is never set reads back as true.
     */
    private Boolean enabled = true;

    public final List<LiveBean> getRooms() {
        return rooms;
    }

    public final void setRooms(List<LiveBean> rooms) {
        this.rooms = rooms;
    }

    public final void setExtra(LiveStreamExtra extra) {
        this.extra = extra;
    }

    public final LiveStreamExtra getExtra() {
        return extra;
    }

    public final void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public final Boolean getEnabled() {
        return enabled;
    }
}
