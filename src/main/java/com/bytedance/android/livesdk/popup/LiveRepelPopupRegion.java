/*
 * Names the screen regions a popup can be tied to, from NONE through room and preview areas, each
 * with a lowercase string id that getRegion returns.
 */
package com.bytedance.android.livesdk.popup;

public enum LiveRepelPopupRegion {
    NONE("none"),
    ROOM("room"),
    PREVIEW("preview"),
    ROOM_FULL("room_full"),
    ROOM_TOP("room_top"),
    ROOM_BOTTOM("room_bottom"),
    PREVIEW_FULL("preview_full"),
    PREVIEW_RIGHT("preview_right"),
    PREVIEW_BOTTOM("preview_bottom");

    private final String region;

    LiveRepelPopupRegion(String str) {
        this.region = str;
    }

    public final String getRegion() {
        return this.region;
    }
}
